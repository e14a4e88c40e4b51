// Stand-in for Minecraft's StructureManager: the structure starts placed in a level, looked up by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    public StructureStart m_220524_(BlockPos pos, Structure structure) {
        for (StructureStart start : starts) {
            if (start.m_73603_() && start.m_226861_() == structure && start.m_73601_().m_71051_(pos)) return start;
        }
        return StructureStart.f_73561_;
    }
    public void addStart(StructureStart start) { starts.add(start); }
}
