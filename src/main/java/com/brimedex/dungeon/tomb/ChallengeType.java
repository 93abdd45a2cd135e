/*
 * Lists the challenge kinds an altar can run. Each has a lowercase name used both for network
 * packets and for codec serialization, and each real kind maps to the entity type of its elite
 * mob.
 */
package com.brimedex.dungeon.tomb;

import com.mojang.serialization.Codec;
import com.brimedex.entity.ModEntities;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.NotNull;

public enum ChallengeType implements StringRepresentable {
    NONE("none"),
    WARRIOR("warrior"),
    ARCHER("archer"),
    WARLOCK("warlock");

    private final String name;

    ChallengeType(String name) {
        this.name = name;
    }

    /**
     * Sends the name as a UTF-8 string, and on receipt an unknown name decodes to NONE through
     * fromName.
     */
    public static final StreamCodec<ByteBuf, ChallengeType> STREAM_CODEC = 
        ByteBufCodecs.STRING_UTF8.map(ChallengeType::fromName, ChallengeType::getSerializedName);
        
    public static final Codec<ChallengeType> CODEC = StringRepresentable.fromEnum(ChallengeType::values);

    @Override
    public @NotNull String getSerializedName() {
        return name;
    }

    public static ChallengeType fromName(String name) {
        for (ChallengeType type : values()) {
            if (type.getSerializedName().equals(name)) {
                return type;
            }
        }
        // Any name with no match, null included, falls back to NONE.
        return NONE;
    }
    
    public EntityType<?> getEliteEntityType() {
        return switch (this) {
            case WARRIOR -> ModEntities.SKELETON_WARRIOR.get();
            case ARCHER -> ModEntities.SKELETON_ARCHER.get();
            case WARLOCK -> ModEntities.SKELETON_WARLOCK.get();
            // NONE has no elite type and yields null.
            default -> null;
        };
    }
}
