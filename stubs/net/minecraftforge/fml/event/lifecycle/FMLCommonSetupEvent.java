// Stand-in for FML's FMLCommonSetupEvent: common setup lifecycle event.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
