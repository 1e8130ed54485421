/*
 * Server entry point that creates the single EarthquakeManager, registers the state packet and the
 * command tree, and runs the manager's tick at the start of each server tick. The manager is
 * assigned before the command callback and tick listener are registered, so their handlers can
 * rely on the static field being set.
 */
package com.garlalix.earthquake;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 地震模组主类
 *
 * 功能:
 * 1. 随机/命令触发地震
 * 2. 1-10000级不同等级
 * 3. 地震持续2分钟
 * 4. 语音警告
 * 5. 城市广播防空警报
 * 6. 屏幕震动效果
 * 7. 粒子效果
 */
public class EarthquakeMod implements ModInitializer {
    public static final String MOD_ID = "earthquake";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Static so the command handlers and the tick callback can reach the manager without holding a
     * reference to this initializer.
     */
    public static EarthquakeManager earthquakeManager;

    @Override
    public void onInitialize() {
        LOGGER.info("🌍 Earthquake Mod 初始化中... | 示例团队");
        LOGGER.info("地震模组加载成功！支持最高10000级地震");

        // 初始化地震管理器
        earthquakeManager = new EarthquakeManager();

        // 注册网络包
        EarthquakeStatePacket.register();

        // 注册命令
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            EarthquakeCommand.register(dispatcher);
        });

        // 注册服务器tick事件
        ServerTickEvents.START_SERVER_TICK.register(this::onServerTick);

        LOGGER.info("✅ Earthquake Mod 初始化完成！");
    }

    private void onServerTick(MinecraftServer server) {
        earthquakeManager.tick(server);
    }
}
