/*
 * Places a structure template with fixed settings, then records guards and may fill a foundation
 * below it. Settings rebuilt from a saved tag use the same helper as a fresh piece, so a loaded
 * piece places with the same rotation and link processor. After the superclass places the
 * template, KingdomGuards.record runs, then the foundation fill. The fill is clipped to the chunk
 * being generated, so each chunk fills only its own columns.
 */
package com.alderen.kingdom;

import com.alderen.dungeon.DungeonLinkProcessor;
import com.alderen.dungeon.KingdomGuards;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.registries.ForgeRegistries;

/** Template piece for kingdom structures; optionally fills a foundation below the placed
 * template. */
public class KingdomPiece extends TemplateStructurePiece {
    private final Rotation rotation;
    /**
     * Empty means no foundation fill; otherwise the state is written below the template at
     * generation time and saved by registry name.
     */
    private final Optional<BlockState> foundation;

    public KingdomPiece(StructureTemplateManager templates, ResourceLocation template, BlockPos origin,
                        Rotation rotation, Optional<BlockState> foundation) {
        // Generation depth is 0, and the template's id string doubles as the piece's name.
        super(ModKingdom.TEMPLATE_PIECE.get(), 0, templates, template, template.toString(),
                settings(rotation, origin), origin);
        this.rotation = rotation;
        this.foundation = foundation;
    }

    public KingdomPiece(StructureTemplateManager templates, CompoundTag tag) {
        // The settings are rebuilt from the saved "Rot" and the TPX/TPY/TPZ ints, so the link
        // processor gets the same position and rotation it would have had.
        super(ModKingdom.TEMPLATE_PIECE.get(), tag, templates,
                id -> settings(Rotation.valueOf(tag.m_128461_("Rot")), new BlockPos(
                        tag.m_128451_("TPX"), tag.m_128451_("TPY"), tag.m_128451_("TPZ"))));
        this.rotation = Rotation.valueOf(tag.m_128461_("Rot"));
        // A foundation id that the registry lookup resolves to null leaves the piece with no
        // foundation instead of failing the load.
        this.foundation = tag.m_128441_("Foundation")
                ? Optional.ofNullable(ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.m_128461_("Foundation"))))
                        .map(Block::m_49966_) : Optional.empty();
    }

    private static StructurePlaceSettings settings(Rotation rotation, BlockPos pos) {
        // Rotation is about BlockPos.f_121853_ with no mirror. BlockIgnoreProcessor.f_74046_ is
        // applied before the DungeonLinkProcessor, which gets the same position twice along with
        // the rotation.
        return new StructurePlaceSettings()
                .m_74379_(rotation)
                .m_74377_(Mirror.NONE)
                .m_74385_(BlockPos.f_121853_)
                .m_163782_(false)
                .m_74383_(BlockIgnoreProcessor.f_74046_)
                .m_74383_(new DungeonLinkProcessor(pos, rotation, pos));
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager manager, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pos) {
        super.m_213694_(level, manager, generator, random, chunkBox, chunkPos, pos);
        KingdomGuards.record(level, this.f_73656_, this.f_73658_, this.f_73657_);
        this.foundation.ifPresent(state -> fillFoundation(level, state, chunkBox));
    }

    /** Fills air below each column's lowest block, down to the first non-air block or at most 48
     * blocks. */
    private void fillFoundation(WorldGenLevel level, BlockState state, BoundingBox chunkBox) {
        BoundingBox box = m_73547_();
        // Loops only over the overlap of the piece's box and the chunk box in X and Z; a column
        // outside the current chunk is left for that chunk's own call.
        for (int x = Math.max(box.m_162395_(), chunkBox.m_162395_()); x <= Math.min(box.m_162399_(), chunkBox.m_162399_()); x++) {
            for (int z = Math.max(box.m_162398_(), chunkBox.m_162398_()); z <= Math.min(box.m_162401_(), chunkBox.m_162401_()); z++) {
                // MIN_VALUE marks a column where no non-air block was found inside the piece's
                // height.
                int startY = Integer.MIN_VALUE;
                for (int y = box.m_162396_(); y <= box.m_162400_(); y++) {
                    if (!level.m_8055_(new BlockPos(x, y, z)).m_60795_()) {
                        startY = y;
                        break;
                    }
                }
                if (startY == Integer.MIN_VALUE) {
                    continue;
                }
                // Fills at most 48 blocks and never goes below the level's minimum height.
                // Example: startY 70 with minimum -64 gives a depth of 22, so y 69 down to 22 is
                // filled, 48 blocks. With startY -40, the fill stops at -64.
                int depth = Math.max(level.m_141937_(), startY - 48);
                for (int y = startY - 1; y >= depth; y--) {
                    BlockPos target = new BlockPos(x, y, z);
                    // The fill stops at the first solid block, so it never overwrites existing
                    // terrain.
                    if (!level.m_8055_(target).m_60795_()) {
                        break;
                    }
                    // Flag 2 is passed when setting each foundation block.
                    level.m_7731_(target, state, 2);
                }
            }
        }
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        super.m_183620_(context, tag);
        // The rotation is saved by enum name so that Rotation.valueOf in the tag constructor can
        // read it back.
        tag.m_128359_("Rot", this.rotation.name());
        this.foundation.ifPresent(state -> tag.m_128359_("Foundation",
                ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString()));
    }

    /**
     * An empty override, so data markers in the template have no effect.
     */
    @Override
    protected void m_213704_(String name, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box) {
        // Data markers are ignored.
    }
}
