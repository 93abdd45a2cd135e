// Stand-in for Minecraft's Packet (plain): a packet the server sends a client; kept, not encoded.
package net.minecraft.network.protocol;

public interface Packet {
}
