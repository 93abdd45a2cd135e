/*
 * Registers one armor material, "chaos_skeleton", in the "brimedex" namespace through a deferred
 * register, so the material is built by its supplier only when the registry fires. One constructor
 * call fixes the protection for each piece, the enchantability, the equip sound, the repair
 * ingredient, the texture layer, the toughness and the knockback resistance.
 */
package com.brimedex.item;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModArmorMaterials {
    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(Registries.ARMOR_MATERIAL, "brimedex");

    /**
     * The repair ingredient is itself wrapped in a supplier, so ModItems.CRIMSON_CRYSTAL is read
     * only when the ingredient is requested, not when this material is created.
     */
    public static final Holder<ArmorMaterial> CHAOS_SKELETON =
            ARMOR_MATERIALS.register("chaos_skeleton", () -> new ArmorMaterial(
                    Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
                        // Defense points for each piece: a full set gives 2 + 3 + 3 + 2 = 10 armor
                        // points.
                        map.put(ArmorItem.Type.BOOTS, 2);
                        map.put(ArmorItem.Type.LEGGINGS, 3);
                        map.put(ArmorItem.Type.CHESTPLATE, 3);
                        map.put(ArmorItem.Type.HELMET, 2);
                    }),
                    15, // enchantability
                    SoundEvents.ARMOR_EQUIP_IRON,
                    () -> Ingredient.of(ModItems.CRIMSON_CRYSTAL.get()), // Crimson Crystal acts as repair material
                    List.of(new ArmorMaterial.Layer(
                            ResourceLocation.fromNamespaceAndPath("brimedex", "chaos_skeleton"),
                            "",
                            false
                    )),
                    3.0F, // toughness
                    0.0F // knockback resistance
            ));
}
