/*
 * A Goomba variant with one synced cracked flag that works as a single extra life. On the server,
 * the first stomp or the first hit from a source with an attacker cracks it without damage, unless
 * m_6673_ blocks that hit or the damage breaks bones. Once it is cracked, hits go to the base
 * class and a stomp kills. The flag is saved with the entity and switches its texture.
 */
package com.alderen.entity;

import javax.annotation.Nullable;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * Bone Goomba: the first stomp or hit from an attacker only cracks it,
 * unless the damage breaks bones. A stomp on a cracked one kills it.
 */
public class BoneGoombaEntity extends GoombaEntity implements RenderEffects {

    /**
     * Starts false; nothing in this class sets it back to false except loading a tag.
     */
    private static final EntityDataAccessor<Boolean> CRACKED =
            SynchedEntityData.m_135353_(BoneGoombaEntity.class, EntityDataSerializers.f_135035_);

    public BoneGoombaEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 6)
                .m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22281_, 4)
                .m_22268_(Attributes.f_22277_, 16);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(CRACKED, false);
    }

    public boolean isCracked() {
        return f_19804_.m_135370_(CRACKED);
    }

    /**
     * The sound plays where it is called, but the 14 block particles around the head are sent only
     * when the level is a ServerLevel.
     */
    private void crack() {
        f_19804_.m_135381_(CRACKED, true);
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12381_,
                SoundSource.HOSTILE, 1.0f, 1.2f);
        if (m_9236_() instanceof ServerLevel level) {
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            Blocks.f_50453_.m_49966_()),
                    m_20185_(), m_20186_() + m_20206_(), m_20189_(),
                    14, 0.3, 0.2, 0.3, 0.1);
        }
    }

    @Override
    protected Stomp stompReaction() {
        // An uncracked one is cracked through onTransformStomp; a cracked one dies.
        return isCracked() ? Stomp.KILL : Stomp.TRANSFORM;
    }

    @Override
    protected void onTransformStomp(ServerPlayer player) {
        crack();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returning false means the hit did no damage. Sources with no attacker skip the crack and
        // hurt normally, and bone-breaking damage goes straight through even when uncracked.
        if (!m_9236_().f_46443_ && !isCracked() && source.m_7639_() != null
                && !m_6673_(source) && !DryBonesEntity.breaksBones(source)) {
            crack(); // the first hit only cracks it
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    @Nullable
    public String textureVariant() {
        // Null while uncracked.
        return isCracked() ? "bone_goomba_cracked" : null;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Cracked", isCracked());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing Cracked key reads as false.
        f_19804_.m_135381_(CRACKED, tag.m_128471_("Cracked"));
    }
}
