// Stand-in for Minecraft's ByteBufCodecs (plain; only what this mod uses).
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;
import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> INT = new StreamCodec<>() {
        @Override public Integer decode(ByteBuf buf) { return buf.readInt(); }
        @Override public void encode(ByteBuf buf, Integer value) { buf.writeInt(value); }
    };

    StreamCodec<ByteBuf, Float> FLOAT = new StreamCodec<>() {
        @Override public Float decode(ByteBuf buf) { return buf.readFloat(); }
        @Override public void encode(ByteBuf buf, Float value) { buf.writeFloat(value); }
    };

    /** A length-prefixed UTF-8 string. */
    StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        // The length prefix is a fixed four-byte int with no size cap, whereas Minecraft writes a
        // VarInt length and limits the string's size.
        @Override public String decode(ByteBuf buf) {
            byte[] bytes = new byte[buf.readInt()];
            buf.readBytes(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        }

        @Override public void encode(ByteBuf buf, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            buf.writeInt(bytes.length);
            buf.writeBytes(bytes);
        }
    };

    /** The value written through its codec as a JSON string. */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        // The buffer's registry access goes unused here, whereas Minecraft encodes the value as
        // NBT through registry-aware ops.
        Gson gson = new Gson();
        return new StreamCodec<>() {
            @Override public T decode(RegistryFriendlyByteBuf buf) { return codec.decode(gson.fromJson(STRING_UTF8.decode(buf), Object.class)); }
            @Override public void encode(RegistryFriendlyByteBuf buf, T value) { STRING_UTF8.encode(buf, gson.toJson(codec.encode(value))); }
        };
    }
}
