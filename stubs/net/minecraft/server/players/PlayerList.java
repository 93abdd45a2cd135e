// Stand-in for Minecraft's PlayerList (plain): players joining, leaving and respawning.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    /**
     * Posts no PlayerLoggedInEvent, which NeoForge's placeNewPlayer does.
     */
    public ServerPlayer placeNewPlayer(ServerLevel level, String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, level, name);
        player.setPos(x, y, z);
        players.add(player);
        level.addNewPlayer(player);
        return player;
    }

    /** Posts PlayerLoggedOutEvent and takes the player out of the world. */
    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** A new player object takes the old one's place where it died; PlayerEvent.Clone is posted. */
    public ServerPlayer respawn(ServerPlayer old) {
        // Always a death clone at the death spot; Minecraft respawns at the respawn point and also
        // posts PlayerRespawnEvent.
        ServerPlayer player = new ServerPlayer(server, old.serverLevel(), old.getName());
        player.setGameMode(old.gameMode.getGameModeForPlayer());
        player.setPos(old.getX(), old.getY(), old.getZ());
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        old.remove(Entity.RemovalReason.DISCARDED);
        players.set(players.indexOf(old), player);
        old.serverLevel().addNewPlayer(player);
        return player;
    }
}
