/*
 * Runs the skeleton king's summon attack in phases. First comes a windup where the king faces its
 * target and roars, then the spawn, then a recovery that ends by setting the king's summon
 * cooldown. The first cast spawns one warrior, one archer and one warlock. Later casts spawn up to
 * a configured wanted count of whichever type is rarest nearby, capped so the "skeleton_army"
 * members within 32 blocks stay under a configured maximum. Minions join that team, take the
 * king's target and appear at random visible empty spots around the king.
 */
package com.brimedex.entity.ai;

import com.brimedex.config.RemainsCaveConfig;
import com.brimedex.entity.ModEntities;
import com.brimedex.entity.SkeletonArcherEntity;
import com.brimedex.entity.SkeletonKingEntity;
import com.brimedex.entity.SkeletonWarlockEntity;
import com.brimedex.entity.SkeletonWarriorEntity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class KingSummonGoal extends Goal {
    private final SkeletonKingEntity king;
    /**
     * Counts down the ticks left in the current phase; it is decremented once per tick before the
     * phase checks.
     */
    private int phaseTimer = 0;
    /**
     * 0 means idle, 1 windup, 2 recovery; canContinueToUse ends the goal once this returns to 0.
     */
    private int phase = 0;
    private static final int WINDUP_TICKS = 10;
    private static final int RECOVERY_TICKS = 20;
    private final Random random = new Random();
    /**
     * Reset in start so the roar plays exactly once per cast.
     */
    private boolean soundPlayed = false;

    public KingSummonGoal(SkeletonKingEntity king) {
        this.king = king;
        // Taking MOVE and LOOK keeps other goals needing these from steering the king while it
        // casts.
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    // Хелпер для получения текущего количества саммонов
    private int getCurrentSummonCount() {
        // Counts every mob except the king on the "skeleton_army" team within 32 blocks, so
        // members not spawned by this goal count too; returns 0 while the team does not exist yet.
        Level level = king.level();
        var scoreboard = level.getScoreboard();
        String teamName = "skeleton_army";
        var team = scoreboard.getPlayerTeam(teamName);
        if (team == null) return 0;
        List<Mob> allMobs = level.getEntitiesOfClass(
            Mob.class,
            king.getBoundingBox().inflate(32)
        );
        int count = 0;
        for (Mob mob : allMobs) {
            if (mob != king && mob.getTeam() != null && mob.getTeam().equals(team)) {
                count++;
            }
        }
        return count;
    }

    private int getMaxSummons() {
        if (king.isEnraged()) {
            return RemainsCaveConfig.COMMON.summonMaxCountEnraged.get();
        } else {
            return RemainsCaveConfig.COMMON.summonMaxCount.get();
        }
    }

    @Override
    public boolean canUse() {
        // The first cast skips the cap check, so it runs even when the army count already meets
        // the maximum.
        if (king.isDashing()) return false;
        if (king.getSummonCooldown() > 0) return false;
        LivingEntity target = king.getTarget();
        if (target == null || !target.isAlive()) return false;
        // Если ещё не было первого саммона — всегда разрешить саммоны всех типов
        if (!king.isFirstSummonDone()) return true;
        
        // With a maximum of 6 and 6 members nearby, this is false and the king will not cast.
        return getCurrentSummonCount() < getMaxSummons();
    }

    @Override
    public boolean canContinueToUse() {
        // Recovery ending sets phase to 0 and stops the goal here, before stop runs.
        return phase != 0 && phaseTimer > 0;
    }

    @Override
    public void start() {
        phase = 1; // windup
        phaseTimer = WINDUP_TICKS;
        king.triggerSummonAnim();
        king.setSummoning(true);
        soundPlayed = false;
    }

    @Override
    public void tick() {
        if (phase == 0) return;
        // Decrementing first means a WINDUP_TICKS of 10 spawns on the tenth tick after start.
        phaseTimer--;
        if (phase == 1) {
            // Windup: призыв анимирован, смотрим на цель
            LivingEntity target = king.getTarget();
            if (target != null) {
                king.getLookControl().setLookAt(target, 30.0F, 30.0F);
            }
            // Play warden roar on first tick of windup
            if (!soundPlayed) {
                // A null player sends the roar to every nearby player.
                king.level().playSound(null, king.getX(), king.getY(), king.getZ(), SoundEvents.WARDEN_ROAR, king.getSoundSource(), 1.0F, 1.0F);
                soundPlayed = true;
            }
            if (phaseTimer <= 0) {
                // После windup — спавн
                if (!king.isFirstSummonDone()) {
                    // The flag is set after spawning, so later casts use summonMinions and the cap
                    // in canUse.
                    summonAllTypesOneEach();
                    king.setFirstSummonDone(true);
                } else {
                    summonMinions();
                }
                phase = 2; // recovery
                phaseTimer = RECOVERY_TICKS;
            }
        } else if (phase == 2) {
            // Recovery: смотрим на цель
            LivingEntity target = king.getTarget();
            if (target != null) {
                king.getLookControl().setLookAt(target, 30.0F, 30.0F);
            }
            if (phaseTimer <= 0) {
                // Clearing phase before setting the cooldown makes stop skip its half-cooldown
                // branch on a normal finish.
                phase = 0;
                king.setSummonCooldown(getCurrentCooldown());
            }
        }
    }

    @Override
    public void stop() {
        // Only a cast cut short by another goal or a lost target applies half the cooldown. For
        // example, a base of 200 gives 100, or 75 when enraged. The spawn may already have
        // happened if the cut came during recovery.
        if (phase != 0 && king.getSummonCooldown() == 0) {
            king.setSummonCooldown(getCurrentCooldown() / 2);
        }
        phase = 0;
        phaseTimer = 0;
        // Clears the king's summoning state on every exit path.
        king.setSummoning(false);
    }

    private int getCurrentCooldown() {
        int baseCooldown = RemainsCaveConfig.COMMON.summonCooldown.get();
        if (king.isEnraged()) {
            // Truncates: a base of 200 gives 150, and 201 gives 150 as well (150.75 cut down).
            return (int) (baseCooldown * 0.75); // —25% в режиме ярости
        }
        return baseCooldown;
    }

    private boolean hasLineOfSight(BlockPos targetPos) {
        Level level = king.level();
        Vec3 start = king.getEyePosition();
        // The target is an empty block checked by the caller, so the ray ends at the center of
        // air.
        Vec3 end = Vec3.atCenterOf(targetPos);
        double distance = start.distanceTo(end);

        // Collider shapes only and fluids ignored, so water or lava never blocks the view.
        ClipContext ctx = new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, king);
        BlockHitResult hit = level.clip(ctx);

        if (hit.getType() == HitResult.Type.MISS) {
            return true;
        }

        double dist = hit.getLocation().distanceTo(start);
        // A hit at or past the target center, within 0.01, means nothing blocked the ray before
        // reaching it.
        return dist >= distance - 0.01;
    }

    /**
     * Tries 64 random points on dirt, grass or coarse dirt, then 64 more with no ground check.
     * Each point needs its block and the one above empty, must be unused this cast, and must be
     * visible from the king's eyes.
     */
    private BlockPos findValidSummonPosition(List<BlockPos> occupiedPositions) {
        Level level = king.level();
        int maxRadius = 6;
        
        // Сначала ищем позиции на COARSE_DIRT, траве или земле
        for (int attempt = 0; attempt < 64; ++attempt) {
            double angle = this.random.nextDouble() * 2.0 * Math.PI;
            // A radius between 2 and 6: nextDouble 0.5 gives 4, and angle 0 then gives dx 4, dz 0;
            // rounding can push a single axis offset to 6.
            double radius = 2 + this.random.nextDouble() * (maxRadius - 2);
            int dx = (int) Math.round(Math.cos(angle) * radius);
            int dz = (int) Math.round(Math.sin(angle) * radius);
            
            // Only the king's own Y level is sampled, so slopes and steps around it never yield
            // positions.
            BlockPos pos = king.blockPosition().offset(dx, 0, dz);
            BlockPos groundPos = pos.below();
            BlockState groundState = level.getBlockState(groundPos);

            boolean isSuitable = groundState.is(Blocks.COARSE_DIRT) || 
                               groundState.is(Blocks.GRASS_BLOCK) || 
                               groundState.is(Blocks.DIRT);
            
            if (level.isEmptyBlock(pos) && level.isEmptyBlock(pos.above()) && 
                (occupiedPositions == null || !occupiedPositions.contains(pos)) &&
                hasLineOfSight(pos) && isSuitable) {
                return pos;
            }
        }
        
        // Если не нашли подходящий грунт, разрешаем любую поверхность
        for (int attempt = 0; attempt < 64; ++attempt) {
            double angle = this.random.nextDouble() * 2.0 * Math.PI;
            double radius = 2 + this.random.nextDouble() * (maxRadius - 2);
            int dx = (int) Math.round(Math.cos(angle) * radius);
            int dz = (int) Math.round(Math.sin(angle) * radius);
            
            BlockPos pos = king.blockPosition().offset(dx, 0, dz);
            
            if (level.isEmptyBlock(pos) && level.isEmptyBlock(pos.above()) && 
                (occupiedPositions == null || !occupiedPositions.contains(pos)) &&
                hasLineOfSight(pos)) {
                return pos;
            }
        }
        
        // Callers fall back to the block below the king or the king's position when this returns
        // null.
        return null;
    }

    private void summonAllTypesOneEach() {
        Level level = king.level();
        var scoreboard = level.getScoreboard();
        String teamName = "skeleton_army";
        var team = scoreboard.getPlayerTeam(teamName);
        if (team == null) {
            // Created on demand with friendly fire off so minions and king do not hurt each other.
            team = scoreboard.addPlayerTeam(teamName);
            team.setAllowFriendlyFire(false);
        }
        if (king.getTeam() == null) {
            // The king joins only when it has no team; a king on another team stays there.
            scoreboard.addPlayerToTeam(king.getScoreboardName(), team);
        }
        List<EntityType<? extends Mob>> allTypes = List.of(
            ModEntities.SKELETON_WARRIOR.get(),
            ModEntities.SKELETON_ARCHER.get(),
            ModEntities.SKELETON_WARLOCK.get()
        );
        // Collects chosen spots so the three minions do not share one block.
        List<BlockPos> usedPositions = new ArrayList<>();
        for (EntityType<? extends Mob> type : allTypes) {
            Mob mob = type.create(level);
            if (mob != null) {
                BlockPos spawnPos = findValidSummonPosition(usedPositions);
                if (spawnPos != null) {
                    mob.setPos(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5);
                    usedPositions.add(spawnPos);
                } else {
                    BlockPos below = king.blockPosition().below();
                    // The fallback uses the block under the king when it and the king's own block
                    // are empty. Otherwise the minion stacks on the king's exact position.
                    if (level.isEmptyBlock(below) && level.isEmptyBlock(below.above())) {
                        mob.setPos(below.getX() + 0.5, below.getY(), below.getZ() + 0.5);
                        usedPositions.add(below);
                    } else {
                        mob.setPos(king.getX(), king.getY(), king.getZ());
                    }
                }
                // Minions start attacking the king's current target immediately, which may be
                // null.
                mob.setTarget(king.getTarget());
                scoreboard.addPlayerToTeam(mob.getScoreboardName(), team);
                if (mob instanceof SkeletonWarriorEntity warrior) warrior.startSummonAnimation();
                else if (mob instanceof SkeletonArcherEntity archer) archer.startSummonAnimation();
                else if (mob instanceof SkeletonWarlockEntity warlock) warlock.startSummonAnimation();
                // Added to the world only after position, target, team and animation are set.
                level.addFreshEntity(mob);
            }
        }
    }

    private void summonMinions() {
        Level level = king.level();
        var scoreboard = level.getScoreboard();
        String teamName = "skeleton_army";
        var team = scoreboard.getPlayerTeam(teamName);
        if (team == null) {
            team = scoreboard.addPlayerTeam(teamName);
            team.setAllowFriendlyFire(false);
        }
        if (king.getTeam() == null) {
            scoreboard.addPlayerToTeam(king.getScoreboardName(), team);
        }
        
        int existing = getCurrentSummonCount(); 
        int max = this.getMaxSummons();
        int wanted = king.isEnraged() ? 
            RemainsCaveConfig.COMMON.summonWantedCountEnraged.get() :
            RemainsCaveConfig.COMMON.summonWantedCount.get();
            
        // For example, a maximum of 6 with 4 existing and 3 wanted gives min(3, 2) = 2. If
        // existing exceeds the maximum, the result clamps to 0.
        int canSummon = max - existing;
        canSummon = Math.min(wanted, Math.max(0, canSummon));
        double radius = RemainsCaveConfig.COMMON.summonRadius.get();
        
        // One type is chosen per cast, so every minion in a batch is the same type.
        EntityType<? extends Mob> type = getMissingType();
        List<BlockPos> usedPositions = new ArrayList<>();
        for (int i = 0; i < canSummon; ++i) {
            Mob mob = type.create(level);
            if (mob != null) {
                BlockPos spawnPos = findValidSummonPosition(usedPositions);
                if (spawnPos != null) {
                    mob.setPos(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5);
                    usedPositions.add(spawnPos);
                } else {
                    BlockPos below = king.blockPosition().below();
                    if (level.isEmptyBlock(below) && level.isEmptyBlock(below.above())) {
                        mob.setPos(below.getX() + 0.5, below.getY(), below.getZ() + 0.5);
                        usedPositions.add(below);
                    } else {
                        mob.setPos(king.getX(), king.getY(), king.getZ());
                    }
                }
                mob.setTarget(king.getTarget());
                scoreboard.addPlayerToTeam(mob.getScoreboardName(), team);
                if (mob instanceof SkeletonWarriorEntity warrior) warrior.startSummonAnimation();
                else if (mob instanceof SkeletonArcherEntity archer) archer.startSummonAnimation();
                else if (mob instanceof SkeletonWarlockEntity warlock) warlock.startSummonAnimation();
                level.addFreshEntity(mob);
            }
        }
    }

    private EntityType<? extends Mob> getMissingType() {
        Level level = king.level();
        // Counts skeletons 18 blocks out horizontally and 5 vertically regardless of team, a
        // different box than the 32-block cap count.
        var aabb = king.getBoundingBox().inflate(18.0, 5.0, 18.0);
        List<LivingEntity> mobs = level.getEntitiesOfClass(LivingEntity.class, aabb);
        int warrior = 0, archer = 0, warlock = 0;
        for (LivingEntity e : mobs) {
            if (e instanceof SkeletonWarriorEntity) warrior++;
            else if (e instanceof SkeletonArcherEntity) archer++;
            else if (e instanceof SkeletonWarlockEntity) warlock++;
        }
        // At least one count equals the minimum, so candidates is never empty.
        int min = Math.min(warrior, Math.min(archer, warlock));
        List<EntityType<? extends Mob>> candidates = new ArrayList<>();
        if (warrior == min) candidates.add(ModEntities.SKELETON_WARRIOR.get());
        if (archer == min) candidates.add(ModEntities.SKELETON_ARCHER.get());
        if (warlock == min) candidates.add(ModEntities.SKELETON_WARLOCK.get());
        // Ties are picked uniformly: with warriors 2, archers 0 and warlocks 0, an archer or a
        // warlock is chosen with equal chance.
        return candidates.get(random.nextInt(candidates.size()));
    }
}
