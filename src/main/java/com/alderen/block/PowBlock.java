/*
 * Implements a bumpable block that hits nearby enemies within a sphere. bump uses a pending
 * scheduled tick at its own position as a 20-tick cooldown: if a tick is already queued it returns
 * at once, otherwise it queues one and then damages, knocks back and lifts each matching entity
 * before playing one sound and two particle bursts. The tick handler is empty, so the cooldown
 * lasts exactly as long as that tick stays queued.
 */
package com.alderen.block;

import com.alderen.ModSounds;
import com.alderen.entity.BowserEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A facing block that, when bumped, damages every living enemy except Bowser within 6 blocks and
 * knocks it away and upward. A bump is ignored while the previous one's cooldown tick is pending.
 */
public class PowBlock extends HorizontalDirectionalBlock implements Bumpable {
    public PowBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public void bump(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer player,
                     boolean fromAbove) {
        // Checks for a pending tick before scheduling one; reversing these two lines would make
        // every bump see its own tick and do nothing.
        if (level.m_183326_().m_183582_(pos, this)) return;
        level.m_186460_(pos, this, 20);

        Vec3 center = Vec3.m_82512_(pos);
        // The query box is the block grown by 6 on every side, a cube; the filter keeps only live
        // Enemy instances that are not BowserEntity, so non-hostile mobs and the player are never
        // hit.
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                new AABB(pos).m_82400_(6.0),
                e -> e instanceof Enemy && !(e instanceof BowserEntity) && e.m_6084_())) {
            // The cube's corners reach beyond 6 blocks, so this compares against 36, the square of
            // 6. An enemy offset by (6, 6, 6) is at 108 and is skipped, while one offset by (3, 0,
            // 4) is at 25 and is hit.
            if (target.m_20238_(center) > 36.0) continue; // spherical radius: 6 blocks
            // Each target takes 8 damage attributed to the bumping player.
            target.m_6469_(player.m_269291_().m_269075_(player), 8.0F);
            // Strength 0.8, given the horizontal offset from the target to the block centre; the
            // class description calls the result a push away from the block.
            target.m_147240_(0.8, center.f_82479_ - target.m_20185_(), center.f_82481_ - target.m_20189_());
            // The 0.3 upward boost is added after the knockback, so it stacks on the new velocity
            // instead of being replaced by it.
            target.m_20256_(target.m_20184_().m_82520_(0.0, 0.3, 0.0));
            target.f_19864_ = true;
        }

        level.m_5594_(null, pos, ModSounds.BOWSER_STOMP.get(), SoundSource.BLOCKS,
                1.4F, 0.85F);
        // 45 particles start 1.1 above the block's base, spread 2.5 horizontally and 0.2
        // vertically around the centre.
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, pos.m_123342_() + 1.1, center.f_82481_,
                45, 2.5, 0.2, 2.5, 0.12);
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, pos.m_123342_() + 1.1,
                center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
    }

    @Override
    // The scheduled tick only marks the bump cooldown; nothing happens when it fires.
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {

    }
}
