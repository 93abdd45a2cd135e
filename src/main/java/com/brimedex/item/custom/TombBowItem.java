package com.brimedex.item.custom;

import com.brimedex.entity.client.TombBowRenderer;
import com.brimedex.item.ModItems;
import com.brimedex.item.ModToolTiers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Custom bow for the mod, extending vanilla {@link BowItem} with GeckoLib animation support.
 * <p>
 * Features:
 * <ul>
 *     <li>Custom pull and shoot animations via GeckoLib</li>
 *     <li>Animation trigger based on vanilla item use state ({@link Player#isUsingItem()})</li>
 *     <li>Shoot animation plays once when releasing the bow</li>
 *     <li>Unique ID tracking for animation state per item stack</li>
 *     <li>Custom renderer via {@link TombBowRenderer}</li>
 * </ul>
 * <p>
 * <b>Animation States:</b>
 * <ul>
 *     <li><b>Pull Animation</b>: Plays and holds on its last frame while player is actively using the bow</li>
 *     <li><b>Shoot Animation</b>: Plays once when releasing, then stops</li>
 *     <li><b>Idle State</b>: No animation playing when not in use</li>
 * </ul>
 * <p>
 * <b>Technical Notes:</b>
 * <ul>
 *     <li>IDs are assigned server-side during {@link #inventoryTick}</li>
 *     <li>A single controller ("pull_controller") manages all animations for this item</li>
 *     <li>Uses {@link #PULL_STATES} static map to track state per unique item ID</li>
 *     <li>Only client side checks {@link Player#isUsingItem()} for animation triggers</li>
 *     <li>Repair support with any Crimson Crystal</li>
 *     <li>Fully perspective aware for proper first/third person rendering</li>
 * </ul>
 *
 * @see BowItem
 * @see GeoItem
 * @see TombBowRenderer
 */
public class TombBowItem extends BowItem implements GeoItem {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Static storage for animation state per unique item ID.
     * <p>
     * A plain {@link HashMap}: nothing else holds a boxed ID key, so a weak map would drop the
     * state at any garbage collection in the middle of a draw.
     */
    private static final Map<Long, PullState> PULL_STATES = new HashMap<>();

    public TombBowItem(Properties properties) {
        super(properties);
    }

    /** The CHAOS_SKELETON tier's enchantability, 15; 1.21 items give it through this method. */
    @Override
    public int getEnchantmentValue() {
        return ModToolTiers.CHAOS_SKELETON.getEnchantmentValue();
    }

    /**
     * Sets up the "pull_controller" for this item.
     * Monitors vanilla use state to trigger pull/shoot animations:
     * <ul>
     *     <li><b>Pulling</b>: Plays "animation.tomb_bow.pull", holding the last frame, while player uses item</li>
     *     <li><b>Shooting</b>: Plays "animation.tomb_bow.shoot" once when releasing</li>
     *     <li><b>Idle</b>: Stops animation when not in use</li>
     * </ul>
     * <p>
     * The controller uses custom logic to detect when animations are triggered/interrupted.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "pull_controller", 0, state -> {
            // Get current item stack (for ID extraction)
            ItemStack stack = state.getData(DataTickets.ITEMSTACK);
            // With no stack there is no ID to key state on, so the controller stays idle.
            if (stack == null || stack.isEmpty()) {
                return PlayState.STOP;
            }

            long id = GeoItem.getId(stack);
            // Long.MAX_VALUE means no ID has been stored on the stack yet; IDs only come from the
            // server in inventoryTick, so a freshly made stack stays idle until its first tick.
            if (id == Long.MAX_VALUE) {
                // ID not assigned yet
                return PlayState.STOP;
            }

            // Get or create pull state for this item
            PullState pullState = PULL_STATES.computeIfAbsent(id, k -> new PullState());

            // The local player is read directly, so this controller only reflects the local
            // player's use state, even when the stack is rendered on another entity.
            Player player = Minecraft.getInstance().player;
            if (player == null) {
                return PlayState.STOP;
            }

            // Check if THIS specific item is being used
            ItemStack useItem = player.getUseItem();
            // Matching by ID, not by item type, keeps a second Tomb Bow elsewhere in the inventory
            // from animating while another one is drawn.
            boolean isPulling = player.isUsingItem() && !useItem.isEmpty() && GeoItem.getId(useItem) == id;

            AnimationController<TombBowItem> controller = state.getController();

            // Detect shoot event on the falling edge (was pulling, now not)
            if (pullState.wasPulling && !isPulling) {
                // The flag stays set across frames until the shoot animation reports STOPPED, so
                // the shot plays even though isPulling is already false.
                pullState.shootTriggered = true;
            }
            // This must be updated after the edge check; writing it first would hide the
            // pulling-to-released transition.
            pullState.wasPulling = isPulling;

            if (isPulling) {
                // Start pulling animation if not already started
                AnimationProcessor.QueuedAnimation currentAnim = controller.getCurrentAnimation();
                // Setting the animation again every frame would restart it, so it is only set when
                // pull is not already current, letting HOLD_ON_LAST_FRAME keep the fully drawn
                // pose.
                if (currentAnim == null || !currentAnim.animation().name().equals("animation.tomb_bow.pull")) {
                    controller.setAnimation(
                            RawAnimation.begin()
                                    .then("animation.tomb_bow.pull", Animation.LoopType.HOLD_ON_LAST_FRAME)
                    );
                }
                // Reset shoot trigger if we're pulling again
                pullState.shootTriggered = false;
                // A new draw before the shot finishes cancels the pending shot, so a fast re-draw
                // goes straight back to pull.
                return PlayState.CONTINUE;
            } else if (pullState.shootTriggered) {
                // Check if shoot animation is already playing
                AnimationProcessor.QueuedAnimation currentAnim = controller.getCurrentAnimation();
                // The name check tells a running shoot apart from a leftover pull, which is still
                // current on the first frame after release.
                if (currentAnim != null && currentAnim.animation().name().equals("animation.tomb_bow.shoot")) {
                    // Shoot animation is playing - check if it's finished
                    if (controller.getAnimationState() == AnimationController.State.STOPPED) {
                        // Animation finished, reset trigger and stop
                        pullState.shootTriggered = false;
                        // Clearing the flag here ends the one-shot; without it the else branch
                        // would queue shoot again on the next frame.
                        return PlayState.STOP;
                    }
                    // Animation is still playing, continue
                    return PlayState.CONTINUE;
                } else {
                    // Start shoot animation
                    controller.setAnimation(
                            RawAnimation.begin()
                                    .then("animation.tomb_bow.shoot", Animation.LoopType.PLAY_ONCE)
                    );
                    // Keep playing until finished
                    return PlayState.CONTINUE;
                }
            } else {
                // Not pulling and no pending shot means the bow is idle.
                return PlayState.STOP;
            }
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public boolean isPerspectiveAware() {
        return true;
    }

    /**
     * Client-side initialization that registers the custom renderer.
     * The renderer is created lazily on first use.
     */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private TombBowRenderer renderer;

            @NotNull
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built on first request so it is only created on the client, when
                // rendering actually needs it.
                if (renderer == null) {
                    renderer = new TombBowRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    public boolean isValidRepairItem(@NotNull ItemStack toRepair, ItemStack repair) {
        // Only the Crimson Crystal item counts as repair material for this bow.
        return repair.is(ModItems.CRIMSON_CRYSTAL.get());
    }

    @Override
    public boolean isRepairable(@NotNull ItemStack stack) {
        return true;
    }

    @Override
    public void inventoryTick(@NotNull ItemStack stack, Level level, @NotNull Entity entity, int slotId, boolean isSelected) {
        // IDs are assigned on the server only; the client reads them once the stack data syncs,
        // and until then the controller returns STOP.
        if (!level.isClientSide && level instanceof ServerLevel serverLevel) {
            GeoItem.getOrAssignId(stack, serverLevel);
        }

        super.inventoryTick(stack, level, entity, slotId, isSelected);
    }

    /**
     * Helper class to store pull animation state per item ID.
     */
    private static class PullState {
        /**
         * Both flags start false, so a newly seen ID begins idle and a shot is only triggered by a
         * real release.
         */
        boolean wasPulling = false;
        boolean shootTriggered = false;
    }
}
