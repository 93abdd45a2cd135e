// Stand-in for Minecraft's Inventory (plain; only what this mod uses): 36 main slots (hotbar first),
// 4 armour slots and the off hand; container slots 36-39 are armour and 40 the off hand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() { return items.get(selected); }
    public ItemStack getArmor(int slot) { return armor.get(slot); }

    @Override public int getContainerSize() { return 41; }

    @Override
    public ItemStack getItem(int slot) {
        for (NonNullList<ItemStack> part : compartments) {
            if (slot < part.size()) return part.get(slot);
            slot -= part.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> part : compartments) {
            if (slot < part.size()) {
                part.set(slot, stack);
                return;
            }
            slot -= part.size();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) { return getItem(slot).split(amount); }

    /** Merges into matching stacks of the main slots, then fills empty ones; false if some is left. */
    public boolean add(ItemStack stack) {
        // Merging starts at slot 0, not at the selected slot and off hand as in Minecraft.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack there = items.get(i);
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                    int take = Math.min(there.getMaxStackSize() - there.getCount(), stack.getCount());
                    there.grow(take);
                    stack.shrink(take);
                } else if (pass == 1 && there.isEmpty()) {
                    // The whole remainder goes into one empty slot with no max-stack-size cap,
                    // while Minecraft fills each slot only up to that size.
                    items.set(i, stack.split(stack.getCount()));
                }
            }
        }
        return stack.isEmpty();
    }

    public void clearContent() {
        for (NonNullList<ItemStack> part : compartments) part.clear();
    }

    public ListTag save(ListTag list) {
        for (int slot = 0; slot < getContainerSize(); slot++) {
            ItemStack stack = getItem(slot);
            if (stack.isEmpty()) continue;
            CompoundTag tag = stack.save(player.registryAccess());
            // Writes the container index as an int; Minecraft writes a byte, with armour at 100
            // and up and the off hand at 150.
            tag.putInt("Slot", slot);
            list.add(tag);
        }
        return list;
    }

    public void load(ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            setItem(tag.getInt("Slot"), ItemStack.parseOptional(player.registryAccess(), tag));
        }
    }

    /** Drops every stack at the player's feet. */
    public void dropAll() {
        for (NonNullList<ItemStack> part : compartments) {
            for (int i = 0; i < part.size(); i++) {
                ItemStack stack = part.get(i);
                if (stack.isEmpty()) continue;
                player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack));
                part.set(i, ItemStack.EMPTY);
            }
        }
    }

    public void tick() {
        for (int i = 0; i < items.size(); i++) items.get(i).inventoryTick(player.level(), player, i, i == selected);
        for (int i = 0; i < armor.size(); i++) armor.get(i).inventoryTick(player.level(), player, i, false);
        offhand.getFirst().inventoryTick(player.level(), player, 0, false);
    }
}
