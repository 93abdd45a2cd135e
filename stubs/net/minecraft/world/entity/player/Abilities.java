// Stand-in for Minecraft's Abilities (plain; only what this mod uses).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean instabuild;
    public boolean mayfly;
}
