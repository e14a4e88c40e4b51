/*
 * Picks one configured template at random and reads the surface height under the feature origin
 * from a worldgen heightmap. It then places the template there, turned by a random rotation, and
 * hands the template, corner and settings to KingdomGuards.record only after placement succeeds. A
 * missing template, an empty column or a failed placement returns false.
 */
package com.alderen.kingdom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.alderen.dungeon.DungeonLinkProcessor;
import com.alderen.dungeon.KingdomGuards;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Places a random template from the configured list, centred on the feature origin at the land or
 * ocean-floor surface with a random rotation. Structure blocks are dropped, dungeon links are
 * rewritten through DungeonLinkProcessor, and the placed template is recorded for the kingdom guards.
 */
public class TemplateFeature extends Feature<TemplateFeature.Config> {

    /**
     * Any surface value other than "water", including the default "land", selects the
     * world-surface heightmap.
     */
    public record Config(List<TemplateEntry> templates,
                         String surface) implements FeatureConfiguration {
        public static final Codec<Config> CODEC = RecordCodecBuilder.create(i -> i.group(
                TemplateEntry.CODEC.listOf().fieldOf("templates").forGetter(Config::templates),
                Codec.STRING.optionalFieldOf("surface", "land").forGetter(Config::surface)
        ).apply(i, Config::new));
    }

    public TemplateFeature() {
        super(Config.CODEC);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<Config> ctx) {
        WorldGenLevel level = ctx.level();
        RandomSource random = ctx.random();
        Config config = ctx.config();
        BlockPos origin = ctx.origin();

        // Picks uniformly by index, so the list must hold at least one entry.
        TemplateEntry entry = config.templates().get(random.m_188503_(config.templates().size()));
        StructureTemplateManager templates = level.m_6018_().getStructureManager();
        Optional<StructureTemplate> template = templates.m_230407_(entry.template());
        if (template.isEmpty()) return false;

        Heightmap.Types heightmap = "water".equals(config.surface())
                ? Heightmap.Types.OCEAN_FLOOR_WG : Heightmap.Types.WORLD_SURFACE_WG;
        int ground = level.m_6924_(heightmap, origin.m_123341_(), origin.m_123343_());
        // A height at or one above the minimum build height means the column has no ground, so
        // nothing is placed.
        if (ground <= level.m_141937_() + 1) return false;

        // The template's bottom layer sits level with the top solid block, shifted by the offset:
        // ground 70 with offset -3 gives y 66.
        int y = ground - 1 + entry.yOffset();
        Rotation rotation = Rotation.m_221990_(random);
        StructureTemplate t = template.get();
        Vec3i size = t.m_163808_(rotation);
        // The template turns around its own corner, so that corner's turned offset is taken off.
        BoundingBox turned = t.m_74633_(new StructurePlaceSettings().m_74379_(rotation), BlockPos.f_121853_);
        // Example with a 5-wide, 3-deep template turned clockwise: the turned size is 3 by 5 and
        // the turned box spans x -2..0. The corner x is origin - 1 + 2, so the blocks cover
        // origin-1 to origin+1.
        BlockPos at = new BlockPos(origin.m_123341_() - size.m_123341_() / 2 - turned.m_162395_(), y,
                origin.m_123343_() - size.m_123343_() / 2 - turned.m_162398_());

        // The same rotation is used for the size and box above, so the corner computed there
        // matches where the blocks land.
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(rotation).m_74377_(Mirror.NONE).setRandom(random)
                .m_163782_(false)
                .m_74383_(BlockIgnoreProcessor.f_74046_)
                .m_74383_(new DungeonLinkProcessor(at, rotation, at));
        // Flag 2 sends the changes to clients without neighbour updates.
        if (!t.placeInWorld(level, at, at, settings, random, 2)) return false;
        KingdomGuards.record(level, t, at, settings);
        return true;
    }
}
