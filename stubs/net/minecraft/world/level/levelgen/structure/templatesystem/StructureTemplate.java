// Stand-in for Minecraft's StructureTemplate: a stored block layout placed into a level through processors, rotation and mirror.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
    /**
     * One block list per template; Minecraft's templates can hold several palettes and pick one at
     * random for each placement.
     */
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.f_123288_;

    public StructureTemplate() {}

    public void setBlocks(List<StructureBlockInfo> infos, Vec3i size) {
        blocks.clear();
        blocks.addAll(infos);
        this.size = size;
    }
    public List<StructureBlockInfo> blocks() { return List.copyOf(blocks); }

    public Vec3i m_163801_() { return size; }
    public Vec3i getSize() { return m_163801_(); }
    public Vec3i m_163808_(Rotation rotation) {
        return rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90
                ? new Vec3i(size.m_123343_(), size.m_123342_(), size.m_123341_()) : size;
    }

    public static BlockPos m_74593_(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        boolean mirrored = true;
        switch (mirror) {
            case LEFT_RIGHT -> z = -z;
            case FRONT_BACK -> x = -x;
            default -> mirrored = false;
        }
        int px = pivot.m_123341_(), pz = pivot.m_123343_();
        return switch (rotation) {
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            default -> mirrored ? new BlockPos(x, y, z) : pos;
        };
    }

    public static BlockPos m_74563_(StructurePlaceSettings settings, BlockPos pos) {
        return m_74593_(pos, settings.m_74401_(), settings.m_74404_(), settings.m_74407_());
    }

    public BoundingBox m_74633_(StructurePlaceSettings settings, BlockPos pos) {
        if (size.m_123341_() <= 0 || size.m_123342_() <= 0 || size.m_123343_() <= 0) return new BoundingBox(pos);
        BlockPos a = m_74563_(settings, BlockPos.f_121853_).m_121955_(pos);
        BlockPos b = m_74563_(settings, new BlockPos(size.m_123341_() - 1, size.m_123342_() - 1, size.m_123343_() - 1)).m_121955_(pos);
        return BoundingBox.m_162375_(a, b);
    }

    public List<StructureBlockInfo> m_74603_(BlockPos pos, StructurePlaceSettings settings, Block block) { return m_74607_(pos, settings, block, true); }

    public List<StructureBlockInfo> m_74607_(BlockPos pos, StructurePlaceSettings settings, Block block, boolean relative) {
        List<StructureBlockInfo> out = new ArrayList<>();
        BoundingBox box = settings.m_74409_();
        for (StructureBlockInfo info : blocks) {
            BlockPos at = relative ? m_74563_(settings, info.f_74675_()).m_121955_(pos) : info.f_74675_();
            if (box != null && !box.m_71051_(at)) continue;
            if (info.f_74676_().m_60713_(block)) out.add(new StructureBlockInfo(at, info.f_74676_().m_60717_(settings.m_74404_()), info.f_74677_()));
        }
        return out;
    }

    /**
     * Entities stored in a template are never placed here, and liquids and neighbour shape updates
     * are not handled, whereas Minecraft also places stored entities unless the settings ignore
     * them.
     */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos offset, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        BoundingBox box = settings.m_74409_();
        for (StructureBlockInfo original : blocks) {
            BlockPos at = m_74563_(settings, original.f_74675_()).m_121955_(offset);
            StructureBlockInfo current = new StructureBlockInfo(at, original.f_74676_(), original.f_74677_() == null ? null : original.f_74677_().m_6426_());
            for (StructureProcessor processor : settings.m_74411_()) {
                if (current == null) break;
                current = processor.m_7382_(level, offset, pivot, original, current, settings);
            }
            if (current == null) continue;
            if (box != null && !box.m_71051_(current.f_74675_())) continue;
            BlockState state = current.f_74676_().m_60715_(settings.m_74401_()).m_60717_(settings.m_74404_());
            if (!level.m_7731_(current.f_74675_(), state, flags)) continue;
            if (current.f_74677_() != null) {
                BlockEntity be = level.m_7702_(current.f_74675_());
                if (be != null) {
                    CompoundTag tag = current.f_74677_().m_6426_();
                    tag.m_128405_("x", current.f_74675_().m_123341_());
                    tag.m_128405_("y", current.f_74675_().m_123342_());
                    tag.m_128405_("z", current.f_74675_().m_123343_());
                    be.m_142466_(tag);
                    if (be instanceof RandomizableContainerBlockEntity container && tag.m_128441_("LootTable")) {
                        container.m_59626_(new net.minecraft.resources.ResourceLocation(tag.m_128461_("LootTable")), random.m_188505_());
                    }
                }
            }
        }
        return true;
    }

    public boolean placeInWorld(ServerLevelAccessor level, BlockPos offset, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        return m_230328_(level, offset, pivot, settings, random, flags);
    }

    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_, @Nullable CompoundTag f_74677_) {
        @Override public String toString() { return "<StructureBlockInfo | " + f_74675_ + " | " + f_74676_ + " | " + f_74677_ + ">"; }
    }
}
