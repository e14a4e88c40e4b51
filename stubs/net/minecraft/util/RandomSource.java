// Stand-in for Minecraft's RandomSource: a random number source backed by java.util.Random. Unseeded sources draw
// their seeds from one sequence that each server start resets, so a run repeats.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Seeds come from one fixed sequence; the game seeds each new source uniquely.
     */
    static RandomSource m_216327_() { return new JavaRandom(new Random(JavaRandom.SEEDS.nextLong())); }
    static RandomSource m_216335_(long seed) { return new JavaRandom(new Random(seed)); }

    void m_188584_(long seed);
    int m_188503_(int bound);
    long m_188505_();
    boolean m_188499_();
    float m_188501_();
    double m_188500_();
    double m_188583_();

    static void resetSeeds() { JavaRandom.SEEDS.setSeed(0L); }

    final class JavaRandom implements RandomSource {
        private static final Random SEEDS = new Random(0L);
        private final Random random;

        JavaRandom(Random random) { this.random = random; }

        @Override public void m_188584_(long seed) { random.setSeed(seed); }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public long m_188505_() { return random.nextLong(); }
        @Override public boolean m_188499_() { return random.nextBoolean(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public double m_188583_() { return random.nextGaussian(); }
    }
}
