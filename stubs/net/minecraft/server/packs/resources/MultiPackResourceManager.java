// Stand-in for Minecraft's MultiPackResourceManager: resources kept as bytes by ResourceLocation, filled from pack folders.
package net.minecraft.server.packs.resources;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public class MultiPackResourceManager implements ResourceManager {
    private final Map<ResourceLocation, byte[]> files = new TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));

    public MultiPackResourceManager(Map<ResourceLocation, byte[]> files) { this.files.putAll(files); }

    // Reads <root>/<namespace>/<path> for each root (a pack's data/ or assets/ folder); missing roots are skipped.
    public static MultiPackResourceManager fromDirectories(Path... roots) {
        MultiPackResourceManager manager = new MultiPackResourceManager(Map.of());
        for (Path root : roots) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> walk = Files.walk(root)) {
                walk.filter(Files::isRegularFile).forEach(file -> {
                    Path rel = root.relativize(file);
                    if (rel.getNameCount() < 2) return;
                    String ns = rel.getName(0).toString(), path = rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/');
                    try { manager.put(new ResourceLocation(ns, path), Files.readAllBytes(file)); }
                    catch (IOException | RuntimeException e) { /* names that are not valid resource locations are skipped */ }
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return manager;
    }

    public void put(ResourceLocation id, byte[] bytes) { files.put(id, bytes); }

    /**
     * Every Resource gets the same pack id here, whereas Minecraft's resources name the pack each
     * came from.
     */
    private Resource resource(byte[] bytes) { return new Resource("stand-in", () -> new ByteArrayInputStream(bytes)); }
    @Override public Optional<Resource> m_213713_(ResourceLocation id) { return Optional.ofNullable(files.get(id)).map(this::resource); }
    @Override public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
        String prefix = folder.endsWith("/") ? folder : folder + "/";
        files.forEach((id, bytes) -> { if (id.m_135815_().startsWith(prefix) && filter.test(id)) out.put(id, resource(bytes)); });
        return out;
    }
}
