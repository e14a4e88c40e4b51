// Stand-in for Minecraft's Structure: finds where a structure starts and lays out its pieces.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    protected final StructureSettings f_226555_;

    protected Structure(StructureSettings settings) { this.f_226555_ = settings; }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> m_226567_(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.f_226687_.forGetter(s -> s.f_226555_);
    }

    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        return RecordCodecBuilder.create(i -> i.group(Structure.<S>m_226567_(i)).apply(i, factory));
    }

    public StructureSettings settings() { return f_226555_; }

    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    public abstract StructureType<?> m_213658_();

    /**
     * Returns the found point as is, without Minecraft's filter that drops it when the biome there
     * fails the context's biome predicate.
     */
    public Optional<GenerationStub> m_226585_(GenerationContext context) { return m_214086_(context); }

    public StructureStart generate(GenerationContext context, int references) {
        Optional<GenerationStub> stub = m_226585_(context);
        if (stub.isPresent()) {
            StructurePiecesBuilder builder = stub.get().m_226681_();
            // The references count goes to this stub's StructureStart, which discards it;
            // Minecraft's start keeps it.
            StructureStart start = new StructureStart(this, context.f_226628_(), references, builder.m_192798_());
            if (start.m_73603_()) return start;
        }
        return StructureStart.f_73561_;
    }

    public record GenerationContext(RegistryAccess f_226621_, ChunkGenerator f_226622_, BiomeSource f_226623_, RandomState f_226624_,
                                    StructureTemplateManager f_226625_, RandomSource f_226626_, long f_226627_, ChunkPos f_226628_,
                                    LevelHeightAccessor f_226629_, Predicate<Holder<Biome>> f_226630_) {
        public GenerationContext(RegistryAccess registryAccess, ChunkGenerator generator, BiomeSource biomeSource, RandomState randomState,
                                 StructureTemplateManager templates, long seed, ChunkPos chunkPos, LevelHeightAccessor heights,
                                 Predicate<Holder<Biome>> validBiome) {
            // Seeds the random by mixing the seed with the chunk coordinates; Minecraft instead
            // sets a large-feature seed on a worldgen random, so the sequences differ.
            this(registryAccess, generator, biomeSource, randomState, templates,
                    RandomSource.m_216335_(seed ^ ((long) chunkPos.f_45578_ * 341873128712L + (long) chunkPos.f_45579_ * 132897987541L)),
                    seed, chunkPos, heights, validBiome);
        }
    }

    public record GenerationStub(BlockPos f_226675_, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder m_226681_() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }

    public record StructureSettings(List<String> f_226688_, String f_226690_, String f_226691_) {
        private static final Codec<List<String>> BIOMES = new Codec<>() {
            @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<String> input) {
                return input.size() == 1 ? Codec.STRING.encodeStart(ops, input.get(0)) : Codec.STRING.listOf().encodeStart(ops, input);
            }
            @Override public <T> DataResult<List<String>> parse(DynamicOps<T> ops, T input) {
                DataResult<String> single = Codec.STRING.parse(ops, input);
                return single.result().isPresent() ? DataResult.success(List.of(single.result().get())) : Codec.STRING.listOf().parse(ops, input);
            }
        };
        /**
         * Makes biomes and step optional and has no spawn_overrides; Minecraft requires biomes,
         * spawn_overrides and step.
         */
        public static final MapCodec<StructureSettings> f_226687_ = RecordCodecBuilder.mapCodec(i -> i.group(
                BIOMES.optionalFieldOf("biomes", List.of()).forGetter(StructureSettings::f_226688_),
                Codec.STRING.optionalFieldOf("step", "surface_structures").forGetter(StructureSettings::f_226690_),
                Codec.STRING.optionalFieldOf("terrain_adaptation", "none").forGetter(StructureSettings::f_226691_)
        ).apply(i, StructureSettings::new));

        public StructureSettings(List<String> biomes) { this(biomes, "surface_structures", "none"); }

        public boolean allowsBiome(Holder<Biome> biome) {
            for (String entry : f_226688_) {
                if (entry.startsWith("#")) {
                    TagKey<Biome> tag = TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(entry.substring(1)));
                    if (biome.m_203656_(tag)) return true;
                } else if (biome.m_203373_(new ResourceLocation(entry))) {
                    return true;
                }
            }
            return false;
        }
    }
}
