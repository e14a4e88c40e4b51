package com.alderen.kingdom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * A structure placed from one of several templates, picked at random. Each pick is a {@link TemplateEntry}, a
 * template id plus a vertical offset. Structures with {@code sky_y} are placed at a height drawn from that range;
 * the rest anchor on the minimum corner height, skip slopes over {@code max_slope}, and refuse ground at the bottom
 * of the world. Rotation is random per instance.
 */
public class KingdomStructure extends Structure {
    public static final Codec<KingdomStructure> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Structure.m_226567_(instance),
            TemplateEntry.CODEC.listOf().fieldOf("templates").forGetter(s -> s.templates),
            BlockState.f_61039_.optionalFieldOf("foundation").forGetter(s -> s.foundation),
            Codec.INT.optionalFieldOf("max_slope", 10).forGetter(s -> s.maxSlope),
            UniformInt.f_146614_.optionalFieldOf("sky_y").forGetter(s -> s.skyY)
    ).apply(instance, KingdomStructure::new));

    private final List<TemplateEntry> templates;
    private final Optional<BlockState> foundation;
    private final int maxSlope;
    private final Optional<UniformInt> skyY;

    public KingdomStructure(StructureSettings settings, List<TemplateEntry> templates, Optional<BlockState> foundation,
                            int maxSlope, Optional<UniformInt> skyY) {
        super(settings);
        this.templates = templates;
        this.foundation = foundation;
        this.maxSlope = maxSlope;
        this.skyY = skyY;
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext ctx) {
        // Fixed-sky structures skip the biome check.
        if (skyY.isEmpty() && !biomePlausible(ctx)) return Optional.empty();
        RandomSource random = ctx.f_226626_();
        // An empty template list makes the bound zero here, which throws, so "templates" must hold
        // at least one entry.
        TemplateEntry entry = templates.get(random.m_188503_(templates.size()));
        Optional<StructureTemplate> template = ctx.f_226625_().m_230407_(entry.template());
        // An unknown template id yields no structure at this spot instead of failing world
        // generation.
        if (template.isEmpty()) return Optional.empty();
        Rotation rotation = Rotation.m_221990_(random);
        StructureTemplate t = template.get();
        Vec3i size = t.m_163808_(rotation);
        BlockPos center = new BlockPos(ctx.f_226628_().m_45604_(), 0, ctx.f_226628_().m_45605_());
        // The template is centred on the chunk's middle block, e.g. a rotated size of 9 wide puts
        // the corner 4 blocks west of it.
        BlockPos placeAt = new BlockPos(center.m_123341_() - size.m_123341_() / 2, 0, center.m_123343_() - size.m_123343_() / 2);
        int y;
        if (skyY.isPresent()) {
            // Sky placement ignores the terrain.
            y = skyY.get().m_214085_(random);
        } else {
            // Sample the four corner heights; the lowest one is the reference.
            int c0 = height(ctx, placeAt.m_123341_(), placeAt.m_123343_());
            // Corners use size minus one because the far edge is the last block inside the
            // footprint, not one past it.
            int c1 = height(ctx, placeAt.m_123341_() + size.m_123341_() - 1, placeAt.m_123343_() + size.m_123343_() - 1);
            int c2 = height(ctx, placeAt.m_123341_() + size.m_123341_() - 1, placeAt.m_123343_());
            int c3 = height(ctx, placeAt.m_123341_(), placeAt.m_123343_() + size.m_123343_() - 1);
            int lo = Math.min(Math.min(c0, c1), Math.min(c2, c3));
            int hi = Math.max(Math.max(c0, c1), Math.max(c2, c3));
            // The slope is the spread between the highest and lowest corner, e.g. corners 70, 72,
            // 75, 81 give 11, over the default 10.
            if (hi - lo > maxSlope) return Optional.empty();         // terrain too steep
            // A lowest corner at or just above the world's minimum height means the surface
            // sampled there has no real ground.
            if (lo <= ctx.f_226629_().m_141937_() + 1) return Optional.empty(); // no ground above the world bottom
            // Sit one block into the ground, plus the entry's offset.
            y = lo - 1 + entry.yOffset();
        }
        // The piece turns around the template's corner, so that corner's turned offset comes off.
        BoundingBox turned = t.m_74633_(new StructurePlaceSettings().m_74379_(rotation), BlockPos.f_121853_);
        BlockPos finalPlaceAt = new BlockPos(placeAt.m_123341_() - turned.m_162395_(), y, placeAt.m_123343_() - turned.m_162398_());
        // The stub's position is the footprint centre at the chosen height, while the piece's box
        // starts at its minimum corner.
        BlockPos stubPos = new BlockPos(center.m_123341_(), y, center.m_123343_());
        return Optional.of(new GenerationStub(stubPos,
                builder -> builder.m_142679_(new KingdomPiece(ctx.f_226625_(), entry.template(), finalPlaceAt, rotation, foundation))));
    }

    // Samples the biome at several heights over the chunk origin and passes if any sample is an allowed biome.
    private static boolean biomePlausible(GenerationContext ctx) {
        final int x = QuartPos.m_175400_(ctx.f_226628_().m_45604_());
        final int z = QuartPos.m_175400_(ctx.f_226628_().m_45605_());
        Climate.Sampler sampler = ctx.f_226624_().m_224579_();
        // These block heights are turned into quart positions below, so each one samples a
        // separate vertical band.
        for (final int y : new int[]{40, 64, 88, 112, 136}) {
            if (ctx.f_226630_().test(ctx.f_226623_().m_203407_(x, QuartPos.m_175400_(y), z, sampler))) {
                return true;
            }
        }
        return false;
    }

    private static int height(GenerationContext ctx, int x, int z) {
        // The worldgen surface heightmap reads the height from the noise before any blocks exist,
        // so no chunk must be generated.
        return ctx.f_226622_().m_223235_(x, z, Heightmap.Types.WORLD_SURFACE_WG, ctx.f_226629_(), ctx.f_226624_());
    }

    @Override
    public StructureType<?> m_213658_() {
        // This must match the type registered with this structure's codec, or saved structures
        // cannot be decoded.
        return ModKingdom.TEMPLATE_STRUCTURE.get();
    }
}
