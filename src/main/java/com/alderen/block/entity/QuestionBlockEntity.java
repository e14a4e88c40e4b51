/*
 * Holds one item stack per question block and saves it with the block. The stack is written under
 * the "Contents" key only when it is not empty, and a missing key loads back as an empty stack.
 */
package com.alderen.block.entity;

import com.alderen.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stores the reward item held by a question block.
 */
public class QuestionBlockEntity extends BlockEntity {
    private ItemStack contents = ItemStack.f_41583_;

    public QuestionBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.QUESTION_BLOCK_BE.get(), pos, state);
    }

    public ItemStack contents() {
        return contents;
    }

    /**
     * Stores the given stack as is and flags the block entity as changed, so the new contents get
     * saved.
     */
    public void setContents(ItemStack stack) {
        this.contents = stack;
        m_6596_();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.contents = tag.m_128441_("Contents") ? ItemStack.m_41712_(tag.m_128469_("Contents")) : ItemStack.f_41583_;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!contents.m_41619_()) {
            tag.m_128365_("Contents", contents.m_41739_(new CompoundTag()));
        }
    }
}
