// Stand-in for Minecraft's LocalPlayer: where the player stands, and the chat, printed to standard
// output without its colour codes.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
    private final Vec3 position;

    public LocalPlayer(Vec3 position) {
        this.position = position;
    }

    public Vec3 position() {
        return position;
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[Chat] " + message.getString().replaceAll("§.", ""));
    }
}
