/*
 * Rewrites each template block as a dungeon piece is placed. m_7382_ checks three cases in a fixed
 * order and returns at the first that applies: a configured swap replaces the state, a chest
 * carrying LootTable becomes a Lootr chest, and link tags are translated into world positions; any
 * other block passes through unchanged. The piece's origin, rotation and entrance are held in
 * fields, exposed through accessors for CODEC, and readLocal uses origin and rotation to map local
 * coordinates.
 */
package com.alderen.dungeon;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.alderen.ModDungeon;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Per-block work done for every {@code DungeonLevelPiece} at generation time:
 * <ul>
 *   <li>placeholder blocks are replaced as configured by {@link DungeonBlockSwaps};</li>
 *   <li>{@code LocalTarget} and {@code LocalLock} in any NBT are rewritten from
 *       piece-local to world coordinates ({@code TargetPos}/{@code LockPos}) using the
 *       piece's origin and rotation, and {@code LinkSpecial: "entrance"} targets the
 *       dungeon entrance;</li>
 *   <li>chests whose data names a loot table become Lootr chests when Lootr is installed.</li>
 * </ul>
 */
public class DungeonLinkProcessor extends StructureProcessor {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String LOOTR = "lootr";
    private static final ResourceLocation LOOTR_CHEST = new ResourceLocation(LOOTR, "lootr_chest");

    /**
     * Serializes exactly the three constructor fields under origin, rotation and entrance; m_6953_
     * returns the registered type that pairs with this codec.
     */
    public static final Codec<DungeonLinkProcessor> CODEC = RecordCodecBuilder.create(i -> i.group(
            BlockPos.f_121852_.fieldOf("origin").forGetter(DungeonLinkProcessor::origin),
            Rotation.f_221983_.fieldOf("rotation").forGetter(DungeonLinkProcessor::rotation),
            BlockPos.f_121852_.fieldOf("entrance").forGetter(DungeonLinkProcessor::entrance)
    ).apply(i, DungeonLinkProcessor::new));

    private final BlockPos origin;
    private final Rotation rotation;
    /**
     * Unlike link targets, entrance is written out as given, so it must already be a world
     * position when the processor is built.
     */
    private final BlockPos entrance;

    public DungeonLinkProcessor(BlockPos origin, Rotation rotation, BlockPos entrance) {
        this.origin = origin;
        this.rotation = rotation;
        this.entrance = entrance;
    }

    public BlockPos origin() {
        return origin;
    }

    public Rotation rotation() {
        return rotation;
    }

    public BlockPos entrance() {
        return entrance;
    }

    @Nullable
    @Override
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader level, BlockPos offset, BlockPos pivot,
                                                        StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo current,
                                                        StructurePlaceSettings settings) {
        BlockState swapped = DungeonBlockSwaps.swap(current.f_74676_());
        if (swapped != null) {
            // Swaps win outright: the swapped block keeps the original NBT as is, so no loot
            // conversion or link rewriting is applied to it.
            return new StructureTemplate.StructureBlockInfo(current.f_74675_(), swapped, current.f_74677_());
        }
        CompoundTag nbt = current.f_74677_();
        // Only a block matching Blocks.f_50087_ with a LootTable key qualifies; other blocks with
        // LootTable fall through to the link check.
        if (nbt != null && nbt.m_128441_("LootTable") && current.f_74676_().m_60713_(Blocks.f_50087_)) {
            return lootrChest(current, nbt);
        }
        // Any one of the three keys is enough; a block with only LinkSpecial still has it removed
        // and, when its value is entrance, gains a TargetPos.
        if (nbt != null && (nbt.m_128441_("LocalTarget") || nbt.m_128441_("LocalLock") || nbt.m_128441_("LinkSpecial"))) {
            CompoundTag out = nbt.m_6426_();
            BlockPos target = readLocal(out, "LocalTarget");
            // Either read gives null when the key is absent or malformed, and then no world key is
            // written for it.
            BlockPos lock = readLocal(out, "LocalLock");
            if (target != null) {
                out.m_128356_("TargetPos", target.m_121878_());
            }
            if (lock != null) {
                out.m_128356_("LockPos", lock.m_121878_());
            }
            String special = out.m_128461_("LinkSpecial");
            // Checked after LocalTarget, so the entrance overwrites any TargetPos derived from a
            // local target.
            if ("entrance".equals(special)) {
                out.m_128356_("TargetPos", entrance.m_121878_());
            }
            // Local keys are removed even when they could not be read, so only TargetPos and
            // LockPos in world coordinates remain.
            out.m_128473_("LocalTarget");
            out.m_128473_("LocalLock");
            out.m_128473_("LinkSpecial");
            return new StructureTemplate.StructureBlockInfo(current.f_74675_(), current.f_74676_(), out);
        }
        return current;
    }

    /**
     * Turns a loot chest into a Lootr chest when Lootr is installed; otherwise the
     * vanilla chest is kept.
     */
    private static StructureTemplate.StructureBlockInfo lootrChest(StructureTemplate.StructureBlockInfo current,
                                                                   CompoundTag nbt) {
        if (!ModList.get().isLoaded(LOOTR)) {
            return current; // vanilla chest keeps its LootTable tag
        }
        Block lootrChest = ForgeRegistries.BLOCKS.getValue(LOOTR_CHEST);
        // A null lookup or one equal to Blocks.f_50016_ leaves the vanilla chest in place, same as
        // when Lootr is absent.
        if (lootrChest == null || lootrChest == Blocks.f_50016_) {
            return current;
        }
        BlockState state = lootrChest.m_49966_();
        // The ChestBlock.f_51478_ value is carried over from the template chest only if the Lootr
        // block's state has that property.
        if (state.m_61138_(ChestBlock.f_51478_)) {
            state = state.m_61124_(ChestBlock.f_51478_, current.f_74676_().m_61143_(ChestBlock.f_51478_));
        }
        CompoundTag out = nbt.m_6426_();
        // Keeps the chest's loot tags, retargeted at the Lootr block entity.
        out.m_128359_("id", LOOTR_CHEST.toString());
        return new StructureTemplate.StructureBlockInfo(current.f_74675_(), state, out);
    }

    /** Reads a piece-local position (int array or int list) and maps it to the live world. */
    @Nullable
    private BlockPos readLocal(CompoundTag tag, String key) {
        int[] xyz;
        // NBT type ids: 11 is an int array, 9 a list, read as a list of ints (type 3); any other
        // type yields null without a warning.
        if (tag.m_128425_(key, 11)) {
            xyz = tag.m_128465_(key);
        } else if (tag.m_128425_(key, 9)) {
            ListTag list = tag.m_128437_(key, 3);
            xyz = new int[list.size()];
            for (int i = 0; i < xyz.length; i++) {
                xyz[i] = list.m_128763_(i);
            }
        } else {
            return null;
        }
        // Example: LocalTarget [4, 10, 7] becomes BlockPos(4, 10, 7) and is then mapped through
        // origin and rotation; [4, 10] is logged and ignored.
        if (xyz.length != 3) {
            LOGGER.warn("Ignoring malformed dungeon link {}={} (expected 3 ints)", key, Arrays.toString(xyz));
            return null;
        }
        return DungeonStructure.toWorld(origin, rotation, new BlockPos(xyz[0], xyz[1], xyz[2]));
    }

    @Override
    protected StructureProcessorType<?> m_6953_() {
        return ModDungeon.LINK_PROCESSOR.get();
    }
}
