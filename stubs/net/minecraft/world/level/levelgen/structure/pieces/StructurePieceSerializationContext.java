// Stand-in for Minecraft's StructurePieceSerializationContext: what saving and loading structure pieces may read.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * No resourceManager, unlike Minecraft.
 */
public record StructurePieceSerializationContext(RegistryAccess f_192760_, StructureTemplateManager f_192761_) {
}
