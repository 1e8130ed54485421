/*
 * Computes a per-tick camera shake offset on three axes from the active quake's intensity and
 * frequency. The previous tick's offsets are kept so that a renderer can interpolate between the
 * two using a partial-tick delta. tick eases the current intensity toward the state's target and
 * combines two sine waves of wall-clock time with random noise. When no quake is active, the
 * offsets drop to zero and the intensity resets at once.
 */
package com.garlalix.earthquake;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/**
 * 屏幕震动效果处理器
 * 模拟真实地震的晃动感
 */
public class EarthquakeScreenShake {
    private final Random random = new Random();

    // 震动偏移
    private float shakeX = 0;
    private float shakeY = 0;
    private float shakeZ = 0;

    // 上一次偏移（用于插值平滑）
    private float prevShakeX = 0;
    private float prevShakeY = 0;
    private float prevShakeZ = 0;

    // 震动时间
    private long lastShakeTime = 0;
    private float currentIntensity = 0;

    public void tick(Minecraft client, EarthquakeState state) {
        if (!state.isActive()) {
            reset();
            return;
        }

        float intensity = state.getShakeIntensity();
        float frequency = state.getShakeFrequency();
        int level = state.getLevel();

        // 震动强度逐渐趋近目标值
        currentIntensity = Mth.lerp(0.1f, currentIntensity, intensity);

        // 每tick更新
        long currentTime = System.currentTimeMillis();
        lastShakeTime = currentTime;

        // 多层次震动算法
        float baseFreq = frequency * 0.5f;
        float highFreq = frequency * 2.0f;

        // 主震动 - 正弦波
        float mainShake = (float) Math.sin(currentTime * 0.01 * baseFreq) * currentIntensity * 3.0f;

        // 次级震动 - 高频小幅度
        float secondaryShake = (float) Math.sin(currentTime * 0.01 * highFreq) * currentIntensity * 1.5f;

        // 随机噪声
        float noise = (random.nextFloat() - 0.5f) * currentIntensity * 2.0f;

        // 组合三种震动
        float totalShakeX = mainShake * 1.2f + secondaryShake * 0.6f + noise;
        float totalShakeY = mainShake * 0.8f + secondaryShake * 0.7f + noise * 1.1f;
        float totalShakeZ = mainShake * 0.3f + secondaryShake * 0.4f + noise * 0.5f;

        // 高等级时加强Z轴震动
        if (level >= 100) {
            totalShakeZ *= 2.0f;
        }

        // 极高等级额外震动
        if (level >= 1000) {
            totalShakeX *= 1.5f;
            totalShakeY *= 1.5f;
            totalShakeZ *= 3.0f;
        }

        // 保存上一帧
        prevShakeX = shakeX;
        prevShakeY = shakeY;
        prevShakeZ = shakeZ;

        // 更新当前帧
        shakeX = totalShakeX;
        shakeY = totalShakeY;
        shakeZ = totalShakeZ;
    }

    /**
     * 获取插值后的震动X偏移（用于渲染）
     */
    public float getShakeX(float tickDelta) {
        // A tickDelta of 0 gives the previous tick's offset and 1 gives the latest.
        return Mth.lerp(tickDelta, prevShakeX, shakeX);
    }

    /**
     * 获取插值后的震动Y偏移
     */
    public float getShakeY(float tickDelta) {
        return Mth.lerp(tickDelta, prevShakeY, shakeY);
    }

    /**
     * 获取插值后的震动Z偏移
     */
    public float getShakeZ(float tickDelta) {
        return Mth.lerp(tickDelta, prevShakeZ, shakeZ);
    }

    /**
     * 获取当前震动强度
     */
    public float getCurrentIntensity() {
        return currentIntensity;
    }

    private void reset() {
        // Keeping the last offset as the previous value lets the first interpolated frame after a
        // quake move from it to zero instead of snapping.
        prevShakeX = shakeX;
        prevShakeY = shakeY;
        prevShakeZ = shakeZ;
        shakeX = 0;
        shakeY = 0;
        shakeZ = 0;
        currentIntensity = 0;
    }
}
