/*
 * Registers the kings_aura effect in a deferred register under the brimedex namespace.
 */
package com.brimedex.effect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "brimedex");

    /**
     * KINGS_AURA resolves to a live effect only after EFFECTS has been registered on the mod event
     * bus.
     */
    public static final DeferredHolder<MobEffect, KingsAuraEffect> KINGS_AURA =
            EFFECTS.register("kings_aura", KingsAuraEffect::new);
}
