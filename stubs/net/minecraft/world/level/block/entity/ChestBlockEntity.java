// Stand-in for Minecraft's ChestBlockEntity: a chest with an optional loot table.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.f_58918_, pos, state); }

    /**
     * Unlike Minecraft, item contents are never loaded or saved here.
     */
    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        m_59631_(tag);
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        m_59634_(tag);
    }
}
