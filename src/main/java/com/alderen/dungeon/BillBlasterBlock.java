/*
 * Fires Bullet Bills from a server-side turret. The block keeps a horizontal facing set at
 * placement; its Ticker block entity counts a cooldown down each tick and, when it expires,
 * re-arms with a random delay. It then fires only if the muzzle block has no collision shape and
 * some player is inside a lane reaching RANGE blocks ahead.
 */
package com.alderen.dungeon;

import com.alderen.ModDungeon;
import com.alderen.ModEntities;
import com.alderen.ModSounds;
import com.alderen.entity.BulletBillEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Bill blaster: every so often it checks for a player along its
 * facing (the barrel direction) and, if found, fires a Bullet Bill that way.
 */
public class BillBlasterBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /**
     * Lane length in blocks, counted from the muzzle along the facing.
     */
    private static final double RANGE = 24.0;

    public BillBlasterBlock(BlockBehaviour.Properties props) {
        super(props);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Facing comes from the placement context via m_122424_, replacing the NORTH default set
        // in the constructor.
        return m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new Ticker(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        // The returned lambda casts lvl to ServerLevel and be to Ticker, so it is handed out only
        // when f_46443_ is false and the type is BILL_BLASTER_BE.
        if (level.f_46443_ || type != ModDungeon.BILL_BLASTER_BE.get()) {
            return null;
        }
        return (lvl, pos, st, be) -> ((Ticker) be).tick((ServerLevel) lvl, pos, st);
    }

    public static class Ticker extends BlockEntity {

        /**
         * Starting at 40, the first firing check falls on the 40th call of tick.
         */
        private int cooldown = 40;

        public Ticker(BlockPos pos, BlockState state) {
            super(ModDungeon.BILL_BLASTER_BE.get(), pos, state);
        }

        void tick(ServerLevel level, BlockPos pos, BlockState state) {
            if (--cooldown > 0) {
                return;
            }
            // Re-armed before the checks below, so a buried barrel, an empty lane or a failed
            // spawn still waits the full new delay of 60 plus m_188503_(40).
            cooldown = 60 + level.f_46441_.m_188503_(40);
            Direction facing = state.m_61143_(f_54117_);
            BlockPos muzzle = pos.m_121945_(facing);
            if (!level.m_8055_(muzzle).m_60812_(level, muzzle).m_83281_()) {
                return; // barrel buried in blocks
            }
            // Example: facing east with the muzzle at x=10, the box x 10..11 stretches 24 along +x
            // to 10..35, then widens by 2 on x and z and 1.5 on y, to x 8..37.
            AABB lane = new AABB(muzzle)
                    .m_82369_(Vec3.m_82528_(facing.m_122436_()).m_82490_(RANGE))
                    .m_82377_(2.0, 1.5, 2.0);
            Player target = null;
            // Only whether some player matched matters; the bill flies along the facing, not
            // toward target.
            for (Player p : level.m_6443_(Player.class, lane, EntitySelector.f_20406_)) {
                target = p;
            }
            if (target == null) {
                return;
            }
            BulletBillEntity bill = ModEntities.BULLET_BILL.get().m_20615_(level);
            if (bill == null) {
                return;
            }
            bill.m_7678_(muzzle.m_123341_() + 0.5, muzzle.m_123342_() + 0.08, muzzle.m_123343_() + 0.5,
                    facing.m_122435_(), 0.0f);
            level.m_7967_(bill);
            level.m_5594_(null, pos, ModSounds.BILL_BLASTER.get(), SoundSource.HOSTILE, 1.0f, 1.0f);
            level.m_8767_(ParticleTypes.f_123755_, muzzle.m_123341_() + 0.5, muzzle.m_123342_() + 0.5,
                    muzzle.m_123343_() + 0.5, 6, 0.2, 0.2, 0.2, 0.01);
        }
    }
}
