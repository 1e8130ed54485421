/*
 * Runs the server-side earthquake cycle: a countdown that randomly starts a quake, the per-tick
 * progress of an active quake, and its end. tick is called once per server tick. While a quake is
 * active, tick advances elapsed and remaining ticks, recomputes the phase and pushes a packet
 * built from the state to every online player. Otherwise it counts down to the next random quake
 * once the post-quake cooldown has run out. Triggering, ending and stopping all act on the single
 * currentState and resync players, and both stopping paths set a 100-tick cooldown and draw a
 * fresh random interval.
 */
package com.garlalix.earthquake;

import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class EarthquakeManager {

    // 地震持续时间：2分钟 = 2400 ticks (20 ticks/秒)
    private static final int EARTHQUAKE_DURATION_TICKS = 2400;

    private final Random random = new Random();
    /**
     * Single mutable state shared with the command handlers through getCurrentState; ending or
     * stopping swaps in a new default instance rather than clearing fields.
     */
    private EarthquakeState currentState = new EarthquakeState();
    private int triggerCooldown = 0;
    /**
     * Ticks left before the next random quake; the first one waits the minimum 6000 ticks, and
     * later values come from resetTriggerTimer.
     */
    private int nextTriggerTicks = MIN_TRIGGER_INTERVAL;

    // 最小/最大随机触发间隔（ticks）
    private static final int MIN_TRIGGER_INTERVAL = 6000;   // 5分钟
    private static final int MAX_TRIGGER_INTERVAL = 36000;  // 30分钟

    public void tick(MinecraftServer server) {
        // 冷却倒计时
        if (triggerCooldown > 0) {
            triggerCooldown--;
        }

        if (currentState.isActive()) {
            currentState.setElapsedTicks(currentState.getElapsedTicks() + 1);
            currentState.setRemainingTicks(currentState.getRemainingTicks() - 1);

            updateWarningPhase();
            syncToAllPlayers(server);

            // Starting from 2400, remaining reaches zero on the 2400th tick after triggering, and
            // the quake ends in that same tick.
            if (currentState.getRemainingTicks() <= 0) {
                endEarthquake(server);
            }
            // Returning here freezes the random-trigger countdown for as long as a quake runs.
            return;
        }

        // 随机触发逻辑
        if (triggerCooldown <= 0) {
            // Decremented only while idle and out of cooldown, so the 100-tick cooldown after a
            // quake is added on top of the drawn interval.
            nextTriggerTicks--;
            if (nextTriggerTicks <= 0) {
                triggerRandomEarthquake(server);
                resetTriggerTimer();
            }
        }
    }

    private void updateWarningPhase() {
        int elapsed = currentState.getElapsedTicks();
        int total = currentState.getTotalDuration();

        // With the 2400-tick duration this gives phase 1 while elapsed is below 240, phase 2 below
        // 1920, and phase 3 for the rest.
        if (elapsed < total * 0.1) {
            currentState.setWarningPhase(1); // 初始警告
        } else if (elapsed < total * 0.8) {
            currentState.setWarningPhase(2); // 主震
        } else {
            currentState.setWarningPhase(3); // 余震
        }
    }

    private void triggerRandomEarthquake(MinecraftServer server) {
        // 随机等级生成
        triggerEarthquake(server, generateRandomLevel());
    }

    private int generateRandomLevel() {
        // 等级权重分布：小地震概率大，大地震概率小
        double r = random.nextDouble();
        // Each branch tests r against a cumulative bound, so the bucket widths 0.7, 0.2, 0.07,
        // 0.025 and 0.005 add up to 1; nextInt(n) + k yields k to k + n - 1.
        if (r < 0.7) return random.nextInt(10) + 1;           // 70% 概率: 1-10级 (小震)
        if (r < 0.9) return random.nextInt(90) + 11;          // 20% 概率: 11-100级 (中震)
        if (r < 0.97) return random.nextInt(900) + 101;       // 7% 概率: 101-1000级 (大震)
        if (r < 0.995) return random.nextInt(4000) + 1001;    // 2.5% 概率: 1001-5000级 (巨震)
        return random.nextInt(5000) + 5001;                   // 0.5% 概率: 5001-10000级 (毁灭级)
    }

    public void triggerEarthquake(MinecraftServer server, int level) {
        // A direct caller passing 0 gets level 1 and one passing 20000 gets 10000.
        level = Math.max(1, Math.min(level, 10000));

        // Calling this during an active quake restarts it: every field is overwritten and the
        // countdown starts again from 2400 ticks.
        currentState.setActive(true);
        currentState.setLevel(level);
        currentState.setTotalDuration(EARTHQUAKE_DURATION_TICKS);
        currentState.setRemainingTicks(EARTHQUAKE_DURATION_TICKS);
        currentState.setElapsedTicks(0);
        currentState.setWarningPhase(1);
        currentState.setDescription(generateDescription(level));

        EarthquakeMod.LOGGER.info("🌍 地震触发! 等级: {} 级 | 持续时间: 2分钟", level);

        // 广播预警消息
        String warningMsg = String.format(
                "⚠ §c§l【地震警告】§r §e检测到 §c%d级 §e地震！请做好准备！§r", level);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.sendSystemMessage(Component.literal(warningMsg));
        }

        // 高等级特殊处理
        if (level >= 100) {
            String alarmMsg = "🚨 §4§l【防空警报】§r §c地震等级超过100级！立即寻找安全地点！§r";
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                player.sendSystemMessage(Component.literal(alarmMsg));
            }
        }

        if (level >= 1000) {
            String extremeMsg = "💀 §4§l【末日警报】§r §c超过1000级超强地震！世界即将毁灭！§r";
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                player.sendSystemMessage(Component.literal(extremeMsg));
            }
        }

        // Syncs right away so clients see the new state without waiting for the next tick.
        syncToAllPlayers(server);
    }

    public void endEarthquake(MinecraftServer server) {
        EarthquakeMod.LOGGER.info("✅ 地震结束! 等级: {} 级", currentState.getLevel());

        // Built before currentState is replaced, since the fresh default state would no longer
        // hold the level.
        String message = "§a✅ 【地震结束】 §e" + currentState.getLevel() + "级 §a地震已结束，余震可能持续。§r";
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.sendSystemMessage(Component.literal(message));
        }

        currentState = new EarthquakeState();
        syncToAllPlayers(server);

        // 地震结束后有短暂冷却
        triggerCooldown = 100; // 5秒冷却
        resetTriggerTimer();
    }

    public void stopEarthquake(MinecraftServer server) {
        // Guarded so that stopping with no active quake neither resets the cooldown nor redraws
        // the random interval.
        if (currentState.isActive()) {
            EarthquakeMod.LOGGER.info("🛑 地震被手动停止!");
            currentState = new EarthquakeState();
            syncToAllPlayers(server);
            triggerCooldown = 100;
            resetTriggerTimer();
        }
    }

    private void resetTriggerTimer() {
        // nextInt excludes its bound of 30000, so the interval is 6000 to 35999 ticks, one short of
        // MAX_TRIGGER_INTERVAL.
        nextTriggerTicks = MIN_TRIGGER_INTERVAL + random.nextInt(MAX_TRIGGER_INTERVAL - MIN_TRIGGER_INTERVAL); // 6000-36000 ticks (5-30分钟)
    }

    private String generateDescription(int level) {
        if (level <= 3) return "微震 - 几乎感觉不到";
        if (level <= 5) return "有感地震 - 可明显感知";
        if (level <= 7) return "强震 - 建筑物可能受损";
        if (level <= 10) return "大地震 - 破坏性地震";
        if (level <= 50) return "巨大地震 - 严重破坏";
        if (level <= 100) return "超强地震 - 灾难性破坏";
        if (level <= 500) return "毁灭性地震 - 地形改变";
        if (level <= 1000) return "末日级地震 - 世界动摇";
        if (level <= 5000) return "行星级地震 - 板块撕裂";
        return "恒星級地震 - 天崩地裂";
    }

    private void syncToAllPlayers(MinecraftServer server) {
        // One packet is built per call and sent to each online player in turn.
        EarthquakeStatePacket packet = new EarthquakeStatePacket(currentState.copy());
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            packet.sendTo(player);
        }
    }

    /**
     * Returns the live object, not a copy, so callers see later ticks' changes and can modify it.
     */
    public EarthquakeState getCurrentState() {
        return currentState;
    }

    public boolean isEarthquakeActive() {
        return currentState.isActive();
    }
}
