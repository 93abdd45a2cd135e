// Stand-in for Minecraft's ServerLevel (plain; only what this mod uses): one tick advances game
// time, posts LevelTickEvent.Pre, runs due scheduled block ticks, entity ticks (players too), then
// block entity tickers, drops removed entities and posts LevelTickEvent.Post.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource;
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.registryAccess(), false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.registryAccess());
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public StructureTemplateManager getStructureManager() { return server.getStructureManager(); }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        // Builds a new list on each call; Minecraft's players() is the level's own live list.
        for (Entity entity : entities) if (entity instanceof ServerPlayer player && !player.isRemoved()) players.add(player);
        return players;
    }

    public LevelEntityGetter<Entity> getEntities() {
        return () -> entities.stream().filter(e -> !e.isRemoved()).toList();
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        for (ServerPlayer player : players()) if (player != entity) entity.startSeenByPlayer(player);
        return true;
    }

    /** A joining player starts seeing every entity of the level. */
    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
        for (Entity entity : new ArrayList<>(entities)) if (entity != player && !entity.isRemoved()) entity.startSeenByPlayer(player);
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Adds duplicates, so a block scheduled twice ticks twice; Minecraft ignores a tick
        // already scheduled for that block and position.
        scheduledTicks.add(new ScheduledTick(pos, block, gameTime + delay));
    }

    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Sends nothing and returns 0; Minecraft sends the particles to each player in range and
        // returns how many it sent to.
        return 0;
    }

    public void tick() {
        gameTime++;
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick tick = it.next();
            if (tick.dueTime <= gameTime) {
                due.add(tick);
                it.remove();
            }
        }
        // Due ticks run in the order they were scheduled; Minecraft sorts them by due time and
        // priority.
        for (ScheduledTick tick : due) {
            BlockState state = getBlockState(tick.pos);
            if (state.is(tick.block)) state.tick(this, tick.pos, random);
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isRemoved()) continue;
            entity.setOldPos();
            entity.tickCount++;
            entity.tick();
        }
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) tickBlockEntity(blockEntity);
        for (Iterator<Entity> it = entities.iterator(); it.hasNext(); ) {
            Entity entity = it.next();
            if (!entity.isRemoved()) continue;
            it.remove();
            for (ServerPlayer player : players()) entity.stopSeenByPlayer(player);
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        if (blockEntity.isRemoved()) return;
        BlockState state = getBlockState(blockEntity.getBlockPos());
        if (!(state.getBlock() instanceof EntityBlock entityBlock)) return;
        BlockEntityTicker<T> ticker = entityBlock.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
    }

    private record ScheduledTick(BlockPos pos, Block block, long dueTime) {
    }
}
