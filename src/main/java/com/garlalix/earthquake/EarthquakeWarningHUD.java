/*
 * Draws the centred on-screen earthquake warning. tick updates fade, flash and pulse values from
 * an EarthquakeState, and render uses them to draw a title, subtitle, progress bar, remaining time
 * and a level description. While a quake is active the alpha eases toward 1, otherwise toward 0,
 * so the panel fades in and out. render draws nothing once the alpha falls below 0.01. The timer
 * and progress come from EarthquakeState's shared client state, while the level shown is the one
 * last passed to tick.
 */
package com.garlalix.earthquake;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

import org.joml.Matrix3x2fStack;

public class EarthquakeWarningHUD {
    private float displayAlpha = 0f;
    private float targetAlpha = 0f;
    private int warningLevel = 0;
    private long lastFlashTime = 0;
    private boolean flashState = false;
    private float warningScale = 1f;

    public void tick(EarthquakeState state) {
        if (state.isActive()) {
            targetAlpha = 1.0f;
            warningLevel = state.getLevel();
        } else {
            targetAlpha = 0;
            warningLevel = 0;
        }

        // Moves 10% of the remaining gap on each call: from 0 the alpha becomes 0.1, then 0.19,
        // then 0.271.
        displayAlpha = Mth.lerp(0.1f, displayAlpha, targetAlpha);

        long currentTime = System.currentTimeMillis();
        // Toggles the flash about twice a second by wall clock, however often tick is called.
        if (currentTime - lastFlashTime > 500) {
            flashState = !flashState;
            lastFlashTime = currentTime;
        }

        // 根据等级调整警告缩放
        if (warningLevel >= 100) {
            // Pulses between 0.9 and 1.1; sin(t·0.005) repeats about every 1257 ms.
            warningScale = 1.0f + (float) Math.sin(currentTime * 0.005) * 0.1f;
        } else {
            warningScale = 1.0f;
        }
    }

    public void render(GuiGraphicsExtractor guiGraphics) {
        if (displayAlpha < 0.01f) return;

        Minecraft client = Minecraft.getInstance();
        int screenWidth = client.getWindow().getGuiScaledWidth();
        int screenHeight = client.getWindow().getGuiScaledHeight();

        Matrix3x2fStack pose = guiGraphics.pose();
        pose.pushMatrix();
        
        float scale = warningScale;
        // Coordinates after this are in scaled space, so they are divided by scale to land on the
        // unscaled centre. At scale 1.1 on a 440-wide screen, baseX is 200, which maps to 220 on
        // screen.
        pose.scale(scale, scale);
        int baseX = (int) (screenWidth / (2f * scale));
        int baseY = (int) (screenHeight * 0.15 / scale);

        // 根据等级确定颜色
        int color;
        if (warningLevel >= 1000) {
            color = flashState ? 0xFF0000 : 0xFF6600;
        } else if (warningLevel >= 100) {
            color = flashState ? 0xFF0000 : 0xCC0000;
        } else if (warningLevel >= 10) {
            color = 0xFF4444;
        } else if (warningLevel >= 5) {
            color = 0xFF8800;
        } else {
            color = 0xFFCC00;
        }

        int alpha = (int) (displayAlpha * 255);
        // Replaces the colour's top byte with the fade alpha: displayAlpha 0.5 gives 127, so
        // 0xFF4444 becomes 0x7FFF4444.
        int argb = (alpha << 24) | (color & 0x00FFFFFF);

        // 主标题
        String warningText = String.format("⚠ %d级地震警告 ⚠", warningLevel);
        int textWidth = client.font.width(warningText);
        guiGraphics.text(client.font, warningText, baseX - textWidth / 2, baseY, argb);

        // 子标题
        String subText;
        if (warningLevel >= 1000) {
            subText = "💀 末日级地震！天崩地裂！";
        } else if (warningLevel >= 100) {
            subText = "🚨 防空警报！立即避难！";
        } else if (warningLevel >= 10) {
            subText = "⚠ 强震警告！注意安全！";
        } else {
            subText = "地震进行中，请保持警惕";
        }
        int subWidth = client.font.width(subText);
        guiGraphics.text(client.font, subText, baseX - subWidth / 2, baseY + 20, argb);

        // 进度条
        int barWidth = 200;
        int barHeight = 6;
        int barX = baseX - barWidth / 2;
        int barY = baseY + 40;

        // 背景
        guiGraphics.fill(barX, barY, barX + barWidth, barY + barHeight, 0x80000000);

        // 进度
        EarthquakeState state = EarthquakeState.getClientState();
        if (state != null && state.getTotalDuration() > 0) {
            // Example: a progress of 0.25 fills 50 of the bar's 200 pixels.
            int progressWidth = (int) (barWidth * state.getProgress());
            guiGraphics.fill(barX, barY, barX + progressWidth, barY + barHeight, argb);
        }

        // 剩余时间
        if (state != null) {
            int remainingSec = state.getRemainingSeconds();
            // Minutes and zero-padded seconds: 125 seconds shows as 2:05.
            String timeText = String.format("剩余: %d:%02d", remainingSec / 60, remainingSec % 60);
            int timeWidth = client.font.width(timeText);
            guiGraphics.text(client.font, timeText, baseX - timeWidth / 2, barY + 12, 0xFFFFFFFF);
        }

        // 等级描述
        String levelDesc = getLevelDescription(warningLevel);
        int descWidth = client.font.width(levelDesc);
        guiGraphics.text(client.font, levelDesc, baseX - descWidth / 2, barY + 26, 0xFFAAAAAA);

        pose.popMatrix();
    }

    private String getLevelDescription(int level) {
        // Bands include their upper bound: level 5 is the last level of "有感地震", and level 6 starts
        // the next band.
        if (level <= 0) return "";
        if (level <= 3) return "微震";
        if (level <= 5) return "有感地震";
        if (level <= 7) return "强震";
        if (level <= 10) return "大地震";
        if (level <= 50) return "巨大地震";
        if (level <= 100) return "超强地震";
        if (level <= 500) return "毁灭性地震";
        if (level <= 1000) return "末日级地震";
        if (level <= 5000) return "行星级地震";
        return "恒星級地震";
    }
}
