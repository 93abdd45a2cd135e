/*
 * Defines a NeoForge common config for a skeleton king boss, three skeleton minion types (warrior,
 * archer, warlock) and one arrow item value. The static initializer builds the spec once, when the
 * class loads. It runs the private constructor through a single builder pass, which declares every
 * entry with its default and range and groups the entries into named sections. The pass yields a
 * singleton holder whose final fields are value handles, plus the spec those handles belong to.
 * Callers read a current value through a handle's get(), not from the fields directly.
 */
package com.brimedex.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The constructor is private, so the static block makes the only instance.
 */
public class RemainsCaveConfig {

    /**
     * This is the built spec that is registered with the mod loader; COMMON's handles read from
     * the config file this spec loads.
     */
    public static final ModConfigSpec COMMON_SPEC;
    /**
     * Built in the same configure call as COMMON_SPEC, so each field here is a handle into that
     * spec and no other.
     */
    public static final RemainsCaveConfig COMMON;

    // ===== Boss 骷髅王基础属性 =====
    public final ModConfigSpec.DoubleValue maxHealth;
    public final ModConfigSpec.DoubleValue armor;
    public final ModConfigSpec.DoubleValue armortoughness;
    public final ModConfigSpec.DoubleValue attackDamage;
    public final ModConfigSpec.DoubleValue movementSpeed;
    public final ModConfigSpec.DoubleValue knockbackResistance;
    public final ModConfigSpec.DoubleValue followRange;
    /**
     * Range 0 to 1, default 0.80.
     */
    public final ModConfigSpec.DoubleValue kingSmiteResistance;   // 骷髅王亡灵杀手抗性
    /**
     * Defined in the "其他" section, not with the other base stats. Default 1.5 means 150% of damage
     * dealt, per its config comment.
     */
    public final ModConfigSpec.DoubleValue enragelifestealMultiplier;

    // ===== Boss 技能冷却 =====
    public final ModConfigSpec.IntValue attackCooldown;
    /**
     * Default ranges: attack 30 (5 to 200), dash 240 (10 to 600), summon 560 (20 to 1200).
     */
    public final ModConfigSpec.IntValue dashCooldown;
    public final ModConfigSpec.IntValue summonCooldown;

    // ===== Boss 冲刺斩 =====
    public final ModConfigSpec.DoubleValue dashDamage;
    /**
     * Windup, dash and recovery each allow 1 to 40 ticks. The defaults 5 + 3 + 7 give a 15-tick
     * sequence.
     */
    public final ModConfigSpec.IntValue dashWindupTicks;
    public final ModConfigSpec.IntValue dashTicks;
    public final ModConfigSpec.IntValue dashRecoveryTicks;
    /**
     * The config comment gives the unit as blocks per tick. At defaults, 3 dash ticks at 3.0 is
     * nominally 9 blocks.
     */
    public final ModConfigSpec.DoubleValue dashSpeed;

    // ===== Boss 召唤参数 =====
/// 非狂暴状态下每次召唤生成的小怪数量
public final ModConfigSpec.IntValue summonWantedCount;
/// 狂暴状态下每次召唤生成的小怪数量
public final ModConfigSpec.IntValue summonWantedCountEnraged;
/// 非狂暴状态下最大召唤数量
public final ModConfigSpec.IntValue summonMaxCount;
/// 狂暴状态下最大召唤数量
public final ModConfigSpec.IntValue summonMaxCountEnraged;


    /**
     * Default 3.0, range 1.0 to 10.0.
     */
    public final ModConfigSpec.DoubleValue summonRadius;

    // ===== Boss 狂暴 =====
    public final ModConfigSpec.DoubleValue enrageThreshold;

    // ===== Boss 吸血倍率 =====
   public final ModConfigSpec.DoubleValue lifestealMultiplier;

    

    // ===== 骷髅战士 =====
    public final ModConfigSpec.DoubleValue warriorMaxHealth;
    public final ModConfigSpec.DoubleValue warriorArmor;
    public final ModConfigSpec.DoubleValue warriorAttackDamage;
    public final ModConfigSpec.DoubleValue warriorMovementSpeed;
    public final ModConfigSpec.DoubleValue warriorKnockbackResistance;
    public final ModConfigSpec.DoubleValue warriorFollowRange;
    public final ModConfigSpec.DoubleValue warriorSmiteResistance; 
    /**
     * Ticks; the default 25 is 1.25 seconds.
     */
    public final ModConfigSpec.IntValue warriorAttackCooldown;
    /**
     * Declared last here but defined third in its section; the constructor's define order, not
     * field order, sets the order of keys in the file.
     */
    public final ModConfigSpec.DoubleValue warriorArmorToughness;

    // ===== 骷髅弓手 =====
    public final ModConfigSpec.DoubleValue archerMaxHealth;
    public final ModConfigSpec.DoubleValue archerArmor;
    /**
     * Per its config comment, this is a fallback, since the arrow sets most of the real damage.
     */
    public final ModConfigSpec.DoubleValue archerAttackDamage;
    public final ModConfigSpec.DoubleValue archerMovementSpeed;
    public final ModConfigSpec.DoubleValue archerFollowRange;
    /**
     * Default 30 ticks, which is 1.5 seconds.
     */
    public final ModConfigSpec.IntValue archerAttackCooldown;
    /**
     * This is a separate key from ARROW_BASE_DAMAGE (8.0 here, 3.0 there), so changing one leaves
     * the other alone.
     */
    public final ModConfigSpec.DoubleValue archerArrowDamage;
    public final ModConfigSpec.DoubleValue archerSmiteResistance;
    public final ModConfigSpec.DoubleValue archerArmorToughness;

    // ===== 骷髅术士 =====
    public final ModConfigSpec.DoubleValue warlockSmiteResistance;
    public final ModConfigSpec.DoubleValue warlockMaxHealth;
    public final ModConfigSpec.DoubleValue warlockMovementSpeed;
    public final ModConfigSpec.DoubleValue warlockArmor;
    public final ModConfigSpec.DoubleValue warlockAttackDamage;
    public final ModConfigSpec.DoubleValue warlockFollowRange;
    /**
     * Defaults are a 50-tick cooldown (2.5 s), a 6-tick windup and a 10-tick recovery.
     */
    public final ModConfigSpec.IntValue warlockSpellCooldown;
    public final ModConfigSpec.IntValue warlockWindupTicks;
    public final ModConfigSpec.IntValue warlockRecoveryTicks;

    // ===== 骷髅术士法阵 =====
    public final ModConfigSpec.IntValue warlockRuneInitialDelay;   // 初始延迟
    /**
     * The minimum of 1 keeps the interval above zero, while the initial delay may be 0.
     */
    public final ModConfigSpec.IntValue warlockRuneInterval;
    public final ModConfigSpec.DoubleValue warlockRuneRadius;
    /**
     * At defaults a rune without the aura has up to 3 effects of 4.0 damage, 12 in all. With the
     * aura it has 3 + 2 = 5 effects, 20 in all.
     */
    public final ModConfigSpec.DoubleValue warlockRuneDamage;
    public final ModConfigSpec.DoubleValue warlockRuneHeal;
    public final ModConfigSpec.IntValue warlockRuneBaseMaxEffects; // 基础最大作用段数
    public final ModConfigSpec.IntValue warlockRuneAuraExtraEffects; // 额外增加的段数
    /**
     * Default 1.5, range 0.0 to 5.0.
     */
    public final ModConfigSpec.DoubleValue warlockKinghealAmount;
    public final ModConfigSpec.DoubleValue warlockArmorToughness;

    // ===== 物品 =====
    public final ModConfigSpec.DoubleValue ARROW_BASE_DAMAGE;

    /**
     * Each builder.comment attaches to the define that follows it. Each push opens a section named
     * by its string, and every push is closed by a pop before the next one; a missing pop would
     * nest later keys under the wrong section. defineInRange takes the key, default, min and max.
     * A file value outside min..max fails validation for that entry. Key strings must stay unique
     * within a section.
     */
    private RemainsCaveConfig(ModConfigSpec.Builder builder) {
        // ── Boss 基础 ──
        builder.push("骷髅王 - 基础属性");
        // Default 200, range 1 to 10000.
        this.maxHealth = builder.comment("骷髅王最大生命值")
                .defineInRange("maxHealth", 200.0, 1.0, 10000.0);
        this.armor = builder.comment("护甲值")
                .defineInRange("armor", 18.0, 0.0, 100.0);
        this.armortoughness = builder.comment("护甲韧性")
                .defineInRange("armortoughness", 9.0, 0.0, 100.0);
        this.attackDamage = builder.comment("近战攻击力")
                .defineInRange("attackDamage", 20.0, 0.0, 1000.0);
        this.movementSpeed = builder.comment("移动速度")
                .defineInRange("movementSpeed", 0.25, 0.01, 1.0);
        // The default sits at the range maximum of 1.0.
        this.knockbackResistance = builder.comment("击退抗性 (0-1)")
                .defineInRange("knockbackResistance", 1.0, 0.0, 1.0);
        this.followRange = builder.comment("追击范围（格）")
                .defineInRange("followRange", 32.0, 5.0, 100.0);
        this.kingSmiteResistance = builder.comment("骷髅王亡灵杀手抗性 (0~1)")
                .defineInRange("kingSmiteResistance", 0.80, 0.0, 1.0);
        builder.pop();

        // This section holds only the king's three cooldowns. The minion cooldowns live in their
        // own sections further down.
        builder.push("骷髅王 - 技能冷却");
        this.attackCooldown = builder.comment("普通攻击冷却")
                .defineInRange("attackCooldown", 30, 5, 200);
        this.dashCooldown = builder.comment("冲刺斩基础冷却")
                .defineInRange("dashCooldown", 240, 10, 600);
        this.summonCooldown = builder.comment("召唤基础冷却")
                .defineInRange("summonCooldown", 560, 20, 1200);
        builder.pop();

        builder.push("骷髅王 - 冲刺斩参数");
        // Default 25, above the 20 melee attackDamage.
        this.dashDamage = builder.comment("冲刺斩伤害")
                .defineInRange("dashDamage", 25.0, 1.0, 100.0);
        this.dashWindupTicks = builder.comment("冲刺前摇（tick）")
                .defineInRange("dashWindupTicks", 5, 1, 40);
        this.dashTicks = builder.comment("冲刺持续时间（tick）")
                .defineInRange("dashTicks", 3, 1, 40);
        this.dashRecoveryTicks = builder.comment("冲刺后摇（tick）")
                .defineInRange("dashRecoveryTicks", 7, 1, 40);
        this.dashSpeed = builder.comment("冲刺速度（格/tick）")
                .defineInRange("dashSpeed", 3.0, 0.5, 10.0);
        builder.pop();

        // Per-cast counts (range 0 to 10) and caps (range 0 to 30) are separate entries. Nothing
        // here keeps a per-cast count at or below its cap. Defaults are 1 per cast with a cap of
        // 3, or 2 per cast with a cap of 5 when enraged.
        builder.push("骷髅王 - 召唤参数");
        this.summonWantedCount = builder.comment("非狂暴状态下每次召唤数量")
                .defineInRange("summonWantedCount", 1, 0, 10);
        this.summonWantedCountEnraged = builder.comment("狂暴状态下每次召唤数量")
                .defineInRange("summonWantedCountEnraged", 2, 0, 10);
        this.summonMaxCount = builder.comment("非狂暴状态最大召唤数量")
                .defineInRange("summonMaxCount", 3, 0, 30);
        this.summonMaxCountEnraged = builder.comment("狂暴状态最大召唤数量")
                .defineInRange("summonMaxCountEnraged", 5, 0, 30);
        this.summonRadius = builder.comment("召唤物生成半径")
                .defineInRange("summonRadius", 3.0, 1.0, 10.0);
        builder.pop();

        // The threshold is a fraction of max health: 0.5 of the default 200 is 100 health. The
        // lifesteal values are fractions of damage dealt, so a 20-damage hit gives 20 at 1.0 and
        // 30 at the enraged 1.5.
        builder.push("骷髅王 - 其他");
        this.lifestealMultiplier = builder.comment("吸血倍率（造成伤害的百分比，1.0=100%）")
                .defineInRange("lifestealMultiplier", 1.0, 0.0, 10.0);
        this.enrageThreshold = builder.comment("狂暴血量阈值（百分比，0.5=50%）")
                .defineInRange("enrageThreshold", 0.50, 0.0, 1.0);
        this.enragelifestealMultiplier = builder.comment("狂暴吸血倍率（造成伤害的百分比，1.0=100%）")
                .defineInRange("enragelifestealMultiplier", 1.50, 0.0, 10.0);

        builder.pop();

        // ── 骷髅战士 ──
        builder.push("骷髅战士 - 基础属性");
        // Default 30, range 1 to 500.
        this.warriorMaxHealth = builder.comment("生命值")
                .defineInRange("warriorMaxHealth", 30.0, 1.0, 500.0);
        this.warriorArmor = builder.comment("护甲值")
                .defineInRange("warriorArmor", 15.0, 0.0, 100.0);
        this.warriorArmorToughness = builder.comment("护甲韧性值")
                .defineInRange("warriorArmorToughness", 15.0, 0.0, 100.0);
        this.warriorAttackDamage = builder.comment("近战攻击力")
                .defineInRange("warriorAttackDamage", 10.0, 0.0, 100.0);
        this.warriorMovementSpeed = builder.comment("移动速度")
                .defineInRange("warriorMovementSpeed", 0.33, 0.01, 1.0);
        this.warriorKnockbackResistance = builder.comment("击退抗性 (0-1)")
                .defineInRange("warriorKnockbackResistance", 0.30, 0.0, 1.0);
        this.warriorFollowRange = builder.comment("追击范围（格）")
                .defineInRange("warriorFollowRange", 25.0, 5.0, 100.0);
        this.warriorSmiteResistance = builder.comment("骷髅战士亡灵杀手抗性 (0~1)")
                .defineInRange("warriorSmiteResistance", 0.55, 0.0, 1.0);
        builder.pop();

        builder.push("骷髅战士 - 攻击");
        // The config comment gives the tick-to-second rate used for the cooldowns here.
        this.warriorAttackCooldown = builder.comment("攻击间隔（tick，20ticks=1秒）")
                .defineInRange("warriorAttackCooldown", 25, 5, 200);
        builder.pop();

        // ── 骷髅弓手 ──
        builder.push("骷髅弓手 - 基础属性");
        this.archerMaxHealth = builder.comment("生命值")
                .defineInRange("archerMaxHealth", 30.0, 1.0, 500.0);
        this.archerArmor = builder.comment("护甲值")
                .defineInRange("archerArmor", 6.0, 0.0, 100.0);
        this.archerArmorToughness = builder.comment("护甲韧性值")
                .defineInRange("archerArmorToughness", 3.0, 0.0, 100.0);
        this.archerAttackDamage = builder.comment("近战攻击力（实际伤害主要由箭矢决定，这条配置备用）")
                .defineInRange("archerAttackDamage", 5.0, 0.0, 100.0);
        // The config comment says actual damage is about double, so the default 8.0 gives roughly
        // 16.
        this.archerArrowDamage = builder.comment("箭矢基础伤害（实际伤害为两倍左右）")
                .defineInRange("archerArrowDamage", 8.0, 0.1, 100.0);
        this.archerMovementSpeed = builder.comment("移动速度")
                .defineInRange("archerMovementSpeed", 0.35, 0.01, 1.0);
        this.archerFollowRange = builder.comment("追击范围（格）")
                .defineInRange("archerFollowRange", 25.0, 5.0, 100.0);
        this.archerSmiteResistance = builder.comment("骷髅弓手亡灵杀手抗性 (0~1)")
                .defineInRange("archerSmiteResistance", 0.55, 0.0, 1.0);
        builder.pop();

        builder.push("骷髅弓手 - 攻击");
        this.archerAttackCooldown = builder.comment("攻击间隔（tick，20ticks=1秒）")
                .defineInRange("archerAttackCooldown", 30, 5, 200);
        builder.pop();

        // ── 骷髅术士 ──
        builder.push("骷髅术士 - 基础属性");
        this.warlockMaxHealth = builder.comment("生命值")
                .defineInRange("warlockMaxHealth", 30.0, 1.0, 500.0);
        this.warlockMovementSpeed = builder.comment("移动速度")
                .defineInRange("warlockMovementSpeed", 0.25, 0.01, 1.0);
        this.warlockArmor = builder.comment("护甲值")
                .defineInRange("warlockArmor", 6.0, 0.0, 100.0);
        this.warlockArmorToughness = builder.comment("护甲韧性值")
                .defineInRange("warlockArmorToughness", 3.0, 0.0, 100.0);
        this.warlockAttackDamage = builder.comment("近战攻击力（实际伤害由法阵决定）")
                .defineInRange("warlockAttackDamage", 3.0, 0.0, 100.0);
        this.warlockFollowRange = builder.comment("追击范围（格）")
                .defineInRange("warlockFollowRange", 20.0, 5.0, 100.0);
        this.warlockSmiteResistance = builder.comment("骷髅战士术士杀手抗性 (0~1)")
                .defineInRange("warlockSmiteResistance", 0.55, 0.0, 1.0);
        builder.pop();

        builder.push("骷髅术士 - 技能参数");
        // Default 50 ticks, range 10 to 600.
        this.warlockSpellCooldown = builder.comment("施法冷却（tick，20ticks=1秒）")
                .defineInRange("warlockSpellCooldown", 50, 10, 600);
        this.warlockWindupTicks = builder.comment("施法前摇（tick）")
                .defineInRange("warlockWindupTicks", 6, 1, 40);
        this.warlockRecoveryTicks = builder.comment("施法后摇（tick）")
                .defineInRange("warlockRecoveryTicks", 10, 1, 40);
        builder.pop();

        builder.push("骷髅术士 - 法阵参数");
        // The range starts at 0, so the first effect may come with no delay.
        this.warlockRuneInitialDelay = builder.comment("法阵生成后首次生效延迟（tick）")
                .defineInRange("warlockRuneInitialDelay", 10, 0, 100);
        this.warlockRuneInterval = builder.comment("法阵每段效果间隔（tick）")
                .defineInRange("warlockRuneInterval", 10, 1, 100);
        this.warlockRuneRadius = builder.comment("法阵作用半径（格）")
                .defineInRange("warlockRuneRadius", 1.5, 0.5, 10.0);
        this.warlockRuneDamage = builder.comment("每段对非骷髅造成的伤害")
                .defineInRange("warlockRuneDamage", 4.0, 0.1, 100.0);
        this.warlockRuneHeal = builder.comment("每段对友方骷髅的治疗量")
                .defineInRange("warlockRuneHeal", 2.0, 0.1, 100.0);
        // Added to warlockRuneAuraExtraEffects when the aura applies.
        this.warlockRuneBaseMaxEffects = builder.comment("基础段数（无光环）")
                .defineInRange("warlockRuneBaseMaxEffects", 3, 1, 10);
        this.warlockRuneAuraExtraEffects = builder.comment("有光环时额外增加的段数")
                .defineInRange("warlockRuneAuraExtraEffects", 2, 0, 10);
        // Default 1.5, range 0.0 to 5.0.
        this.warlockKinghealAmount = builder.comment("对骷髅王的治疗加成")
                .defineInRange("warlockKinghealAmount", 1.5, 0.0, 5.0);
        builder.pop();

        builder.push("物品属性");
        // The file key is "arrowBaseDamage", not the field name. Renaming the field keeps stored
        // values, but changing the key string makes existing files fall back to the default.
        this.ARROW_BASE_DAMAGE = builder.comment("箭矢基础伤害")
                .defineInRange("arrowBaseDamage", 3.0, 0.1, 100.0);
        builder.pop();
    }

    static {
        // configure hands a fresh builder to the constructor, then builds the spec from it. It
        // returns the instance on the left of the pair and the spec on the right.
        var pair = new ModConfigSpec.Builder().configure(RemainsCaveConfig::new);
        COMMON = pair.getLeft();
        COMMON_SPEC = pair.getRight();
    }
}
