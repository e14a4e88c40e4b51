// Stand-in for Minecraft's DamageSource: a damage type key with its causing and direct entities.
package net.minecraft.world.damagesource;

import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable private final Entity causingEntity;
    @Nullable private final Entity directEntity;
    @Nullable private final Vec3 damageSourcePosition;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(ResourceKey<DamageType> type, Vec3 position) { this(type, null, null, position); }

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }

    public DamageSource(ResourceKey<DamageType> type) { this(type, null, null, null); }

    public boolean m_269014_() { return causingEntity != directEntity; }

    @Nullable public Entity m_7640_() { return directEntity; }
    @Nullable public Entity m_7639_() { return causingEntity; }

    @Nullable public Vec3 m_7270_() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    /**
     * Membership comes from tag.contains plus the fixed table in DamageTypes, checked only for
     * minecraft ids. Minecraft instead reads the damage type's loaded tags, so data-pack edits to
     * these tags have no effect here.
     */
    public boolean m_269533_(TagKey<DamageType> tag) {
        ResourceLocation id = type.m_135782_();
        if (tag.contains(id)) return true;
        ResourceLocation tagId = tag.f_203868_();
        Set<String> vanilla = DamageTypes.VANILLA_TAGS.get(tagId.m_135815_());
        return "minecraft".equals(tagId.m_135827_()) && "minecraft".equals(id.m_135827_()) && vanilla != null && vanilla.contains(id.m_135815_());
    }

    public boolean m_276093_(ResourceKey<DamageType> key) { return type == key || type.equals(key); }

    @Override public String toString() { return "DamageSource (" + type.m_135782_().m_135815_() + ")"; }
}
