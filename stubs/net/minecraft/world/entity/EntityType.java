// Stand-in for Minecraft's EntityType: factory and size of an entity kind; built by EntityType.Builder.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers only the item and player types, into Forge's entity registry. A built type keeps its
 * factory, size, fire immunity and tracking range, and drops the rest of its builder settings.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> f_20461_ = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20702_(6).m_20717_(20));
    public static final EntityType<Player> f_20532_ = register("player", Builder.<Player>m_20710_(MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2));

    private final EntityFactory<T> factory;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final EntityDimensions dimensions;
    private final String builderId;
    @Nullable private String descriptionId;

    /**
     * The category, update interval and velocity-update flag are accepted but not stored, so,
     * unlike the game's type, they cannot be read back.
     */
    public EntityType(EntityFactory<T> factory, MobCategory category, boolean fireImmune, EntityDimensions dimensions,
                      int clientTrackingRange, int updateInterval, boolean shouldReceiveVelocityUpdates, String builderId) {
        this.factory = factory;
        this.fireImmune = fireImmune;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.builderId = builderId;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(id);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", id), type);
        return type;
    }

    @Nullable public T m_20615_(Level level) { return factory.m_20721_(this, level); }

    public boolean m_20672_() { return fireImmune; }
    public EntityDimensions m_20680_() { return dimensions; }
    public float m_20678_() { return dimensions.f_20377_; }
    public int m_20681_() { return clientTrackingRange; }

    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation key = registryKey();
            // Here an unregistered type gets an id built from its builder id, whereas the game
            // gives every unregistered type the same placeholder id.
            descriptionId = key != null ? "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.') : "entity." + builderId.replace(':', '.');
        }
        return descriptionId;
    }

    public Component m_20676_() { return Component.m_237115_(m_20675_()); }

    public boolean m_204039_(TagKey<EntityType<?>> tag) { return tag.contains(registryKey()); }

    @Nullable private ResourceLocation registryKey() {
        return ForgeRegistries.ENTITY_TYPES.containsValue(this) ? ForgeRegistries.ENTITY_TYPES.getKey(this) : null;
    }

    @Override public String toString() { return m_20675_(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private boolean shouldReceiveVelocityUpdates = true;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>((type, level) -> null, category); }

        public Builder<T> m_20699_(float width, float height) { this.dimensions = EntityDimensions.m_20395_(width, height); return this; }
        public Builder<T> m_20719_() { this.fireImmune = true; return this; }
        public Builder<T> m_20702_(int range) { this.clientTrackingRange = range; return this; }
        public Builder<T> m_20717_(int interval) { this.updateInterval = interval; return this; }
        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) { this.shouldReceiveVelocityUpdates = value; return this; }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, fireImmune, dimensions, clientTrackingRange, updateInterval, shouldReceiveVelocityUpdates, id);
        }
    }
}
