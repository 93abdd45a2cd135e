/*
 * A menu that edits the quiver stack in place. The constructor copies QUIVER_CONTENT into a
 * SimpleContainer of MAX_SLOTS slots. A listener then writes every slot back as a new
 * QuiverContent on each change. Slot indices 0 to MAX_SLOTS-1 are arrow-only quiver slots,
 * followed by 27 main-inventory slots and 9 hotbar slots. quickMoveStack shifts stacks between
 * those two ranges, and the menu stays valid while the same stack object remains in the main hand.
 */
package com.brimedex.item.menu;

import com.brimedex.item.ModDataComponents;
import com.brimedex.item.component.QuiverContent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * 箭袋界面：前 QuiverContent.MAX_SLOTS 个槽位存放箭袋里的箭（只接受箭），其后是玩家背包。
 * 箭袋槽位的任何变化都会写回箭袋的 QUIVER_CONTENT 组件。
 */
public class QuiverMenu extends AbstractContainerMenu {
    private static final int QUIVER_SLOTS = QuiverContent.MAX_SLOTS;

    private final ItemStack quiver;
    private final SimpleContainer arrows = new SimpleContainer(QUIVER_SLOTS);

    /**
     * 客户端：箭袋就是主手物品。
     */
    public QuiverMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, inventory.player.getMainHandItem());
    }

    public QuiverMenu(int containerId, Inventory inventory, ItemStack quiver) {
        super(ModMenus.QUIVER_MENU.get(), containerId);
        this.quiver = quiver;

        QuiverContent content = quiver.get(ModDataComponents.QUIVER_CONTENT.get());
        if (content != null) {
            for (int i = 0; i < QUIVER_SLOTS; i++) {
                // Each stack is copied, so edits in the container never touch the stacks held by
                // the existing component.
                arrows.setItem(i, content.arrows().get(i).copy());
            }
        }
        // The listener is added after the initial fill, so loading the slots does not trigger a
        // write-back.
        arrows.addListener(container -> saveToQuiver());

        for (int i = 0; i < QUIVER_SLOTS; i++) {
            // Quiver slots sit in one row at y 20, 18 pixels apart; with three slots, x is 62, 80
            // and 98.
            this.addSlot(new Slot(arrows, i, 62 + i * 18, 20) {
                @Override
                public boolean mayPlace(@NotNull ItemStack stack) {
                    return stack.getItem() instanceof ArrowItem;
                }
            });
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the main inventory, laid out row by row; the
                // hotbar indices 0 to 8 follow below.
                this.addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 51 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(inventory, col, 8 + col * 18, 109));
        }
    }

    private void saveToQuiver() {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < QUIVER_SLOTS; i++) {
            stacks.add(arrows.getItem(i).copy());
        }
        // The component is replaced with a freshly built QuiverContent of copies rather than
        // mutated in place.
        quiver.set(ModDataComponents.QUIVER_CONTENT.get(), new QuiverContent(stacks));
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // For example, with three quiver slots, index 2 moves into the player inventory, searched
        // from the end, while index 3 and above move into the quiver slots.
        if (index < QUIVER_SLOTS) {
            // 箭袋 -> 背包
            if (!this.moveItemStackTo(stack, QUIVER_SLOTS, this.slots.size(), true)) return ItemStack.EMPTY;
        } else {
            // 背包 -> 箭袋（箭槽的 mayPlace 只接受箭）
            if (!this.moveItemStackTo(stack, 0, QUIVER_SLOTS, false)) return ItemStack.EMPTY;
        }
        // An emptied slot gets EMPTY, and setting a quiver slot goes through the container, so the
        // listener saves the change.
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return original;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // The check compares references: swapping to another stack, even an identical one, closes
        // the menu.
        return player.getMainHandItem() == quiver;
    }
}
