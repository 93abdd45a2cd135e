// Stand-in for Minecraft's DamageSources (plain; only what this mod uses): sources built from the
// level's damage_type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess registries) {
        this.types = registries.registryOrThrow(Registries.DAMAGE_TYPE);
    }

    public DamageSource source(String name, Entity direct, Entity causing) {
        return new DamageSource(types.getHolder(ResourceLocation.withDefaultNamespace(name)).orElseThrow(), direct, causing);
    }

    /**
     * This builds a new source on each call; the game hands back one shared generic source.
     */
    public DamageSource generic() { return source("generic", null, null); }
    public DamageSource mobAttack(LivingEntity mob) { return source("mob_attack", mob, mob); }
    public DamageSource playerAttack(Player player) { return source("player_attack", player, player); }
    public DamageSource arrow(Entity arrow, Entity owner) { return source("arrow", arrow, owner); }
}
