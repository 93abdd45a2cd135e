// Stand-in for Minecraft's Player (plain; only what this mod uses).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public int totalExperience;
    public int experienceLevel;
    public float experienceProgress;
    private boolean shiftKeyDown;
    /** What displayClientMessage showed, newest last. */
    public final List<Component> shownMessages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.ATTACK_SPEED);
    }

    public abstract boolean isCreative();

    public abstract boolean isSpectator();

    public String getName() { return name; }
    @Override public String getScoreboardName() { return name; }
    @Override public float getEyeHeight() { return 1.62F; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public void displayClientMessage(Component message, boolean overlay) { shownMessages.add(message); }

    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    /** NeoForge's form, with extra data for the client menu (not sent here). */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) { return openMenu(provider); }

    public void giveExperiencePoints(int points) {
        // Only the total changes here; Minecraft also moves experienceProgress and gains or loses
        // levels as it crosses each threshold.
        totalExperience = (int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) totalExperience + points));
    }

    /** Adds levels alone, as spending them or a command does; the total stays as it was. */
    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0;
            totalExperience = 0;
        }
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) { return super.isInvulnerableTo(source) || abilities.invulnerable; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.getFirst();
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** The ammunition a weapon would fire: held, then in the inventory; creative players always have an arrow. */
    public ItemStack getProjectile(ItemStack weapon) {
        if (!(weapon.getItem() instanceof ProjectileWeaponItem ranged)) return ItemStack.EMPTY;
        for (ItemStack held : List.of(getOffhandItem(), getMainHandItem())) {
            if (ranged.getAllSupportedProjectiles().test(held)) return held;
        }
        for (ItemStack stack : inventory.items) {
            if (ranged.getAllSupportedProjectiles().test(stack)) return stack;
        }
        return abilities.instabuild ? new ItemStack(Items.ARROW) : ItemStack.EMPTY;
    }

    /**
     * Hits the target with the attack damage attribute; an undead target also takes Smite's 2.5 per
     * level of the held weapon.
     */
    public void attack(Entity target) {
        // No cooldown scaling, critical hits, sweeping, knockback or other enchantment effects,
        // all of which Minecraft's attack applies.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (target instanceof LivingEntity living && living.isInvertedHealAndHarm()) {
            damage += 2.5F * registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(Enchantments.SMITE)
                    .map(getMainHandItem()::getEnchantmentLevel).orElse(0);
        }
        target.hurt(damageSources().playerAttack(this), damage);
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        inventory.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** Drops the inventory and the experience points. */
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Drops regardless of the keepInventory gamerule and drops every point, where Minecraft
        // skips both under keepInventory and gives at most 7 points per level, capped at 100.
        inventory.dropAll();
        if (totalExperience > 0) ExperienceOrb.award(level, position(), totalExperience);
        totalExperience = 0;
    }
}
