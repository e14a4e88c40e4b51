// Stand-in for Minecraft's ListTag: an NBT list (a java.util.List of tags of one type).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), (byte) 0); }
    private ListTag(List<Tag> list, byte type) { this.list = list; this.type = type; }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) {
        check(t);
        list.add(i, t);
    }
    @Override public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = 0;
        return t;
    }
    @Override public int size() { return list.size(); }

    private void check(Tag t) {
        if (t.m_7060_() == 0) throw new UnsupportedOperationException("Invalid tag in list");
        if (type == 0) type = t.m_7060_();
        else if (type != t.m_7060_()) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
    }

    public int m_7264_() { return type; }
    public int m_128763_(int i) { return i >= 0 && i < size() && get(i) instanceof IntTag t ? t.m_7047_() : 0; }

    @Override public byte m_7060_() { return 9; }
    @Override public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>();
        for (Tag t : list) copy.add(t.m_6426_());
        return new ListTag(copy, type);
    }
    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
    /**
     * Replacing ", " also strips that space inside string elements, so a string "a, b" prints as
     * "a,b"; Minecraft keeps element text as is.
     */
    @Override public String toString() { return list.toString().replace(", ", ","); }
}
