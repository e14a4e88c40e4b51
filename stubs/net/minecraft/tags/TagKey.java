// Stand-in for Minecraft's TagKey: a tag id in a registry; tag contents are kept in a static table the host fills from data/<ns>/tags.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft's TagKey is only an id and leaves a tag's members to the registry, whereas this record
 * also keeps a static id table: loadTags or bind fill it, contains and values read it, and clear
 * empties it.
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> f_203867_, ResourceLocation f_203868_) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> CONTENTS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public boolean contains(ResourceLocation id) { return id != null && CONTENTS.getOrDefault(this, Set.of()).contains(id); }
    public Set<ResourceLocation> values() { return Set.copyOf(CONTENTS.getOrDefault(this, Set.of())); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void bind(ResourceKey<? extends Registry<?>> registry, ResourceLocation tag, Collection<ResourceLocation> ids) {
        CONTENTS.computeIfAbsent(new TagKey(registry, tag), k -> ConcurrentHashMap.newKeySet()).addAll(ids);
    }

    public static void clear() { CONTENTS.clear(); }

    public static void loadTags(Path dataDir) throws IOException {
        if (!Files.isDirectory(dataDir)) return;
        Map<TagKey<?>, List<String>> raw = new ConcurrentHashMap<>();
        try (Stream<Path> namespaces = Files.list(dataDir)) {
            for (Path ns : namespaces.toList()) {
                Path tagsDir = ns.resolve("tags");
                if (!Files.isDirectory(tagsDir)) continue;
                try (Stream<Path> files = Files.walk(tagsDir)) {
                    for (Path file : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                        String rel = tagsDir.relativize(file).toString().replace('\\', '/');
                        String dir = registryDir(rel);
                        if (dir == null) continue;
                        String path = rel.substring(dir.length() + 1, rel.length() - ".json".length());
                        TagKey<?> key = new TagKey<>(ResourceKey.m_135788_(new ResourceLocation("minecraft", registryName(dir))),
                                new ResourceLocation(ns.getFileName().toString(), path));
                        try (Reader reader = Files.newBufferedReader(file)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            List<String> values = raw.computeIfAbsent(key, k -> new ArrayList<>());
                            if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
                            for (JsonElement e : json.getAsJsonArray("values")) {
                                // Object entries are always added; Minecraft honours their
                                // required flag and leaves out an optional id that is absent.
                                values.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
                            }
                        }
                    }
                }
            }
        }
        for (TagKey<?> key : raw.keySet()) {
            Set<ResourceLocation> ids = new LinkedHashSet<>();
            resolve(key, raw, ids, new HashSet<>());
            bind(key.f_203867_(), key.f_203868_(), ids);
        }
    }

    private static void resolve(TagKey<?> key, Map<TagKey<?>, List<String>> raw, Set<ResourceLocation> out, Set<TagKey<?>> seen) {
        if (!seen.add(key)) return;
        for (String v : raw.getOrDefault(key, List.of())) {
            if (v.startsWith("#")) {
                TagKey<?> ref = new TagKey<>(key.f_203867_(), new ResourceLocation(v.substring(1)));
                // A referenced tag with no file adds nothing here; Minecraft's tag loader instead
                // fails the referring tag and logs the missing reference.
                resolve(ref, raw, out, seen);
                out.addAll(CONTENTS.getOrDefault(ref, Set.of()));
            } else {
                out.add(new ResourceLocation(v));
            }
        }
    }

    private static String registryDir(String rel) {
        for (String dir : List.of("worldgen/biome", "worldgen/structure", "blocks", "items", "entity_types", "fluids", "game_events", "damage_type")) {
            if (rel.startsWith(dir + "/")) return dir;
        }
        int slash = rel.indexOf('/');
        return slash < 0 ? null : rel.substring(0, slash);
    }

    private static String registryName(String dir) {
        return switch (dir) {
            case "blocks" -> "block";
            case "items" -> "item";
            case "entity_types" -> "entity_type";
            case "fluids" -> "fluid";
            case "game_events" -> "game_event";
            default -> dir;
        };
    }

    @Override public String toString() { return "TagKey[" + f_203867_.m_135782_() + " / " + f_203868_ + "]"; }
}
