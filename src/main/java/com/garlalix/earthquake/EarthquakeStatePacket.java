/*
 * Carries an EarthquakeState from server to client as a custom play payload. The codec writes the
 * fields in a fixed order, and decode reads them back in that order into a fresh state. register
 * installs the payload type together with a client receiver. That receiver makes the received
 * state EarthquakeState's shared client state on the client thread.
 */
package com.garlalix.earthquake;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public record EarthquakeStatePacket(EarthquakeState state) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<EarthquakeStatePacket> TYPE = 
        new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("earthquake", "earthquake_state"));

    public static final StreamCodec<RegistryFriendlyByteBuf, EarthquakeStatePacket> STREAM_CODEC = 
        new StreamCodec<RegistryFriendlyByteBuf, EarthquakeStatePacket>() {
            // The read order must match encode exactly: a boolean, five ints, then a UTF string.
            // Going through setLevel applies the 10000 cap again on receipt.
            @Override
            public EarthquakeStatePacket decode(RegistryFriendlyByteBuf buf) {
                EarthquakeState state = new EarthquakeState();
                state.setActive(buf.readBoolean());
                state.setLevel(buf.readInt());
                state.setRemainingTicks(buf.readInt());
                state.setTotalDuration(buf.readInt());
                state.setWarningPhase(buf.readInt());
                state.setElapsedTicks(buf.readInt());
                state.setDescription(buf.readUtf());
                return new EarthquakeStatePacket(state);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, EarthquakeStatePacket packet) {
                buf.writeBoolean(packet.state.isActive());
                buf.writeInt(packet.state.getLevel());
                buf.writeInt(packet.state.getRemainingTicks());
                buf.writeInt(packet.state.getTotalDuration());
                buf.writeInt(packet.state.getWarningPhase());
                buf.writeInt(packet.state.getElapsedTicks());
                buf.writeUtf(packet.state.getDescription());
            }
        };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Sends this payload to the one given player only.
     */
    public void sendTo(ServerPlayer player) {
        ServerPlayNetworking.send(player, this);
    }

    public static void register() {
        // Registered for the server-to-client play phase only, so this payload travels in that
        // direction alone.
        PayloadTypeRegistry.clientboundPlay().register(TYPE, STREAM_CODEC);
        
        ClientPlayNetworking.registerGlobalReceiver(TYPE, (payload, context) -> {
            // The receiver callback may run off the client thread; execute defers the swap to the
            // client thread, so readers there always see the whole new state.
            context.client().execute(() -> {
                EarthquakeState.setClientState(payload.state());
            });
        });
    }
}
