/*
 * Carries one full block-face tile of pixels from client to server and stores it as a canvas
 * entity. On the wire it is a block position, a face, a hand byte and exactly PIXEL_COUNT ints.
 * The server handler checks for a held brush, an 8-block reach and a non-air block. It then
 * removes, creates or updates the canvas that CanvasUtil finds on that face.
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

public record SaveCanvasPayload(BlockPos pos, Direction face, InteractionHand hand, int[] pixels) implements CustomPacketPayload {
    public static final Type<SaveCanvasPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("wallcanvas", "save_canvas"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SaveCanvasPayload> STREAM_CODEC = StreamCodec.ofMember(SaveCanvasPayload::encode, SaveCanvasPayload::decode);

    private void encode(RegistryFriendlyByteBuf buf) {
        buf.writeLong(pos.asLong());
        buf.writeByte(face.get3DDataValue());
        // Hand is one byte: 0 for main hand, and any other value decodes as off hand.
        buf.writeByte(hand == InteractionHand.MAIN_HAND ? 0 : 1);
        // Always writes exactly PIXEL_COUNT ints, padding a short array with 0 and dropping extra
        // entries, so decode can read a fixed count.
        for (int i = 0; i < CanvasUtil.PIXEL_COUNT; i++) {
            buf.writeInt(i < pixels.length ? pixels[i] : 0);
        }
    }

    private static SaveCanvasPayload decode(RegistryFriendlyByteBuf buf) {
        BlockPos pos = BlockPos.of(buf.readLong());
        Direction face = Direction.from3DDataValue(buf.readUnsignedByte());
        InteractionHand hand = buf.readUnsignedByte() == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        int[] pixels = new int[CanvasUtil.PIXEL_COUNT];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = buf.readInt();
        }
        return new SaveCanvasPayload(pos, face, hand, pixels);
    }

    public static void handle(SaveCanvasPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            if (!(player.getItemInHand(payload.hand()).getItem() instanceof BrushItem)) return;
            if (player.level() instanceof ServerLevel level) {
                // distanceToSqr compares squared distance, so 64 means within 8 blocks of the
                // block centre.
                if (player.distanceToSqr(Vec3.atCenterOf(payload.pos())) > 64D) return;
                if (level.getBlockState(payload.pos()).isAir()) return;
                // Copying to PIXEL_COUNT gives the entity its own array of the fixed tile length.
                int[] pixels = Arrays.copyOf(payload.pixels(), CanvasUtil.PIXEL_COUNT);
                CanvasEntity existing = CanvasUtil.find(level, payload.pos(), payload.face());
                // An all-blank tile means erase: any existing canvas on that face is removed and
                // no empty entity is created.
                if (CanvasUtil.isBlank(pixels)) {
                    if (existing != null) existing.discard();
                    return;
                }
                if (existing == null) {
                    level.addFreshEntity(new CanvasEntity(level, payload.pos(), payload.face(), pixels));
                } else {
                    existing.setPixels(pixels);
                }
            }
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
