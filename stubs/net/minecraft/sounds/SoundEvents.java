// Stand-in for Minecraft's SoundEvents (plain; only what this mod uses): sounds are named, never played.
package net.minecraft.sounds;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /**
     * These four keep Minecraft's own ids, unlike the names passed to event below.
     */
    public static final Holder.Reference<SoundEvent> AMBIENT_CAVE = holder("ambient.cave");
    public static final Holder<SoundEvent> ARMOR_EQUIP_CHAIN = holder("item.armor.equip_chain");
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = holder("item.armor.equip_iron");
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER = holder("item.armor.equip_leather");
    public static final SoundEvent ARROW_SHOOT = event("arrow_shoot");
    public static final SoundEvent BEACON_POWER_SELECT = event("beacon_power_select");
    public static final SoundEvent EVOKER_CAST_SPELL = event("evoker_cast_spell");
    public static final SoundEvent GRINDSTONE_USE = event("grindstone_use");
    public static final SoundEvent IRON_GOLEM_DAMAGE = event("iron_golem_damage");
    public static final SoundEvent ITEM_BREAK = event("item_break");
    public static final SoundEvent PLAYER_ATTACK_CRIT = event("player_attack_crit");
    public static final SoundEvent PLAYER_ATTACK_STRONG = event("player_attack_strong");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = event("player_attack_sweep");
    public static final SoundEvent SKELETON_AMBIENT = event("skeleton_ambient");
    public static final SoundEvent SKELETON_DEATH = event("skeleton_death");
    public static final SoundEvent SKELETON_HURT = event("skeleton_hurt");
    public static final SoundEvent SKELETON_SHOOT = event("skeleton_shoot");
    public static final SoundEvent TRIAL_SPAWNER_CLOSE_SHUTTER = event("trial_spawner_close_shutter");
    public static final SoundEvent TRIAL_SPAWNER_DETECT_PLAYER = event("trial_spawner_detect_player");
    public static final SoundEvent TRIAL_SPAWNER_EJECT_ITEM = event("trial_spawner_eject_item");
    public static final SoundEvent TRIAL_SPAWNER_OPEN_SHUTTER = event("trial_spawner_open_shutter");
    public static final SoundEvent TRIAL_SPAWNER_SPAWN_MOB = event("trial_spawner_spawn_mob");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = event("ui_toast_challenge_complete");
    public static final SoundEvent VAULT_ACTIVATE = event("vault_activate");
    public static final SoundEvent VAULT_CLOSE_SHUTTER = event("vault_close_shutter");
    public static final SoundEvent VAULT_DEACTIVATE = event("vault_deactivate");
    public static final SoundEvent VAULT_EJECT_ITEM = event("vault_eject_item");
    public static final SoundEvent VAULT_INSERT_ITEM = event("vault_insert_item");
    public static final SoundEvent VAULT_INSERT_ITEM_FAIL = event("vault_insert_item_fail");
    public static final SoundEvent VAULT_OPEN_SHUTTER = event("vault_open_shutter");
    public static final SoundEvent VAULT_PLACE = event("vault_place");
    public static final SoundEvent VAULT_REJECT_REWARDED_PLAYER = event("vault_reject_rewarded_player");
    public static final SoundEvent WARDEN_ROAR = event("warden_roar");
    public static final SoundEvent WITHER_SKELETON_AMBIENT = event("wither_skeleton_ambient");
    public static final SoundEvent WITHER_SKELETON_DEATH = event("wither_skeleton_death");
    public static final SoundEvent WITHER_SKELETON_HURT = event("wither_skeleton_hurt");

    /**
     * Turns every underscore into a dot, so ARROW_SHOOT gets minecraft:arrow.shoot; Minecraft's
     * ids add a category and keep underscores in the last part, as in entity.arrow.shoot.
     */
    private static SoundEvent event(String name) {
        return holder(name.toLowerCase(Locale.ROOT).replace('_', '.')).value();
    }

    private static Holder.Reference<SoundEvent> holder(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.register(id, new SoundEvent(id));
    }
}
