// Stand-in for Minecraft's UniformInt: an integer uniformly drawn between two inclusive bounds.
package net.minecraft.util.valueproviders;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.util.RandomSource;

public class UniformInt extends IntProvider {
    /**
     * Lacks the check Minecraft's codec makes that max_inclusive is not below min_inclusive.
     */
    public static final Codec<UniformInt> f_146614_ = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("min_inclusive").forGetter(u -> u.min),
            Codec.INT.fieldOf("max_inclusive").forGetter(u -> u.max)
    ).apply(i, UniformInt::m_146622_));
    private final int min, max;

    private UniformInt(int min, int max) { this.min = min; this.max = max; }

    public static UniformInt m_146622_(int min, int max) { return new UniformInt(min, max); }

    @Override public int m_214085_(RandomSource random) { return min + random.m_188503_(max - min + 1); }
    @Override public String toString() { return "[" + min + "-" + max + "]"; }
}
