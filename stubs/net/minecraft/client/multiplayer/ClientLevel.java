// Stand-in for Minecraft's ClientLevel: shows the single-player server level's blocks and entities.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Reads the server level live; the game's client waits for block packets.
        return server.getBlockState(pos);
    }

    public Iterable<Entity> entitiesForRendering() {
        return server.getAllEntities();
    }
}
