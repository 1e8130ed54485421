// Stand-in for Minecraft's ServerPlayer: a player on the server, connected to one client.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ServerPlayer {
    public final Minecraft client;

    public ServerPlayer(Minecraft client) {
        this.client = client;
    }

    public void sendSystemMessage(Component message) {
        client.player.sendSystemMessage(message);
    }
}
