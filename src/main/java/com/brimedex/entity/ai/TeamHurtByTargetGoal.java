package com.brimedex.entity.ai;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;

public class TeamHurtByTargetGoal extends TargetGoal {
    private final boolean alertSameTeam;
    private int timestamp;

    public TeamHurtByTargetGoal(Mob mob, boolean alertSameTeam) {
        super(mob, false, false); // без проверки видимости и достижимости
        this.alertSameTeam = alertSameTeam;
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        int lastHurtBy = this.mob.getLastHurtByMobTimestamp();
        LivingEntity attacker = this.mob.getLastHurtByMob();
        if (attacker != null && attacker != this.mob) {
            // The hurt timestamp changes on each new hit, so one hit triggers targeting once; a
            // later hit from the same attacker triggers again.
            if (lastHurtBy == this.timestamp) return false; // Уже обработали этого атакующего
            if (!attacker.isAlive()) return false; // Не атакуем мертвых
            if (attacker instanceof Player player && player.isCreative()) return false; // Не атакуем креативных игроков
            return true;
        }
        return false;
    }

    @Override
    public void start() {
        LivingEntity attacker = this.mob.getLastHurtByMob();
        if (attacker == null) return;

        // Атакуем того, кто нанес урон
        this.mob.setTarget(attacker);
        // Stored so canUse ignores this same hit from now on.
        this.timestamp = this.mob.getLastHurtByMobTimestamp();

        // Если включена опция, предупреждаем своих союзников
        if (this.alertSameTeam) {
            double searchRadius = 32.0;
            AABB box = this.mob.getBoundingBox().inflate(searchRadius);
            List<Mob> alliedMobs = this.mob.level().getEntitiesOfClass(Mob.class, box);

            PlayerTeam team = this.mob.getTeam();
            // A mob with no team, or hit by its own teammate, alerts nobody, though it still
            // targets the attacker.
            if (team == null || attacker.getTeam() == team) return;

            for (Mob ally : alliedMobs) {
                // Пропускаем самого себя, чужие команды и креатив-игроков
                if (ally != this.mob && ally.getTeam() == team && !(attacker instanceof Player && ((Player)attacker).isCreative())) {
                    ally.setTarget(attacker);
                }
            }
        }
    }
}
