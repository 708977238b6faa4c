// Stand-in for Minecraft's ServerLevel: block states (air unless set) and entities, ticked by the game's part.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel() {
        super(false);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // Always true and no neighbour updates here, unlike Minecraft's ServerLevel.
        blocks.put(pos, state);
        return true;
    }

    public boolean isLoaded(BlockPos pos) {
        // Only a fixed height range is checked here; Minecraft also needs the chunk loaded.
        return pos.getY() >= -64 && pos.getY() < 320;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public Iterable<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && area.contains(entity.position()) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Printed here instead of being sent to nearby players as in Minecraft.
        System.out.printf("[sound] %s at %s, volume %.2f, pitch %.2f%n", sound.location(), pos, volume, pitch);
    }

    /**
     * One game tick: every entity counts it and ticks.
     */
    public void tick() {
        for (Entity entity : getAllEntities()) {
            entity.tickCount++;
            entity.tick();
        }
    }
}
