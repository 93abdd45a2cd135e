// Stand-in for Minecraft's ServerGamePacketListenerImpl (plain; only what this mod uses): custom
// payloads sent to the client's own player go through their registered codec to the client
// handler; other packets are kept.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    public final List<Packet> sentPackets = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet packet) { sentPackets.add(packet); }

    public void send(CustomPacketPayload payload) {
        LocalPlayer client = Minecraft.getInstance().player;
        // Payloads for any other player are dropped, not recorded.
        if (client != null && client.getUUID().equals(player.getUUID())) NetworkRegistry.sendToClient(payload, player.registryAccess());
    }
}
