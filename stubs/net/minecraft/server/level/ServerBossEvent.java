// Stand-in for Minecraft's ServerBossEvent (plain; only what this mod uses): a bar and the players who
// see it; while it is visible and they include the client's player, the bar is on the client's overlay.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) { players.add(player); updateClient(); }
    public void removePlayer(ServerPlayer player) { players.remove(player); updateClient(); }
    public void removeAllPlayers() { players.clear(); updateClient(); }
    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }
    public void setVisible(boolean visible) { this.visible = visible; updateClient(); }
    public boolean isVisible() { return visible; }

    /** What the boss event packets do for the client. */
    private void updateClient() {
        Minecraft client = Minecraft.getInstance();
        if (visible && client.player != null && players.stream().anyMatch(p -> p.getUUID().equals(client.player.getUUID()))) client.bossOverlay.add(this);
        else client.bossOverlay.remove(this);
    }
}
