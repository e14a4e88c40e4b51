// Stand-in for Minecraft's AbstractClientPlayer: a player as seen by the client.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, String name) {
        // Always starts at the origin facing 0; Minecraft uses the level's shared spawn position
        // and angle.
        super(level, BlockPos.f_121853_, 0.0F, name);
    }
}
