// Stand-in for Minecraft's LevelTicks: scheduled ticks kept by position and type, run when due.
package net.minecraft.world.level.ticks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.LongSupplier;
import net.minecraft.core.BlockPos;

public class LevelTicks<T> implements LevelTickAccess<T> {
    private record Key(BlockPos pos, Object type) {}
    private final Map<Key, Long> due = new LinkedHashMap<>();
    private final LongSupplier time;

    public LevelTicks(LongSupplier gameTime) { this.time = gameTime; }

    @Override public void schedule(BlockPos pos, T type, int delay) { due.putIfAbsent(new Key(pos.m_7949_(), type), time.getAsLong() + Math.max(0, delay)); }
    @Override public boolean m_183582_(BlockPos pos, T type) { return due.containsKey(new Key(pos, type)); }

    @SuppressWarnings("unchecked")
    public void tick(BiConsumer<BlockPos, T> runner) {
        long now = time.getAsLong();
        List<Key> ready = new ArrayList<>();
        due.forEach((k, t) -> { if (t <= now) ready.add(k); });
        // Due ticks run in insertion order; Minecraft sorts by time and priority.
        for (Key k : ready) { due.remove(k); runner.accept(k.pos(), (T) k.type()); }
    }
}
