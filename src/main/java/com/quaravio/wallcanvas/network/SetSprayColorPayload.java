/*
 * Lets the client set the colour and brush size of the spray can in a given hand. The server
 * checks only that the stack in that hand is a spray can. SprayCanItem's setters then force the
 * colour opaque and clamp the size to 1..MAX_SIZE.
 */
package com.quaravio.wallcanvas.network;

import com.quaravio.wallcanvas.item.SprayCanItem;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SetSprayColorPayload(InteractionHand hand, int color, int size) implements CustomPacketPayload {
    public static final Type<SetSprayColorPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("wallcanvas", "set_spray_color"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SetSprayColorPayload> STREAM_CODEC = StreamCodec.ofMember(SetSprayColorPayload::encode, SetSprayColorPayload::decode);

    private void encode(RegistryFriendlyByteBuf buf) {
        buf.writeByte(hand == InteractionHand.MAIN_HAND ? 0 : 1);
        buf.writeInt(color);
        // Size travels as one byte and decodes unsigned, so only values 0..255 survive the trip
        // before setSize clamps them.
        buf.writeByte(size);
    }

    private static SetSprayColorPayload decode(RegistryFriendlyByteBuf buf) {
        InteractionHand hand = buf.readUnsignedByte() == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        return new SetSprayColorPayload(hand, buf.readInt(), buf.readUnsignedByte());
    }

    public static void handle(SetSprayColorPayload payload, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) {
            ItemStack stack = player.getItemInHand(payload.hand());
            if (stack.getItem() instanceof SprayCanItem) {
                // Colour and size are written to the held stack itself, so they persist in that
                // item's custom data.
                SprayCanItem.setColor(stack, payload.color());
                SprayCanItem.setSize(stack, payload.size());
            }
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
