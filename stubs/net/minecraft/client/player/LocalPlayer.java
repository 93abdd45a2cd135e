// Stand-in for Minecraft's LocalPlayer (plain; only what this mod uses): the client's own player;
// there is no client world here, so it is absent.
package net.minecraft.client.player;

import net.minecraft.world.level.Level;

public abstract class LocalPlayer extends AbstractClientPlayer {
    protected LocalPlayer(Level level, String name) {
        super(level, name);
    }
}
