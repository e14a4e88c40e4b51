// Stand-in for Minecraft's MutableComponent: a literal or translatable text with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    @Nullable private final String text;
    @Nullable private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(@Nullable String text, @Nullable String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key, Object[] args) { return new MutableComponent(null, key, args); }

    @Nullable public String key() { return key; }
    public Object[] args() { return args.clone(); }

    public MutableComponent m_6270_(Style style) { this.style = style; return this; }
    public MutableComponent m_130940_(ChatFormatting format) { style = style.m_131157_(format); return this; }
    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.m_131157_(f);
        return this;
    }
    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }
    @Override public MutableComponent m_6879_() { return new MutableComponent(text, key, args); }

    /**
     * A translatable text gives its key followed by its arguments joined by spaces in this stub,
     * whereas Minecraft looks the key up in the loaded language and fills the arguments into the
     * translated string.
     */
    private String ownText() {
        if (text != null) return text;
        if (args.length == 0) return key;
        return key + " " + Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).collect(Collectors.joining(" "));
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(ownText());
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }
    @Override public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent m && java.util.Objects.equals(m.text, text) && java.util.Objects.equals(m.key, key)
                && Arrays.equals(m.args, args) && m.siblings.equals(siblings) && m.style.equals(style);
    }
    @Override public int hashCode() { return getString().hashCode(); }
    @Override public String toString() { return getString(); }
}
