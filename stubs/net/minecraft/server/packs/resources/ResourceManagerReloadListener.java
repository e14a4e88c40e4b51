// Stand-in for Minecraft's ResourceManagerReloadListener: a reload listener that just gets the new ResourceManager.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.util.profiling.ProfilerFiller;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    @Override
    default CompletableFuture<Void> m_5540_(PreparableReloadListener.PreparationBarrier barrier, ResourceManager manager,
            ProfilerFiller prepareProfiler, ProfilerFiller applyProfiler, Executor backgroundExecutor, Executor gameExecutor) {
        // Waits with null rather than Minecraft's Unit value, and skips its profiler calls.
        return barrier.m_6769_((Void) null).thenRunAsync(() -> m_6213_(manager), gameExecutor);
    }

    void m_6213_(ResourceManager manager);
}
