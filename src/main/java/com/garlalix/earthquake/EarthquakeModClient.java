/*
 * Client entry point that builds one shake, HUD, sound and particle handler each and drives all
 * four from the start of every client tick, using the state read from
 * EarthquakeState.getClientState. The warning HUD is also added as the last HUD element, and its
 * render call uses the same instance that tick updates.
 */
package com.garlalix.earthquake;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客户端入口 - 处理地震特效渲染和声音
 */
public class EarthquakeModClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger(EarthquakeMod.MOD_ID + "-client");

    public static EarthquakeScreenShake screenShake;
    public static EarthquakeWarningHUD warningHUD;
    public static EarthquakeSoundManager soundManager;
    public static EarthquakeParticleManager particleManager;

    @Override
    public void onInitializeClient() {
        LOGGER.info("🌍 Earthquake Mod 客户端初始化中... | 示例团队");

        screenShake = new EarthquakeScreenShake();
        warningHUD = new EarthquakeWarningHUD();
        soundManager = new EarthquakeSoundManager();
        particleManager = new EarthquakeParticleManager();

        ClientTickEvents.START_CLIENT_TICK.register(this::onClientTick);
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(EarthquakeMod.MOD_ID, "warning_hud"),
                (guiGraphics, deltaTracker) -> warningHUD.render(guiGraphics));

        LOGGER.info("✅ Earthquake Mod 客户端初始化完成！");
    }

    private void onClientTick(Minecraft client) {
        // Skips all effects while there is no local player, for example on the title screen.
        if (client.player == null) return;

        // Read once per tick and passed to all four handlers, so they work from the same state
        // object.
        EarthquakeState state = EarthquakeState.getClientState();

        screenShake.tick(client, state);
        warningHUD.tick(state);
        soundManager.tick(client, state);
        particleManager.tick(client, state);
    }
}
