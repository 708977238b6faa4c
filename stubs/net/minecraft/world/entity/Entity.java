// Stand-in for Minecraft's Entity: position, synced data, ticking, removal and saving.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected final SynchedEntityData entityData;
    public boolean noPhysics;
    public int tickCount;
    private final Level level;
    private final RandomSource random = RandomSource.create();
    private Vec3 position = new Vec3(0, 0, 0);
    private boolean shiftKeyDown;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag compound);

    protected abstract void addAdditionalSaveData(CompoundTag compound);

    public CompoundTag saveWithoutId(CompoundTag compound) {
        // Only subclass data is written here; Minecraft also stores position, motion, rotation and
        // UUID.
        addAdditionalSaveData(compound);
        return compound;
    }

    public void load(CompoundTag compound) {
        // Likewise only subclass data is read back here.
        readAdditionalSaveData(compound);
    }

    public void tick() {
    }

    public boolean isPickable() {
        return true;
    }

    public Level level() {
        return level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public Vec3 position() {
        return position;
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public void setNoGravity(boolean noGravity) {
        // Nothing falls here: the stand-in has no physics.
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void discard() {
        this.removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
