/*
 * Spawns client-side smoke and debris particles around the local player during an active quake,
 * scaling how often and how many with the level. tick runs every client tick but only emits on
 * every spawnInterval-th call, tracked by a counter that persists between calls. Each emission
 * scatters particles across a square around the player and adds rarer particle types at higher
 * level thresholds.
 */
package com.garlalix.earthquake;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;

/**
 * 地震粒子效果管理器
 */
public class EarthquakeParticleManager {
    private final Random random = new Random();
    private int particleTickCounter = 0;

    public void tick(Minecraft client, EarthquakeState state) {
        if (!state.isActive() || client.player == null || client.level == null) return;

        int level = state.getLevel();
        ClientLevel clientLevel = client.level;
        Vec3 playerPos = client.player.position();

        // 根据地震等级调整粒子频率
        int spawnInterval;
        // At level 50, for example, spawnInterval is 3 and particleCount is 5, so five smoke
        // particles appear every third tick.
        if (level >= 1000) spawnInterval = 1;
        else if (level >= 100) spawnInterval = 2;
        else if (level >= 10) spawnInterval = 3;
        else spawnInterval = 5;

        particleTickCounter++;
        // With interval 1 this emits every tick; with interval 5, on every fifth call.
        if (particleTickCounter < spawnInterval) return;
        particleTickCounter = 0;

        // 在玩家周围生成粒子
        int particleCount;
        if (level >= 1000) particleCount = 20;
        else if (level >= 100) particleCount = 10;
        else if (level >= 10) particleCount = 5;
        else particleCount = 2;

        double radius = 20.0;

        for (int i = 0; i < particleCount; i++) {
            // Offsets range from -20 to +20 blocks on each axis, a 40-by-40 square centered on the
            // player rather than a circle.
            double offsetX = (random.nextDouble() - 0.5) * radius * 2;
            double offsetZ = (random.nextDouble() - 0.5) * radius * 2;

            double px = playerPos.x + offsetX;
            double pz = playerPos.z + offsetZ;

            // Only the Y of groundPos is used, and it is the player's own height truncated to an
            // int, not a surface lookup; X and Z stay at the unrounded px and pz.
            BlockPos groundPos = new BlockPos((int) px, (int) playerPos.y, (int) pz);
            double py = groundPos.getY();

            // 尘埃粒子（地震时扬尘）
            clientLevel.addParticle(
                    ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    px, py + 0.1, pz,
                    (random.nextDouble() - 0.5) * 0.1,
                    random.nextDouble() * 0.1 + 0.02,
                    (random.nextDouble() - 0.5) * 0.1
            );

            // 地裂粒子（高等级时）
            if (level >= 10 && random.nextFloat() < 0.3f) {
                // About 30% of positions add a poof at level 10 or more; the flame and lava checks
                // below draw their own random numbers, so the three rolls are independent.
                clientLevel.addParticle(
                        ParticleTypes.POOF,
                        px, py + 0.5, pz,
                        (random.nextDouble() - 0.5) * 0.5,
                        random.nextDouble() * 0.3,
                        (random.nextDouble() - 0.5) * 0.5
                );
            }

            // 火焰粒子（超高等级）
            if (level >= 1000 && random.nextFloat() < 0.1f) {
                clientLevel.addParticle(
                        ParticleTypes.FLAME,
                        px, py + 0.1, pz,
                        (random.nextDouble() - 0.5) * 0.2,
                        random.nextDouble() * 0.5 + 0.1,
                        (random.nextDouble() - 0.5) * 0.2
                );
            }

            // 岩浆粒子（恒星级地震）
            if (level >= 5000 && random.nextFloat() < 0.05f) {
                clientLevel.addParticle(
                        ParticleTypes.LAVA,
                        px, py + 0.1, pz,
                        0, 0.1, 0
                );
            }
        }

        // 地面裂缝效果（在特定位置）
        if (level >= 50 && random.nextFloat() < 0.3f) {
            // Runs on roughly 30% of emitting ticks at level 50 and up, placing three crit
            // particles within 5 blocks of the player on each axis.
            for (int i = 0; i < 3; i++) {
                double cx = playerPos.x + (random.nextDouble() - 0.5) * 10;
                double cz = playerPos.z + (random.nextDouble() - 0.5) * 10;
                BlockPos crackPos = new BlockPos((int) cx, (int) playerPos.y, (int) cz);

                clientLevel.addParticle(
                        ParticleTypes.CRIT,
                        cx, crackPos.getY() + 0.05, cz,
                        0, 0, 0
                );
            }
        }
    }
}
