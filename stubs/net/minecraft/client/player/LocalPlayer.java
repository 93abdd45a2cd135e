// Stand-in for Minecraft's LocalPlayer (plain; only what this mod uses): the client's own player,
// set by ExampleHost when the first player joins.
package net.minecraft.client.player;

import net.minecraft.world.level.Level;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(Level level, String name) {
        super(level, name);
    }

    /**
     * Always false here; Minecraft reads the player's game mode.
     */
    @Override public boolean isCreative() { return false; }
    @Override public boolean isSpectator() { return false; }
}
