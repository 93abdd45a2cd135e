package com.brimedex.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * Record that holds the arrows stored in a quiver.
 */
public record QuiverContent(
        List<ItemStack> arrows
) {
    /**
     * Fixed slot count; every instance is padded or cut to exactly this many entries.
     */
    public static final int MAX_SLOTS = 3;

    /**
     * Codec for serialization.<br/>
     * It is a NBT serializer in a form of DataComponent.
     * */
    public static final Codec<QuiverContent> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    ItemStack.OPTIONAL_CODEC
                            .listOf()
                            .fieldOf("arrows")
                            .forGetter(QuiverContent::arrows)
            )
            .apply(instance, QuiverContent::new));

    /**
     * Codec for the data that is exchanged over the network.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, QuiverContent> STREAM_CODEC =
            ByteBufCodecs.fromCodecWithRegistries(QuiverContent.CODEC);

    /**
     * Default constructor that ensures that list of items is unmodifiable and resized to
     * quiver slots count.
     * */
    public QuiverContent(List<ItemStack> arrows){
        // A copy is taken so the caller's list is never changed and a list without add support can
        // still be padded.
        List<ItemStack> list = new ArrayList<>(arrows);
        if (list.size() > MAX_SLOTS) {
            // Extra entries are dropped: with 5 stacks given, only the first 3 are kept.
            list = list.subList(0, MAX_SLOTS);
        }
        // Гарантуємо що список завжди має правильний розмір
        while (list.size() < MAX_SLOTS) {
            // Empty stacks fill unused slots, so 1 arrow gives [arrow, EMPTY, EMPTY] and slot
            // indices stay valid.
            list.add(ItemStack.EMPTY);
        }
        // Read-only view; changes require a new QuiverContent.
        this.arrows = Collections.unmodifiableList(list);
    }

    public static QuiverContent EMPTY() {
        // Goes through the constructor, so this also produces an unmodifiable list of MAX_SLOTS
        // empty stacks.
        return new QuiverContent(Collections.nCopies(MAX_SLOTS, ItemStack.EMPTY));
    }
}
