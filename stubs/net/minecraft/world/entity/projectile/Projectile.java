// Stand-in for Minecraft's Projectile: an entity with an owner, shot along a vector, dispatching its hits.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable private Entity owner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(@Nullable Entity owner) { this.owner = owner; }

    @Nullable
    public Entity m_19749_() { return owner; }

    @Override
    public void m_8119_() {
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.m_8119_();
    }

    private boolean checkLeftOwner() {
        return owner == null || !this.m_20191_().m_82369_(this.m_20184_()).m_82400_(1.0).m_82381_(owner.m_20191_());
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).m_82541_()
                .m_82520_(this.f_19796_.m_188583_() * 0.0075 * inaccuracy, this.f_19796_.m_188583_() * 0.0075 * inaccuracy,
                        this.f_19796_.m_188583_() * 0.0075 * inaccuracy)
                .m_82490_(velocity);
        this.m_20256_(v);
        // Only the yaw is set from the new motion here; Minecraft's shoot also sets the pitch.
        this.m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * (180.0 / Math.PI)));
    }

    protected void m_6532_(HitResult result) {
        HitResult.Type type = result.m_6662_();
        if (type == HitResult.Type.ENTITY) m_5790_((EntityHitResult) result);
        else if (type == HitResult.Type.BLOCK) {
            m_8060_((BlockHitResult) result);
        }
    }

    protected void m_5790_(EntityHitResult result) {}

    protected void m_8060_(BlockHitResult result) {
        BlockState state = this.m_9236_().m_8055_(result.m_82425_());
        state.m_60734_().m_5581_(this.m_9236_(), state, result, this);
    }

    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) return false;
        return owner == null || leftOwner || target != owner;
    }

    /**
     * Unlike Minecraft's Projectile, this stub writes and reads nothing here, so the owner and the
     * left-owner flag do not survive a save and reload.
     */
    @Override public void m_7380_(CompoundTag tag) {}
    @Override public void m_7378_(CompoundTag tag) {}
}
