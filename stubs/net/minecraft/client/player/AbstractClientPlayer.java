// Stand-in for Minecraft's AbstractClientPlayer (plain; only what this mod uses).
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(Level level, String name) {
        super(level, name);
    }
}
