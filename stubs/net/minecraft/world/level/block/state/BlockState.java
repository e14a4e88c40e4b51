// Stand-in for Minecraft's BlockState: one state of a block; behaviour calls go to the block's overridable methods.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public static final Codec<BlockState> f_61039_ = new Codec<>() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, BlockState input) {
            Map<String, T> map = new LinkedHashMap<>();
            map.put("Name", ops.createString(String.valueOf(ForgeRegistries.BLOCKS.getKey(input.m_60734_()))));
            if (!input.m_61148_().isEmpty()) {
                Map<String, T> props = new LinkedHashMap<>();
                input.m_61148_().forEach((p, v) -> props.put(p.m_61708_(), ops.createString(((Property) p).m_6940_((Comparable) v))));
                map.put("Properties", ops.createMap(props));
            }
            return DataResult.success(ops.createMap(map));
        }

        @Override public <T> DataResult<BlockState> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                if (!map.containsKey("Name")) return DataResult.error("Missing block state Name");
                return ops.getStringValue(map.get("Name")).flatMap(name -> {
                    Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(name));
                    if (block == null) return DataResult.error("Unknown block " + name);
                    BlockState state = block.m_49966_();
                    if (map.containsKey("Properties")) {
                        Optional<Map<String, T>> props = ops.getMap(map.get("Properties")).result();
                        if (props.isPresent()) {
                            for (Map.Entry<String, T> e : props.get().entrySet()) {
                                Property<?> p = block.m_49965_().m_61081_(e.getKey());
                                Optional<String> v = ops.getStringValue(e.getValue()).result();
                                if (p != null && v.isPresent()) state = with(state, p, v.get());
                            }
                        }
                    }
                    return DataResult.success(state);
                });
            });
        }
    };

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

    @Override protected BlockState m_7160_() { return this; }

    private static <V extends Comparable<V>> BlockState with(BlockState state, Property<V> property, String value) {
        return property.m_6215_(value).map(v -> state.m_61124_(property, v)).orElse(state);
    }
}
