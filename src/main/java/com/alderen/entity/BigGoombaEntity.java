/*
 * A larger goomba used by two entity types; isMega tells them apart by comparing its own type with
 * MEGA_GOOMBA, and each size has its own attribute builder. A stomp only damages it, and it never
 * stacks. When it dies on a server level, it spawns two smaller goombas on opposite sides of its
 * position: goombas from a big one, big goombas from a mega one. The pieces are pushed outward and
 * inherit its current target.
 */
package com.alderen.entity;

import com.alderen.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * The big and mega goombas: a stomp only damages them and they don't stack. When killed, a big goomba
 * splits into two goombas; a mega goomba into two big ones.
 */
public class BigGoombaEntity extends GoombaEntity {

    public BigGoombaEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 8;
    }

    public static AttributeSupplier.Builder bigAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 8D).m_22268_(Attributes.f_22279_, 0.27D)
                .m_22268_(Attributes.f_22281_, 4D).m_22268_(Attributes.f_22277_, 16D)
                .m_22268_(Attributes.f_22278_, 0.5D);
    }

    public static AttributeSupplier.Builder megaAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 12D).m_22268_(Attributes.f_22279_, 0.29D)
                .m_22268_(Attributes.f_22281_, 8D).m_22268_(Attributes.f_22277_, 16D)
                .m_22268_(Attributes.f_22278_, 0.9D);
    }

    public boolean isMega() {
        return m_6095_() == ModEntities.MEGA_GOOMBA.get();
    }

    @Override
    protected Stomp stompReaction() {
        return Stomp.DAMAGE;
    }

    @Override
    protected float stompDamage() {
        return 4F;
    }

    @Override
    protected boolean wantsToStack() {
        return false;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // This is worked out before super runs, because the parent death call can change both
        // checked values. Any later death call then sees first as false and spawns no more pieces.
        boolean first = !this.f_20890_ && !this.m_213877_();
        super.m_6667_(source);
        if (!first || !(this.m_9236_() instanceof ServerLevel server)) {
            return;
        }
        // Mega splits into big, and every other type splits into plain goombas.
        EntityType<? extends GoombaEntity> child = isMega() ? ModEntities.BIG_GOOMBA.get() : ModEntities.GOOMBA.get();
        // side takes only -1 and 1, so exactly two pieces are attempted.
        for (int side = -1; side <= 1; side += 2) {
            GoombaEntity piece = child.m_20615_(server);
            // If creating the entity yields null, that side is skipped and the other piece is
            // still spawned.
            if (piece == null) {
                continue;
            }
            // The pieces sit on opposite ends of a diagonal. With width 1.0, off is 0.3, and they
            // land at (x-0.3, z+0.3) and (x+0.3, z-0.3), 0.2 above the parent.
            double off = this.m_20205_() * 0.3 * side;
            piece.m_7678_(this.m_20185_() + off, this.m_20186_() + 0.2, this.m_20189_() - off, this.m_146908_(), 0F);
            // Runs spawn setup with the local difficulty at the parent's block, so each piece is
            // set up the same way as a summoned mob.
            piece.m_6518_(server, server.m_6436_(this.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
            // Pushes each piece outward along the same diagonal it was placed on, with a small
            // upward kick.
            piece.m_20334_(side * 0.25, 0.35, -side * 0.25);
            if (this.m_5448_() != null) {
                piece.m_6710_(this.m_5448_());
            }
            server.m_7967_(piece);
        }
    }
}
