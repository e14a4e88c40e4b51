/*
 * Caged-Toad launch pad in effect: when an entity lands, the fall handler cancels the fall's
 * damage, then the post-landing velocity update swaps a downward vertical speed for a fixed launch
 * speed, using a higher one for sprinting living entities. Entities suppressing bounce get the
 * default block behaviour in both steps. Shape, both speeds and the sound are set through the
 * constructor, and subclasses can change the sound's pitch.
 */
package com.alderen.block;

import com.alderen.ModSounds;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A pad that launches entities falling onto it upward, higher when they sprint, and
 * cancels their fall damage unless they suppress bouncing. The launch sound is played
 * on the server side.
 */
public class JumpPanelBlock extends Block {
    private final VoxelShape shape;
    private final double bounce;
    private final double sprintBounce;
    private final Supplier<SoundEvent> sound;

    /** Default spring pad. */
    public JumpPanelBlock(BlockBehaviour.Properties properties) {
        // Default pad is the lower 11/16 of a block, launching at 1.3, or 1.55 while sprinting.
        this(properties, Block.m_49796_(0, 0, 0, 16, 11, 16), 1.3, 1.55, ModSounds.SPRING);
    }

    /**
     * The speeds are stored as given and later written directly as the entity's vertical velocity.
     */
    public JumpPanelBlock(BlockBehaviour.Properties properties, VoxelShape shape, double bounce, double sprintBounce,
                          Supplier<SoundEvent> sound) {
        super(properties);
        this.shape = shape;
        this.bounce = bounce;
        this.sprintBounce = sprintBounce;
        this.sound = sound;
    }

    /** Launch velocity for this pad. */
    public double bounce() { return bounce; }

    /** Playback pitch for the launch sound. */
    protected float pitch() { return 1.0F; }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }

    @Override
    public void m_142072_(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        if (entity.m_20162_()) {
            super.m_142072_(level, state, pos, entity, fallDistance);
            return;
        }
        // A damage multiplier of 0 makes the landing deal no damage.
        entity.m_142535_(fallDistance, 0.0F, level.m_269111_().m_268989_());
    }

    @Override
    public void m_5548_(BlockGetter level, Entity entity) {
        Vec3 m = entity.m_20184_();
        // Only an entity still moving down is launched, so one resting on the pad (y of 0) or
        // already rising is not relaunched every tick.
        if (entity.m_20162_() || m.f_82480_ >= 0.0) {
            super.m_5548_(level, entity);
            return;
        }
        // Non-living entities always get the normal bounce.
        double power = entity instanceof LivingEntity living && living.m_20142_() ? sprintBounce : bounce;
        // Horizontal motion is kept and only y is replaced, e.g. a fall at -0.6 becomes +1.3.
        entity.m_20334_(m.f_82479_, power, m.f_82481_);

        Level world = entity.m_9236_();
        // The sound is played only on the server; with a null player it reaches every nearby
        // listener.
        if (!world.m_5776_())
            world.m_5594_(null, entity.m_20183_(), sound.get(), SoundSource.BLOCKS, 1.0F, pitch());
    }
}
