// Stand-in for Forge's SpawnPlacementRegisterEvent: collects spawn placement rules per entity type and applies them to SpawnPlacements.
package net.minecraftforge.event.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    public enum Operation { REPLACE }

    public record Placement<T extends Entity>(EntityType<T> type, SpawnPlacements.Type placementType, Heightmap.Types heightmap,
                                              SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
    }

    private final Map<EntityType<?>, Placement<?>> placements = new LinkedHashMap<>();

    public SpawnPlacementRegisterEvent() {
    }

    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        // Each call registers with SpawnPlacements at once and ignores the operation, while
        // Forge's event merges entries by operation (REPLACE, AND, OR) and applies them
        // afterwards.
        placements.put(entityType, new Placement<>(entityType, placementType, heightmap, predicate, operation));
        SpawnPlacements.register(entityType, placementType, heightmap, predicate);
    }
}
