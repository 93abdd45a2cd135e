// Stand-in for Minecraft's Item (plain; only what this mod uses).
package net.minecraft.world.item;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    protected static final ResourceLocation BASE_ATTACK_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    protected static final ResourceLocation BASE_ATTACK_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");

    private final Map<DataComponentType<?>, Object> components;
    private final int maxStackSize;

    public Item(Properties properties) {
        // Copies only components set through Properties, unlike Minecraft's Item, which also
        // starts from common defaults such as stack size, enchantments and rarity.
        this.components = Collections.unmodifiableMap(new HashMap<>(properties.components));
        this.maxStackSize = properties.maxStackSize;
    }

    public Holder.Reference<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.holderOf(this); }

    public Map<DataComponentType<?>, Object> components() { return components; }

    public int getMaxStackSize() { return maxStackSize; }

    public ItemAttributeModifiers getDefaultAttributeModifiers() { return ItemAttributeModifiers.EMPTY; }

    /**
     * Passes for every item, unlike Minecraft's Item, which starts eating when the stack has food
     * properties.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 0; }

    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
    }

    /** How well the item takes enchantments at a table; 0 for a plain item. */
    public int getEnchantmentValue() { return 0; }

    public boolean isValidRepairItem(ItemStack toRepair, ItemStack repair) { return false; }

    public boolean isRepairable(ItemStack stack) { return false; }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    @Override
    public Item asItem() { return this; }

    @Override
    public String toString() { return "Item{" + BuiltInRegistries.ITEM.getKey(this) + "}"; }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new HashMap<>();
        int maxStackSize = 64;

        /**
         * Kept as a plain field here, unlike Minecraft, where stacksTo sets the maximum stack size
         * component.
         */
        public Properties stacksTo(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties durability(int maxDamage) {
            component(DataComponents.MAX_DAMAGE, maxDamage);
            component(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties attributes(ItemAttributeModifiers modifiers) {
            return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers);
        }
    }
}
