// Stand-in for Minecraft's DamageSources: factory of the vanilla damage sources of a level.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource inFire = source(DamageTypes.f_268631_);
    private final DamageSource lava = source(DamageTypes.f_268546_);
    private final DamageSource inWall = source(DamageTypes.f_268612_);
    private final DamageSource drown = source(DamageTypes.f_268585_);
    private final DamageSource cactus = source(DamageTypes.f_268434_);
    private final DamageSource fall = source(DamageTypes.f_268671_);
    private final DamageSource generic = source(DamageTypes.f_268433_);
    private final DamageSource magic = source(DamageTypes.f_268515_);
    private final DamageSource dryOut = source(DamageTypes.f_268752_);

    public DamageSources() {}

    /**
     * The registry access is ignored and every source is built from its key alone, unlike
     * Minecraft, which resolves each damage type through that registry.
     */
    public DamageSources(RegistryAccess registryAccess) {}

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(key); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) { return new DamageSource(key, entity); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) { return new DamageSource(key, direct, causing); }

    public DamageSource m_269387_() { return inFire; }
    public DamageSource m_269233_() { return lava; }
    public DamageSource m_269318_() { return inWall; }
    public DamageSource m_269063_() { return drown; }
    public DamageSource m_269325_() { return cactus; }
    public DamageSource m_268989_() { return fall; }
    public DamageSource m_269264_() { return generic; }
    public DamageSource m_269425_() { return magic; }
    public DamageSource m_269483_() { return dryOut; }
    public DamageSource m_269564_(Entity entity) { return source(DamageTypes.f_268701_, entity); }
    public DamageSource m_269333_(LivingEntity mob) { return source(DamageTypes.f_268464_, mob); }
    public DamageSource m_269075_(Player player) { return source(DamageTypes.f_268566_, player); }
    public DamageSource m_269299_(Entity projectile, @Nullable LivingEntity thrower) { return source(DamageTypes.f_268534_, projectile, thrower); }
    public DamageSource m_269390_(Entity projectile, @Nullable Entity thrower) { return source(DamageTypes.f_268511_, projectile, thrower); }
    public DamageSource m_269104_(Entity projectile, @Nullable Entity thrower) { return source(DamageTypes.f_268530_, projectile, thrower); }
    public DamageSource m_269374_(Entity entity) { return source(DamageTypes.f_268440_, entity); }

    public DamageSource m_269036_(@Nullable Entity direct, @Nullable Entity causing) {
        return source(causing != null && direct != null ? DamageTypes.f_268448_ : DamageTypes.f_268565_, direct, causing);
    }
}
