package com.alderen.block;

import com.alderen.ModSounds;
import com.alderen.entity.MarioEnemy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A music note block: a full-block {@link JumpPanelBlock} with its own pitch. Bumping it
 * from below plays its note and knocks up whatever stands on top, hurting non-pet enemies.
 */
public class MusicNoteBlock extends JumpPanelBlock implements Bumpable {

    public static final double BOUNCE = 0.85;
    public static final double SPRINT_BOUNCE = 1.0;
    /** Damage dealt to non-pet enemies standing on the block when it is bumped. */
    public static final float BUMP_DAMAGE = 4.0F;

    private final float pitch;

    public MusicNoteBlock(BlockBehaviour.Properties properties, float pitch) {
        // A full 16-pixel cube with softer launches than the default pad.
        super(properties, Block.m_49796_(0, 0, 0, 16, 16, 16), BOUNCE, SPRINT_BOUNCE, ModSounds.NOTE_BLOCK_JUMP);
        this.pitch = pitch;
    }

    @Override
    protected float pitch() {
        return pitch;
    }

    @Override
    public void bump(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer player, boolean fromAbove) {
        // Hits from above are left to the pad's bounce.
        if (fromAbove) return;
        level.m_5594_(null, pos, ModSounds.NOTE_BLOCK_JUMP.get(), SoundSource.BLOCKS, 1.0F, pitch);
        // Particle speed is pitch - 0.5, e.g. pitch 1.0 gives 0.5.
        level.m_8767_(ParticleTypes.f_123758_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2,
                pos.m_123343_() + 0.5, 1, 0.0, 0.0, 0.0, pitch - 0.5);
        // Knock up everything standing on top of the block.
        AABB top = new AABB(pos.m_123341_(), pos.m_123342_() + 1, pos.m_123343_(),
                pos.m_123341_() + 1, pos.m_123342_() + 1.5, pos.m_123343_() + 1);
        // The bumping player is excluded; only live entities in the half-block above are lifted.
        for (Entity e : level.m_6249_(player, top, Entity::m_6084_)) {
            Vec3 v = e.m_20184_();
            // Vertical speed is set to 0.7 regardless of current motion.
            e.m_20334_(v.f_82479_, 0.7, v.f_82481_);
            e.f_19864_ = true; // sync the new velocity
            if (e instanceof MarioEnemy enemy && !enemy.isPet()) {
                // Damage is credited to the bumping player.
                enemy.m_6469_(player.m_269291_().m_269075_(player), BUMP_DAMAGE);
            }
        }
    }
}
