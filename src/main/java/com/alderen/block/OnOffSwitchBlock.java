package com.alderen.block;

import com.alderen.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The ON/OFF switch: bumping it or hitting it with a projectile flips every nearby
 * ON/OFF block and switch to the other state.
 */
public class OnOffSwitchBlock extends Block implements Bumpable {
    public static final BooleanProperty ON = BooleanProperty.m_61465_("on");
    public static final int RADIUS = 16;
    // Vertical reach of the toggle.
    public static final int HEIGHT = 12;
    private static final int COOLDOWN = 6; // ticks before a switch can be toggled again

    public OnOffSwitchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Switches start ON, matching red blocks starting active.
        m_49959_(f_49792_.m_61090_().m_61124_(ON, true));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ON);
    }

    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public void bump(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer player, boolean fromAbove) {
        toggle(level, pos, state);
    }

    /** A projectile hit toggles the switch as well. */
    @Override
    public void m_5581_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        // Uses the hit position, since the projectile hook does not pass the position directly.
        if (level instanceof ServerLevel server) toggle(server, hit.m_82425_(), state);
    }

    public boolean toggle(ServerLevel level, BlockPos pos, BlockState state) {
        // A pending scheduled tick marks the cooldown; while it is queued the toggle is refused.
        if (level.m_183326_().m_183582_(pos, this)) return false; // still cooling down
        boolean on = !state.m_61143_(ON);
        // Scan is 33 wide, 25 tall and 33 deep, 27,225 positions per toggle.
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-RADIUS, -HEIGHT, -RADIUS), pos.m_7918_(RADIUS, HEIGHT, RADIUS))) {
            BlockState other = level.m_8055_(p);
            if (other.m_60734_() instanceof OnOffBlock block) {
                // ON shows the red blocks; OFF shows the blue ones.
                boolean active = block.red() == on;
                // Blocks already in the target state are not rewritten.
                if (other.m_61143_(OnOffBlock.ACTIVE) != active) {
                    level.m_7731_(p, other.m_61124_(OnOffBlock.ACTIVE, active), 3);
                }
            } else if (other.m_60734_() instanceof OnOffSwitchBlock && other.m_61143_(ON) != on) {
                // Sync every switch in range and start its cooldown.
                level.m_7731_(p, other.m_61124_(ON, on), 3);
                // The mutable loop position is copied before scheduling.
                level.m_186460_(p.m_7949_(), other.m_60734_(), COOLDOWN);
            }
        }
        level.m_5594_(null, pos, ModSounds.SWITCH.get(), SoundSource.BLOCKS, 1.0F, on ? 1.2F : 0.9F);
        return true;
    }

    // The scheduled tick only marks the cooldown.
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Emits full power while ON in every direction.
        return state.m_61143_(ON) ? 15 : 0;
    }
}
