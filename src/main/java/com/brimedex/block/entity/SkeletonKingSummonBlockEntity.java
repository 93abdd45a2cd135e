/*
 * Runs the summon block that wakes the Skeleton King when a player walks into an oriented zone in
 * front of it. On the server, each serverTick call scans for a survival or adventure player in
 * that zone, sets revived with a 70-tick timer and syncs, then counts down and calls
 * destroyAndSpawn. That spawns the king facing the block's direction, replaces the block with air
 * and activates the room's boss. The client runs the same zone test to start the revive animation
 * locally, and handleUpdateTag can also start it; animationTriggered keeps it to one start.
 * Otherwise the controller loops the static animation.
 */
package com.brimedex.block.entity;

import com.brimedex.block.ModBlocks;
import com.brimedex.block.SkeletonKingSummonBlock;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.entity.ModEntities;
import com.brimedex.entity.SkeletonKingEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SkeletonKingSummonBlockEntity extends BlockEntity implements GeoBlockEntity {

    // 动画名称
    private static final RawAnimation STATIC_ANIM = RawAnimation.begin().thenLoop("static");
    /**
     * Plays once when triggered; REVIVE_ANIMATION_TICKS (70) sets how long the server waits before
     * spawning, which should cover this animation's length.
     */
    private static final RawAnimation REVIVE_ANIM = RawAnimation.begin().then("revive", Animation.LoopType.PLAY_ONCE);

    // 动画时长（tick）
    private static final int REVIVE_ANIMATION_TICKS = 70;

    // 复活状态
    private boolean revived = false;
    /**
     * Ticks left before destroyAndSpawn; only decremented while above zero, so the spawn happens
     * exactly once.
     */
    private int reviveTimer = 0;
    /**
     * Client-side guard against starting the revive animation twice; it is neither saved nor
     * synced.
     */
    private boolean animationTriggered = false;

    // 所属房间ID
    private String roomId = "";

    /**
     * An empty id means no room, and destroyAndSpawn then skips the room steps.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    // GeckoLib 动画缓存
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public SkeletonKingSummonBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.SKELETON_KING_SUMMON_BLOCK_ENTITY.get(), pos, state);
    }

    // ==================== 服务端逻辑 ====================

    public void serverTick() {
        // Detection and spawning are server-authoritative; the client only mirrors the detection
        // for the animation.
        if (level == null || level.isClientSide) return;

        // Once revived, the scan is skipped and only the countdown runs.
        if (revived) {
            if (reviveTimer > 0) {
                reviveTimer--;

                if (reviveTimer == 0) {
                    // 播放动画结束，销毁方块并在方块位置生成骷髅王
                    destroyAndSpawn();
                }
            }
            // After the countdown has reached zero, this return leaves each later call with
            // nothing to do.
            return;
        }

        // 获取朝向
        Direction facing = getBlockState().getValue(SkeletonKingSummonBlock.FACING);

        // Distances are measured from the block's centre, not from its corner.
        Vec3 blockCenter = Vec3.atCenterOf(worldPosition);

        // 以方块朝向为基准的前方与左侧方向
        Vec3 forward = new Vec3(facing.getStepX(), 0, facing.getStepZ()).normalize();
        // Left is forward turned a quarter turn, (x, z) becoming (z, -x). Facing north gives
        // forward (0,0,-1) and left (-1,0,0).
        Vec3 left = new Vec3(facing.getStepZ(), 0, -facing.getStepX()).normalize();

        // 检测区域：
        // 左右 ±5 格
        // 前后 -1 到 +12 格
        // 上下 -4 到 +5 格
        AABB detectionBox = new AABB(worldPosition).inflate(13.0, 6.0, 13.0);
        // A coarse box, the block grown by 13 horizontally and 6 vertically, cheaply pre-filters
        // players; the exact oriented test follows in the loop.
        List<Player> players = level.getEntitiesOfClass(Player.class, detectionBox);

        for (Player player : players) {
            // Creative and spectator players never trigger the summon.
            if (player.isCreative() || player.isSpectator()) continue;

            Vec3 playerPos = player.position();
            Vec3 relative = playerPos.subtract(blockCenter);

            // Projections onto the block's axes. Facing north, a player at centre + (2, 0, -8)
            // gets forwardDist 8, leftDist -2 and upDist 0, which is inside the zone.
            double forwardDist = relative.dot(forward);
            double leftDist = relative.dot(left);
            double upDist = relative.y;

            // 检查是否在检测范围内
            if (forwardDist >= -1.0 && forwardDist <= 12.0 &&  // 前后范围
                    Math.abs(leftDist) <= 5.0 &&              // 左右范围
                    upDist >= -4.0 && upDist <= 5.0) {        // 上下范围
                // The first qualifying player starts the revive; break stops the scan, so later
                // players in the list are never checked.
                revived = true;
                reviveTimer = REVIVE_ANIMATION_TICKS;

                // 同步到客户端
                syncToClient();
                break;
            }
        }
    }

    /**
     * 播放动画结束后，销毁方块并在方块位置生成骷髅王
     */
    private void destroyAndSpawn() {
        // Reached only from serverTick, but still guarded so it never spawns on a client.
        if (level == null || level.isClientSide) return;

        // 获取朝向
        Direction facing = getBlockState().getValue(SkeletonKingSummonBlock.FACING);

        // 创建骷髅王
        SkeletonKingEntity king = new SkeletonKingEntity(ModEntities.SKELETON_KING.get(), level);
        // Centres the king on the block horizontally, with its feet at the block's bottom face.
        king.setPos(
            worldPosition.getX() + 0.5,
            worldPosition.getY(),
            worldPosition.getZ() + 0.5
        );
        // 朝向与方块一致
        king.setYRot(facing.toYRot());
        // Matches head yaw to body yaw so the king faces the block's direction immediately.
        king.yHeadRot = king.getYRot();
        // 传递召唤信息给骷髅王
        king.setSummonBlockInfo(worldPosition, facing);
        // The king is added before the block is replaced with air, which removes this block
        // entity; roomId is still readable afterwards because it is a field of this object.
        level.addFreshEntity(king);

        // 销毁方块
        level.setBlock(worldPosition, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

        // 通知房间BOSS已激活
        if (!roomId.isEmpty()) {
            // Links the king to the same room as the block.
            king.setRoomId(roomId);
            if (level instanceof ServerLevel serverLevel) {
                RoomManager.get(level).activateBoss(roomId, serverLevel);
            }
        }
    }

    /**
     * 同步数据到客户端
     */
    private void syncToClient() {
        // Unlike the remains block, no packet is sent directly; the block is flagged for
        // broadcast, and its data reaches clients through getUpdatePacket.
        if (level != null && !level.isClientSide) {
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);

            // 标记方块已变化，以便广播给客户端
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.getChunkSource().blockChanged(worldPosition);
            }
        }
    }

    // ==================== 客户端逻辑 ====================

    public void clientTick() {
        // Animation only; no entity or block changes happen on the client.
        if (level == null || !level.isClientSide) return;

        // 客户端检测玩家并触发动画
        if (!animationTriggered && !revived) {
            // This repeats the server's zone test exactly, so any change to the ranges must be
            // made in both places or the animation and the spawn will start at different moments.
            Direction facing = getBlockState().getValue(SkeletonKingSummonBlock.FACING);

            Vec3 blockCenter = Vec3.atCenterOf(worldPosition);
            Vec3 forward = new Vec3(facing.getStepX(), 0, facing.getStepZ()).normalize();
            Vec3 left = new Vec3(facing.getStepZ(), 0, -facing.getStepX()).normalize();

            AABB detectionBox = new AABB(worldPosition).inflate(13.0, 6.0, 13.0);
            List<Player> players = level.getEntitiesOfClass(Player.class, detectionBox);

            for (Player player : players) {
                if (player.isCreative() || player.isSpectator()) continue;

                Vec3 playerPos = player.position();
                Vec3 relative = playerPos.subtract(blockCenter);

                double forwardDist = relative.dot(forward);
                double leftDist = relative.dot(left);
                double upDist = relative.y;

                if (forwardDist >= -1.0 && forwardDist <= 12.0 &&
                        Math.abs(leftDist) <= 5.0 &&
                        upDist >= -4.0 && upDist <= 5.0) {
                    // 触发复活动画
                    triggerAnim("summon_controller", "revive");
                    // Setting revived here as well stops later client ticks from scanning again;
                    // animationTriggered also stops handleUpdateTag from re-triggering.
                    animationTriggered = true;
                    revived = true;
                    break;
                }
            }
        }
    }

    // ==================== GeckoLib 动画 ====================

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The handler always returns the static loop; a triggered revive plays over it while it
        // runs.
        controllers.add(new AnimationController<>(this, "summon_controller", 0, state -> {
            // 常态持续播放静态动画
            return state.setAndContinue(STATIC_ANIM);
        }).triggerableAnim("revive", REVIVE_ANIM));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // ==================== NBT 存储 ====================

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Revived", revived);
        tag.putInt("ReviveTimer", reviveTimer);
        // Saving the timer and roomId lets a reload mid-countdown resume and still notify the
        // room.
        tag.putString("RoomId", roomId);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // Absent keys read as false, 0 and "", the state of an untouched block.
        revived = tag.getBoolean("Revived");
        reviveTimer = tag.getInt("ReviveTimer");
        roomId = tag.getString("RoomId");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client copy omits roomId because only the server uses it.
        CompoundTag tag = super.getUpdateTag(registries);
        tag.putBoolean("Revived", revived);
        tag.putInt("ReviveTimer", reviveTimer);
        return tag;
    }

    /**
     * The packet's contents come from getUpdateTag, so revived and the timer reach the client.
     */
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // Sends getUpdateTag data so the client learns the revived flag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.handleUpdateTag(tag, registries);
        // Reads the same keys as getUpdateTag.
        revived = tag.getBoolean("Revived");
        reviveTimer = tag.getInt("ReviveTimer");

        // 客户端收到更新时触发动画（只触发一次）
        if (level != null && level.isClientSide && revived && !animationTriggered) {
            // 在渲染线程中触发动画
            net.minecraft.client.Minecraft.getInstance().execute(() -> {
                // Queued to run on the client main thread.
                triggerAnim("summon_controller", "revive");
            });
            // Set at once, not inside the queued task, so a clientTick running before the task
            // does not trigger the animation again.
            animationTriggered = true;
        }
    }
}
