// Stand-in for Fabric API's ServerPlayNetworking: encodes a payload into bytes and hands them to
// the player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.nio.ByteBuffer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ByteBuffer bytes = ByteBuffer.allocate(32767);
        PayloadTypeRegistry.clientboundPlay().codec(payload.type()).encode(new RegistryFriendlyByteBuf(bytes), payload);
        // Delivered synchronously here, not over a connection.
        ClientPlayNetworking.receive(player.client, payload.type(), new RegistryFriendlyByteBuf(bytes.flip()));
    }
}
