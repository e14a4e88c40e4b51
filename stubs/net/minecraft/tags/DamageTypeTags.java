// Stand-in for Minecraft's DamageTypeTags: the vanilla DamageType tag keys the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> f_268738_ = create("bypasses_invulnerability");
    public static final TagKey<DamageType> f_268415_ = create("is_explosion");
    public static final TagKey<DamageType> f_268549_ = create("is_fall");
    public static final TagKey<DamageType> f_268745_ = create("is_fire");
    public static final TagKey<DamageType> f_268524_ = create("is_projectile");

    private DamageTypeTags() {}

    private static TagKey<DamageType> create(String id) { return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", id)); }
}
