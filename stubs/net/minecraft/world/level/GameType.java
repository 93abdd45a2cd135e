// Stand-in for Minecraft's GameType (plain; only what ExampleHost and the tests use).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
