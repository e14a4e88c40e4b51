/*
 * Places one template of a dungeon at a world position derived from the dungeon's origin and
 * rotation. Origin, rotation and entrance feed both the placement settings, which attach a
 * DungeonLinkProcessor, and the NBT saved with the piece, so a piece reloaded through the tag
 * constructor rebuilds the same settings. After each placement pass the piece reports its dungeon
 * to DungeonRegistry.
 */
package com.alderen.dungeon;

import com.alderen.ModDungeon;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * One generated dungeon tile: a {@link TemplateStructurePiece} placed relative to its
 * dungeon's origin and rotation, run through {@link DungeonLinkProcessor}, and recorded
 * with {@link DungeonRegistry} once placed.
 */
public class DungeonLevelPiece extends TemplateStructurePiece {

    private final BlockPos origin;
    private final Rotation rotation;
    private final BlockPos entrance;

    public DungeonLevelPiece(StructureTemplateManager templates, ResourceLocation id, BlockPos templatePos,
                             BlockPos origin, Rotation rotation, BlockPos entrance) {
        // templatePos is local to the dungeon and goes through the same origin and rotation
        // mapping as link targets, so every tile of one dungeon shares one frame.
        super(ModDungeon.LEVEL_PIECE.get(), 0, templates, id, id.toString(),
                settings(origin, rotation, entrance), DungeonStructure.toWorld(origin, rotation, templatePos));
        this.origin = origin;
        this.rotation = rotation;
        this.entrance = entrance;
    }

    public DungeonLevelPiece(StructureTemplateManager templates, CompoundTag tag) {
        // Reads the Origin, Rot and Entrance keys written by m_183620_; Rot must be a Rotation
        // constant name, since Rotation.valueOf throws on anything else.
        super(ModDungeon.LEVEL_PIECE.get(), tag, templates,
                id -> settings(BlockPos.m_122022_(tag.m_128454_("Origin")), Rotation.valueOf(tag.m_128461_("Rot")),
                        BlockPos.m_122022_(tag.m_128454_("Entrance"))));
        this.origin = BlockPos.m_122022_(tag.m_128454_("Origin"));
        this.rotation = Rotation.valueOf(tag.m_128461_("Rot"));
        this.entrance = BlockPos.m_122022_(tag.m_128454_("Entrance"));
    }

    /**
     * The ignore processor is added before DungeonLinkProcessor, so blocks it drops are never
     * swapped or relinked.
     */
    private static StructurePlaceSettings settings(BlockPos origin, Rotation rotation, BlockPos entrance) {
        return new StructurePlaceSettings()
                .m_74379_(rotation)
                .m_74377_(Mirror.NONE)
                .m_74385_(BlockPos.f_121853_)
                .m_163782_(false)
                .m_74383_(BlockIgnoreProcessor.f_74046_)
                .m_74383_(new DungeonLinkProcessor(origin, rotation, entrance));
    }

    /** Structure-local position -> live world position for this piece's dungeon. */
    public BlockPos toWorld(BlockPos local) {
        // Uses the same mapping as the piece's own placement and the processor's link targets.
        return DungeonStructure.toWorld(origin, rotation, local);
    }

    public BlockPos origin() {
        return origin;
    }

    public Rotation rotation() {
        return rotation;
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBounds, ChunkPos chunkPos, BlockPos pivot) {
        super.m_213694_(level, structures, generator, random, chunkBounds, chunkPos, pivot);
        // Called for every placement pass of every piece, so the same dimension, origin and
        // rotation reach recordPlaced many times for one dungeon.
        DungeonRegistry.recordPlaced(level.m_6018_().m_46472_(), origin, rotation);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext ctx, CompoundTag tag) {
        super.m_183620_(ctx, tag);
        // Positions are stored as packed longs and the rotation by enum name; the keys must stay
        // in step with the tag constructor.
        tag.m_128356_("Origin", origin.m_121878_());
        tag.m_128359_("Rot", rotation.name());
        tag.m_128356_("Entrance", entrance.m_121878_());
    }

    @Override
    protected void m_213704_(String marker, BlockPos pos, ServerLevelAccessor level,
                             RandomSource random, BoundingBox chunkBounds) {
        // Data markers are ignored.
    }
}
