// Stand-in for Minecraft's Component (plain; only what this mod uses): no translations are loaded,
// so a translatable text reads as its key.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    String getString();

    MutableComponent copy();
}
