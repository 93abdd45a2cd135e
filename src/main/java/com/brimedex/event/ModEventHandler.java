/*
 * Hooks NeoForge game events to add dungeon combat rules, bow firing from a quiver, room-challenge
 * bookkeeping and block protection inside rooms. The handler keeps no state of its own: challenge
 * and room data come from ChallengeManager and RoomManager, fetched per level on each event. For a
 * quick draw, onRightClickItem starts the bow draw when the off-hand quiver holds arrows, and
 * onItemUseStop takes over the release and calls fireArrow, which charges durability and spawns
 * the arrow. In onLivingDamage, smite resistance is applied before lifesteal, so healing is based
 * on the already-reduced damage.
 */
package com.brimedex.event;

import com.brimedex.ModCreativeTabs;
import com.brimedex.attribute.ModAttributes;
import com.brimedex.block.ChallengeAltarBlock;
import com.brimedex.config.RemainsCaveConfig;
import com.brimedex.dungeon.room.RoomManager;
import com.brimedex.dungeon.room.RoomState;
import com.brimedex.dungeon.tomb.ChallengeManager;
import com.brimedex.dungeon.tomb.RoomChallenge;
import com.brimedex.effect.ModEffects;
import com.brimedex.entity.SkeletonArcherEntity;
import com.brimedex.entity.SkeletonKingEntity;
import com.brimedex.entity.SkeletonWarlockEntity;
import com.brimedex.entity.SkeletonWarriorEntity;
import com.brimedex.item.ModDataComponents;
import com.brimedex.item.component.QuiverContent;
import com.brimedex.item.custom.CrimsonBondItem;
import com.brimedex.item.custom.CustomArrowItem;
import com.brimedex.item.custom.TombQuiverItem;
import com.brimedex.util.ConfigHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

@EventBusSubscriber(modid = "brimedex")
public class ModEventHandler {

    // =========================================================================
    //  Lifesteal
    // =========================================================================

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {

        // This must run first: it rewrites the event's new damage, and every heal below is
        // computed from that value.
        applySmiteResistance(event);

        // Read once, so the Crimson Bond self-hit below does not change the amount used for
        // healing.
        float finalDamage = event.getNewDamage();

        // getEntity is the causing entity, so a shot from a projectile still credits its shooter
        // here.
        if (event.getSource().getEntity() instanceof LivingEntity attacker) {

            // Healing applies to any living attacker carrying the King's Aura effect, as well as
            // to the Skeleton King itself.
            boolean shouldHealOriginal = attacker.hasEffect(ModEffects.KINGS_AURA)
                    || attacker instanceof SkeletonKingEntity;

            if (shouldHealOriginal) {
                float baseMultiplier = RemainsCaveConfig.COMMON.lifestealMultiplier.get().floatValue();
                float finalMultiplier = baseMultiplier;

                if (attacker instanceof SkeletonKingEntity king) {
                    // Enrage below half health. Example: base 0.2, enrage 1.5, king at 40/100
                    // health dealing 8 damage heals 8 × 0.3 = 2.4; at 60/100 it heals 8 × 0.2 =
                    // 1.6. 1.5 is passed as the fallback value for the enrage config entry.
                    if (king.getHealth() / king.getMaxHealth() < 0.5f) {
                        finalMultiplier = (float) (baseMultiplier * ConfigHelper.getOrFallback(
                                RemainsCaveConfig.COMMON.enragelifestealMultiplier, 1.5));
                    }
                }

                float healAmount = finalDamage * finalMultiplier;
                attacker.heal(healAmount);
            }

            // Crimson Bond
            ItemStack mainHand = attacker.getMainHandItem();
            // Crimson Bond in the main hand costs 10% of max health on every hit and then heals
            // 25% of the damage dealt. Example: 20 max health and 12 damage gives 2 self-damage,
            // then 3 healing.
            if (mainHand.getItem() instanceof CrimsonBondItem) {
                float selfDamage = attacker.getMaxHealth() * 0.1F;

                // orElseThrow makes this throw if the self-damage type is absent from the
                // damage-type registry.
                Holder.Reference<DamageType> damageTypeHolder =
                        attacker.registryAccess()
                                .registryOrThrow(Registries.DAMAGE_TYPE)
                                .getHolder(ModCreativeTabs.CRIMSON_BOND_SELF.getId())
                                .orElseThrow();
                // The attacker is both the direct and the causing entity of its own self-damage.
                DamageSource selfDamageSrc = new DamageSource(damageTypeHolder, attacker, attacker);
                attacker.hurt(selfDamageSrc, selfDamage);

                // The self-hit can kill the holder, so no healing is given to a dead entity.
                if (attacker.isAlive()) {
                    float healAmount = finalDamage * 0.25F;
                    attacker.heal(healAmount);
                }
            }
        }
    }

    // =========================================================================
    //  Smite Resistance
    // =========================================================================

    private static void applySmiteResistance(LivingDamageEvent.Pre event) {
        // Changes damage only for the four dungeon skeleton types; every other target keeps the
        // hit unchanged.
        LivingEntity target = event.getEntity();

        if (!(target instanceof SkeletonWarriorEntity)
                && !(target instanceof SkeletonArcherEntity)
                && !(target instanceof SkeletonWarlockEntity)
                && !(target instanceof SkeletonKingEntity))
            return;

        // A resistance of zero or less leaves the damage as it is.
        double resistance = target.getAttributeValue(ModAttributes.SMITE_RESISTANCE);
        if (resistance <= 0.0) return;

        // Uses the direct entity, so only melee hits count; a projectile is not a LivingEntity and
        // returns here.
        if (!(event.getSource().getDirectEntity() instanceof LivingEntity attacker)) return;

        ItemStack weapon = attacker.getMainHandItem();
        if (weapon.isEmpty()) return;

        Registry<Enchantment> enchantmentRegistry = attacker.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        Holder.Reference<Enchantment> smiteHolder =
                enchantmentRegistry.getHolder(Enchantments.SMITE).orElse(null);

        if (smiteHolder == null) return;

        // The smite level is read from whatever the attacker holds in the main hand.
        int smiteLevel = weapon.getEnchantmentLevel(smiteHolder);
        if (smiteLevel <= 0) return;

        float originalDamage = event.getOriginalDamage();
        // Each Smite level is counted as 2.5 of the original damage, floored at zero. Example: 12
        // damage with Smite V gives 12 − 12.5, clamped to 0, so the whole 12 counts as smite.
        float baseDamage = originalDamage - (smiteLevel * 2.5f);
        if (baseDamage < 0) baseDamage = 0;
        float smiteContribution = originalDamage - baseDamage;

        // Only the smite share is scaled. With resistance 0.5 in the example, 12 becomes 6.
        float reducedSmite = smiteContribution * (float)(1.0 - resistance);

        // The hit as it stands after armour and protection is scaled by the same share, so their
        // reductions are kept.
        float newDamage = baseDamage + reducedSmite;
        // Example: original 12, reduced to 6, current damage 8 after armour, so 8 × 6 / 12 = 4.
        event.setNewDamage(event.getNewDamage() * newDamage / originalDamage);
    }

    // =========================================================================
    //  Quiver: Quick Draw
    // =========================================================================

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Lets the bow draw with no arrows in the inventory, as long as the off-hand quiver has
        // some.
        Player player = event.getEntity();
        InteractionHand hand = event.getHand();

        // The event fires once for each hand; only the main-hand call is handled.
        if (hand != InteractionHand.MAIN_HAND) return;

        ItemStack mainHand = player.getMainHandItem();
        if (!(mainHand.getItem() instanceof BowItem)) return;

        ItemStack offHand = player.getOffhandItem();
        if (!(offHand.getItem() instanceof TombQuiverItem)) return;

        QuiverContent content = offHand.get(ModDataComponents.QUIVER_CONTENT.get());
        // If the quiver is missing its content or has only empty stacks, the click is left to
        // vanilla bow handling.
        if (content == null || content.arrows().stream().allMatch(ItemStack::isEmpty)) {
            return;
        }

        // Cancelling stops the vanilla bow use, which would refuse to draw without inventory
        // arrows, and starts the draw directly.
        event.setCanceled(true);
        player.startUsingItem(InteractionHand.MAIN_HAND);
        event.setCancellationResult(InteractionResultHolder.success(mainHand).getResult());
    }

    /**
     * On server-side release of a bow with a quiver in the off hand, shoots from the quiver
     * instead of the inventory.
     */
    @SubscribeEvent
    public static void onItemUseStop(LivingEntityUseItemEvent.Stop event) {
        if (event.getEntity().level().isClientSide) return;
        if (!(event.getEntity() instanceof Player player)) return;

        ItemStack bow = event.getItem();
        if (!(bow.getItem() instanceof BowItem)) return;

        ItemStack quiver = player.getOffhandItem();
        if (!(quiver.getItem() instanceof TombQuiverItem)) return;

        // With vanilla's curve, f = ticks / 20 and power = (f² + 2f) / 3, capped at 1. Example: 10
        // ticks gives (0.25 + 1) / 3 ≈ 0.417, and at least 3 ticks are needed to reach 0.1.
        int useTicks = player.getTicksUsingItem();
        float power = BowItem.getPowerForTime(useTicks);

        // A weak release returns without cancelling, so the vanilla release still runs.
        if (power < 0.1F) return;

        QuiverContent content = quiver.get(ModDataComponents.QUIVER_CONTENT.get());
        if (content == null || content.arrows().stream().allMatch(ItemStack::isEmpty)) {
            return;
        }

        // Cancelling the Stop event skips the bow's own release, so only one arrow is fired.
        event.setCanceled(true);
        fireArrow(player, bow, quiver, power);
    }

    /**
     * Shoots the first arrow stack in the quiver, charging the quiver and the bow. It returns
     * without shooting if the quiver is empty or too worn to pay the cost.
     */
    private static void fireArrow(Player player, ItemStack bow, ItemStack quiver, float power) {
        Level level = player.level();

        // The content is read again here, because the stored arrow list is changed on each shot.
        QuiverContent content = quiver.get(ModDataComponents.QUIVER_CONTENT.get());
        List<ItemStack> arrows = null;
        if (content != null) {
            arrows = content.arrows();
        }

        int slotIndex = -1;
        ItemStack arrowStack = null;

        if (arrows != null) {
            // Picks the first non-empty stack in list order, and keeps its index so that slot can
            // be updated later.
            for (int i = 0; i < arrows.size(); i++) {
                if (!arrows.get(i).isEmpty()) {
                    arrowStack = arrows.get(i);
                    slotIndex = i;
                    break;
                }
            }
        }

        if (arrowStack == null) return;

        Registry<Enchantment> enchantRegistry = player.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        Holder.Reference<Enchantment> infinityHolder =
                enchantRegistry.getHolder(Enchantments.INFINITY).orElse(null);
        boolean hasInfinity = infinityHolder != null && bow.getEnchantmentLevel(infinityHolder) > 0;

        // The cast throws ClassCastException if the stored stack's item is not an ArrowItem.
        ArrowItem arrowItem = (ArrowItem) arrowStack.getItem();
        // The arrow is only built here; it joins the world at the spawn below, after the
        // durability checks pass.
        AbstractArrow abstractArrow = arrowItem.createArrow(level, arrowStack, player, bow);

        // Speed is power × 3 with inaccuracy 1, so a full draw launches at 3.0.
        abstractArrow.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, power * 3.0F, 1.0F);

        // Only an exact full draw, 20 ticks or more, makes a critical arrow.
        if (power == 1.0F) {
            abstractArrow.setCritArrow(true);
        }

        Holder.Reference<Enchantment> flameHolder =
                enchantRegistry.getHolder(Enchantments.FLAME).orElse(null);
        if (flameHolder != null && bow.getEnchantmentLevel(flameHolder) > 0) {
            // 100 ticks is five seconds of burning.
            abstractArrow.setRemainingFireTicks(100);
        }

        // --- Infinity Durability Logic ---
        if (hasInfinity) {
            // Infinity active: set pickup to DISALLOWED regardless of arrow type
            abstractArrow.pickup = AbstractArrow.Pickup.DISALLOWED;

            // Durability cost instead of consuming the arrow: vanilla arrow = 1, custom arrow = 2, other = 3
            int durabilityCost;
            // Under Infinity no arrow is used up; the quiver pays 1, 2 or 3 durability depending
            // on the arrow type.
            if (arrowStack.is(Items.ARROW)) {
                durabilityCost = 1;
            } else if (arrowStack.getItem() instanceof CustomArrowItem) {
                durabilityCost = 2;
            } else {
                durabilityCost = 3; // fallback for other arrow types
            }

            // Check if the quiver has enough durability remaining
            if (quiver.getDamageValue() + durabilityCost > quiver.getMaxDamage()) {
                // Quiver is nearly broken, cannot afford Infinity cost. Play break sound and abort.
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 1.0F, 1.0F);
                return; // Do not fire the arrow
            }

            // Apply durability cost
            quiver.hurtAndBreak(durabilityCost, player, player.getEquipmentSlotForItem(quiver));
        } else {
            // No Infinity: check durability, consume arrow, apply 1 durability
            if (quiver.getDamageValue() + 1 > quiver.getMaxDamage()) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.ITEM_BREAK, SoundSource.PLAYERS, 1.0F, 1.0F);
                return;
            }

            // Consume the arrow from the quiver
            arrowStack.split(1);
            List<ItemStack> newArrows = new ArrayList<>(arrows);
            if (arrowStack.isEmpty()) {
                // An emptied slot is removed, so the list gets shorter and later slots move down
                // by one.
                newArrows.remove(slotIndex);
            } else {
                newArrows.set(slotIndex, arrowStack);
            }
            quiver.set(ModDataComponents.QUIVER_CONTENT.get(), new QuiverContent(newArrows));

            // Apply 1 durability for shooting
            quiver.hurtAndBreak(1, player, player.getEquipmentSlotForItem(quiver));
        }

        // Apply durability to the bow
        bow.hurtAndBreak(1, player, player.getEquipmentSlotForItem(bow));

        // Spawned only after every check has passed and every cost has been paid.
        level.addFreshEntity(abstractArrow);

        // The pitch runs from about 1.125, when the random value is near 1, to 1.333, when it is
        // 0.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F / (level.getRandom().nextFloat() * 0.4F + 1.2F) + 0.5F);
    }

    // =========================================================================
    //  Room Challenge: Mob Death Tracking
    // =========================================================================

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only entities tagged with a RoomId in their persistent data are reported, to the
        // challenge manager of their own level.
        if (event.getEntity().level().isClientSide) return;

        LivingEntity entity = event.getEntity();

        CompoundTag data = entity.getPersistentData();
        if (data.contains("RoomId")) {
            ChallengeManager manager = ChallengeManager.get(entity.level());
            manager.onMobDeath(entity);
        }
    }

    // =========================================================================
    //  Room Challenge: Player Logged Out -> Fail Challenge
    // =========================================================================

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // A player logging out fails an active challenge within 64 blocks of its altar, unless
        // another player in that level is still within range.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ServerLevel level = player.serverLevel();
        ChallengeManager manager = ChallengeManager.get(level);

        for (Map.Entry<String, RoomChallenge> entry : manager.getChallenges().entrySet()) {
            RoomChallenge challenge = entry.getValue();
            if (!challenge.isActive()) continue;

            // Distance is measured to the altar block's centre and compared squared: 64² = 4096.
            // Example: offsets of 40 and 30 give 1600 + 900 = 2500, which is in range.
            double distSq = player.distanceToSqr(challenge.getAltarPos().getX() + 0.5,
                    challenge.getAltarPos().getY() + 0.5, challenge.getAltarPos().getZ() + 0.5);
            if (distSq <= 64 * 64) {
                boolean hasOtherPlayer = false;
                for (ServerPlayer other : level.players()) {
                    // The leaving player is skipped in case they are still listed in the level.
                    if (other == player) continue;
                    if (other.distanceToSqr(challenge.getAltarPos().getX() + 0.5,
                            challenge.getAltarPos().getY() + 0.5, challenge.getAltarPos().getZ() + 0.5) <= 64 * 64) {
                        hasOtherPlayer = true;
                        break;
                    }
                }

                if (!hasOtherPlayer) {
                    challenge.failChallenge(level);
                    manager.removeChallenge(entry.getKey());
                }
                // Only the first nearby active challenge is handled. The method returns right
                // away, so iteration never continues after a removal.
                return;
            }
        }
    }

    // =========================================================================
    //  Room Challenge: Server Stopping -> Fail All Challenges
    // =========================================================================

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Every level's active challenges are failed, and the manager is cleared after its loop,
        // so nothing is removed while the values are being iterated.
        for (ServerLevel level : event.getServer().getAllLevels()) {
            ChallengeManager manager = ChallengeManager.get(level);
            for (RoomChallenge challenge : manager.getChallenges().values()) {
                if (challenge.isActive()) {
                    challenge.failChallenge(level);
                }
            }
            manager.clearAll();
        }
    }

    // =========================================================================
    //  Room Protection: Block Break Protection
    // =========================================================================

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // Creative players may break anything.
        if (player.isCreative()) return;

        // The event exposes a LevelAccessor; it is cast to Level to reach the side check and the
        // room manager.
        Level level = (Level) event.getLevel();
        if (level.isClientSide) return;

        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);

        // Falling blocks may always be broken
        if (state.getBlock() instanceof FallingBlock) return;

        RoomManager roomManager = RoomManager.get(level);
        // Null means no room protects this position, so the break goes ahead.
        String roomId = findRoomIdByPosition(roomManager, pos);
        if (roomId == null) return;

        RoomState room = roomManager.getOrCreateRoom(roomId);
        if (room.isPositionProtected(pos)) {
            // Cancelling stops the break, and the block stays.
            event.setCanceled(true);
        }
    }

    /**
     * Returns the key of the first room, in map iteration order, whose protection covers pos, or
     * null if no room does.
     */
    private static String findRoomIdByPosition(RoomManager manager, BlockPos pos) {
        for (Map.Entry<String, RoomState> entry : manager.getRooms().entrySet()) {
            RoomState room = entry.getValue();
            if (room.isPositionProtected(pos)) {
                return entry.getKey();
            }
        }
        return null;
    }

    // =========================================================================
    //  Room Protection: Block Place Protection
    // =========================================================================

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        if (player.isCreative()) return;

        Level level = player.level();
        if (level.isClientSide) return;

        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);

        // Challenge altar: normal use is allowed, sneak-use is cancelled and the held slot resynced
        if (state.getBlock() instanceof ChallengeAltarBlock) {
            if (player.isShiftKeyDown()) {
                // The item use is cancelled, and the client is sent the held stack again so any
                // change it predicted is undone.
                event.setCanceled(true);
                if (player instanceof ServerPlayer serverPlayer) {
                    InteractionHand hand = event.getHand();
                    // Slot 40 is the off-hand slot in the player inventory. The main hand uses the
                    // selected hotbar index. Container id -2 addresses those inventory slots.
                    int slot = (hand == InteractionHand.MAIN_HAND)
                            ? player.getInventory().selected : 40;
                    ItemStack stack = event.getItemStack();
                    serverPlayer.connection.send(
                            new ClientboundContainerSetSlotPacket(-2, 0, slot, stack));
                    // With only the player inventory open, that menu is resynced. Otherwise the
                    // open container is closed first and then the inventory menu is resynced.
                    if (serverPlayer.containerMenu == serverPlayer.inventoryMenu) {
                        serverPlayer.containerMenu.sendAllDataToRemote();
                    } else {
                        serverPlayer.closeContainer();
                        serverPlayer.inventoryMenu.sendAllDataToRemote();
                    }
                }
            }
            // A normal, non-sneaking click on an altar is never cancelled here, so the altar's own
            // use runs.
            return;
        }

        // A block item goes where it would be placed: in front of the clicked face, or into the
        // clicked block when that can be replaced.
        BlockPos placePos = new BlockPlaceContext(player, event.getHand(), event.getItemStack(), event.getHitVec()).getClickedPos();
        RoomManager roomManager = RoomManager.get(level);
        String roomId = findRoomIdByPosition(roomManager, placePos);
        // Placement outside every room is not restricted.
        if (roomId == null) return;

        RoomState room = roomManager.getOrCreateRoom(roomId);
        if (!room.isPositionProtected(placePos)) return;

        ItemStack stack = event.getItemStack();
        // Only block items are stopped. Other items used on a protected position are let through.
        if (stack.getItem() instanceof BlockItem) {
            // The same slot resync as for the altar undoes the block the client already showed as
            // placed.
            event.setCanceled(true);
            if (player instanceof ServerPlayer serverPlayer) {
                InteractionHand hand = event.getHand();
                int slot = (hand == InteractionHand.MAIN_HAND)
                        ? player.getInventory().selected : 40;
                serverPlayer.connection.send(
                        new ClientboundContainerSetSlotPacket(-2, 0, slot, stack));
                if (serverPlayer.containerMenu == serverPlayer.inventoryMenu) {
                    serverPlayer.containerMenu.sendAllDataToRemote();
                } else {
                    serverPlayer.closeContainer();
                    serverPlayer.inventoryMenu.sendAllDataToRemote();
                }
            }
        }
    }

    // =========================================================================
    //  Room Challenge: Entity Join Level → Apply King's Aura for Challenge
    // =========================================================================

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Ordinary skeletons in a room get the King's Aura on joining, which gives them lifesteal
        // through onLivingDamage. The Skeleton King is left out, since it heals by its own type.
        if (event.getLevel().isClientSide) return;

        Entity entity = event.getEntity();
        if (!(entity instanceof SkeletonWarriorEntity
                || entity instanceof SkeletonArcherEntity
                || entity instanceof SkeletonWarlockEntity)) {
            return;
        }

        BlockPos pos = entity.blockPosition();
        // The cast holds because client-side levels have already returned above.
        ServerLevel level = (ServerLevel) event.getLevel();
        RoomManager rm = RoomManager.get(level);
        // The room is found from the entity's block position when it joins the level.
        String roomId = rm.getRoomIdAt(pos);
        if (roomId == null) return;

        // An id with no matching room entry is ignored.
        RoomState room = rm.getRooms().get(roomId);
        if (room == null) return;

        // Duration −1 makes the effect infinite, at amplifier 0, non-ambient and without
        // particles, but with its icon shown.
        if (room.shouldApplyKingsAura(level)) {
            ((LivingEntity) entity).addEffect(new MobEffectInstance(
                    ModEffects.KINGS_AURA, -1, 0, false, false, true));
        }
    }
}
