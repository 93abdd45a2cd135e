// Stand-in for Minecraft's ListTag (plain; only what this mod uses).
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Mixed element types pass here; Minecraft's add throws.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    /** The element type, taken from the first element added. */
    public byte getElementType() { return isEmpty() ? 0 : get(0).getId(); }

    public CompoundTag getCompound(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public String getString(int i) { return i < size() && get(i) instanceof StringTag s ? s.value() : ""; }
    public int getInt(int i) { return i < size() && get(i) instanceof IntTag n ? n.getAsInt() : 0; }
    public int[] getIntArray(int i) { return i < size() && get(i) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0]; }

    @Override public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : this) copy.add(tag.copy());
        return copy;
    }
}
