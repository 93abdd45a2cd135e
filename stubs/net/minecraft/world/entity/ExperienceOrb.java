// Stand-in for Minecraft's ExperienceOrb (plain; only what this mod uses): lies where it was
// awarded, holding its value.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    /**
     * Spawns one orb holding the whole amount, unlike Minecraft, which splits it over several
     * orbs.
     */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        ExperienceOrb orb = new ExperienceOrb(EntityType.EXPERIENCE_ORB, level);
        orb.value = amount;
        orb.setPos(pos.x, pos.y, pos.z);
        level.addFreshEntity(orb);
    }

    public int getValue() { return value; }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { value = tag.getInt("Value"); }
    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putInt("Value", value); }
}
