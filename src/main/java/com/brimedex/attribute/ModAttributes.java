/*
 * Registers five ranged attributes under the mod id, each flagged to sync to clients.
 * RangedAttribute clamps any computed value into its min and max bounds. Each registry path
 * matches the last part of its description key.
 */
package com.brimedex.attribute;

import com.brimedex.RemainsCaveMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModAttributes {
    // 创建一个注册器，专门用于注册“属性”
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(Registries.ATTRIBUTE, RemainsCaveMod.MODID);

    // 注册你的“抗亡灵”属性
    public static final DeferredHolder<Attribute, Attribute> SMITE_RESISTANCE = ATTRIBUTES.register(
            "smite_resistance",
            () -> new RangedAttribute(
                    "attribute.brimedex.smite_resistance", // 唯一ID
                    0.0D, // 这个属性的默认值是 0
                    0.0D, // 最小值
                    1.0D  // 最大值 (我们将抗性设计在0到1之间，方便换算)
            )
                    // 同步到客户端
                    .setSyncable(true)
    );

    /**
     * Defaults to 0 and clamps to the range 0 to 64.
     */
    public static final DeferredHolder<Attribute, Attribute> ATTACK_RANGE = ATTRIBUTES.register(
            "attack_range",
            () -> new RangedAttribute("attribute.brimedex.attack_range", 0.0D, 0.0D, 64.0D).setSyncable(true)
    );

    /**
     * This is the only attribute here with a non-zero default: 1.0, clamped to the range 0 to 10.
     */
    public static final DeferredHolder<Attribute, Attribute> ARROW_SPEED = ATTRIBUTES.register(
            "arrow_speed",
            () -> new RangedAttribute("attribute.brimedex.arrow_speed", 1.0D, 0.0D, 10.0D).setSyncable(true)
    );

    /**
     * Starts at 0 and is capped at 1024.
     */
    public static final DeferredHolder<Attribute, Attribute> ARROW_DAMAGE = ATTRIBUTES.register(
            "arrow_damage",
            () -> new RangedAttribute("attribute.brimedex.arrow_damage", 0.0D, 0.0D, 1024.0D).setSyncable(true)
    );

    /**
     * Shares the 0 to 1 bound of smite resistance. A value of 0.3 reads back as 0.3, while 1.5 is
     * clamped to 1.0.
     */
    public static final DeferredHolder<Attribute, Attribute> MITIGATION = ATTRIBUTES.register(
            "mitigation",
            () -> new RangedAttribute("attribute.brimedex.mitigation", 0.0D, 0.0D, 1.0D).setSyncable(true)
    );
}
