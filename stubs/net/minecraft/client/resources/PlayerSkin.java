// Stand-in for Minecraft's PlayerSkin (plain; only what this mod uses).
package net.minecraft.client.resources;

public record PlayerSkin() {
    public enum Model { SLIM, WIDE }
}
