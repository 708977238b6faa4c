/*
 * Applies one spray-can dab sent by the client, given a hit block, face, hand and a pixel within
 * that face's tile. The server paints a size-by-size square of the can's colour around the pixel.
 * The square may spill onto neighbouring blocks through CanvasUtil.blockAt. Changed tiles are
 * gathered in a map keyed by block, then one canvas entity per touched block is created or
 * updated, and a brush sound plays if anything was painted.
 */
package com.quaravio.wallcanvas.network;

import com.quaravio.wallcanvas.CanvasUtil;
import com.quaravio.wallcanvas.entity.CanvasEntity;
import com.quaravio.wallcanvas.item.SprayCanItem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SprayPaintPayload(BlockPos pos, Direction face, InteractionHand hand, int pixelX, int pixelY) implements CustomPacketPayload {
    public static final Type<SprayPaintPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("wallcanvas", "spray_paint"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SprayPaintPayload> STREAM_CODEC = StreamCodec.ofMember(SprayPaintPayload::encode, SprayPaintPayload::decode);

    private void encode(RegistryFriendlyByteBuf buf) {
        buf.writeLong(pos.asLong());
        buf.writeByte(face.get3DDataValue());
        buf.writeByte(hand == InteractionHand.MAIN_HAND ? 0 : 1);
        // Pixel coordinates travel as single bytes and decode unsigned, so a negative value such
        // as -1 arrives as 255 and fails the range check in handle.
        buf.writeByte(pixelX);
        buf.writeByte(pixelY);
    }

    private static SprayPaintPayload decode(RegistryFriendlyByteBuf buf) {
        BlockPos pos = BlockPos.of(buf.readLong());
        Direction face = Direction.from3DDataValue(buf.readUnsignedByte());
        InteractionHand hand = buf.readUnsignedByte() == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        return new SprayPaintPayload(pos, face, hand, buf.readUnsignedByte(), buf.readUnsignedByte());
    }

    public static void handle(SprayPaintPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        ItemStack stack = player.getItemInHand(payload.hand());
        if (!(stack.getItem() instanceof SprayCanItem)) return;
        if (player.distanceToSqr(Vec3.atCenterOf(payload.pos())) > 64D) return;
        if (level.getBlockState(payload.pos()).isAir()) return;
        // The hit pixel itself must lie inside the tile; only the brush square may reach past the
        // tile's edges.
        if (payload.pixelX() < 0 || payload.pixelX() >= CanvasUtil.SIZE || payload.pixelY() < 0 || payload.pixelY() >= CanvasUtil.SIZE) return;

        int color = SprayCanItem.getColor(stack);
        int size = SprayCanItem.getSize(stack);
        // square brush around the hit pixel; it may spill onto neighbouring blocks
        int start = -(size - 1) / 2;
        Map<BlockPos, int[]> touched = new LinkedHashMap<>();
        for (int dy = start; dy < start + size; dy++) {
            for (int dx = start; dx < start + size; dx++) {
                int paintX = payload.pixelX() + dx;
                int paintY = payload.pixelY() + dy;
                // floorDiv and floorMod keep negative coordinates correct: if SIZE is 16, paintX
                // -1 maps to tile -1, local 15, and paintX 17 maps to tile 1, local 1.
                int tileX = Math.floorDiv(paintX, CanvasUtil.SIZE);
                int tileY = Math.floorDiv(paintY, CanvasUtil.SIZE);
                int localX = Math.floorMod(paintX, CanvasUtil.SIZE);
                int localY = Math.floorMod(paintY, CanvasUtil.SIZE);
                BlockPos tilePos = CanvasUtil.blockAt(payload.pos(), payload.face(), tileX, tileY);
                if (level.getBlockState(tilePos).isAir()) continue;
                // Neighbouring tiles get a looser per-tile limit of 10 blocks, while the hit block
                // itself must be within 8.
                if (player.distanceToSqr(Vec3.atCenterOf(tilePos)) > 10D * 10D) continue;
                int[] pixels = touched.get(tilePos);
                // Each block's pixels are fetched once, from its existing canvas or as a blank
                // array, so all brush pixels on one tile build up in the same array. The key is
                // made immutable so it stays stable inside the map.
                if (pixels == null) {
                    CanvasEntity canvas = CanvasUtil.find(level, tilePos, payload.face());
                    pixels = canvas == null ? new int[CanvasUtil.PIXEL_COUNT] : canvas.getPixels();
                    touched.put(tilePos.immutable(), pixels);
                }
                pixels[localY * CanvasUtil.SIZE + localX] = color;
            }
        }

        for (var entry : touched.entrySet()) {
            // The canvas is looked up again, so a tile that had no canvas becomes a new entity and
            // an existing canvas receives the edited array.
            CanvasEntity canvas = CanvasUtil.find(level, entry.getKey(), payload.face());
            if (canvas == null) {
                level.addFreshEntity(new CanvasEntity(level, entry.getKey(), payload.face(), entry.getValue()));
            } else {
                canvas.setPixels(entry.getValue());
            }
        }

        if (!touched.isEmpty()) {
            // Pitch varies randomly from 0.9 up to just under 1.02.
            level.playSound(null, payload.pos(), SoundEvents.BRUSH_GENERIC, SoundSource.PLAYERS, 0.25F, 0.9F + player.getRandom().nextFloat() * 0.12F);
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
