/*
 * Drives an animated tomb door: using the door toggles it, and a server-side countdown then
 * schedules sounds and collision changes over the following ticks. onUse checks the block state's
 * LOCKED, ONE_WAY, FACING and OPEN properties and calls setOpen. setOpen flips isOpen, starts one
 * of the two timers, triggers a GeckoLib animation on the controller built in registerControllers,
 * and writes OPEN and COLLISION_ENABLED back to the block. The static tick decrements whichever
 * timer is running, playing sounds at listed timer values and changing COLLISION_ENABLED at one
 * value. isOpen, both timers and roomId are saved and sent to clients, and a client picks a
 * looping rest animation when no timer is running.
 */
package com.brimedex.block.entity;

import com.brimedex.block.ModBlocks;
import com.brimedex.block.TombDoorCoreBlock;
import com.brimedex.dungeon.room.RoomManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Block entity for the door core block; its block state must carry the OPEN, LOCKED, ONE_WAY,
 * FACING and COLLISION_ENABLED properties that the methods read with getValue.
 */
public class TombDoorBlockEntity extends BlockEntity implements GeoBlockEntity {

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * isOpen mirrors the OPEN property and is what setOpen compares against; openTimer and
     * closeTimer hold the animation ticks left, counting down to 0, and roomId is filled only from
     * saved or synced tags.
     */
    private boolean isOpen = false;
    private int openTimer = 0;
    private int closeTimer = 0;
    private String roomId = "";
    private static final Logger LOGGER = LoggerFactory.getLogger(TombDoorBlockEntity.class);
    public String getRoomId() {
        return roomId;
    }

    /**
     * Starting values of the two countdowns; the sound and collision values below are compared
     * against the remaining count, so they fire only if they lie between 1 and these durations.
     */
    private static final int OPEN_ANIM_DURATION_TICKS = 40;
    private static final int CLOSE_ANIM_DURATION_TICKS = 15;
    /**
     * Set once the client tick has applied the rest loop, so it is not reapplied on every tick.
     */
    private boolean clientAnimationSet = false;

    /**
     * Remaining-count values at which tick changes COLLISION_ENABLED: from an open count of 40 the
     * change comes on the 21st tick after opening, and from a close count of 15 on the 8th.
     */
    private static final int OPEN_COLLISION_DISABLE_TICK = 20;
    private static final int CLOSE_COLLISION_ENABLE_TICK = 8;

    /**
     * Timer values that play the grindstone sound, six times while opening and twice while
     * closing; the vault-insert sound plays once, at an open count of 38, which is the third tick.
     */
    private static final int[] OPEN_GRINDSTONE_TICKS = {40, 30, 24, 18, 13, 8};
    private static final int[] CLOSE_GRINDSTONE_TICKS = {15, 8};
    private static final int OPEN_VAULT_TICK = 38;

    /**
     * Null until registerControllers runs, which is why the client paths check it before use.
     */
    private AnimationController<TombDoorBlockEntity> controller;

    public TombDoorBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlocks.TOMB_DOOR_BLOCK_ENTITY.get(), pos, blockState);
        // isOpen starts from the placed block's OPEN property, so a fresh entity agrees with its
        // block state before any saved data is loaded.
        this.isOpen = blockState.getValue(TombDoorCoreBlock.OPEN);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, TombDoorBlockEntity door) {
        // On the client, tick only applies the rest loop once, after the controller exists; all
        // timing, sounds and block changes happen on the server.
        if (level.isClientSide) {
            if (!door.clientAnimationSet && door.controller != null) {
                door.setAnimationBasedOnState();
                door.clientAnimationSet = true;
            }
            return;
        }

        // Sound flags are gathered from both timers, so each sound plays at most once per tick.
        boolean playGrindstone = false;
        boolean playVault = false;

        // Values are compared before the decrement, so a fresh count of 40 matches the 40 entry on
        // the first tick, and the finishing step runs on the tick that sees 1.
        if (door.openTimer > 0) {
            for (int tick : OPEN_GRINDSTONE_TICKS) {
                if (door.openTimer == tick) {
                    playGrindstone = true;
                    break;
                }
            }
            if (door.openTimer == OPEN_VAULT_TICK) {
                playVault = true;
            }
            // Collision is switched off partway through opening; the state is read again and its
            // block type checked before the property is set.
            if (door.openTimer == OPEN_COLLISION_DISABLE_TICK) {
                BlockState coreState = level.getBlockState(pos);
                if (coreState.getBlock() instanceof TombDoorCoreBlock) {
                    level.setBlock(pos, coreState.setValue(TombDoorCoreBlock.COLLISION_ENABLED, false), Block.UPDATE_ALL);
                }
            }

            door.openTimer--;
            // When opening finishes, a one-way door loses its ONE_WAY flag, so once it has been
            // opened from the front, onUse accepts it from any side.
            if (door.openTimer == 0) {
                level.playSound(null, pos, SoundEvents.VAULT_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);

                BlockState currentState = level.getBlockState(pos);
                if (currentState.getValue(TombDoorCoreBlock.ONE_WAY)) {
                    BlockState newState = currentState.setValue(TombDoorCoreBlock.ONE_WAY, false);
                    level.setBlock(pos, newState, Block.UPDATE_ALL);
                }
            }
        }

        if (door.closeTimer > 0) {
            for (int tick : CLOSE_GRINDSTONE_TICKS) {
                if (door.closeTimer == tick) {
                    playGrindstone = true;
                    break;
                }
            }

            // Collision is switched back on partway through closing, using the same re-read and
            // type check as the opening path.
            if (door.closeTimer == CLOSE_COLLISION_ENABLE_TICK) {
                BlockState coreState = level.getBlockState(pos);
                if (coreState.getBlock() instanceof TombDoorCoreBlock) {
                    level.setBlock(pos, coreState.setValue(TombDoorCoreBlock.COLLISION_ENABLED, true), Block.UPDATE_ALL);
                }
            }

            door.closeTimer--;
            if (door.closeTimer == 0) {
                level.playSound(null, pos, SoundEvents.VAULT_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
        }

        if (playGrindstone) {
            level.playSound(null, pos, SoundEvents.GRINDSTONE_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
        if (playVault) {
            level.playSound(null, pos, SoundEvents.VAULT_INSERT_ITEM_FAIL, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    public void setOpen(boolean open) {
        // Does nothing when the door is already in the requested state; on the client only isOpen
        // changes, because timers, animation triggers and block updates are set only on the
        // server.
        if (this.isOpen == open) return;
        this.isOpen = open;
        if (this.level != null && !this.level.isClientSide) {
            BlockState state = this.getBlockState();
            BlockState newState = state.setValue(TombDoorCoreBlock.OPEN, open);
            if (open) {
                // Starting one timer clears the other, so reversing the door does not leave the
                // old countdown running.
                this.openTimer = OPEN_ANIM_DURATION_TICKS;
                this.closeTimer = 0;
                // The controller and animation names must match those registered in
                // registerControllers.
                this.triggerAnim("door_controller", "open");
                // 开门：碰撞开启
                newState = newState.setValue(TombDoorCoreBlock.COLLISION_ENABLED, true);
            } else {
                this.closeTimer = CLOSE_ANIM_DURATION_TICKS;
                this.openTimer = 0;
                this.triggerAnim("door_controller", "close");
                // 关门：碰撞关闭（人物可以穿过）
                newState = newState.setValue(TombDoorCoreBlock.COLLISION_ENABLED, false);
            }
            // UPDATE_ALL updates neighbours and sends the new state to clients.
            this.level.setBlock(this.worldPosition, newState, Block.UPDATE_ALL);
        }
    }

    public InteractionResult onUse(BlockState state, Player player, BlockHitResult hitResult) {
        // While either timer is running, clicks are swallowed with CONSUME and the door does not
        // toggle.
        if (this.openTimer > 0 || this.closeTimer > 0) {
            return InteractionResult.CONSUME;
        }

        // The locked and wrong-side messages are sent only on the server side; both sides return
        // CONSUME without toggling.
        if (state.getValue(TombDoorCoreBlock.LOCKED)) {
            if (this.level != null && !this.level.isClientSide) {
                player.displayClientMessage(Component.translatable("door.locked"), true);
            }
            return InteractionResult.CONSUME;
        }

        boolean isOneWay = state.getValue(TombDoorCoreBlock.ONE_WAY);
        Direction facing = state.getValue(TombDoorCoreBlock.FACING);
        // The front is the face whose direction equals FACING; for a door facing north, a one-way
        // door opens only when the clicked face is NORTH.
        boolean isFront = hitResult.getDirection() == facing;
        if (isOneWay && !isFront) {
            if (!this.level.isClientSide) {
                player.displayClientMessage(Component.translatable("door.cannot_open_from_this_side"), true);
            }
            return InteractionResult.CONSUME;
        }

        // The new value inverts the block's OPEN property, not isOpen; if the two disagree,
        // setOpen returns early and nothing changes.
        boolean newOpen = !state.getValue(TombDoorCoreBlock.OPEN);
        this.setOpen(newOpen);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // With a transition length of 0 and a predicate that returns CONTINUE every time, the
        // controller plays only what triggerAnim or setAnimation give it.
        this.controller = new AnimationController<>(this, "door_controller", 0, state -> PlayState.CONTINUE);
        // Each triggered animation plays its transition once and then loops the matching rest
        // pose, the same loops that setAnimationBasedOnState uses.
        this.controller.triggerableAnim("open", RawAnimation.begin().thenPlay("open_door").thenLoop("is_open"));
        this.controller.triggerableAnim("close", RawAnimation.begin().thenPlay("close_door").thenLoop("closed"));
        controllers.add(this.controller);
    }

    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as false, 0 and an empty string, so an untagged entity loads closed,
        // with no timer and no room.
        this.isOpen = tag.getBoolean("IsOpen");
        this.openTimer = tag.getInt("OpenTimer");
        this.closeTimer = tag.getInt("CloseTimer");
        this.roomId = tag.getString("RoomId");
        // The door registers its position under its room only on the server, only when a room id
        // was saved, and only if the level is already assigned.
        if (this.level != null && !this.level.isClientSide && !this.roomId.isEmpty()) {
            RoomManager.get(this.level).registerDoor(this.roomId, this.worldPosition);
        }
    }


    /**
     * 方块实体加载到世界后调用：在服务端重新将碰撞状态设置正确。
     * 在方块实体加载后，强制修正碰撞状态，修复反转（状态不一致）
     */
    @Override
    public void onLoad() {
        super.onLoad();

        // On the server, collision is reset to the opposite of isOpen when the entity loads, and
        // setBlock runs only if the stored value differs.
        if (this.level != null && !this.level.isClientSide) {
            BlockState state = this.getBlockState();
            if (state.getBlock() instanceof TombDoorCoreBlock) {
                // 碰撞按 !isOpen 修正
                boolean correctCollision = !this.isOpen;
                if (state.getValue(TombDoorCoreBlock.COLLISION_ENABLED) != correctCollision) {
                    this.level.setBlock(this.worldPosition,
                            state.setValue(TombDoorCoreBlock.COLLISION_ENABLED, correctCollision), Block.UPDATE_ALL);
                }
            }
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        // These four keys are also written by getUpdateTag and read by loadAdditional and
        // handleUpdateTag, so a renamed key must be changed in all four places.
        tag.putBoolean("IsOpen", isOpen);
        tag.putInt("OpenTimer", openTimer);
        tag.putInt("CloseTimer", closeTimer);
        tag.putString("RoomId", this.roomId);
    }

    @Override
    @NotNull
    public CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        tag.putBoolean("IsOpen", isOpen);
        tag.putInt("OpenTimer", openTimer);
        tag.putInt("CloseTimer", closeTimer);
        tag.putString("RoomId", this.roomId);
        return tag;
    }

    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.handleUpdateTag(tag, registries);
        boolean newIsOpen = tag.getBoolean("IsOpen");
        int newOpenTimer = tag.getInt("OpenTimer");
        int newCloseTimer = tag.getInt("CloseTimer");
        // While a timer is still running, the client keeps the triggered animation instead of
        // jumping to a rest loop.
        boolean animPlaying = (newOpenTimer > 0 || newCloseTimer > 0);

        this.isOpen = newIsOpen;
        this.openTimer = newOpenTimer;
        this.closeTimer = newCloseTimer;
        this.roomId = tag.getString("RoomId");

        // The controller check covers update tags that arrive before registerControllers has run.
        if (this.level != null && this.level.isClientSide && this.controller != null) {
            if (!animPlaying) {
                setAnimationBasedOnState();
            }
        }
    }
    /**
     * Replaces the controller's animation with the rest loop for the current isOpen; callers must
     * make sure controller is not null.
     */
    private void setAnimationBasedOnState() {
        if (isOpen) {
            controller.setAnimation(RawAnimation.begin().thenLoop("is_open"));
        } else {
            controller.setAnimation(RawAnimation.begin().thenLoop("closed"));
        }
    }

}
