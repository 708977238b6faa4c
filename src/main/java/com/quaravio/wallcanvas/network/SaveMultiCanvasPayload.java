/*
 * Sends a rectangle of up to MAX_CHUNK_BLOCKS by MAX_CHUNK_BLOCKS block faces as one row-major
 * image; the server splits it into per-block tiles. encode, decode and handle all size the pixel
 * array through safePixelCount. An out-of-range width or height therefore puts no pixels on the
 * wire and is rejected by handle. The handler checks for a held brush and that at least one tile
 * is within reach. Then, for each loaded non-air block, it cuts out that block's tile, discards
 * blank tiles and creates or updates the rest.
 */
package com.quaravio.wallcanvas.network;

import com.quaravio.wallcanvas.CanvasUtil;
import com.quaravio.wallcanvas.entity.CanvasEntity;
import com.quaravio.wallcanvas.item.BrushItem;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Creates, updates or clears a rectangular canvas of many block-sized tiles in a single packet.
 */
public record SaveMultiCanvasPayload(BlockPos topLeft, Direction face, InteractionHand hand, int widthBlocks, int heightBlocks, int[] pixels) implements CustomPacketPayload {
    /**
     * Limits width and height in blocks; the byte fields could otherwise carry up to 255.
     */
    public static final int MAX_CHUNK_BLOCKS = 8;

    public static final Type<SaveMultiCanvasPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("wallcanvas", "save_multi_canvas"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SaveMultiCanvasPayload> STREAM_CODEC = StreamCodec.ofMember(SaveMultiCanvasPayload::encode, SaveMultiCanvasPayload::decode);

    private void encode(RegistryFriendlyByteBuf buf) {
        buf.writeLong(topLeft.asLong());
        buf.writeByte(face.get3DDataValue());
        buf.writeByte(hand == InteractionHand.MAIN_HAND ? 0 : 1);
        // Width and height go out as single bytes, so values above 255 keep only their low 8 bits.
        buf.writeByte(widthBlocks);
        buf.writeByte(heightBlocks);
        int safePixelCount = safePixelCount(widthBlocks, heightBlocks);
        for (int i = 0; i < safePixelCount; i++) {
            buf.writeInt(i < pixels.length ? pixels[i] : 0);
        }
    }

    private static SaveMultiCanvasPayload decode(RegistryFriendlyByteBuf buf) {
        BlockPos pos = BlockPos.of(buf.readLong());
        Direction face = Direction.from3DDataValue(buf.readUnsignedByte());
        InteractionHand hand = buf.readUnsignedByte() == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        int widthBlocks = buf.readUnsignedByte();
        int heightBlocks = buf.readUnsignedByte();
        int safePixelCount = safePixelCount(widthBlocks, heightBlocks);
        int[] pixels = new int[safePixelCount];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = buf.readInt();
        }
        return new SaveMultiCanvasPayload(pos, face, hand, widthBlocks, heightBlocks, pixels);
    }

    private static int safePixelCount(int widthBlocks, int heightBlocks) {
        // Returns 0 for any dimension outside 1..MAX_CHUNK_BLOCKS, otherwise the total pixel
        // count; for example, 2x3 blocks give 6 * SIZE * SIZE.
        if (widthBlocks < 1 || heightBlocks < 1 || widthBlocks > MAX_CHUNK_BLOCKS || heightBlocks > MAX_CHUNK_BLOCKS) return 0;
        return widthBlocks * CanvasUtil.SIZE * heightBlocks * CanvasUtil.SIZE;
    }

    public static void handle(SaveMultiCanvasPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        if (!(player.getItemInHand(payload.hand()).getItem() instanceof BrushItem)) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        int safePixelCount = safePixelCount(payload.widthBlocks(), payload.heightBlocks());
        // Rejects empty sizes and any array whose length doesn't match the declared dimensions;
        // the slicing below relies on this to stay in bounds.
        if (safePixelCount == 0 || payload.pixels().length != safePixelCount) return;

        // Reach passes if any single tile centre is within 8 blocks, and after that every tile is
        // processed without a per-tile distance check.
        if (!isWithinReach(player, payload)) return;

        int rowLength = payload.widthBlocks() * CanvasUtil.SIZE;
        for (int chunkY = 0; chunkY < payload.heightBlocks(); chunkY++) {
            for (int chunkX = 0; chunkX < payload.widthBlocks(); chunkX++) {
                BlockPos pos = CanvasUtil.blockAt(payload.topLeft(), payload.face(), chunkX, chunkY);
                // Unloaded and air blocks are skipped one at a time instead of aborting the whole
                // rectangle.
                if (!level.isLoaded(pos)) continue;
                if (level.getBlockState(pos).isAir()) continue;

                // cut this block's 16x16 tile out of the full image
                int[] tile = new int[CanvasUtil.PIXEL_COUNT];
                for (int py = 0; py < CanvasUtil.SIZE; py++) {
                    // Start of row py of this tile in the full image. If SIZE is 16 and the image
                    // is 2 blocks wide, rowLength is 32, and row 3 of tile (1,0) starts at 3*32 +
                    // 16 = 112.
                    int src = (chunkY * CanvasUtil.SIZE + py) * rowLength + chunkX * CanvasUtil.SIZE;
                    System.arraycopy(payload.pixels(), src, tile, py * CanvasUtil.SIZE, CanvasUtil.SIZE);
                }

                CanvasEntity existing = CanvasUtil.find(level, pos, payload.face());
                if (CanvasUtil.isBlank(tile)) {
                    if (existing != null) existing.discard();
                    continue;
                }

                if (existing == null) {
                    level.addFreshEntity(new CanvasEntity(level, pos, payload.face(), tile));
                } else if (!Arrays.equals(existing.getPixels(), tile)) {
                    existing.setPixels(tile);
                }
            }
        }
    }

    /**
     * Walks tiles in the same order as handle and stops at the first centre within 8 blocks
     * (squared distance 64).
     */
    private static boolean isWithinReach(ServerPlayer player, SaveMultiCanvasPayload payload) {
        for (int chunkY = 0; chunkY < payload.heightBlocks(); chunkY++) {
            for (int chunkX = 0; chunkX < payload.widthBlocks(); chunkX++) {
                BlockPos pos = CanvasUtil.blockAt(payload.topLeft(), payload.face(), chunkX, chunkY);
                if (player.distanceToSqr(Vec3.atCenterOf(pos)) <= 64D) return true;
            }
        }
        return false;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
