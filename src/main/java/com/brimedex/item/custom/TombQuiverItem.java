/*
 * Provides a quiver item whose arrows live in a QUIVER_CONTENT data component on the stack and are
 * managed through a QuiverMenu screen. Right-clicking with it in the main hand opens that menu on
 * the server, while off-hand use returns a failed result. getFirstArrow lets other code read the
 * next arrow from a quiver stack without opening the menu. Rendering goes through GeckoLib, with
 * one cached renderer for the item and a separate armor renderer for when it is worn, and Crimson
 * Crystal repairs it.
 */
package com.brimedex.item.custom;

import com.brimedex.item.ModDataComponents;
import com.brimedex.item.ModItems;
import com.brimedex.item.ModToolTiers;
import com.brimedex.item.client.TombQuiverArmorRenderer;
import com.brimedex.item.client.TombQuiverRenderer;
import com.brimedex.item.component.QuiverContent;
import com.brimedex.item.menu.QuiverMenu;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.util.GeckoLibUtil;

public class TombQuiverItem extends Item implements GeoItem {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public TombQuiverItem(Properties properties) {
        super(properties);
    }

    /** The CHAOS_SKELETON tier's enchantability, 15; 1.21 items give it through this method. */
    @Override
    public int getEnchantmentValue() {
        return ModToolTiers.CHAOS_SKELETON.getEnchantmentValue();
    }

    /**
     * Gets the first non-empty arrow from the quiver.
     *
     * @param quiverStack the quiver ItemStack
     * @return the first arrow found, or ItemStack.EMPTY if none
     */
    public static ItemStack getFirstArrow(ItemStack quiverStack) {
        // A stack without the component yields null here, and the method then falls through to
        // returning EMPTY.
        QuiverContent content = quiverStack.get(ModDataComponents.QUIVER_CONTENT.get());
        if (content != null) {
            // Scans in stored order and skips empty slots; for slots [empty, 16 arrows, 5 spectral
            // arrows] it returns the 16-arrow stack.
            for (ItemStack arrow : content.arrows()) {
                if (!arrow.isEmpty()) {
                    return arrow;
                }
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Sets up the custom renderer for this item.
     * Required by GeckoLib to provide the rendering instance.
     */
    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        consumer.accept(new GeoRenderProvider() {
            private TombQuiverRenderer itemRenderer;

            @Override
            public GeoItemRenderer<?> getGeoItemRenderer() {
                if (this.itemRenderer == null) {
                    this.itemRenderer = new TombQuiverRenderer();
                }

                return this.itemRenderer;
            }

            @Override
            public <T extends LivingEntity> TombQuiverArmorRenderer getGeoArmorRenderer(T livingEntity, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<T> original) {
                // Builds a new armor renderer on every call, unlike the item renderer above, which
                // is created once and then reused.
                return new TombQuiverArmorRenderer();
            }
        });
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar animatableManagerControllerRegistrar) {}

    @Override
    public boolean isValidRepairItem(@NotNull ItemStack toRepair, ItemStack repair) {
        // Only the Crimson Crystal item counts as repair material; isRepairable returning true
        // lets the stack be repaired at all.
        return repair.is(ModItems.CRIMSON_CRYSTAL.get());
    }

    @Override
    public boolean isRepairable(@NotNull ItemStack stack) {
        return true;
    }

    /**
     * Opens the quiver GUI when right-clicked from the main hand.
     * Use from the off hand always fails.
     */
    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(Level level, Player player, @NotNull InteractionHand usedHand) {
        ItemStack quiverStack = player.getItemInHand(usedHand);
        ItemStack mainHand = player.getMainHandItem();

        // When a bow is held in the main hand and the quiver in the off hand, a quiver holding at
        // least one non-empty stack returns failure here; an empty or componentless quiver
        // continues on to the off-hand check.
        if (mainHand.getItem() instanceof BowItem && usedHand == InteractionHand.OFF_HAND) { // Bow in main hand, quiver in off hand
            QuiverContent content = quiverStack.get(ModDataComponents.QUIVER_CONTENT.get());
            if (content != null) {
                boolean hasArrows = content.arrows().stream()
                        .anyMatch(stack -> !stack.isEmpty());

                if (hasArrows) {
                    return InteractionResultHolder.fail(quiverStack); // quiver holds arrows, don't open the GUI
                }
            }
        }
        if (usedHand == InteractionHand.OFF_HAND) { // Prevent opening GUI from off-hand
            return InteractionResultHolder.fail(quiverStack);
        }
        if (!level.isClientSide) {
            // The menu is given the held quiver stack itself, and the extra-data writer adds
            // nothing to the open request.
            player.openMenu(new SimpleMenuProvider((containerId, inventory, p) -> new QuiverMenu(containerId, inventory, quiverStack),
                    Component.translatable("container.brimedex.quiver")), buf -> {});
        }

        // sidedSuccess reports success on the client and consume on the server, so both sides
        // agree the use was handled.
        return InteractionResultHolder.sidedSuccess(quiverStack, level.isClientSide);
    }
}
