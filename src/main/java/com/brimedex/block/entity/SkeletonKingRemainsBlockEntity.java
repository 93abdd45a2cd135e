/*
 * Runs the remains block that brings back the Skeleton King when a player uses a crimson crystal
 * on it. On the server, use starts a 40-tick revive countdown and pushes the new state to clients,
 * serverTick counts it down, and summonKing spawns the king, replaces the block with air and
 * activates the room's boss. On the client, clientTick or an incoming update tag starts the
 * one-shot revive2 animation, guarded by animationTriggered so it fires once. The animation
 * controller loops the remains animation until reviving becomes true. Saved data holds reviving,
 * the timer and roomId, while the client update tag carries only reviving and the timer.
 */
package com.brimedex.block.entity;

import com.brimedex.block.ModBlocks;
import com.brimedex.block.SkeletonKingRemainsBlock;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.entity.ModEntities;
import com.brimedex.entity.SkeletonKingEntity;
import com.brimedex.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SkeletonKingRemainsBlockEntity extends BlockEntity implements GeoBlockEntity {

    // 动画名称
    private static final RawAnimation STATIC_ANIM = RawAnimation.begin().thenLoop("remains");
    /**
     * Plays once and is started by name through triggerAnim, so the name "revive2" must match the
     * triggerableAnim registration in registerControllers.
     */
    private static final RawAnimation REVIVE2_ANIM = RawAnimation.begin().then("revive2", Animation.LoopType.PLAY_ONCE);

    // 动画时长（tick）
    private static final int REVIVE2_ANIMATION_TICKS = 40;

    // 复活状态
    private boolean reviving = false;
    /**
     * Remaining ticks before the summon; it is only decremented while above zero, so summonKing
     * runs exactly once when it reaches zero.
     */
    private int reviveTimer = 0;
    /**
     * Client-side guard against starting revive2 twice; it is not written to the saved or update
     * tags.
     */
    private boolean animationTriggered = false;

    // 所属房间ID
    private String roomId = "";

    /**
     * An empty room id means the block belongs to no room, and summonKing then skips the room
     * notification.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    // GeckoLib 动画缓存
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public SkeletonKingRemainsBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.SKELETON_KING_REMAINS_BLOCK_ENTITY.get(), pos, state);
    }

    // ==================== 服务端逻辑 ====================

    public void serverTick() {
        // Only the server counts down and summons, so the king is spawned once and not also as a
        // client copy.
        if (level == null || level.isClientSide) return;

        if (reviving) {
            if (reviveTimer > 0) {
                reviveTimer--;

                // For example, a use sets the timer to 40, and the fortieth serverTick call after
                // that takes it from 1 to 0 and summons the king.
                if (reviveTimer == 0) {
                    // 播放动画结束，召唤骷髅王
                    summonKing();
                }
            }
        }
    }

    /**
     * 召唤骷髅王
     */
    private void summonKing() {
        if (level == null || level.isClientSide) return;

        // 获取朝向
        Direction facing = getBlockState().getValue(SkeletonKingRemainsBlock.FACING);

        // 创建骷髅王
        SkeletonKingEntity king = new SkeletonKingEntity(ModEntities.SKELETON_KING.get(), level);
        // Centres the king on the block horizontally, with its feet at the block's bottom face.
        king.setPos(worldPosition.getX() + 0.5, worldPosition.getY(), worldPosition.getZ() + 0.5);
        king.setYRot(facing.toYRot());
        // Matches the head yaw to the body so the king faces the block's direction from its first
        // tick.
        king.yHeadRot = king.getYRot();

        // 传递残骸位置信息
        king.setRemainsInfo(worldPosition, facing);
        king.setIsFromRemains(true);

        // The king is added before the block is set to air, because setting air removes this block
        // entity; the later steps only use fields already held in this object.
        level.addFreshEntity(king);

        // 残骸方块消失
        level.setBlock(worldPosition, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

        // 通知房间BOSS已激活
        if (!roomId.isEmpty()) {
            // Gives the king the same room id so that it and the room stay linked after the block
            // is gone.
            king.setRoomId(roomId);
            if (level instanceof ServerLevel serverLevel) {
                RoomManager.get(level).activateBoss(roomId, serverLevel);
            }
        }
    }

    // ==================== 交互逻辑 ====================

    /**
     * 玩家右键使用物品
     */
    public boolean use(Player player, ItemStack stack) {
        // Clients return false here; the crystal is only consumed and the revive only started on
        // the server.
        if (level == null || level.isClientSide) return false;

        // Once reviving, further uses are ignored, so a second crystal is neither consumed nor
        // able to restart the timer.
        if (reviving) return false;

        // 检查是否使用猩红水晶
        if (stack.getItem() == ModItems.CRIMSON_CRYSTAL.get()) {
            // Players with instant build (creative) keep their crystal.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }

            reviving = true;
            reviveTimer = REVIVE2_ANIMATION_TICKS;
            // Pushes reviving=true to clients so they start revive2 while the server counts down.
            syncToClient();

            // A null player argument sends the sound to everyone nearby, including the user.
            level.playSound(null, worldPosition, SoundEvents.AMBIENT_CAVE.value(), SoundSource.BLOCKS, 1.0f, 1.0f);

            return true;
        }

        return false;
    }

    /**
     * 同步数据到客户端
     */
    private void syncToClient() {
        // setChanged marks the block entity for saving, sendBlockUpdated flags the block for
        // clients, and the explicit packet below sends getUpdateTag data right away to every
        // player tracking this chunk.
        if (level != null && !level.isClientSide) {
            setChanged();
            // UPDATE_ALL both updates neighbours and sends the change to clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);

            // 强制发送方块实体更新数据包
            if (level instanceof ServerLevel serverLevel) {
                // 标记方块已变化，以便广播给客户端
                serverLevel.getChunkSource().blockChanged(worldPosition);
                // 发送更新数据包给所有观察该区块的玩家
                var updatePacket = ClientboundBlockEntityDataPacket.create(this);
                serverLevel.getChunkSource().chunkMap.getPlayers(new ChunkPos(worldPosition), false)
                        .forEach(player -> player.connection.send(updatePacket));
            }
        }
    }

    // ==================== 客户端逻辑 ====================

    public void clientTick() {
        // Animation is visual only and runs on the client.
        if (level == null || !level.isClientSide) return;

        // 客户端触发动画
        if (reviving && !animationTriggered) {
            // Covers clients that already hold reviving=true; handleUpdateTag sets the same flag,
            // so only one of the two paths fires.
            triggerAnim("remains_controller", "revive2");
            animationTriggered = true;
        }
    }

    // ==================== GeckoLib 动画 ====================

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Zero transition ticks. While reviving, CONTINUE keeps whatever is playing, so the
        // triggered revive2 is not replaced by the loop; otherwise the remains loop is set.
        controllers.add(new AnimationController<>(this, "remains_controller", 0, state -> {
            // 复活阶段持续播放复活动画，等待方块实体 tick 逻辑来召唤骷髅王
            if (this.reviving) {
                return PlayState.CONTINUE;
            }
            // 常态持续播放静态动画
            return state.setAndContinue(STATIC_ANIM);
        }).triggerableAnim("revive2", REVIVE2_ANIM));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // ==================== NBT 存储 ====================

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Reviving", reviving);
        tag.putInt("ReviveTimer", reviveTimer);
        // Saving roomId means a block reloaded mid-game still notifies its room when it summons.
        tag.putString("RoomId", roomId);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as false, 0 and "", which is the state of a fresh block.
        reviving = tag.getBoolean("Reviving");
        reviveTimer = tag.getInt("ReviveTimer");
        roomId = tag.getString("RoomId");
    }

    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        // The client copy omits roomId because only the server uses it.
        CompoundTag tag = super.getUpdateTag(registries);
        tag.putBoolean("Reviving", reviving);
        tag.putInt("ReviveTimer", reviveTimer);
        return tag;
    }

    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.handleUpdateTag(tag, registries);
        reviving = tag.getBoolean("Reviving");
        reviveTimer = tag.getInt("ReviveTimer");

        // 客户端收到更新时触发动画（只触发一次）
        if (level != null && level.isClientSide && reviving && !animationTriggered) {
            // The trigger is queued onto the client main thread instead of running while the
            // packet is handled.
            net.minecraft.client.Minecraft.getInstance().execute(() -> {
                triggerAnim("remains_controller", "revive2");
            });
            // The flag is set immediately, before the queued trigger runs, so a clientTick in
            // between does not start the animation a second time.
            animationTriggered = true;
        }
    }
}
