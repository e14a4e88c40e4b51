// Stand-in for Minecraft's StairBlock: a stair block that copies its base block's behaviour.
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class StairBlock extends Block {
    private final Supplier<BlockState> stateSupplier;

    public StairBlock(Supplier<BlockState> baseState, BlockBehaviour.Properties properties) {
        super(properties);
        this.stateSupplier = baseState;
    }

    public BlockState baseState() { return stateSupplier.get(); }
}
