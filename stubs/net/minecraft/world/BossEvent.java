// Stand-in for Minecraft's BossEvent (plain; only what this mod uses).
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    /**
     * A random id is picked here; the game's constructor takes the id as its first argument.
     */
    private final UUID id = UUID.randomUUID();
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected boolean darkenScreen;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public UUID getId() { return id; }
    public Component getName() { return name; }
    public void setName(Component name) { this.name = name; }
    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = progress; }
    public void setDarkenScreen(boolean darken) { this.darkenScreen = darken; }

    public enum BossBarColor { RED }

    public enum BossBarOverlay { PROGRESS, NOTCHED_10 }
}
