/*
 * Defines an invisible spawner block that holds a block entity and ticks it only on the server. No
 * one collides with it, and only creative players get a small outline to target. A creative player
 * right-clicking it with a spawn egg stores that egg's entity type in the block entity and sees a
 * confirmation naming the id. Other players, and creative players holding anything else, get a
 * pass result so the click falls through to other handling.
 */
package com.alderen.dungeon;

import com.alderen.ModDungeon;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class EnemySpawnerBlock extends BaseEntityBlock {

    /** Outline shown to creative players. */
    private static final VoxelShape MARKER = m_49796_(4.0, 4.0, 4.0, 12.0, 12.0, 12.0);

    public EnemySpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // No model is drawn in the world, so the block can be found only through the creative
        // outline.
        return RenderShape.INVISIBLE;
    }

    /**
     * The marker spans 4 to 12 in sixteenths of a block, an eight-pixel cube centred in the block.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Only creative players get an outline to target; for everyone else the shape is empty.
        return ctx instanceof EntityCollisionContext ec && ec.m_193113_() instanceof Player player && player.m_7500_()
                ? MARKER
                : Shapes.m_83040_();
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Collision is empty for every entity, creative or not, so the block never blocks
        // movement.
        return Shapes.m_83040_();
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EnemySpawnerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker at all; on the server the helper returns a ticker only when the
        // requested type is SPAWNER_BE, which keeps the cast to EnemySpawnerBlockEntity consistent
        // with the type.
        return level.f_46443_ ? null : m_152132_(type, ModDungeon.SPAWNER_BE.get(),
                (lvl, pos, st, be) -> EnemySpawnerBlockEntity.serverTick(lvl, pos, st, (EnemySpawnerBlockEntity) be));
    }

    /** In creative, right-clicking with a spawn egg sets the spawner's entity; otherwise nothing happens. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return configure(level, pos, player, player.m_21120_(hand));
    }

    static InteractionResult configure(Level level, BlockPos pos, Player player, ItemStack held) {
        // Passing here lets the click proceed as if the block had no use action.
        if (!player.m_7500_() || !(held.m_41720_() instanceof SpawnEggItem egg)) {
            return InteractionResult.PASS;
        }
        // Only the server changes the block entity and sends the message; the client path skips
        // straight to the result.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof EnemySpawnerBlockEntity spawner) {
            // The egg's type is read together with the held stack's tag, and nothing is set when
            // the registry has no key for that type.
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(egg.m_43228_(held.m_41783_()));
            if (id != null) {
                spawner.setEntity(id);
                player.m_5661_(Component.m_237110_("message.alderen.spawner_set", id.toString()), true);
            }
        }
        // Reports success on both sides, with the result kind chosen by whether this is the
        // client.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
