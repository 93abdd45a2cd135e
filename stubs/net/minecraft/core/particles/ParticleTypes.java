// Stand-in for Minecraft's ParticleTypes (plain; only what this mod uses).
package net.minecraft.core.particles;

/**
 * These types are plain named values and are never registered, unlike Minecraft, which registers
 * each particle type in a built-in registry.
 */
public class ParticleTypes {
    public static final SimpleParticleType BLOCK = new SimpleParticleType("block");
    public static final SimpleParticleType DAMAGE_INDICATOR = new SimpleParticleType("damage_indicator");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType HEART = new SimpleParticleType("heart");
    public static final SimpleParticleType POOF = new SimpleParticleType("poof");
    public static final SimpleParticleType RAID_OMEN = new SimpleParticleType("raid_omen");
    public static final SimpleParticleType TRIAL_SPAWNER_DETECTED_PLAYER = new SimpleParticleType("trial_spawner_detected_player");
}
