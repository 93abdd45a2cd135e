/*
 * Registers the mod's items: weapons on the shared tool tier, a bow, four helmets, two off-hand
 * pieces, spawn eggs, trophies, block items and plain materials. Each field holds a deferred entry
 * whose lambda runs only when the register fires. Objects from other registers (blocks, entity
 * types, the quiver component type, the tier) are therefore read inside those lambdas rather than
 * at class load. The private create*Modifiers helpers build the attribute-modifier components that
 * the armor and off-hand items carry. Each modifier is tied to an equipment slot, so a bonus
 * counts only while the item sits in that slot.
 */
package com.brimedex.item;

import com.brimedex.block.ModBlocks;
import com.brimedex.entity.ModEntities;
import com.brimedex.item.component.QuiverContent;
import com.brimedex.item.custom.BoneHatchetItem;
import com.brimedex.item.custom.BoneHelmetItem;
import com.brimedex.item.custom.BonePauldronItem;
import com.brimedex.item.custom.BoneStatelyItem;
import com.brimedex.item.custom.CrimsonBondItem;
import com.brimedex.item.custom.CustomArrowItem;
import com.brimedex.item.custom.DoomHoodItem;
import com.brimedex.item.custom.DoomStaffItem;
import com.brimedex.item.custom.SkeletonArcherTrophyItem;
import com.brimedex.item.custom.SkeletonKingTrophyItem;
import com.brimedex.item.custom.SkeletonWarlockTrophyItem;
import com.brimedex.item.custom.SkeletonWarriorTrophyItem;
import com.brimedex.item.custom.TombBowItem;
import com.brimedex.item.custom.TombHatItem;
import com.brimedex.item.custom.TombQuiverItem;
import com.brimedex.attribute.ModAttributes;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Static fields initialise in textual order, but calling get() on any of them before item
 * registration has run throws, since the holder is not yet bound.
 */
public class ModItems {
    /**
     * Every item of this mod is registered through this register under the "brimedex"
     * namespace, so the registry names below become "brimedex:<name>" and must stay stable or
     * existing worlds lose these items.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("brimedex");

    /**
     * Both tint colours are 0xFFFFFF, and tinting by white leaves the egg texture unchanged. The
     * entity type is passed as its deferred holder, so it is resolved only after entity
     * registration.
     */
    public static final DeferredItem<Item> SKELETON_WARRIOR_SPAWN_EGG = ITEMS.register("skeleton_warrior_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SKELETON_WARRIOR, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));
    /**
     * Declared as Supplier rather than DeferredItem, so callers can only reach the item through
     * get(). It stacks to 64 and carries one grey lore line from the language file.
     */
    public static final Supplier<Item> TOMB_ARROW = ITEMS.register("tomb_arrow", () ->
            new CustomArrowItem(new Item.Properties()
                    .stacksTo(64)
                    .component(DataComponents.LORE, new ItemLore(List.of(
                            Component.translatable("item.brimedex.tomb_arrow.desc1").withStyle(ChatFormatting.GRAY)
                    ))))
    );
    public static final DeferredItem<Item> SKELETON_ARCHER_SPAWN_EGG = ITEMS.register("skeleton_archer_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SKELETON_ARCHER, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));
    public static final DeferredItem<Item> SKELETON_WARLOCK_SPAWN_EGG = ITEMS.register("skeleton_warlock_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SKELETON_WARLOCK, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));
    public static final DeferredItem<Item> SKELETON_KING_SPAWN_EGG = ITEMS.register("skeleton_king_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.SKELETON_KING, 0xFFFFFF, 0xFFFFFF, new Item.Properties()));
    /**
     * Damage 9 plus the tier's 4.0 bonus adds 13 to the player's base of 1, so 14 is shown. Speed
     * -3.5 from the base of 4 leaves 0.5 attacks per second. The extra modifier adds 1.25 to the
     * mod's attack-range attribute only in the main hand, and its id must not clash with other
     * modifiers on that attribute.
     */
    public static final DeferredItem<Item> CRIMSON_BOND = ITEMS.register("crimson_bond", () ->
            new CrimsonBondItem(ModToolTiers.CHAOS_SKELETON, new Item.Properties().attributes(SwordItem.createAttributes(ModToolTiers.CHAOS_SKELETON, 9, -3.5f).withModifierAdded(ModAttributes.ATTACK_RANGE, new AttributeModifier(ResourceLocation.fromNamespaceAndPath("brimedex", "crimson_bond_range"), 1.25, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND))
                    .component(DataComponents.LORE, new ItemLore(List.of(Component.translatable("item.brimedex.crimson_bond.desc1").withStyle(ChatFormatting.RED), Component.translatable("item.brimedex.crimson_bond.desc2").withStyle(ChatFormatting.GRAY)))))
    );
    /**
     * Axe attributes: 4.0 plus the tier bonus of 4.0 adds 8 to base 1, shown as 9 damage, and -2.5
     * from base 4 gives 1.5 attacks per second.
     */
    public static final DeferredItem<Item> BONE_HATCHET = ITEMS.register("bone_hatchet", () ->
            new BoneHatchetItem(ModToolTiers.CHAOS_SKELETON, new Item.Properties().attributes(AxeItem.createAttributes(ModToolTiers.CHAOS_SKELETON, 4.0f, -2.5f)))
    );
    /**
     * Same tier and attribute shape as the hatchet: 3 + 4 = 7 added (8 shown), and speed 4 - 3 =
     * 1.0 attack per second.
     */
    public static final DeferredItem<Item> DOOM_STAFF = ITEMS.register("doom_staff", () ->
            new DoomStaffItem(ModToolTiers.CHAOS_SKELETON, new Item.Properties().attributes(AxeItem.createAttributes(ModToolTiers.CHAOS_SKELETON, 3.0f, -3.0f)))
    );
    /**
     * Its enchantability, 15 like the tier's, comes from TombBowItem.getEnchantmentValue, as the
     * quiver's and the pauldron's come from their items.
     */
    public static final DeferredItem<Item> TOMB_BOW = ITEMS.register("tomb_bow", () ->
            new TombBowItem(new Item.Properties().durability(2304).stacksTo(1))
    );

    /**
     * Its bonuses come from createBoneStatelyModifiers through the attribute-modifier component;
     * that helper runs when this supplier runs, not when the class loads.
     */
    public static final DeferredItem<BoneStatelyItem> BONE_STATELY = ITEMS.register("bone_stately", () ->
            new BoneStatelyItem(ModArmorMaterials.CHAOS_SKELETON, ArmorItem.Type.HELMET, new Item.Properties()
                    .stacksTo(1)
                    .durability(2304)
                    .component(DataComponents.ATTRIBUTE_MODIFIERS, createBoneStatelyModifiers())
                    .component(DataComponents.LORE, new ItemLore(List.of(
                            Component.translatable("item.brimedex.bone_stately.desc1").withStyle(ChatFormatting.RED),
                            Component.translatable("item.brimedex.bone_stately.desc2").withStyle(ChatFormatting.GRAY)
                    ))))
    );

    /**
     * 1843 is 2304 × 0.8 rounded down, the same durability the bone helmet and doom hood use.
     */
    public static final DeferredItem<TombHatItem> TOMB_HAT = ITEMS.register("tomb_hat", () ->
            new TombHatItem(ModArmorMaterials.CHAOS_SKELETON, ArmorItem.Type.HELMET, new Item.Properties()
                    .stacksTo(1)
                    .durability(1843)
                    .component(DataComponents.ATTRIBUTE_MODIFIERS, createTombHatModifiers()))
    );
    /**
     * Both bonuses count only in the head slot. Arrow damage gets a flat 2.5. Arrow speed is
     * multiplied by 1.03 after every addition and base multiplier, so a value of 2.0 becomes 2.06.
     */
    private static ItemAttributeModifiers createTombHatModifiers() {

        // These two ids use the "salinity" namespace, unlike the other modifiers here, which use
        // "brimedex". A modifier id must be unique per attribute, so changing it affects any
        // code that looks the modifier up by id.
        ResourceLocation speedId = ResourceLocation.fromNamespaceAndPath("salinity", "tomb_hat_speed");
        ResourceLocation damageId = ResourceLocation.fromNamespaceAndPath("salinity", "tomb_hat_damage");

        AttributeModifier speedMod = new AttributeModifier(speedId, 0.03, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        AttributeModifier damageMod = new AttributeModifier(damageId, 2.5, AttributeModifier.Operation.ADD_VALUE);

        return ItemAttributeModifiers.builder()
                .add(ModAttributes.ARROW_SPEED, speedMod, EquipmentSlotGroup.HEAD)
                .add(ModAttributes.ARROW_DAMAGE, damageMod, EquipmentSlotGroup.HEAD)
                .build();
    }


    /**
     * The component is set before stacksTo and durability here, but none of these calls overrides
     * the component, so the order does not change the result.
     */
    public static final DeferredItem<BoneHelmetItem> BONE_HELMET = ITEMS.register("bone_helmet", () ->
            new BoneHelmetItem(ModArmorMaterials.CHAOS_SKELETON, ArmorItem.Type.HELMET, new Item.Properties()
                    .component(DataComponents.ATTRIBUTE_MODIFIERS, createBoneHelmetModifiers())
                    .stacksTo(1)
                    .durability(1843))
    );
    /**
     * No attribute-modifier or lore component is set for this helmet, unlike the other three.
     */
    public static final DeferredItem<DoomHoodItem> DOOM_HOOD = ITEMS.register("doom_hood", () ->
            new DoomHoodItem(ModArmorMaterials.CHAOS_SKELETON, ArmorItem.Type.HELMET, new Item.Properties()
                    .stacksTo(1)
                    .durability(1843))
    );

    /**
     * QUIVER_CONTENT.get() runs inside this supplier, so that component type must already be
     * registered by then. Every new quiver starts with QuiverContent.EMPTY() as its content. The
     * first lore line is the off-hand key shared with the pauldron.
     */
    public static final DeferredItem<TombQuiverItem> TOMB_QUIVER = ITEMS.register("tomb_quiver", () ->
            new TombQuiverItem( new Item.Properties()
                    .stacksTo(1)
                    .durability(2304)
                    .component(ModDataComponents.QUIVER_CONTENT.get(), QuiverContent.EMPTY())
                    .component(DataComponents.ATTRIBUTE_MODIFIERS, createQuiverModifiers())
                    .component(DataComponents.LORE, new ItemLore(List.of(
                            Component.translatable("item.brimedex.offhanditem").withStyle(ChatFormatting.WHITE),
                            Component.translatable("item.brimedex.tomb_quiver.desc1").withStyle(ChatFormatting.GRAY)
                    ))))
    );
    /**
     * All three bonuses count only in the off hand. Arrow damage gets +3 first and is then
     * multiplied by 1.03 as a total, so 2 becomes 5 and then 5.15. Because ADD_MULTIPLIED_TOTAL
     * applies after every addition, it also scales flat bonuses from other sources. With the tomb
     * hat's 2.5 as well, 2 + 3 + 2.5 = 7.5 becomes 7.725.
     */
    private static ItemAttributeModifiers createQuiverModifiers() {
        // The add and multiplier modifiers target the same attribute, and modifiers on one
        // attribute are keyed by id, so these two ids must differ.
        ResourceLocation addId = ResourceLocation.fromNamespaceAndPath("brimedex", "tomb_quiver_arrow_damage_add");
        ResourceLocation multiId = ResourceLocation.fromNamespaceAndPath("brimedex", "tomb_quiver_arrow_damage_multiplier");

        ResourceLocation toughnessId = ResourceLocation.fromNamespaceAndPath("brimedex", "tomb_quiver_arrow_toughness");

        AttributeModifier addModifier = new AttributeModifier(addId, 3.0, AttributeModifier.Operation.ADD_VALUE);
        AttributeModifier multiModifier = new AttributeModifier(multiId, 0.03, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        AttributeModifier toughnessMod = new AttributeModifier(toughnessId, 3.0, AttributeModifier.Operation.ADD_VALUE);

        return ItemAttributeModifiers.builder()
                .add(ModAttributes.ARROW_DAMAGE, addModifier, EquipmentSlotGroup.OFFHAND)
                .add(ModAttributes.ARROW_DAMAGE, multiModifier, EquipmentSlotGroup.OFFHAND)
                .add(Attributes.ARMOR_TOUGHNESS, toughnessMod, EquipmentSlotGroup.OFFHAND)
                .build();
    }



    /**
     * Lore is the shared off-hand line in white followed by two red lines; the attribute component
     * is added after the lore.
     */
    public static final DeferredItem<BonePauldronItem> BONE_PAULDRON = ITEMS.register("bone_pauldron", () ->
            new BonePauldronItem(new Item.Properties()
                    .stacksTo(1)
                    .durability(2304)
                    .component(DataComponents.LORE, new ItemLore(List.of(
                            Component.translatable("item.brimedex.offhanditem").withStyle(ChatFormatting.WHITE),
                            Component.translatable("item.brimedex.bone_pauldron.desc1").withStyle(ChatFormatting.RED),
                            Component.translatable("item.brimedex.bone_pauldron.desc2").withStyle(ChatFormatting.RED)
                    ))).component(DataComponents.ATTRIBUTE_MODIFIERS, createPauldronModifiers()))
    );

    /**
     * Off-hand only. Armor gets +3 and the whole armor value is then multiplied by 1.03, so a
     * player at 10 armor goes to 13 and then 13.39. Toughness gets a flat +3.
     */
    private static ItemAttributeModifiers createPauldronModifiers() {
        ResourceLocation armorId = ResourceLocation.fromNamespaceAndPath("brimedex", "bone_pauldron_armor");
        ResourceLocation armorMultiplierId = ResourceLocation.fromNamespaceAndPath("brimedex", "bone_pauldron_armor_mul");
        ResourceLocation toughnessId = ResourceLocation.fromNamespaceAndPath("brimedex", "bone_pauldron_toughness");
        AttributeModifier armorMod = new AttributeModifier(armorId, 3, AttributeModifier.Operation.ADD_VALUE);
        AttributeModifier armorMultiplierMod = new AttributeModifier(armorMultiplierId, 0.03, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

        AttributeModifier toughnessMod = new AttributeModifier(toughnessId, 3.0, AttributeModifier.Operation.ADD_VALUE);

        return ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, armorMod, EquipmentSlotGroup.OFFHAND)
                .add(Attributes.ARMOR, armorMultiplierMod, EquipmentSlotGroup.OFFHAND)
                .add(Attributes.ARMOR_TOUGHNESS, toughnessMod, EquipmentSlotGroup.OFFHAND)
                .build();
    }

    /**
     * Head-slot bonuses: flat armor 3.5, toughness 3, and knockback resistance 0.06 on its 0-to-1
     * scale. The mod's mitigation attribute is multiplied by 1.03 after all flat additions.
     */
    private static ItemAttributeModifiers createBoneHelmetModifiers() {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        builder.add(Attributes.ARMOR,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("brimedex", "bone_helmet_armor"), 3.5, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.HEAD);

        builder.add(Attributes.ARMOR_TOUGHNESS,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("brimedex", "bone_helmet_armortoughness"), 3, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.HEAD);

        builder.add(Attributes.KNOCKBACK_RESISTANCE,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("brimedex", "bone_helmet_knockback"), 0.06, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.HEAD);
        builder.add(ModAttributes.MITIGATION,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("brimedex", "bone_helmet_mitigation"), 0.03, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL),
                EquipmentSlotGroup.HEAD);
        return builder.build();
    }

    /**
     * Head-slot bonuses: flat armor 3, toughness 3 and knockback resistance 0.06. Attack damage
     * uses ADD_MULTIPLIED_BASE, which adds 15% of the base plus flat additions. With the crimson
     * bond held, 1 + 13 = 14, and 0.15 × 14 = 2.1, giving 16.1.
     */
    private static ItemAttributeModifiers createBoneStatelyModifiers() {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        builder.add(Attributes.ARMOR,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("brimedex", "bone_stately_armor"), 3.0, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.HEAD);

        builder.add(Attributes.ARMOR_TOUGHNESS,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("brimedex", "bone_stately_armor_toughness"), 3.0, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.HEAD);

        builder.add(Attributes.KNOCKBACK_RESISTANCE,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("brimedex", "bone_stately_knockback"), 0.06, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.HEAD);

        builder.add(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(ResourceLocation.fromNamespaceAndPath("brimedex", "bone_stately_damage_mult"), 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                EquipmentSlotGroup.HEAD);
        return builder.build();
    }

    /**
     * This modifier is not placed in any item's component here. ADD_MULTIPLIED_BASE adds 12.5% of
     * the attribute's base plus its flat additions, so a value of 4.0 gains 0.5.
     */
    public static final AttributeModifier BONE_STATELY_SPEED_MODIFIER = new AttributeModifier(ResourceLocation.fromNamespaceAndPath("brimedex", "bone_stately_haste"), 0.125, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

    /**
     * Each trophy item wraps its block from ModBlocks. The block's get() runs inside the supplier,
     * which works because blocks are registered before items.
     */
    public static final DeferredItem<SkeletonArcherTrophyItem> SKELETON_ARCHER_TROPHY_ITEM =
            ITEMS.register("skeleton_archer_trophy", () ->
                    new SkeletonArcherTrophyItem(ModBlocks.SKELETON_ARCHER_TROPHY.get(), new Item.Properties()));
    /**
     * Among the four trophies, only the king's carries lore: two red lines.
     */
    public static final DeferredItem<SkeletonKingTrophyItem> SKELETON_KING_TROPHY_ITEM =
            ITEMS.register("skeleton_king_trophy", () ->
                    new SkeletonKingTrophyItem(ModBlocks.SKELETON_KING_TROPHY.get(), new Item.Properties().component(DataComponents.LORE, new ItemLore(List.of(
                            Component.translatable("item.brimedex.skeleton_king_trophy.desc1").withStyle(ChatFormatting.RED),
                            Component.translatable("item.brimedex.skeleton_king_trophy.desc2").withStyle(ChatFormatting.RED)
                    ))))
            );
    public static final DeferredItem<SkeletonWarlockTrophyItem> SKELETON_WARLOCK_TROPHY_ITEM =
            ITEMS.register("skeleton_warlock_trophy", () ->
                    new SkeletonWarlockTrophyItem(ModBlocks.SKELETON_WARLOCK_TROPHY.get(), new Item.Properties()));
    public static final DeferredItem<SkeletonWarriorTrophyItem> SKELETON_WARRIOR_TROPHY_ITEM =
            ITEMS.register("skeleton_warrior_trophy", () ->
                    new SkeletonWarriorTrophyItem(ModBlocks.SKELETON_WARRIOR_TROPHY.get(), new Item.Properties()));
    /**
     * A plain Item whose only addition is two red lore lines.
     */
    public static final DeferredItem<Item> STATELY_KEY = ITEMS.register("stately_key", () ->
            new Item(new Item.Properties().component(DataComponents.LORE, new ItemLore(List.of(
                    Component.translatable("item.brimedex.stately_key.desc1").withStyle(ChatFormatting.RED),
                    Component.translatable("item.brimedex.stately_key.desc2").withStyle(ChatFormatting.RED)
            ))))
    );

    /**
     * This is the repair ingredient of ModToolTiers.CHAOS_SKELETON. The tier reads it through a
     * supplier, so the tier can be created before this item is registered.
     */
    public static final DeferredItem<Item> CRIMSON_CRYSTAL = ITEMS.register("crimson_crystal", () ->
            new Item(new Item.Properties())
    );

    /**
     * Block items with default properties; like the trophies, each calls get() on its block inside
     * the supplier.
     */
    public static final DeferredItem<BlockItem> ROOM_VAULT_ITEM =
            ITEMS.register("room_vault", () -> new BlockItem(ModBlocks.ROOM_VAULT.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> BOSS_VAULT_ITEM =
            ITEMS.register("boss_vault", () -> new BlockItem(ModBlocks.BOSS_VAULT.get(), new Item.Properties()));
    /**
     * Declared as DeferredItem<Item> although it holds a BlockItem, so callers see only Item
     * without a cast.
     */
    public static final DeferredItem<Item> TOMB_DOOR = ITEMS.register("tomb_door",
            () -> new BlockItem(ModBlocks.TOMB_DOOR_CORE.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> SKELETON_KING_SUMMON =
            ITEMS.register("skeleton_king_summon", () -> new BlockItem(ModBlocks.SKELETON_KING_SUMMON.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> SKELETON_KING_REMAINS =
            ITEMS.register("skeleton_king_remains", () -> new BlockItem(ModBlocks.SKELETON_KING_REMAINS.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> CHALLENGE_ALTAR_ITEM =
            ITEMS.register("challenge_altar", () -> new BlockItem(ModBlocks.CHALLENGE_ALTAR.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> CHALLENGE_CAGE_ITEM =
            ITEMS.register("challenge_cage", () -> new BlockItem(ModBlocks.CHALLENGE_CAGE.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> EMBLEM_BLOCK_ITEM =
            ITEMS.register("emblem_block", () -> new BlockItem(ModBlocks.EMBLEM_BLOCK.get(), new Item.Properties()));
}
