/*
 * An entity that carries a painted canvas on one face of a block: the anchor position, the face
 * and a fixed-length pixel array. All three live in one synced CompoundTag, so each change
 * replaces the whole tag and recomputes the entity's position from anchor and face. Saving and
 * loading use the same keys and go through setCanvas. On the server it removes itself once the
 * anchor block is air, checking every 20 ticks.
 */
package com.quaravio.wallcanvas.entity;

import com.quaravio.wallcanvas.CanvasUtil;
import com.quaravio.wallcanvas.WallCanvasMod;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class CanvasEntity extends Entity {
    private static final String TAG_ANCHOR = "Anchor";
    private static final String TAG_FACE = "Face";
    private static final String TAG_PIXELS = "Pixels";
    /**
     * Keeping anchor, face and pixels in one synced tag means they always change together;
     * setCanvas is the only writer and the getters read from it.
     */
    private static final EntityDataAccessor<CompoundTag> DATA =
        SynchedEntityData.defineId(CanvasEntity.class, EntityDataSerializers.COMPOUND_TAG);

    public CanvasEntity(EntityType<? extends CanvasEntity> type, Level level) {
        // No physics and no gravity keep the entity where moveToAnchor puts it.
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public CanvasEntity(Level level, BlockPos anchor, Direction face, int[] pixels) {
        this(WallCanvasMod.CANVAS_ENTITY.get(), level);
        this.setCanvas(anchor, face, pixels);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Default until setCanvas runs: anchor at the origin, face north, all pixels 0, so the
        // getters work on a fresh entity.
        CompoundTag emptyTag = new CompoundTag();
        emptyTag.putLong(TAG_ANCHOR, BlockPos.ZERO.asLong());
        emptyTag.putByte(TAG_FACE, (byte) Direction.NORTH.get3DDataValue());
        emptyTag.putIntArray(TAG_PIXELS, new int[CanvasUtil.PIXEL_COUNT]);
        builder.define(DATA, emptyTag);
    }

    public void setCanvas(BlockPos anchor, Direction face, int[] pixels) {
        // A new tag is built each time rather than editing the current one, and the synced value
        // is replaced as a whole.
        CompoundTag tag = new CompoundTag();
        tag.putLong(TAG_ANCHOR, anchor.asLong());
        tag.putByte(TAG_FACE, (byte) face.get3DDataValue());
        tag.putIntArray(TAG_PIXELS, normalized(pixels));
        this.entityData.set(DATA, tag);
        moveToAnchor(anchor, face);
    }

    public void setPixels(int[] pixels) {
        // Keeps anchor and face and swaps only the pixels, which also runs moveToAnchor again.
        this.setCanvas(this.getAnchor(), this.getFace(), pixels);
    }

    public BlockPos getAnchor() {
        return BlockPos.of(this.entityData.get(DATA).getLong(TAG_ANCHOR));
    }

    public Direction getFace() {
        return Direction.from3DDataValue(this.entityData.get(DATA).getByte(TAG_FACE));
    }

    public int[] getPixels() {
        // Returns a fresh copy, so changes by the caller do not reach the synced tag until passed
        // to setPixels.
        return normalized(this.entityData.get(DATA).getIntArray(TAG_PIXELS));
    }

    public boolean matches(BlockPos anchor, Direction face) {
        return this.getAnchor().equals(anchor) && this.getFace() == face;
    }

    private static int[] normalized(int[] source) {
        // Pads a short array with zeros and cuts a long one, so an empty array becomes PIXEL_COUNT
        // zeros.
        return Arrays.copyOf(source, CanvasUtil.PIXEL_COUNT);
    }

    private void moveToAnchor(BlockPos anchor, Direction face) {
        // Sit just in front of the anchor block's face.
        double offset = 0.502D;
        // The centre ends up 0.502 blocks out from the block centre along the face; anchor (0, 64,
        // 0) facing east gives (1.002, 64.5, 0.5).
        this.setPos(
            anchor.getX() + 0.5D + face.getStepX() * offset,
            anchor.getY() + 0.5D + face.getStepY() * offset,
            anchor.getZ() + 0.5D + face.getStepZ() * offset
        );
    }

    @Override
    public void tick() {
        super.tick();
        // Runs only on the server and once per 20 ticks, discarding the canvas when its block is
        // gone.
        if (!this.level().isClientSide && this.tickCount % 20 == 0 && this.level().getBlockState(this.getAnchor()).isAir()) {
            this.discard();
        }
    }

    @Override
    public boolean isPickable() {
        // Not a pick target, so the crosshair and clicks go to the block behind it.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // Loading through setCanvas resizes the pixels to PIXEL_COUNT and rebuilds the position
        // from the saved anchor and face.
        BlockPos anchor = BlockPos.of(compound.getLong(TAG_ANCHOR));
        Direction face = Direction.from3DDataValue(compound.getByte(TAG_FACE));
        this.setCanvas(anchor, face, compound.getIntArray(TAG_PIXELS));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.putLong(TAG_ANCHOR, this.getAnchor().asLong());
        compound.putByte(TAG_FACE, (byte) this.getFace().get3DDataValue());
        compound.putIntArray(TAG_PIXELS, this.getPixels());
    }
}
