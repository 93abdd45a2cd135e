/*
 * Carries one snapshot of a room challenge from server to client: room id, challenge type, wave
 * number, three float progress values and an int phase. The hand-written codec writes the seven
 * fields in record order and decode reads them back in that same order, so both sides must change
 * together or every later field is misread.
 */
package com.brimedex.network;

import com.brimedex.dungeon.tomb.ChallengeType;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record ChallengeDataPacket(
        String roomId,
        ChallengeType challengeType,
        int wave,
        float monsterProgress,
        float timeProgress,
        float waveProgress,
        int phase
) implements CustomPacketPayload {

    /**
     * Namespaced id that names this payload on the wire; TYPE wraps it for registration.
     */
    public static final ResourceLocation ID = ResourceLocation.parse("brimedex:challenge_data");

    public static final CustomPacketPayload.Type<ChallengeDataPacket> TYPE = new CustomPacketPayload.Type<>(ID);


    public static final StreamCodec<RegistryFriendlyByteBuf, ChallengeDataPacket> CODEC =
            new StreamCodec<>() {
                @Override
                public void encode(RegistryFriendlyByteBuf buf, ChallengeDataPacket packet) {
                    ByteBufCodecs.STRING_UTF8.encode(buf, packet.roomId());
                    // The challenge type goes through its own stream codec, right after the
                    // length-prefixed room id.
                    ChallengeType.STREAM_CODEC.encode(buf, packet.challengeType());
                    ByteBufCodecs.INT.encode(buf, packet.wave());
                    ByteBufCodecs.FLOAT.encode(buf, packet.monsterProgress());
                    ByteBufCodecs.FLOAT.encode(buf, packet.timeProgress());
                    ByteBufCodecs.FLOAT.encode(buf, packet.waveProgress());
                    ByteBufCodecs.INT.encode(buf, packet.phase());
                }

                @Override
                public ChallengeDataPacket decode(RegistryFriendlyByteBuf buf) {
                    // Java evaluates constructor arguments left to right, so each decode call here
                    // consumes the field written at the same position in encode.
                    return new ChallengeDataPacket(
                            ByteBufCodecs.STRING_UTF8.decode(buf),
                            ChallengeType.STREAM_CODEC.decode(buf),
                            ByteBufCodecs.INT.decode(buf),
                            ByteBufCodecs.FLOAT.decode(buf),
                            ByteBufCodecs.FLOAT.decode(buf),
                            ByteBufCodecs.FLOAT.decode(buf),
                            ByteBufCodecs.INT.decode(buf)
                    );
                }
            };

    /**
     * Returns the shared TYPE, which is how the network layer matches this payload to its
     * registered codec and handler.
     */
    @Override
    public @NotNull CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
