// Stand-in for Minecraft's StructurePlaceSettings: how a template is placed (mirror, rotation, pivot, box, processors).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructurePlaceSettings {
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    private BlockPos rotationPivot = BlockPos.f_121853_;
    @Nullable private BoundingBox boundingBox;
    private final List<StructureProcessor> processors = new ArrayList<>();

    public StructurePlaceSettings() {}

    public StructurePlaceSettings m_74377_(Mirror mirror) { this.mirror = mirror; return this; }
    public StructurePlaceSettings m_74379_(Rotation rotation) { this.rotation = rotation; return this; }
    public StructurePlaceSettings m_74385_(BlockPos pivot) { this.rotationPivot = pivot; return this; }
    public StructurePlaceSettings m_74381_(@Nullable BoundingBox box) { this.boundingBox = box; return this; }
    /**
     * Ignores the flag; Minecraft stores knownShape and uses it to decide shape updates after
     * placement.
     */
    public StructurePlaceSettings m_163782_(boolean knownShape) { return this; }
    /**
     * Ignores the random source, which Minecraft keeps and uses for placement randomness.
     */
    public StructurePlaceSettings m_230324_(@Nullable RandomSource random) { return this; }
    public StructurePlaceSettings setRandom(@Nullable RandomSource random) { return m_230324_(random); }
    public StructurePlaceSettings m_74383_(StructureProcessor processor) { processors.add(processor); return this; }

    public Mirror m_74401_() { return mirror; }
    public Rotation m_74404_() { return rotation; }
    public BlockPos m_74407_() { return rotationPivot; }
    @Nullable public BoundingBox m_74409_() { return boundingBox; }
    public List<StructureProcessor> m_74411_() { return processors; }
}
