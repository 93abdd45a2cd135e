/*
 * Runs a reward vault that opens with a key item, ejects randomly rolled rewards one at a time and
 * then stays locked for two hours. use checks the cooldown, the opened flag and the held key.
 * openVault then starts a chain of counters that serverTick steps through in order
 * (activeToEjectDelay, ejectStartDelay, ejectDelay per item, closeDelay), moving the block's
 * VAULT_STATE to EJECTING and back to INACTIVE. Rewards are rolled from a classpath YAML file
 * picked by type. While the vault is not opened, serverTick also toggles ACTIVE and INACTIVE by
 * player distance and emits particles.
 */
package com.brimedex.block.entity;

import com.brimedex.RemainsCaveMod;
import com.brimedex.block.ModBlocks;
import com.brimedex.block.TrialVaultBlock;
import com.brimedex.block.TrialVaultType;
import com.brimedex.item.ModItems;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;
import org.yaml.snakeyaml.Yaml;

/**
 * The counter fields below count down by one per server tick, and a value of 0 means idle; the
 * pendingItems queue lives in this instance from startEjecting until the last item drops.
 */
public class TrialVaultBlockEntity extends BlockEntity {
    private static final String TAG_LOOT_TABLE = "LootTable";
    private static final String TAG_OPENED = "Opened";
    
    private ResourceLocation lootTable;
    /**
     * True from a successful use until cooldownTicks reaches 0; while set, use rejects players,
     * proximity activation is skipped and no particles are emitted.
     */
    private boolean opened;
    /**
     * Counts down only in clientTick; its value reaches the client through the update tag.
     */
    private int glowTicks;
    /**
     * Throttles the player-distance check in serverTick, which reruns only once this has counted
     * down past 0.
     */
    private int checkCooldown;

    private int activeToEjectDelay = 0;
    private int ejectStartDelay = 0; // 延迟控制
    private int closeDelay = 0;
    /**
     * Fixed at construction; it selects both the key item that use requires and the YAML reward
     * file.
     */
    private final TrialVaultType type;
    /**
     * Dust is emitted when this is 0, then it is reset to 5 and counts down, so a burst comes
     * every 6 ticks while particles are allowed.
     */
    private int particleCooldown = 0;
    
    // 延迟弹出相关
    private final List<ItemStack> pendingItems = new ArrayList<>();
    /**
     * Ticks left before the next pending item may drop; at 0 the next item goes on the following
     * serverTick pass.
     */
    private int ejectDelay = 0;
    
    /**
     * Phase lengths in ticks: after the key is used the vault waits 10 ticks, switches to
     * EJECTING, waits 20 more, then drops the first item at once and each later one 21 ticks apart
     * (20 decrements, then the drop), and closes about a second after the last item.
     */
    private static final int ACTIVE_TO_EJECT_DELAY_TICKS = 10;
    private static final int EJECT_START_DELAY_TICKS = 20;
    private static final int ITEM_EJECT_DELAY_TICKS = 20;
    private static final int CLOSE_DELAY_TICKS = 20;
    
    /**
     * Ticks left in the lock-out after an opening; it counts down every server tick and at 0
     * clears opened so the vault can be used again.
     */
    private int cooldownTicks = 0;
    /** 144000 ticks is 2 * 60 * 60 * 20, i.e. two hours at 20 ticks per second. */
    private static final int COOLDOWN_TICKS = 144000; // 2小时 (2 * 60 * 60 * 20 = 144000)
    
    /**
     * Sets the loot table id from the type; rewards are rolled by loadRewardsFromYaml, so in this
     * class the id is only saved, loaded and sent to clients.
     */
    public TrialVaultBlockEntity(BlockPos pos, BlockState state, TrialVaultType type) {
        super(ModBlocks.TRIAL_VAULT_BLOCK_ENTITY.get(), pos, state);
        this.type = type;
        
        // 根据类型设置不同的战利品表
        // Any type other than ROOM falls through to the boss loot table.
        if (type == TrialVaultType.ROOM) {
            this.lootTable = ResourceLocation.fromNamespaceAndPath(RemainsCaveMod.MODID, "chests/random_reward");
        } else {
            this.lootTable = ResourceLocation.fromNamespaceAndPath(RemainsCaveMod.MODID, "chests/boss_reward");
        }
    }
    
    /**
     * One-off burst played by serverTick when a nearby player switches the vault to ACTIVE; it
     * does nothing on a client level, since only the server level broadcasts particles here.
     */
    private void spawnActivateParticles() {
        if (level instanceof ServerLevel serverLevel) {
            // Eight flame particles scattered within 0.4 blocks horizontally of the center, rising
            // up to 0.8 above it.
            for (int i = 0; i < 8; i++) {
                double x = worldPosition.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.8;
                double y = worldPosition.getY() + 0.5 + level.random.nextDouble() * 0.8;
                double z = worldPosition.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.8;
                serverLevel.sendParticles(ParticleTypes.FLAME, x, y, z, 1, 0.0, 0.05, 0.0, 0.0);
            }
        }
    }
    
    /**
     * Called every sixth tick by serverTick; the red dust appears in each state it is called in,
     * the flames only in the states checked below.
     */
    private void addActiveParticles() {
        if (level instanceof ServerLevel serverLevel) {
            // 使用虚神方块粒子颜色（红色）
            Vector3f redColor = new Vector3f(0.898f, 0.314f, 0.314f); // #E55050
            
            // 激活时（ACTIVE和EJECTING状态）：在底部生成火焰粒子
            BlockState currentState = getBlockState();
            // serverTick calls this only while ACTIVE or INACTIVE and not opened, so on that path
            // the flames appear only when ACTIVE.
            boolean isActiveOrEjecting = currentState.getValue(TrialVaultBlock.VAULT_STATE) == TrialVaultBlock.VaultState.ACTIVE || 
                                       currentState.getValue(TrialVaultBlock.VAULT_STATE) == TrialVaultBlock.VaultState.EJECTING;
            if (isActiveOrEjecting) {
                int flameCount = 1 + level.random.nextInt(2); // 1-2个火焰粒子
                for (int i = 0; i < flameCount; i++) {
                    double x = worldPosition.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.8;
                    double y = worldPosition.getY() + 0.3 + level.random.nextDouble() * 0.5; // 底部高度
                    double z = worldPosition.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.8;
                    serverLevel.sendParticles(ParticleTypes.FLAME, x, y, z, 1, 0.0, 0.05, 0.0, 0.0);
                }
            }
            
            // 所有状态都有虚神方块粒子颜色的效果（需要动态刷新粒子）
            int dustCount = 1 + level.random.nextInt(2); // 1-2个DUST效果粒子
            for (int i = 0; i < dustCount; i++) {
                // Unlike the flames, the horizontal spread here is the full ±0.5, so dust can
                // reach the block's faces.
                double x = worldPosition.getX() + 0.5 + (level.random.nextDouble() - 0.5);
                double y = worldPosition.getY() + 0.2 + level.random.nextDouble() * 0.8;
                double z = worldPosition.getZ() + 0.5 + (level.random.nextDouble() - 0.5);
                // 添加一些轻微的运动效果
                double vx = (level.random.nextDouble() - 0.5) * 0.05;
                double vy = level.random.nextDouble() * 0.1;
                double vz = (level.random.nextDouble() - 0.5) * 0.05;
                serverLevel.sendParticles(new DustParticleOptions(redColor, 0.8f), x, y, z, 1, vx, vy, vz, 0.0);
            }
        }
    }
    
    /**
     * Derives the type from the block in state, for callers that only have a position and a state.
     */
    public TrialVaultBlockEntity(BlockPos pos, BlockState state) {
        this(pos, state, getTypeFromBlock(state));
    }
    
    /**
     * Any block that is not a TrialVaultBlock falls back to ROOM, and so to the crimson crystal
     * key and the room rewards.
     */
    private static TrialVaultType getTypeFromBlock(BlockState state) {
        if (state.getBlock() instanceof TrialVaultBlock vaultBlock) {
            return vaultBlock.getType();
        }
        return TrialVaultType.ROOM; // 默认值
    }

    /**
     * lootTable is skipped when null, and loading keeps the constructor's id when the key is
     * absent.
     */
    @Override
    protected void saveAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.saveAdditional(tag, registries);
        if (lootTable != null) {
            tag.putString(TAG_LOOT_TABLE, lootTable.toString());
        }
        tag.putBoolean(TAG_OPENED, opened);
        tag.putInt("CooldownTicks", cooldownTicks);
        // The open sequence's counters and the rewards not yet ejected, so a reload goes on with them.
        tag.putInt("ActiveToEjectDelay", activeToEjectDelay);
        tag.putInt("EjectStartDelay", ejectStartDelay);
        tag.putInt("EjectDelay", ejectDelay);
        tag.putInt("CloseDelay", closeDelay);
        ListTag pendingTag = new ListTag();
        for (ItemStack stack : pendingItems) {
            // Empty stacks are left out of PendingItems.
            if (!stack.isEmpty()) pendingTag.add(stack.save(registries));
        }
        tag.put("PendingItems", pendingTag);
    }

    /**
     * Carries only opened, glowTicks and the loot table id to clients; the cooldown, the counters
     * and pending items stay on the server.
     */
    @Override
    public @NotNull CompoundTag getUpdateTag(HolderLookup.@NotNull Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        tag.putInt("GlowTicks", glowTicks);
        tag.putBoolean(TAG_OPENED, opened);
        if (lootTable != null) {
            tag.putString(TAG_LOOT_TABLE, lootTable.toString());
        }
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // Sends getUpdateTag data so the client learns opened and glowTicks.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Mirror of getUpdateTag; a missing GlowTicks or Opened key reads as 0 or false.
     */
    @Override
    public void handleUpdateTag(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.handleUpdateTag(tag, registries);
        this.glowTicks = tag.getInt("GlowTicks");
        this.opened = tag.getBoolean(TAG_OPENED);
        if (tag.contains(TAG_LOOT_TABLE)) {
            this.lootTable = ResourceLocation.parse(tag.getString(TAG_LOOT_TABLE));
        }
    }

    /**
     * Every missing key reads as 0 or false, so a tag without the counters loads as an idle vault
     * with no pending items.
     */
    @Override
    protected void loadAdditional(@NotNull CompoundTag tag, HolderLookup.@NotNull Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains(TAG_LOOT_TABLE)) {
            this.lootTable = ResourceLocation.parse(tag.getString(TAG_LOOT_TABLE));
        }
        this.opened = tag.getBoolean(TAG_OPENED);
        this.glowTicks = tag.getInt("GlowTicks");
        this.cooldownTicks = tag.getInt("CooldownTicks");
        this.activeToEjectDelay = tag.getInt("ActiveToEjectDelay");
        this.ejectStartDelay = tag.getInt("EjectStartDelay");
        this.ejectDelay = tag.getInt("EjectDelay");
        this.closeDelay = tag.getInt("CloseDelay");
        pendingItems.clear();
        // The list is read as compounds only; parseOptional yields an empty stack for an entry it
        // cannot parse instead of throwing.
        ListTag pendingTag = tag.getList("PendingItems", Tag.TAG_COMPOUND);
        for (int i = 0; i < pendingTag.size(); i++) {
            pendingItems.add(ItemStack.parseOptional(registries, pendingTag.getCompound(i)));
        }
    }

    /**
     * Runs every server tick. The counter blocks come first, are never skipped, and are in opening
     * order, so one tick can chain from one phase into the next; only the player-distance check at
     * the end is throttled by checkCooldown.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, TrialVaultBlockEntity vault) {
        if (level.isClientSide) return;
        
        // 倒计时冷却时间
        if (vault.cooldownTicks > 0) {
            vault.cooldownTicks--;
            // Only the tick that reaches exactly 0 resets the vault; the sync lets clients see
            // opened turn false.
            if (vault.cooldownTicks == 0) {
                // 冷却结束，重置金库状态，让它可以被打开
                vault.opened = false;
                vault.setChanged();
                vault.syncToClient();
            }
        }
        
        // 延迟启动弹出
        if (vault.activeToEjectDelay > 0) {
            vault.activeToEjectDelay--;
            if (vault.activeToEjectDelay == 0) {
                vault.setEjectingState(); // 先设置为 EJECTING 状态，制造延迟
                vault.ejectStartDelay = EJECT_START_DELAY_TICKS; // 开始开盖延迟计时
            }
        }
        
        // 开盖延迟
        if (vault.ejectStartDelay > 0) {
            vault.ejectStartDelay--;
            if (vault.ejectStartDelay == 0) {
                vault.startEjecting();
            }
        }
        
        // 处理延迟弹出
        if (!vault.pendingItems.isEmpty() && vault.ejectDelay <= 0) {
            // startEjecting resets ejectDelay to 0, so the first item drops in the same tick the
            // queue is filled; each later item waits for ejectDelay to count back to 0.
            ItemStack stack = vault.pendingItems.removeFirst();
            vault.spawnItem(stack);
            level.playSound(null, pos, SoundEvents.VAULT_EJECT_ITEM, SoundSource.BLOCKS, 1.0f, 1.0f);
            vault.ejectDelay = ITEM_EJECT_DELAY_TICKS;
            
            // 如果所有物品都弹出完了，设置关闭延迟
            if (vault.pendingItems.isEmpty()) {
                // closeDelay starts this same tick, so the close block below already takes it to
                // 19.
                vault.closeDelay = CLOSE_DELAY_TICKS;
            }
        } else if (vault.ejectDelay > 0) {
            vault.ejectDelay--;
        }

        // 关闭延迟
        if (vault.closeDelay > 0) {
            vault.closeDelay--;
            if (vault.closeDelay == 0) {
                vault.setInactiveState(); // 物品弹完后，再次设置为 INACTIVE
                level.playSound(null, pos, SoundEvents.VAULT_CLOSE_SHUTTER, SoundSource.BLOCKS, 1.0f, 1.0f);
                level.playSound(null, pos, SoundEvents.VAULT_DEACTIVATE, SoundSource.BLOCKS, 1.0f, 1.0f); // Play deactivate sound when closed
            }
        }
        
        // 设置激活状态和处理粒子
        BlockState currentState = vault.getBlockState();
        
        // 只在金库未打开且为激活或非激活状态时生成粒子
        // 关闭后停止所有粒子效果
        boolean shouldHaveParticles = !vault.opened && 
            (currentState.getValue(TrialVaultBlock.VAULT_STATE) == TrialVaultBlock.VaultState.ACTIVE ||
             currentState.getValue(TrialVaultBlock.VAULT_STATE) == TrialVaultBlock.VaultState.INACTIVE);
        
        // EJECTING is excluded, and opened covers the whole time from the key use to the end of
        // the cooldown, so no particles show until the vault can be used again.
        if (shouldHaveParticles) {
            if (vault.particleCooldown <= 0) {
                vault.addActiveParticles();
                vault.particleCooldown = 5; // 每5tick更新一次粒子
            } else {
                vault.particleCooldown--;
            }
        }
        
        // Post-decrement: the check runs when the counter was 0, then it is set to 10 and the next
        // 10 ticks return here, so players are scanned once every 11 ticks while everything above
        // still runs each tick.
        if (vault.checkCooldown-- > 0) return;
        vault.checkCooldown = 10;
        
        // 检测玩家距离以激活/关闭金库
        boolean playerNear = level.getEntitiesOfClass(Player.class, 
            new AABB(pos).inflate(4))
            .stream().anyMatch(p -> p.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 16);
        
        // The inflate(4) box only pre-filters; the real test is squared distance to the block
        // center, 16 = 4², so activation needs a player within 4 blocks, while deactivation below
        // uses 20.25 = 4.5², so a player between 4 and 4.5 blocks leaves the state as it is.
        if (playerNear && !vault.opened) {
            // 玩家靠近且金库未打开，设置为激活状态
            if (currentState.getValue(TrialVaultBlock.VAULT_STATE) == TrialVaultBlock.VaultState.INACTIVE) {
                vault.setActiveState();
                level.playSound(null, pos, SoundEvents.VAULT_ACTIVATE, SoundSource.BLOCKS, 1.0f, 1.0f);
                vault.spawnActivateParticles();
            }
        } else if (!playerNear && !vault.opened) {
            // 玩家远离，但只有在没有打开的情况下才关闭
            boolean far = level.getEntitiesOfClass(Player.class, 
                new AABB(pos).inflate(4.5))
                .stream().noneMatch(p -> p.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 20.25);
            
            // Only ACTIVE is switched off here; EJECTING and INACTIVE are left alone.
            if (far && currentState.getValue(TrialVaultBlock.VAULT_STATE) == TrialVaultBlock.VaultState.ACTIVE) {
                // 设置为INACTIVE状态
                vault.setInactiveState();
                level.playSound(null, pos, SoundEvents.VAULT_DEACTIVATE, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
        }
    }
    
    /**
     * 同步数据到客户端
     */
    private void syncToClient() {
        if (level != null && !level.isClientSide) {
            // UPDATE_ALL updates neighbours and sends the change to clients, which pushes a fresh
            // update tag with the new opened value.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }
    
    /**
     * Client-side countdown of glowTicks; when it reaches 0 the unchanged state is passed to
     * sendBlockUpdated so the block is redrawn.
     */
    public void clientTick() {
        if (glowTicks > 0) {
            glowTicks--;
            if (glowTicks == 0 && level != null) {
                // 确保客户端状态同步
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    public InteractionResult use(Player player) {
        // On the client it returns SUCCESS at once; all checks and effects happen on the server.
        if (level == null || level.isClientSide) return InteractionResult.SUCCESS;
        
        // 检查是否在冷却中
        if (cooldownTicks > 0) {
            // 获取剩余时间
            long remainingSeconds = cooldownTicks / 20;
            // Integer division drops partial seconds: 72010 ticks gives 3600 seconds, shown as 60
            // minutes and 0 seconds.
            long minutes = remainingSeconds / 60;
            long seconds = remainingSeconds % 60;
            player.displayClientMessage(Component.translatable("vault.cooldown", minutes, seconds), true);
            level.playSound(null, worldPosition, SoundEvents.VAULT_REJECT_REWARDED_PLAYER, SoundSource.BLOCKS, 1.0f, 1.0f);
            return InteractionResult.CONSUME;
        }
        
        // 如果已经开启，不能打开
        if (opened) {
            level.playSound(null, worldPosition, SoundEvents.VAULT_REJECT_REWARDED_PLAYER, SoundSource.BLOCKS, 1.0f, 1.0f);
            return InteractionResult.CONSUME;
        }
        
        // The key must be in the main hand; one is consumed unless the player has instabuild, and
        // a wrong item only shows a hint and plays the failure sound.
        boolean canOpen = false;
        ItemStack heldItem = player.getMainHandItem();
        
        // 检查所需的钥匙
        if (type == TrialVaultType.ROOM) {
            // 房间金库需要绯红水晶
            if (heldItem.getItem() == ModItems.CRIMSON_CRYSTAL.get()) {
                canOpen = true;
                if (!player.getAbilities().instabuild) {
                    heldItem.shrink(1);
                }
            } else {
                player.displayClientMessage(Component.translatable("vault.need_crimson_crystal"), true);
            }
        } else {
            // 首领金库需要庄严钥匙
            if (heldItem.getItem() == ModItems.STATELY_KEY.get()) {
                canOpen = true;
                if (!player.getAbilities().instabuild) {
                    heldItem.shrink(1);
                }
            } else {
                player.displayClientMessage(Component.translatable("vault.need_stately_key"), true);
            }
        }
        
        if (canOpen) {
            openVault(player);
            return InteractionResult.SUCCESS;
        } else {
            level.playSound(null, worldPosition, SoundEvents.VAULT_INSERT_ITEM_FAIL, SoundSource.BLOCKS, 1.0f, 1.0f);
            return InteractionResult.CONSUME;
        }
    }
    
    /**
     * Order matters: opened and the cooldown are set and synced first, so the next serverTick
     * already sees an opened vault and neither reactivates it nor shows particles; setting
     * activeToEjectDelay last hands control to serverTick.
     */
    private void openVault(Player player) {
        opened = true;
        cooldownTicks = COOLDOWN_TICKS; // 2小时冷却
        setChanged();
        syncToClient(); // 同步到客户端
        
        // 播放打开音效
        if (level != null) {
            level.playSound(null, worldPosition, SoundEvents.VAULT_INSERT_ITEM, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
        
        // 设置为非激活状态
        setInactiveState();
        
        // 启动延迟弹出
        this.activeToEjectDelay = ACTIVE_TO_EJECT_DELAY_TICKS;
    }
    
    /**
     * Rolls rewards from a loot-table-like YAML map: each pool has an integer rolls and a list of
     * weighted entries, and each roll picks one entry. A missing file, a missing key or a value of
     * another type ends in an empty list, since the catch turns any exception into no rewards at
     * all.
     */
    private List<ItemStack> loadRewardsFromYaml(RegistryAccess registryAccess) {
        String yamlPath = (this.type == TrialVaultType.ROOM) ?
                "data/brimedex/loot_table/vault_rewards/room_reward.yml" :
                "data/brimedex/loot_table/vault_rewards/boss_reward.yml";

        // The path is resolved through the class loader, so the file must be packed with the mod's
        // resources.
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(yamlPath)) {
            if (inputStream == null) {
                return Collections.emptyList();
            }

            Yaml yaml = new Yaml();
            Map<String, Object> data = yaml.load(inputStream);
            List<Map<String, Object>> pools = (List<Map<String, Object>>) data.get("pools");
            List<ItemStack> rewards = new ArrayList<>();
            RandomSource random = this.level != null ? this.level.getRandom() : RandomSource.create();

            for (Map<String, Object> pool : pools) {
                int rolls = (int) pool.get("rolls");
                List<Map<String, Object>> entries = (List<Map<String, Object>>) pool.get("entries");

                for (int r = 0; r < rolls; r++) {
                    int totalWeight = 0;
                    for (Map<String, Object> entry : entries) {
                        totalWeight += (int) entry.get("weight");
                    }

                    // Weighted pick: with weights 3 and 1 the total is 4, so draws 0 to 2 select
                    // the first entry and 3 the second; a total of 0 makes nextInt throw, which
                    // ends in the catch.
                    int selectedWeight = random.nextInt(totalWeight);
                    int cumulative = 0;
                    Map<String, Object> selected = null;

                    for (Map<String, Object> entry : entries) {
                        cumulative += (int) entry.get("weight");
                        if (selectedWeight < cumulative) {
                            selected = entry;
                            break;
                        }
                    }

                    if (selected != null) {
                        String entryType = (String) selected.get("type");
                        // An empty entry uses up the roll but adds nothing.
                        if ("minecraft:empty".equals(entryType)) {
                            continue;
                        }

                        String itemId = (String) selected.get("name");
                        ItemStack stack = null;

                        // Enchanted books skip the registry lookup and keep a count of 1, since
                        // setCount is skipped for them below.
                        if ("minecraft:enchanted_book".equals(itemId)) {
                            stack = new ItemStack(Items.ENCHANTED_BOOK);
                        } else {
                            // Both null and AIR are treated as an unknown id; the entry is logged
                            // and skipped, and the roll is used up.
                            Item item = registryAccess.registryOrThrow(Registries.ITEM).get(ResourceLocation.parse(itemId));
                            if (item == null || item == Items.AIR) {
                                System.err.println("Item not found: " + itemId);
                                continue;
                            }
                            stack = new ItemStack(item, 1);
                        }

                        int finalCount = 1;
                        if (selected.containsKey("count")) {
                            List<Integer> countRange = (List<Integer>) selected.get("count");
                            int min = countRange.get(0);
                            int max = countRange.get(1);
                            // Inclusive range: count [2, 5] gives 2 + nextInt(4), so 2 to 5.
                            finalCount = min + random.nextInt(max - min + 1);
                        }

                        List<Map<String, Object>> functions = (List<Map<String, Object>>) selected.get("functions");
                        if (functions != null) {
                            for (Map<String, Object> func : functions) {
                                String funcName = (String) func.get("function");

                                if ("minecraft:set_count".equals(funcName)) {
                                    Map<String, Object> countObj = (Map<String, Object>) func.get("count");
                                    String countType = (String) countObj.get("type");
                                    if ("minecraft:uniform".equals(countType)) {
                                        double min = (double) countObj.get("min");
                                        double max = (double) countObj.get("max");
                                        // min and max must load as floating-point numbers (written
                                        // with a decimal point) or the cast throws. Truncation
                                        // keeps the range inclusive: min 1.0 and max 3.0 give 1 +
                                        // [0, 3) floored, so 1 to 3. A set_count function
                                        // overrides any count list.
                                        finalCount = (int)(min + random.nextDouble() * (max - min + 1));
                                    } else {
                                        finalCount = 1;
                                    }
                                } else if ("minecraft:set_enchantments".equals(funcName)) {
                                    Map<String, Object> enchantmentsMap = (Map<String, Object>) func.get("enchantments");
                                    // If "add" is false or not present, existing enchantments are replaced.
                                    boolean add = (Boolean) func.getOrDefault("add", false); 

                                    Map<Holder<Enchantment>, Integer> enchantments = new HashMap<>();
                                    Registry<Enchantment> enchantmentRegistry = registryAccess.registryOrThrow(Registries.ENCHANTMENT);

                                    for (Map.Entry<String, Object> enchEntry : enchantmentsMap.entrySet()) {
                                        String enchId = enchEntry.getKey();
                                        // This local shadows the level field inside the loop; it
                                        // is the enchantment level.
                                        int level = (Integer) enchEntry.getValue();
                                        Optional<Holder.Reference<Enchantment>> holderOpt = 
                                            enchantmentRegistry.getHolder(ResourceLocation.parse(enchId));

                                        // An unknown enchantment id is logged and left out, while
                                        // the others in the same map still apply.
                                        if (holderOpt.isPresent()) {
                                            enchantments.put(holderOpt.get(), level);
                                        } else {
                                            System.err.println("Enchantment holder not found: " + enchId);
                                        }
                                    }
                                    
                                    // If not adding, clear existing enchantments first.
                                    if (!add) {
                                        EnchantmentHelper.setEnchantments(stack, ItemEnchantments.EMPTY);
                                    }
                                    // Apply new enchantments.
                                    for (Map.Entry<Holder<Enchantment>, Integer> e : enchantments.entrySet()) {
                                        stack.enchant(e.getKey(), e.getValue());
                                    }
                                }
                            }
                        }
                        // Only set count for items that are not enchanted books.
                        if (!(stack.getItem() instanceof EnchantedBookItem)) {
                            stack.setCount(finalCount);
                        }
                        rewards.add(stack);
                    }
                }
            }
            return rewards;
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Called by serverTick when ejectStartDelay ends, and it returns without effect if opened is
     * false. With no rewards it still plays the eject sound and starts closeDelay, so the block
     * still returns to INACTIVE.
     */
    public void startEjecting() {
        if (level == null || !opened) return;
        
        RegistryAccess registryAccess = level.registryAccess();
        List<ItemStack> items = loadRewardsFromYaml(registryAccess);
        
        if (items.isEmpty()) {
            level.playSound(null, worldPosition, SoundEvents.VAULT_EJECT_ITEM, SoundSource.BLOCKS, 1.0f, 1.0f);
            this.closeDelay = CLOSE_DELAY_TICKS;
            return;
        }
        
        // 添加到待弹出队列
        pendingItems.clear();
        // The clear just above drops stacks left from an earlier sequence; resetting ejectDelay
        // lets the first item go in the same serverTick.
        pendingItems.addAll(items);
        ejectDelay = 0;
    }

    /**
     * Each set*State method writes only when the state differs, so repeated calls send no
     * redundant updates; UPDATE_ALL notifies neighbours and clients.
     */
    private void setActiveState() {
        BlockState state = getBlockState();
        if (state.getValue(TrialVaultBlock.VAULT_STATE) != TrialVaultBlock.VaultState.ACTIVE) {
            if (level != null) {
                level.setBlock(worldPosition, state.setValue(TrialVaultBlock.VAULT_STATE, TrialVaultBlock.VaultState.ACTIVE), Block.UPDATE_ALL);
            }
        }
    }

    private void setEjectingState() {
        BlockState state = getBlockState();
        if (state.getValue(TrialVaultBlock.VAULT_STATE) != TrialVaultBlock.VaultState.EJECTING) {
            if (level != null) {
                level.setBlock(worldPosition, state.setValue(TrialVaultBlock.VAULT_STATE, TrialVaultBlock.VaultState.EJECTING), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Used when players walk away, at the start of an opening by openVault and at its end by
     * serverTick.
     */
    private void setInactiveState() {
        BlockState state = getBlockState();
        if (state.getValue(TrialVaultBlock.VAULT_STATE) != TrialVaultBlock.VaultState.INACTIVE) {
            if (level != null) {
                level.setBlock(worldPosition, state.setValue(TrialVaultBlock.VAULT_STATE, TrialVaultBlock.VaultState.INACTIVE), Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Drops the stack at the center of the block's top face; setDefaultPickUpDelay keeps it from
     * being picked up at once.
     */
    private void spawnItem(ItemStack stack) {
        if (level == null) return;
        double x = worldPosition.getX() + 0.5;
        double y = worldPosition.getY() + 1;
        double z = worldPosition.getZ() + 0.5;
        ItemEntity itemEntity = new ItemEntity(level, x, y, z, stack);
        itemEntity.setDefaultPickUpDelay();
        level.addFreshEntity(itemEntity);
        // Sent from the server level so clients see the puff; a count of 0 makes 0.1 its upward speed.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.POOF, x, y, z, 0, 0.0, 0.1, 0.0, 1.0);
        }
    }
}
