// Stand-in for Minecraft's StructureTemplateManager: structure templates by id, as the host or a test put them in.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> templates = new ConcurrentHashMap<>();

    public StructureTemplateManager() {}
    public StructureTemplateManager(ResourceManager resources) {}

    /**
     * Finds only templates added by put or getOrCreate; Minecraft's also loads them from data
     * packs and saved structure files.
     */
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) { return Optional.ofNullable(templates.get(id)); }
    public StructureTemplate m_230359_(ResourceLocation id) { return templates.computeIfAbsent(id, k -> new StructureTemplate()); }
    public void put(ResourceLocation id, StructureTemplate template) { templates.put(id, template); }
}
