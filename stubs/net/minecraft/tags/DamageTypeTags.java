// Stand-in for Minecraft's DamageTypeTags (plain; only what this mod uses).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> IS_FIRE = TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace("is_fire"));
    public static final TagKey<DamageType> WITCH_RESISTANT_TO =
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace("witch_resistant_to"));
}
