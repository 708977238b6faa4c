// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class AABB {
    private final Vec3 min;
    private final Vec3 max;

    public AABB(BlockPos pos) {
        this(Vec3.atLowerCornerOf(pos), Vec3.atLowerCornerOf(pos.offset(1, 1, 1)));
    }

    private AABB(Vec3 min, Vec3 max) {
        this.min = min;
        this.max = max;
    }

    public AABB inflate(double amount) {
        // Corners are not re-sorted, unlike the game's AABB: shrinking past the centre makes
        // contains always false.
        return new AABB(new Vec3(min.x - amount, min.y - amount, min.z - amount), new Vec3(max.x + amount, max.y + amount, max.z + amount));
    }

    public boolean contains(Vec3 point) {
        return point.x >= min.x && point.x < max.x && point.y >= min.y && point.y < max.y && point.z >= min.z && point.z < max.z;
    }
}
