// Stand-in for Minecraft's AbstractHurtingProjectile: a fireball-like projectile pushed by a constant power, with no gravity.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    public double f_36813_;
    public double f_36814_;
    public double f_36815_;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z,
            double dx, double dy, double dz, Level level) {
        this(type, level);
        this.m_7678_(x, y, z, this.m_146908_(), 0.0F);
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (d != 0.0) {
            this.f_36813_ = dx / d * 0.1;
            this.f_36814_ = dy / d * 0.1;
            this.f_36815_ = dz / d * 0.1;
        }
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity shooter,
            double dx, double dy, double dz, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), dx, dy, dz, level);
        this.setOwner(shooter);
        this.m_146922_(shooter.m_146908_());
    }

    @Override
    protected void m_8097_() {}

    /**
     * Unlike Minecraft's version, this keeps flying after its owner is gone, posts no Forge impact
     * event before a hit, adds no trail particles and does not turn to face its motion.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS) this.m_6532_(hit);
        if (this.m_5931_()) this.m_20254_(1);
        Vec3 v = this.m_20184_();
        double x = this.m_20185_() + v.f_82479_;
        double y = this.m_20186_() + v.f_82480_;
        double z = this.m_20189_() + v.f_82481_;
        float inertia = this.m_20069_() ? 0.8F : this.m_6884_();
        this.m_20256_(v.m_82520_(f_36813_, f_36814_, f_36815_).m_82490_(inertia));
        this.m_6034_(x, y, z);
    }

    protected boolean m_5931_() { return true; }

    protected ParticleOptions m_5967_() { return ParticleTypes.f_123762_; }

    protected float m_6884_() { return 0.95F; }

    @Override
    public boolean m_6087_() { return true; }
}
