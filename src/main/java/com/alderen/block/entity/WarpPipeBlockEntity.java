/*
 * Holds a warp pipe's destination and related flags, and saves them with the block. A destination
 * comes either from setTarget, an explicit pairing that may name a dimension, or from
 * setAutoTarget, which always stays in the current dimension and sets naturalRoute. hasTarget also
 * counts a return pipe as having a target. nextAutoSearch lives only in memory and restarts at
 * zero on each load.
 */
package com.alderen.block.entity;

import com.alderen.ModRegistry;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Destination settings for a warp pipe.
 */
public class WarpPipeBlockEntity extends BlockEntity {
    @Nullable private ResourceKey<Level> targetDim;
    @Nullable private BlockPos targetPos;
    @Nullable private BlockPos lockPos;
    private boolean naturalRoute;
    /**
     * Set through delayAutoSearch and never written to the tag; load resets it to 0.
     */
    private long nextAutoSearch;
    private boolean returnPipe;
    @Nullable private String unlock;

    public boolean returnPipe() {
        return returnPipe;
    }

    @Nullable
    public String unlock() {
        return unlock;
    }

    public void markReturnPipe() {
        this.returnPipe = true;
        m_6596_();
    }

    /** True when the current target was set through {@link #setAutoTarget}. */
    public boolean naturalRoute() {
        return naturalRoute;
    }

    public long nextAutoSearch() {
        return nextAutoSearch;
    }

    /**
     * Changes only the in-memory value, so the block entity is not flagged as changed.
     */
    public void delayAutoSearch(long until) {
        this.nextAutoSearch = until;
    }

    /** Stores an automatically found target in this same dimension. */
    public void setAutoTarget(BlockPos destination) {
        this.targetDim = null;
        this.targetPos = destination;
        this.naturalRoute = true;
        m_6596_();
    }

    /**
     * Clears the destination but leaves naturalRoute as it was, unlike clearTarget, which also
     * sets it to false.
     */
    public void resetAutoTarget() {
        this.targetDim = null;
        this.targetPos = null;
        m_6596_();
    }

    public WarpPipeBlockEntity(BlockPos pos, BlockState state) {
        this(ModRegistry.WARP_PIPE_BE.get(), pos, state);
    }

    public WarpPipeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Nullable
    public BlockPos lockPos() {
        return lockPos;
    }

    public boolean hasTarget() {
        // A return pipe counts as having a target even when both targetDim and targetPos are null.
        return targetDim != null || targetPos != null || returnPipe;
    }

    @Nullable
    public ResourceKey<Level> targetDim() {
        return targetDim;
    }

    @Nullable
    public BlockPos targetPos() {
        return targetPos;
    }

    /** Stores an explicit pairing. */
    public void setTarget(@Nullable ResourceKey<Level> dimension, @Nullable BlockPos destination) {
        this.naturalRoute = false;
        this.targetDim = dimension;
        this.targetPos = destination;
        m_6596_();
    }

    public void clearTarget() {
        // Goes through setTarget, so naturalRoute becomes false as well.
        setTarget(null, null);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The dimension is stored as its registry id string and rebuilt here as a level key; the
        // positions are stored as packed longs.
        this.targetDim = tag.m_128441_("TargetDim")
                ? ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_("TargetDim")))
                : null;
        this.targetPos = tag.m_128441_("TargetPos") ? BlockPos.m_122022_(tag.m_128454_("TargetPos")) : null;
        this.lockPos = tag.m_128441_("LockPos") ? BlockPos.m_122022_(tag.m_128454_("LockPos")) : null;
        // A flag missing from the tag reads as false, which matches save writing it only when
        // true.
        this.naturalRoute = tag.m_128471_("NaturalRoute");
        this.returnPipe = tag.m_128471_("ReturnPipe");
        this.unlock = tag.m_128441_("Unlock") ? tag.m_128461_("Unlock") : null;
        this.nextAutoSearch = 0L;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Every field is optional in the tag: null fields and false flags are skipped, and load
        // turns their absence back into null or false.
        if (targetDim != null) {
            tag.m_128359_("TargetDim", targetDim.m_135782_().toString());
        }
        if (targetPos != null) {
            tag.m_128356_("TargetPos", targetPos.m_121878_());
        }
        if (lockPos != null) {
            tag.m_128356_("LockPos", lockPos.m_121878_());
        }
        if (naturalRoute) {
            tag.m_128379_("NaturalRoute", true);
        }
        if (returnPipe) {
            tag.m_128379_("ReturnPipe", true);
        }
        if (unlock != null) {
            tag.m_128359_("Unlock", unlock);
        }
    }
}
