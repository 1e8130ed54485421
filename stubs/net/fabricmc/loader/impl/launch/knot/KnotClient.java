// Stand-in for Fabric Loader's client launcher and Minecraft's client (not the real ones): loads the
// mod through a KnotClassLoader, starts a single-player world with one player at 0, 64, 0 and plays
// the lines typed on standard input: "/command" runs a chat command, a number N lets N game ticks
// pass, "screenshot FILE.png" writes the last frame's HUD. The first argument is the player's
// permission level (default 4, single player with cheats; 0 is no operator).
package net.fabricmc.loader.impl.launch.knot;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.phys.Vec3;

public class KnotClient implements Consumer<String> {
    /** The frame's backdrop where the world would be: no world is drawn. */
    private static final Color BACKDROP = new Color(0x404040);

    private final Minecraft client = new Minecraft();
    private final MinecraftServer server = new MinecraftServer();
    private final ServerPlayer player = new ServerPlayer(client);
    private final CommandSourceStack source;
    private final BufferedImage frame;

    public static void main(String[] args) throws IOException {
        // The game logs at INFO to standard output, whatever level Maven's -q gives its own log.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        // Fabric's launcher passes its arguments on to Minecraft, but this one reads only the
        // first, as a permission level, and Integer.parseInt throws if it is not a whole number.
        Consumer<String> game = start(args.length > 0 ? Integer.parseInt(args[0]) : 4);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) game.accept(line.trim());
    }

    /** Loads the mod and Minecraft through a new KnotClassLoader and starts the game in it. */
    @SuppressWarnings("unchecked")
    public static Consumer<String> start(int permissionLevel) {
        try {
            ClassLoader loader = new KnotClassLoader(KnotClient.class.getClassLoader());
            return (Consumer<String>) loader.loadClass(KnotClient.class.getName()).getConstructor(int.class).newInstance(permissionLevel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public KnotClient(int permissionLevel) throws ReflectiveOperationException {
        JsonObject entrypoints = KnotClassLoader.readJson(getClass().getClassLoader(), "fabric.mod.json").getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(name)).onInitialize();
        for (JsonElement name : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(name)).onInitializeClient();

        client.level = new ClientLevel();
        client.player = new LocalPlayer(new Vec3(0, 64, 0));
        server.getPlayerList().getPlayers().add(player);
        source = new CommandSourceStack(player, server, new PermissionSet(permissionLevel));
        // Fabric API hands command callbacks the registry access and the registration environment,
        // but here both are null, so a handler that reads either gets null.
        CommandRegistrationCallback.EVENT.invoker().register(server.getDispatcher(), null, null);
        Window window = client.getWindow();
        frame = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_RGB);
    }

    private Object create(JsonElement className) throws ReflectiveOperationException {
        return Class.forName(className.getAsString(), true, getClass().getClassLoader()).getConstructor().newInstance();
    }

    @Override
    public void accept(String line) {
        if (line.startsWith("/")) {
            try {
                server.getDispatcher().execute(line.substring(1), source);
            } catch (CommandSyntaxException e) {
                player.sendSystemMessage(Component.literal("§c" + e.getMessage()));
            }
        } else if (line.startsWith("screenshot ")) {
            try {
                ImageIO.write(frame, "png", new File(line.substring("screenshot ".length()).trim()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else if (line.matches("\\d+")) {
            // The ticks run back to back, not one every 50 ms as in the game, so anything timed by
            // System.nanoTime, such as a sound's length, barely advances over them.
            for (int ticks = Integer.parseInt(line); ticks > 0; ticks--) tick();
            Camera camera = client.gameRenderer.mainCamera();
            System.out.printf("[Camera] yaw %.3f pitch %.3f%n", camera.yRot(), camera.xRot());
            System.out.println("[Particles] " + client.level.takeParticleCounts());
        } else if (!line.isEmpty()) {
            System.out.println("Type /command, a number of ticks, or screenshot FILE.png");
        }
    }

    private void tick() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(server);
        client.runAllTasks();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        // The partial tick is always 1.0 here, where the game passes the fraction of the current
        // tick that has elapsed.
        client.gameRenderer.renderLevel(1.0f, System.nanoTime());

        Graphics2D graphics = frame.createGraphics();
        graphics.setBackground(BACKDROP);
        graphics.clearRect(0, 0, frame.getWidth(), frame.getHeight());
        graphics.scale(client.getWindow().getGuiScale(), client.getWindow().getGuiScale());
        for (HudElement element : HudElementRegistry.elements()) {
            element.extractRenderState(new GuiGraphicsExtractor(graphics), new DeltaTracker() { });
        }
        graphics.dispose();
    }
}
