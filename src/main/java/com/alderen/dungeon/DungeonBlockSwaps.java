package com.alderen.dungeon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Loads data-driven replacements for placeholder blocks in dungeon templates.
 *
 * Each file is {@code data/<ns>/dungeon_block_swaps/<anything>.json}:
 * <pre>{@code
 * {
 *   "swaps": [
 *     {
 *       "placeholder": "alderen:stomp_flip_off[facing=north]",
 *       "candidates": ["construct:stomp_flip[facing=north]"],
 *       "fallback": "alderen:stomp_flip_off[facing=south]"
 *     }
 *   ]
 * }
 * }</pre>
 *
 * {@code candidates} are tried in order and the first one that parses wins; {@code fallback}
 * is used when none does. A swap whose placeholder never appears in a template has no effect.
 */
public final class DungeonBlockSwaps extends SimpleJsonResourceReloadListener {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().create();

    /** Replacement state per placeholder block; a block absent from the map is placed as bundled. */
    private static volatile Map<Block, BlockState> swaps = Map.of();

    private DungeonBlockSwaps() {
        super(GSON, "dungeon_block_swaps");
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Registered on every reload-listener event, so swaps reload together with datapacks.
        event.addListener(new DungeonBlockSwaps());
    }

    /** Swapped-in state for a placeholder block, or null when the bundled placeholder is correct. */
    @Nullable
    public static BlockState swap(BlockState placeholder) {
        // Keyed by block, not state: every state of the placeholder block gets the same
        // replacement, and its own properties are not carried over.
        return swaps.get(placeholder.m_60734_());
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        // Blocks are singletons, so identity lookup is enough. When files name the same
        // placeholder, the later file overwrites the earlier one.
        Map<Block, BlockState> out = new IdentityHashMap<>();
        files.forEach((file, json) -> {
            // Any error abandons the rest of that file, but swaps already read from it are kept.
            try {
                JsonArray entries = GsonHelper.m_13933_(
                        GsonHelper.m_13918_(json, "root"), "swaps");
                for (JsonElement element : entries) {
                    JsonObject entry = GsonHelper.m_13918_(element, "swap");
                    BlockState placeholder = parse(GsonHelper.m_13906_(entry, "placeholder"));
                    // An unparseable placeholder skips only this entry, with no warning.
                    if (placeholder == null) {
                        continue;
                    }
                    BlockState chosen = null;
                    for (JsonElement candidate : GsonHelper.m_13933_(entry, "candidates")) {
                        // A non-string candidate throws and rejects the rest of the file.
                        chosen = parse(candidate.getAsString());
                        if (chosen != null) {
                            break;
                        }
                    }
                    if (chosen == null && entry.has("fallback")) {
                        chosen = parse(GsonHelper.m_13906_(entry, "fallback"));
                    }
                    // A swap that would place the same state is dropped, so absence from the map
                    // means "keep as bundled".
                    if (chosen != null && chosen != placeholder) {
                        out.put(placeholder.m_60734_(), chosen);
                    }
                }
            } catch (RuntimeException ex) {
                LOGGER.warn("Ignoring malformed dungeon block swap file {}: {}", file, ex.getMessage());
            }
        });
        // Published only after all files are read, so a partly built set is never visible.
        swaps = out;
        LOGGER.info("Dungeon block swaps: {}", out.isEmpty() ? "none"
                : out.size() + " placeholder(s) replaced");
    }

    /** Parses a full blockstate string ({@code ns:block[a=b]}); null when it cannot be parsed. */
    @Nullable
    private static BlockState parse(String state) {
        try {
            // The false flag means the string may not include block entity data; a syntax error
            // yields null.
            return BlockStateParser.m_245437_(BuiltInRegistries.f_256975_.m_255303_(), state, false).f_234748_();
        } catch (CommandSyntaxException ignored) {
            return null;
        }
    }
}
