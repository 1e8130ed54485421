// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permissions, where.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final MinecraftServer server;
    private final PermissionSet permissions;

    public CommandSourceStack(ServerPlayer player, MinecraftServer server, PermissionSet permissions) {
        this.player = player;
        this.server = server;
        this.permissions = permissions;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Shows the text in the typer's chat; with one player there are no other operators to tell. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        player.sendSystemMessage(message.get());
    }
}
