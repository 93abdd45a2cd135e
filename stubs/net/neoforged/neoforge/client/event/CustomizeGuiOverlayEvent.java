// Stand-in for NeoForge's CustomizeGuiOverlayEvent (plain; only what this mod uses).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.BossEvent;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class CustomizeGuiOverlayEvent extends Event {
    private final GuiGraphics guiGraphics;

    protected CustomizeGuiOverlayEvent(GuiGraphics guiGraphics) {
        this.guiGraphics = guiGraphics;
    }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }

    /** One boss bar about to be drawn; cancelling it keeps the vanilla bar from being drawn. */
    public static class BossEventProgress extends CustomizeGuiOverlayEvent implements ICancellableEvent {
        private final BossEvent bossEvent;

        public BossEventProgress(GuiGraphics guiGraphics, BossEvent bossEvent) {
            super(guiGraphics);
            this.bossEvent = bossEvent;
        }

        public BossEvent getBossEvent() { return bossEvent; }
    }
}
