/*
 * Defines a block with an entity that gives out one item per bump. A creative player's use writes
 * the held item, or nothing, into the QuestionBlockEntity. bump reads that entity, uses the stored
 * stack if there is one and otherwise rolls the LOOT table. It then swaps the block for the used
 * block and either sends each drop to Coins.collect or spawns it as an item entity above or below
 * the block.
 */
package com.alderen.block;

import com.alderen.ModRegistry;
import com.alderen.ModSounds;
import com.alderen.block.entity.QuestionBlockEntity;
import com.alderen.core.Coins;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The question block. When bumped it releases its stored item, or rolls its loot table if nothing
 * is stored, and turns into a used block. Creative players set or clear the stored item by using
 * the block with an item or an empty hand.
 */
public class QuestionBlock extends BaseEntityBlock implements Bumpable {
    /**
     * Loot table rolled by rollLoot, used only when the block entity holds an empty stack.
     */
    public static final ResourceLocation LOOT = new ResourceLocation("alderen",
            "gameplay/question_block");

    public QuestionBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5909_(BlockState state, BlockGetter level, BlockPos pos,
                              CollisionContext context) {
        // This shape query always gets the empty shape, whatever the state.
        return Shapes.m_83040_();
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new QuestionBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Only creative players can set the contents.
        if (!player.m_7500_()) return InteractionResult.PASS;
        // Returns SUCCESS early while f_46443_ is set, so the block entity is only written on the
        // path where it is false.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // If no QuestionBlockEntity is present, the interaction is still consumed, but nothing
        // changes.
        if (!(level.m_7702_(pos) instanceof QuestionBlockEntity be)) {
            return InteractionResult.CONSUME;
        }
        ItemStack held = player.m_21120_(hand);
        // Storing the empty stack is what bump later reads as the signal to roll the loot table
        // instead.
        if (held.m_41619_()) {
            be.setContents(ItemStack.f_41583_);
            player.m_5661_(
                    Component.m_237115_("message.alderen.question_cleared"), true);
        } else {
            be.setContents(held.m_41777_());
            // The message includes the held item's m_41786_ value so the player sees what was
            // stored.
            player.m_5661_(Component.m_237110_("message.alderen.question_set",
                    held.m_41786_()), true);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void bump(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer player,
                     boolean fromAbove) {
        // The contents must be read before the state write below replaces this block with the used
        // block. A missing or foreign block entity is treated as empty.
        ItemStack fixed = level.m_7702_(pos) instanceof QuestionBlockEntity be
                ? be.contents() : ItemStack.f_41583_;
        // An empty stored stack gives whatever the loot roll returns, possibly several stacks or
        // none; a stored stack gives a list of exactly one stack.
        List<ItemStack> drops = fixed.m_41619_()
                ? rollLoot(level, pos, player)
                : List.of(fixed.m_41777_());

        // Turn into a used block before the drops are spawned.
        level.m_7731_(pos, ModRegistry.USED_BLOCK.get().m_49966_(), 3);
        level.m_5594_(null, pos, ModSounds.BUMP.get(), SoundSource.BLOCKS, 1.0F, 1.0F);

        // Spawn drops above the block if that space has no collision, otherwise below it.
        boolean upward = level.m_8055_(pos.m_7494_())
                .m_60812_(level, pos.m_7494_()).m_83281_();
        // For a block at y = 64, drops appear at y = 65.05 with a 0.25 upward push when the space
        // above has no collision, otherwise at y = 63.4 with a -0.1 push downward.
        Vec3 spawn = upward
                ? new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5)
                : new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() - 0.6, pos.m_123343_() + 0.5);
        for (ItemStack stack : drops) {
            // Coins are collected directly instead of being dropped.
            if (stack.m_150930_(ModRegistry.COIN.get())) {
                // Coin stacks pass their count and the block position to Coins.collect, spawn no
                // entity and play no power-up sound.
                Coins.collect(player, stack.m_41613_(), pos);
                continue;
            }
            ItemEntity item = new ItemEntity(level, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, stack);
            // Small push away from the block.
            item.m_20334_(0.0, upward ? 0.25 : -0.1, 0.0);
            item.m_32010_(15);
            level.m_7967_(item);
            // The sound plays once for each spawned stack, so a loot roll of three non-coin stacks
            // plays it three times.
            level.m_5594_(null, pos, ModSounds.POWER_UP_SPAWN.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    /**
     * Builds the loot parameters from the block centre as origin, the player as this entity and
     * the player's luck, then looks up LOOT on the server and returns every stack the table
     * yields.
     */
    private static List<ItemStack> rollLoot(ServerLevel level, BlockPos pos, ServerPlayer player) {
        LootParams params = new LootParams.Builder(level)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
                .m_287286_(LootContextParams.f_81455_, player)
                .m_287239_(player.m_36336_())
                .m_287235_(LootContextParamSets.f_81411_);
        return level.m_7654_().m_278653_()
                .m_278676_(LOOT)
                .m_287195_(params);
    }
}
