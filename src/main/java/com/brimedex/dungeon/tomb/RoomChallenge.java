/*
 * Runs one room's three-wave undead challenge on the server: tick advances a state machine from a
 * start delay through each wave and the countdown between waves, ending in a reward or a failure.
 * During a wave, spawnBatch picks a cooled-down cage, opens it, and queues a mob that executeSpawn
 * creates 40 ticks later, tagged with the room id; onMobDeath lowers the remaining counts that
 * decide when the wave ends. Progress is pushed every 10 ticks as ChallengeDataPacket to players
 * in the room area, and a hidden boss bar's membership is kept in step with that area. save and
 * loadFromNbt persist the wave counters, but not the spawner lists, boss bar, pending spawns or
 * waiting flags.
 */
package com.brimedex.dungeon.tomb;

import com.brimedex.block.ChallengeAltarBlock;
import com.brimedex.block.ChallengeCageBlock;
import com.brimedex.block.entity.ChallengeAltarBlockEntity;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.dungeon.room.RoomState;
import com.brimedex.effect.ModEffects;
import com.brimedex.entity.ModEntities;
import com.brimedex.network.ChallengeDataPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * 亡者波次挑战 - 波次递进
 */
public class RoomChallenge {
    /**
     * The room whose spawners and area this challenge uses, the altar that started it, and the
     * type that picks the elite kind, the normal kinds, the reward list and the boss-bar title
     * key.
     */
    private String roomId;
    private BlockPos altarPos;
    private ChallengeType type;

    // 次数固定
    private static final int[] ELITE_COUNTS = {3, 9, 18};
    /**
     * Per-wave tables indexed by wave - 1, so wave must stay within 1..3; elite plus normal gives
     * 12, 30 and 52 mobs per wave.
     */
    private static final int[] NORMAL_COUNTS = {9, 21, 34};
    /**
     * Seconds from wave start during which new batches may be spawned; once passed, any mobs not
     * yet spawned are dropped from the toSpawn counts.
     */
    private static final int[] SPAWN_TIMES = {60, 160, 240};
    /**
     * Seconds a wave may last; reaching it fails the whole challenge.
     */
    private static final int[] WAVE_TIMEOUTS = {300, 480, 600};
    /**
     * Ticks of countdown between waves, compared against raw game-time differences rather than
     * seconds.
     */
    private static final int WAVE_INTERVAL_TICKS = 180;

    // ========== 状态 ==========
    private boolean active = true;
    /**
     * Current wave, 1 to 3; advanced only when the between-wave countdown ends.
     */
    private int wave = 1;
    /**
     * Mobs of this wave still alive or not yet spawned; lowered by onMobDeath and compared to zero
     * for completion.
     */
    private int remainingElite;
    private int remainingNormal;
    /**
     * Mobs of this wave not yet handed to scheduleSpawn.
     */
    private int toSpawnElite;
    private int toSpawnNormal;
    /**
     * Game tick at which the current wave began; in-wave elapsed time and the timeout derive from
     * it.
     */
    private long waveStartTime;
    /**
     * Game tick of the last batch; the next batch needs 80 ticks since this.
     */
    private long lastSpawnTime;
    /**
     * Indices into eliteSpawners chosen this wave; cleared when a new wave starts and saved with
     * the challenge.
     */
    private final Set<Integer> usedEliteIndices = new HashSet<>();
    /**
     * Rebuilt at runtime: save writes none of these three, and tick calls init while the spawner
     * lists are null.
     */
    private transient ServerBossEvent bossEvent;
    private transient List<BlockPos> eliteSpawners;
    private transient List<BlockPos> normalSpawners;
    /**
     * Only one waiting phase runs at a time, and tick returns from it before any in-wave logic.
     */
    private boolean waitingForNextWave = false;
    /**
     * Start tick of whichever waiting phase is running; zero marks that the start wait has not
     * begun, and the first tick stamps it.
     */
    private long waitStartTime = 0;
    private boolean waitingForStart = true;
    /**
     * Fraction of the wave timer left when the last wave finished; the countdown bar grows from
     * this back to 1.
     */
    private float lastWaveTimeProgress = 1.0f;

    // ==== 刷怪笼冷却与延迟生成 ====
    private final Map<BlockPos, Long> spawnerCooldown = new HashMap<>();
    private static final int SPAWNER_COOLDOWN_TICKS = 60;
    /**
     * Mobs waiting SPAWN_DELAY_TICKS after their cage opens; drained by tick once due.
     */
    private final List<ScheduledSpawn> pendingSpawns = new ArrayList<>();
    private static final int SPAWN_DELAY_TICKS = 40;

    /**
     * One queued mob: where, what kind, whether elite, and the game tick at or after which to
     * create it.
     */
    private static class ScheduledSpawn {
        BlockPos pos;
        EntityType<? extends LivingEntity> type;
        boolean isElite;
        long spawnTime;
    }

    // 激活的囚笼及其生效开始时间（游戏时间）
    private final Map<BlockPos, Long> activeCageStartTime = new HashMap<>();
    /**
     * Delay of the scheduled block tick given to a cage after it opens.
     */
    private static final int ACTIVE_DURATION_TICKS = 60;
    /**
     * Length of the start wait and of the bar fill, in ticks, before init runs wave 1.
     */
    private static final int START_DELAY_TICKS = 180; // 9秒

    private static final int PARTICLE_DURATION_TICKS = 40; // 粒子持续2秒

    /**
     * Converts whole seconds to the boss-bar suffix, e.g. 125 gives 2分5秒 and 45 gives 45秒; minutes
     * are dropped when zero.
     */
    private String formatTime(int seconds) {
        int min = seconds / 60;
        int sec = seconds % 60;
        if (min > 0) return String.format("%d分%d秒", min, sec);
        else return String.format("%d秒", sec);
    }

    /**
     * Leaves roomId, altarPos and type null; loadFromNbt must fill them before tick, save or any
     * packet is used.
     */
    public RoomChallenge() {
        // 默认构造函数，不用于实际逻辑
    }

    private void sendClearPacket(ServerLevel level) {
        // 发送清除包（phase=3）给房间内的所有玩家
        ChallengeDataPacket clearPacket = new ChallengeDataPacket(roomId, type, 0, 0f, 0f, 0f, 3);
        // Recipients are players whose bounding box intersects the room area, the same test
        // sendUpdateToPlayers uses.
        AABB room = getRoomArea(level);
        for (ServerPlayer player : level.players()) {
            if (player.getBoundingBox().intersects(room)) {
                player.connection.send(clearPacket);
            }
        }
    }

    /**
     * Resets every altar RoomManager lists for this room to inactive with type NONE, not only the
     * one at altarPos.
     */
    private void clearAllAltars(ServerLevel level) {
        RoomManager rm = RoomManager.get(level);
        List<BlockPos> altars = rm.getAltars(roomId);
        for (BlockPos pos : altars) {
            if (level.getBlockEntity(pos) instanceof ChallengeAltarBlockEntity altar) {
                altar.setChallengeActive(false, ChallengeType.NONE, null);
            }
        }
    }

    /**
     * Builds a snapshot from the current phase. Examples: in wave 2 (30 mobs) with 12 left,
     * monster progress is 0.4; 75 seconds into wave 1's 300-second limit, time progress is 0.75;
     * in the countdown with lastWaveTimeProgress 0.6 and 90 of 180 ticks gone, time progress is
     * 0.6 + 0.4 * 0.5 = 0.8.
     */
    private void sendUpdateToPlayers(ServerLevel level) {
        // 确定阶段：0=等待开始，1=波次中，2=等待下一波（倒计时）
        int phase;
        float monsterProgress, timeProgress, waveProgress;
        int sendWave;

        if (waitingForStart) {
            phase = 0;
            long waited = level.getGameTime() - waitStartTime;
            monsterProgress = Math.min(1.0f, waited / (float) START_DELAY_TICKS);
            timeProgress = monsterProgress; // 等待开始时，时间进度与进度条同步填充
            waveProgress = 0f;
            sendWave = 0;
        } else if (waitingForNextWave) {
            phase = 2;
            long waited = level.getGameTime() - waitStartTime;
            float countdownRatio = Math.min(1.0f, waited / (float) WAVE_INTERVAL_TICKS);
            monsterProgress = 1.0f;
            timeProgress = lastWaveTimeProgress + (1.0f - lastWaveTimeProgress) * countdownRatio;
            waveProgress = wave / 3.0f;
            sendWave = wave;
        } else {
            phase = 1;
            // In-wave monster progress is the share of the wave's fixed total still remaining, so
            // it falls from 1 toward 0.
            int totalMobs = ELITE_COUNTS[wave-1] + NORMAL_COUNTS[wave-1];
            int remaining = remainingElite + remainingNormal;
            monsterProgress = (float) remaining / totalMobs;
            long elapsed = (level.getGameTime() - waveStartTime) / 20;
            int timeoutSec = WAVE_TIMEOUTS[wave-1];
            timeProgress = 1.0f - Math.min(1.0f, elapsed / (float) timeoutSec);
            waveProgress = wave / 3.0f;
            sendWave = wave;
        }

        // Clamped so the values sent are always within 0..1, whatever the counters hold.
        monsterProgress = Math.max(0, Math.min(1, monsterProgress));
        timeProgress = Math.max(0, Math.min(1, timeProgress));
        waveProgress = Math.max(0, Math.min(1, waveProgress));

        ChallengeDataPacket packet = new ChallengeDataPacket(roomId, type, sendWave, monsterProgress, timeProgress, waveProgress, phase);
        AABB room = getRoomArea(level);
        for (ServerPlayer player : level.players()) {
            if (player.getBoundingBox().intersects(room)) {
                player.connection.send(packet);
            }
        }
    }

    /**
     * Creates a challenge in its start-wait phase; the spawner lists and boss bar are set up later
     * by tick and init.
     */
    public RoomChallenge(String roomId, BlockPos altarPos, ChallengeType type) {
        this.roomId = roomId;
        this.altarPos = altarPos;
        this.type = type;
    }

    /**
     * True when any player in the level is within 64 blocks of the altar centre, compared as
     * squared distance against 4096.
     */
    private boolean hasAnyPlayer(ServerLevel level) {
        double radius = 64; // 检测半径（方块）
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(altarPos.getX() + 0.5, altarPos.getY() + 0.5, altarPos.getZ() + 0.5) <= radius * radius) {
                return true;
            }
        }
        return false;
    }

    public boolean isActive() { return active; }

    /**
     * Called once per challenge mob death; the counter change takes effect at the next tick's
     * completion check and progress update.
     */
    public void onMobDeath(boolean isElite) {
        if (isElite) {
            remainingElite--;
        } else {
            remainingNormal--;
        }
        // 进度更新交给 tick 方法处理
    }

    /**
     * Driven once per server tick, and timing by game-time differences assumes it runs every tick.
     * The start-wait and countdown phases return early; the in-wave path runs cage particles, due
     * spawns, batch spawning, a sync every 10 ticks, then the timeout and completion checks.
     */
    public void tick(ServerLevel level) {
        if (!active) return;

        if (waitingForStart) {
            // First tick of the start wait: create the hidden bar, add room players and call
            // RoomManager.activateBoss once.
            if (waitStartTime == 0) {
                waitStartTime = level.getGameTime();
                // 准备 BossBar（继续用于挑战倒计时）
                bossEvent = new ServerBossEvent(Component.translatable("challenge.preparing"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
                bossEvent.setProgress(0.0f);
                bossEvent.setVisible(false); // 暂不显示
                for (ServerPlayer player : level.players()) {
                    if (isPlayerInRoom(player, roomId)) {
                        bossEvent.addPlayer(player);
                    }
                }
                RoomManager.get(level).activateBoss(roomId, level);          // 激活

            }
            long now = level.getGameTime();
            long elapsed = now - waitStartTime;
            // The bar fills from 0 to 1 over 180 ticks; at 90 ticks elapsed it shows 0.5.
            float progress = Math.min(1.0f, elapsed / (float) START_DELAY_TICKS);
            bossEvent.setProgress(progress); // 进度条从0到1

            if (elapsed >= START_DELAY_TICKS) {
                // 开始正式挑战
                waitingForStart = false;
                // 调用 init 初始化第一波数据（进度条会由 init 中的设置重置为满）
                init(level);
            }

            // 同步数据到客户端
            if (level.getGameTime() % 10 == 0) {
                // On the tick init runs, waitingForStart is already false, so this sends phase 1
                // data.
                sendUpdateToPlayers(level);
                updatePlayersInRoom(level);
            }
            return; // 等待期间不执行其他逻辑
        }

        if (waitingForNextWave) {
            long now = level.getGameTime();
            long elapsed = now - waitStartTime;
            float progress = Math.min(1.0f, elapsed / (float) WAVE_INTERVAL_TICKS);
            bossEvent.setProgress(progress); // 进度条从 0 到 1 增长

            // When the countdown ends, the next wave's counters are loaded here rather than by
            // init, because the spawner lists are already set.
            if (elapsed >= WAVE_INTERVAL_TICKS) {
                waitingForNextWave = false;
                // 新波次开始
                wave++;
                // wave has just been incremented, so wave - 1 indexes the new wave; this path is
                // only reached after waves 1 and 2, keeping wave within 3.
                toSpawnElite = ELITE_COUNTS[wave-1];
                toSpawnNormal = NORMAL_COUNTS[wave-1];
                remainingElite = toSpawnElite;
                remainingNormal = toSpawnNormal;
                usedEliteIndices.clear();
                waveStartTime = level.getGameTime();
                lastSpawnTime = waveStartTime;
                // 更新 BossBar 文字
                bossEvent.setName(Component.translatable("challenge." + type.getSerializedName() + ".title", wave));
                bossEvent.setProgress(1.0f); // 新波次进度条满
            }
            // 同步数据（包含倒计时进度）
            if (level.getGameTime() % 10 == 0) {
                sendUpdateToPlayers(level);
                updatePlayersInRoom(level);
            }
            return; // 等待期间不执行其他逻辑
        }

        long now = level.getGameTime();

        // 1. 更新激活囚笼（粒子动画）
        Iterator<Map.Entry<BlockPos, Long>> it = activeCageStartTime.entrySet().iterator();
        // Particles for cages opened in the last 40 ticks; expired entries are removed through the
        // iterator so the map can shrink while being walked.
        while (it.hasNext()) {
            Map.Entry<BlockPos, Long> entry = it.next();
            long startTime = entry.getValue();
            long elapsed = now - startTime;

            if (elapsed < PARTICLE_DURATION_TICKS) {
                // 粒子显示阶段：每 2 tick 生成一个粒子，围绕笼中心随机散开
                if (elapsed % 2 == 0) {
                    BlockPos pos = entry.getKey();
                    // Offsets of up to 0.2 blocks around a point 1.2 blocks above the cage's base,
                    // one particle every other tick.
                    double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.4;
                    double y = pos.getY() + 1.2 + (level.random.nextDouble() - 0.5) * 0.4;
                    double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.4;
                    level.sendParticles(ParticleTypes.TRIAL_SPAWNER_DETECTED_PLAYER, x, y, z, 1, 0, 0, 0, 0.0);
                }
            } else {
                // 粒子阶段结束，移除记录
                it.remove();
            }
        }
        // 2. 处理待生成队列
        Iterator<ScheduledSpawn> it2 = pendingSpawns.iterator();
        // Creates queued mobs whose time has come and removes them through the iterator; a spawn
        // runs whatever the cage's state is by then.
        while (it2.hasNext()) {
            ScheduledSpawn s = it2.next();
            if (now >= s.spawnTime) {
                executeSpawn(level, s.pos, s.type, s.isElite);
                it2.remove();
            }
        }

        if (!active) return;

        // 初始化（如果还没 init）
        if (eliteSpawners == null) init(level);

        // 波次内正常逻辑
        long elapsed = (now - waveStartTime) / 20;
        // elapsed is whole seconds since the wave began; with a 300-second limit and 125 elapsed,
        // leftTime is 175 and the title ends with (剩余 2分55秒).
        int waveIdx = wave - 1;
        int timeout = WAVE_TIMEOUTS[waveIdx];
        int leftTime = Math.max(0, timeout - (int) elapsed);

        // 更新 BossBar 文字
        Component timeSuffix = Component.literal(" (剩余 " + formatTime(leftTime) + ")");
        Component waveBase = Component.translatable("challenge." + type.getSerializedName() + ".title", wave);
        Component fullTitle = waveBase.copy().append(timeSuffix);
        // The title changes once per second, so setName is only called when the text differs.
        if (!bossEvent.getName().equals(fullTitle)) {
            bossEvent.setName(fullTitle);
        }

        // 批量生成（两两之间间隔80 tick，每波时间内）
        if (toSpawnElite > 0 || toSpawnNormal > 0) {
            // Batches run while fewer than SPAWN_TIMES seconds have passed, one mob per 80 ticks;
            // if tick runs every game tick, wave 1's 60 seconds (1200 ticks) allow up to 14
            // batches for its 12 mobs. After the window, unspawned mobs are cancelled by zeroing
            // the toSpawn counts.
            if (elapsed < SPAWN_TIMES[waveIdx]) {
                int ticksSinceLast = (int) (now - lastSpawnTime);
                if (ticksSinceLast >= 2 * SPAWN_DELAY_TICKS) { // 80 tick
                    spawnBatch(level);
                    lastSpawnTime = now;
                }
            } else {
                toSpawnElite = 0;
                toSpawnNormal = 0;
            }
        }

        // 同步数据到客户端（每10 tick）
        if (active && level.getGameTime() % 10 == 0) {
            sendUpdateToPlayers(level);
            updatePlayersInRoom(level);
        }

        // 检查当前波次是否结束
        boolean waveComplete = (remainingElite == 0 && remainingNormal == 0);
        // A timeout fails the challenge even when the kill count reached zero on the same tick,
        // since it is tested first.
        boolean waveTimeout = elapsed >= WAVE_TIMEOUTS[wave-1];

        if (waveComplete || waveTimeout) {
            if (waveTimeout) {
                failChallenge(level);
                active = false;
                bossEvent.removeAllPlayers();
                return;
            }

            // Only the third wave ends in a reward; earlier waves start the 180-tick countdown.
            if (wave == 3) {
                grantReward(level);
                active = false;
                bossEvent.removeAllPlayers();
            } else {
                // 记录当前进度作为倒计时起点
                long waveElapsed = (level.getGameTime() - waveStartTime) / 20;
                // Captures how much of the timer was left so the countdown bar continues from it,
                // e.g. a 300-second wave cleared in 120 seconds stores 0.6.
                int timeoutSec = WAVE_TIMEOUTS[wave-1];
                lastWaveTimeProgress = 1.0f - Math.min(1.0f, waveElapsed / (float) timeoutSec);
                level.playSound(null, altarPos, SoundEvents.TRIAL_SPAWNER_DETECT_PLAYER, SoundSource.BLOCKS, 1.0F, 1.0F);
                waitingForNextWave = true;
                waitStartTime = level.getGameTime();
                bossEvent.setProgress(0.0f);
                // 清零生成数量，停止刷怪
                toSpawnElite = 0;
                toSpawnNormal = 0;
                // 更新 BOSS条文字（显示当前波次标题）
                bossEvent.setName(Component.translatable("challenge." + type.getSerializedName() + ".title", wave));
            }
        }

        // 更新进度
        int totalMobs = ELITE_COUNTS[wave-1] + NORMAL_COUNTS[wave-1];
        // Runs on every in-wave tick that doesn't fail, including the one that ends a wave, where
        // remaining is zero and the bar ends at 0.
        int remaining = remainingElite + remainingNormal;
        float progress = (float)remaining / totalMobs;
        bossEvent.setProgress(progress);
    }

    /**
     * Loads the room's spawner lists from RoomManager, treating null as empty, and resets counters
     * and timers for the current wave; an existing boss bar is renamed, otherwise a hidden one is
     * created. Called when the start wait ends, and by tick whenever eliteSpawners is still null.
     */
    public void init(ServerLevel level) {
        RoomManager rm = RoomManager.get(level);
        this.eliteSpawners = rm.getEliteSpawners(roomId);
        this.normalSpawners = rm.getNormalSpawners(roomId);
        // 添加空值检查，避免后续迭代时空指针
        if (eliteSpawners == null) eliteSpawners = Collections.emptyList();
        if (normalSpawners == null) normalSpawners = Collections.emptyList();

        this.toSpawnElite = ELITE_COUNTS[wave-1];
        this.toSpawnNormal = NORMAL_COUNTS[wave-1];
        this.remainingElite = toSpawnElite;
        this.remainingNormal = toSpawnNormal;      
        this.lastWaveTimeProgress = 1.0f;
        this.waveStartTime = level.getGameTime();
        this.lastSpawnTime = waveStartTime;

        if (bossEvent == null) {
            Component title = Component.translatable("challenge." + type.getSerializedName() + ".title", wave);
            bossEvent = new ServerBossEvent(title, BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
            bossEvent.setVisible(false); // 禁用 BOSS 条
        } else {
            bossEvent.setName(Component.translatable("challenge." + type.getSerializedName() + ".title", wave));
        }
        bossEvent.setProgress(1.0f);

        // 把房间内的所有玩家加入 BossBar
        for (ServerPlayer player : level.players()) {
            // Only room players not already on the bar are added.
            if (isPlayerInRoom(player, roomId) && !bossEvent.getPlayers().contains(player)) {
                bossEvent.addPlayer(player);
            }
        }
    }

    /**
     * Makes one spawn attempt per call, as the loop runs once. An elite is chosen on a coin flip
     * or whenever no normals are left, otherwise a normal. The attempt is skipped with no counter
     * change when every spawner of the chosen kind is on cooldown or none exist.
     */
    private void spawnBatch(ServerLevel level) {
        RandomSource random = level.random;
        long now = level.getGameTime();
        for (int i = 0; i < 1; i++) {
            if (toSpawnElite > 0 && (random.nextBoolean() || toSpawnNormal == 0)) {
                // 收集当前所有未冷却的精英刷怪笼索引
                List<Integer> availableElite = new ArrayList<>();
                for (int idx = 0; idx < eliteSpawners.size(); idx++) {
                    BlockPos pos = eliteSpawners.get(idx);
                    Long cooldownEnd = spawnerCooldown.get(pos);
                    // With batches 80 ticks apart and a 60-tick cooldown, a spawner used in one
                    // batch is free again by the next.
                    if (cooldownEnd == null || now >= cooldownEnd) {
                        availableElite.add(idx);
                    }
                }
                if (availableElite.isEmpty()) continue; // 全部冷却中
                int randIndex = random.nextInt(availableElite.size());
                int selectedIdx = availableElite.get(randIndex);
                BlockPos pos = eliteSpawners.get(selectedIdx);
                setCageActive(level, pos);
                // Cooldown is set at scheduling time, 60 ticks from now, while the mob itself
                // appears after the 40-tick spawn delay.
                spawnerCooldown.put(pos, now + SPAWNER_COOLDOWN_TICKS);
                scheduleSpawn(level, pos, (EntityType<? extends LivingEntity>) type.getEliteEntityType(), true);
                usedEliteIndices.add(selectedIdx);
                toSpawnElite--;
            } else if (toSpawnNormal > 0) {
                // 收集当前所有未冷却的普通刷怪笼
                List<BlockPos> availableNormal = new ArrayList<>();
                for (BlockPos pos : normalSpawners) {
                    Long cooldownEnd = spawnerCooldown.get(pos);
                    if (cooldownEnd == null || now >= cooldownEnd) {
                        availableNormal.add(pos);
                    }
                }
                if (availableNormal.isEmpty()) continue; // 全部冷却中
                int randIndex = random.nextInt(availableNormal.size());
                BlockPos pos = availableNormal.get(randIndex);
                setCageActive(level, pos);
                spawnerCooldown.put(pos, now + SPAWNER_COOLDOWN_TICKS);
                scheduleSpawn(level, pos, getRandomNormalType(random), false);
                toSpawnNormal--;
            }
        }
    }

    /**
     * Opens a cage only when the block is a ChallengeCageBlock whose ACTIVE is false; otherwise it
     * does nothing, not even particles, though spawnBatch still queues the mob.
     */
    private void setCageActive(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof ChallengeCageBlock && !state.getValue(ChallengeCageBlock.ACTIVE)) {
            // UPDATE_ALL sends the block change to clients as well as updating neighbours.
            level.setBlock(pos, state.setValue(ChallengeCageBlock.ACTIVE, true), Block.UPDATE_ALL);
            level.playSound(null, pos, SoundEvents.TRIAL_SPAWNER_OPEN_SHUTTER, SoundSource.BLOCKS, 1.0F, 1.0F);
            activeCageStartTime.put(pos, level.getGameTime());

            // 安排 3秒后自动重置
            level.scheduleTick(pos, state.getBlock(), ACTIVE_DURATION_TICKS);
        }
    }

    /**
     * Queues a mob 40 ticks out; pendingSpawns lives only in memory, since save does not write it.
     */
    private void scheduleSpawn(ServerLevel level, BlockPos pos, EntityType<? extends LivingEntity> type, boolean isElite) {
        ScheduledSpawn s = new ScheduledSpawn();
        s.pos = pos;
        s.type = type;
        s.isElite = isElite;
        s.spawnTime = level.getGameTime() + SPAWN_DELAY_TICKS;
        pendingSpawns.add(s);
    }

    /**
     * Creates the mob centred on top of the cage block; a null type or a failed create skips the
     * spawn silently.
     */
    private void executeSpawn(ServerLevel level, BlockPos pos, EntityType<? extends LivingEntity> type, boolean isElite) {
        if (type == null) {
            return;
        }
        LivingEntity mob = type.create(level);
        if (mob != null) {
            if (mob instanceof Mob mobEntity) {
                mobEntity.setPersistenceRequired();
            }
            // 赋予发光效果（永久）
            mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, -1, 0, false, false, true));
            mob.setPos(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
            // RoomId lets failChallenge find and discard this room's mobs; IsElite records whether
            // it was spawned as an elite.
            CompoundTag data = mob.getPersistentData();
            data.putString("RoomId", roomId);
            data.putBoolean("IsElite", isElite);
            if (isElite) {
                mob.addEffect(new MobEffectInstance(ModEffects.KINGS_AURA, -1, 0, false, false, true));
            }
            level.addFreshEntity(mob);
            level.playSound(null, pos, SoundEvents.TRIAL_SPAWNER_SPAWN_MOB, SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }


    /**
     * WARRIOR gives archer or warlock, ARCHER gives warrior or warlock, and any other type gives
     * warrior or archer, each at even odds.
     */
    private EntityType<? extends LivingEntity> getRandomNormalType(RandomSource random) {
        if (type == ChallengeType.WARRIOR) {
            return random.nextBoolean() ? ModEntities.SKELETON_ARCHER.get() : ModEntities.SKELETON_WARLOCK.get();
        } else if (type == ChallengeType.ARCHER) {
            return random.nextBoolean() ? ModEntities.SKELETON_WARRIOR.get() : ModEntities.SKELETON_WARLOCK.get();
        } else { // WARLOCK
            return random.nextBoolean() ? ModEntities.SKELETON_WARRIOR.get() : ModEntities.SKELETON_ARCHER.get();
        }
    }

    /**
     * Returns a random index of eliteSpawners not in usedEliteIndices, or -1 when all have been
     * used or the list is empty.
     */
    private int getUnusedEliteIndex(RandomSource random) {
        List<Integer> unused = new ArrayList<>();
        for (int i = 0; i < eliteSpawners.size(); i++) {
            if (!usedEliteIndices.contains(i)) unused.add(i);
        }
        return unused.isEmpty() ? -1 : unused.get(random.nextInt(unused.size()));
    }

    /**
     * Completes the challenge: clears all room altars, puts the originating altar on a 144000-tick
     * cooldown and starts its reward sequence, restores the altar block's TYPE to the entity's
     * preset, then releases the boss and removes this challenge from ChallengeManager before
     * clearing clients.
     */
    private void grantReward(ServerLevel level) {
        // 清除所有可能开启的亡者BOSS灵魂祭坛的当前挑战类型
        clearAllAltars(level);
        List<ItemStack> rewards = RewardConfigLoader.getRewards(type);
        if (level.getBlockEntity(altarPos) instanceof ChallengeAltarBlockEntity altar) {
            altar.setCooldown(144000L); // 2小时
            altar.startRewardSequence(rewards, type);
        }
        level.playSound(null, altarPos, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.BLOCKS, 1.0F, 1.0F);
        // The block entity is looked up again; when it is missing or of another class, TYPE falls
        // back to NONE.
        BlockEntity be = level.getBlockEntity(altarPos);
        ChallengeType preset = ChallengeType.NONE;
        if (be instanceof ChallengeAltarBlockEntity altar) {
            preset = altar.getPresetType();
        }
        level.setBlock(altarPos, level.getBlockState(altarPos)
                .setValue(ChallengeAltarBlock.TYPE, preset), Block.UPDATE_ALL);
        RoomManager.get(level).deactivateBoss(roomId,level);                //取消BOSS条及相关同步
        ChallengeManager.get(level).removeChallenge(roomId);
        // 发送清除包给房间内所有玩家
        sendClearPacket(level);
    }

    /**
     * Ends the challenge as a loss: the same altar, boss and manager cleanup as grantReward but
     * with no reward or cooldown, after discarding every entity in the level whose persistent data
     * carries this RoomId.
     */
    public void failChallenge(ServerLevel level) {
        // 清除所有可能开启的亡者BOSS灵魂祭坛的当前挑战类型
        clearAllAltars(level);
        // Matches are collected first and discarded afterwards, so the level's entity collection
        // isn't changed while it is iterated.
        List<Entity> toRemove = new ArrayList<>();
        for (Entity entity : level.getEntities().getAll()) {
            if (entity.getPersistentData().getString("RoomId").equals(roomId)) {
                toRemove.add(entity);
            }
        }
        for (Entity e : toRemove) {
            e.discard();
        }
        BlockEntity be = level.getBlockEntity(altarPos);
        ChallengeType preset = ChallengeType.NONE;
        if (be instanceof ChallengeAltarBlockEntity altar) {
            preset = altar.getPresetType();
        }
        level.setBlock(altarPos, level.getBlockState(altarPos)
                .setValue(ChallengeAltarBlock.TYPE, preset), Block.UPDATE_ALL);
        RoomManager.get(level).deactivateBoss(roomId,level);                //取消BOSS条及相关同步
        ChallengeManager.get(level).removeChallenge(roomId);
        // 发送清除包给房间内所有玩家
        sendClearPacket(level);
    }

    /**
     * Uses the room's protection area when set; otherwise a box from the altar block grown 28
     * blocks each way, 57 blocks across.
     */
    private AABB getRoomArea(ServerLevel level) {
        // 优先使用房间保护区域，否则以祭坛为中心扩展
        RoomManager rm = RoomManager.get(level);
        RoomState room = rm.getOrCreateRoom(roomId);
        AABB area = room.getProtectionArea();
        if (area == null) {
            area = new AABB(altarPos).inflate(28);
        }
        return area;
    }

    /**
     * Tests the player's position point, not bounding box, against this challenge's room area; the
     * roomId argument is not read, and client-side players never count.
     */
    private boolean isPlayerInRoom(Player player, String roomId) {
        if (player.level().isClientSide) return false;
        ServerLevel level = (ServerLevel) player.level();
        AABB area = getRoomArea(level);
        return area != null && area.contains(player.getX(), player.getY(), player.getZ());
    }

    public BlockPos getAltarPos() { return altarPos; }

    // ========== 存档 ==========
    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        // 实际加载由 loadFromNbt 处理
    }

    /**
     * Only these keys are written; altarPos is packed into one long and type is stored by its
     * serialized name.
     */
    public void save(CompoundTag tag) {
        tag.putString("roomId", roomId);
        tag.putLong("altarPos", altarPos.asLong());
        tag.putString("type", type.getSerializedName());
        tag.putBoolean("active", active);
        tag.putInt("wave", wave);
        tag.putInt("remainingElite", remainingElite);
        tag.putInt("remainingNormal", remainingNormal);
        tag.putInt("toSpawnElite", toSpawnElite);
        tag.putInt("toSpawnNormal", toSpawnNormal);
        tag.putLong("waveStartTime", waveStartTime);
        tag.putLong("lastSpawnTime", lastSpawnTime);
        ListTag usedList = new ListTag();
        for (int idx : usedEliteIndices) {
            usedList.add(IntTag.valueOf(idx));
        }
        tag.put("usedEliteIndices", usedList);
        tag.putFloat("lastWaveTimeProgress", lastWaveTimeProgress);
    }

    /**
     * Reads the keys written by save; type is its serialized name upper-cased, so it must match an
     * enum constant name or valueOf throws IllegalArgumentException. A missing
     * lastWaveTimeProgress falls back to 1.0.
     */
    public void loadFromNbt(CompoundTag tag, HolderLookup.Provider registries) {
        this.roomId = tag.getString("roomId");
        this.altarPos = BlockPos.of(tag.getLong("altarPos"));
        String typeStr = tag.getString("type");
        this.type = ChallengeType.valueOf(typeStr.toUpperCase(Locale.ROOT));
        this.active = tag.getBoolean("active");
        this.wave = tag.getInt("wave");
        this.remainingElite = tag.getInt("remainingElite");
        this.remainingNormal = tag.getInt("remainingNormal");
        this.toSpawnElite = tag.getInt("toSpawnElite");
        this.toSpawnNormal = tag.getInt("toSpawnNormal");
        this.waveStartTime = tag.getLong("waveStartTime");
        this.lastSpawnTime = tag.getLong("lastSpawnTime");
        ListTag usedList = tag.getList("usedEliteIndices", Tag.TAG_INT);
        usedEliteIndices.clear();
        for (int i = 0; i < usedList.size(); i++) {
            usedEliteIndices.add(usedList.getInt(i));
        }
        if (tag.contains("lastWaveTimeProgress")) {
            this.lastWaveTimeProgress = tag.getFloat("lastWaveTimeProgress");
        } else {
            this.lastWaveTimeProgress = 1.0f;
        }
    }
    //BOSS条更新
    private void updatePlayersInRoom(ServerLevel level) {
        // Keeps the bar's player set equal to the players whose position lies in the room area,
        // sending each removed player a phase-3 clear packet.
        if (bossEvent == null) return;
        AABB area = getRoomArea(level);
        if (area == null) return;

        Set<ServerPlayer> playersInRoom = new HashSet<>();
        for (ServerPlayer player : level.players()) {
            if (area.contains(player.getX(), player.getY(), player.getZ())) {
                playersInRoom.add(player);
            }
        }

        // Iterates a copy so removePlayer doesn't change the collection being walked.
        List<ServerPlayer> currentPlayers = new ArrayList<>(bossEvent.getPlayers());
        for (ServerPlayer player : currentPlayers) {
            if (!playersInRoom.contains(player)) {
                bossEvent.removePlayer(player);
                // 发送清除包给被移除的玩家
                ChallengeDataPacket clearPacket = new ChallengeDataPacket(roomId, type, 0, 0f, 0f, 0f, 3);
                player.connection.send(clearPacket);
            }
        }

        for (ServerPlayer player : playersInRoom) {
            if (!bossEvent.getPlayers().contains(player)) {
                bossEvent.addPlayer(player);
            }
        }
    }
}
