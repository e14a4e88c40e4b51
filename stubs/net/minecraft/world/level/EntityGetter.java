// Stand-in for Minecraft's EntityGetter: entity and player lookups over what a level stores.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter);
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);
    List<? extends Player> m_6907_();

    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    @Nullable default Player m_5788_(double x, double y, double z, double range, @Nullable Predicate<Entity> filter) {
        Player best = null;
        double bestDist = -1.0;
        for (Player p : m_6907_()) {
            if (filter != null && !filter.test(p)) continue;
            double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z, dist = dx * dx + dy * dy + dz * dz;
            if ((range < 0.0 || dist < range * range) && (bestDist == -1.0 || dist < bestDist)) { bestDist = dist; best = p; }
        }
        return best;
    }
    @Nullable default Player m_45924_(double x, double y, double z, double range, boolean creativeToo) {
        return m_5788_(x, y, z, range, e -> !e.m_5833_() && (creativeToo || !(e instanceof Player p && p.m_7500_())));
    }
    @Nullable default Player m_45930_(Entity from, double range) { return m_45924_(from.m_20185_(), from.m_20186_(), from.m_20189_(), range, false); }
    @Nullable default Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (id.equals(p.m_20148_())) return p;
        return null;
    }
}
