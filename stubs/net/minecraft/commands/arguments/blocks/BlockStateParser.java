// Stand-in for Minecraft's BlockStateParser: parses "namespace:block[prop=value,...]" into a block state.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockStateParser {
    private BlockStateParser() {}

    public static BlockResult m_245437_(HolderLookup<Block> blocks, String input, boolean allowNbt) throws CommandSyntaxException {
        String text = input.trim();
        int bracket = text.indexOf('[');
        int brace = text.indexOf('{');
        int end = bracket >= 0 ? bracket : brace >= 0 ? brace : text.length();
        ResourceLocation id = ResourceLocation.m_135820_(text.substring(0, end));
        // Errors are literal English messages, not Minecraft's translatable ones.
        if (id == null) throw error("Invalid ID: " + text.substring(0, end));
        Optional<Holder.Reference<Block>> holder = blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id));
        if (holder.isEmpty()) throw error("Unknown block type '" + id + "'");
        Block block = holder.get().m_203334_();
        BlockState state = block.m_49966_();
        Map<Property<?>, Comparable<?>> properties = new LinkedHashMap<>();
        String rest = text.substring(end);
        if (rest.startsWith("[")) {
            int close = rest.indexOf(']');
            if (close < 0) throw error("Expected end of properties");
            for (String pair : rest.substring(1, close).split(",")) {
                if (pair.isBlank()) continue;
                String[] kv = pair.split("=", 2);
                if (kv.length != 2) throw error("Expected value for property '" + kv[0].trim() + "'");
                Property<?> property = block.m_49965_().m_61081_(kv[0].trim());
                if (property == null) throw error("Block " + id + " does not have property '" + kv[0].trim() + "'");
                // A repeated property simply overwrites the earlier value here, where Minecraft
                // rejects it as set twice.
                state = with(state, property, kv[1].trim(), properties);
            }
            rest = rest.substring(close + 1);
        }
        if (rest.startsWith("{") && !allowNbt) throw error("Block entity data is not allowed here");
        if (!rest.isEmpty() && !rest.startsWith("{")) throw error("Unexpected trailing data: " + rest);
        // Any {...} block entity data is accepted unread and the result's tag is always null,
        // unlike Minecraft, which parses it into the tag.
        return new BlockResult(state, properties, null);
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value, Map<Property<?>, Comparable<?>> out) throws CommandSyntaxException {
        Optional<T> parsed = property.m_6215_(value);
        if (parsed.isEmpty()) throw error("Property '" + property.m_61708_() + "' can't be set to '" + value + "'");
        out.put(property, parsed.get());
        return state.m_61124_(property, parsed.get());
    }

    private static CommandSyntaxException error(String message) { return new SimpleCommandExceptionType(new LiteralMessage(message)).create(); }

    public record BlockResult(BlockState f_234748_, Map<Property<?>, Comparable<?>> f_234749_, @Nullable CompoundTag f_234750_) {}
}
