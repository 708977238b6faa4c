/*
 * Checks what the server accepts from save, multi-block save and spray payloads, and how it paints
 * the 16 by 16 pixel canvas on a block face. Each test sends payloads as the fixture's client
 * player, or calls a handler directly. It then reads the result back with painted, which lists
 * pixel indices as row * 16 + column, and with canvases. A refused request must leave no canvas at
 * all, so the refusal tests assert only that canvases is empty. The tests rely on the player
 * starting with a default-coloured spray can in the off hand.
 */
package com.quaravio.wallcanvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaravio.wallcanvas.item.SprayCanItem;
import com.quaravio.wallcanvas.network.SaveCanvasPayload;
import com.quaravio.wallcanvas.network.SaveMultiCanvasPayload;
import com.quaravio.wallcanvas.network.SetSprayColorPayload;
import com.quaravio.wallcanvas.network.SprayPaintPayload;

import io.netty.buffer.Unpooled;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/**
 * The payloads' wire rules and the server handlers' refusals and painting rules.
 */
class ServerRulesTest extends GameFixture {
    private static final BlockPos MIDDLE = new BlockPos(1, 65, 0);
    private static final BlockPos AIR = new BlockPos(1, 65, -1);
    private static final int RED = 0xFFFF0000;

    private static int[] red(int count) {
        int[] pixels = new int[count];
        Arrays.fill(pixels, RED);
        return pixels;
    }

    private static void spray(BlockPos pos, InteractionHand hand, int x, int y) {
        PacketDistributor.sendToServer(new SprayPaintPayload(pos, Direction.NORTH, hand, x, y));
    }

    private static void sprayCanOfSize(int size) {
        ItemStack can = MC.serverPlayer.getOffhandItem();
        SprayCanItem.setColor(can, RED);
        SprayCanItem.setSize(can, size);
    }

    /**
     * Pixel indices of a side by side square whose top-left is (fromX, fromY), in row-major order;
     * square(7, 7, 3) begins 119, 120, 121, 135.
     */
    private static List<Integer> square(int fromX, int fromY, int side) {
        return IntStream.range(0, side * side).mapToObj(i -> (fromY + i / side) * 16 + fromX + i % side).toList();
    }

    @Test
    void saveCanvasCarriesExactly256Pixels() {
        PacketDistributor.sendToServer(new SaveCanvasPayload(MIDDLE, Direction.NORTH, InteractionHand.MAIN_HAND, red(300)));
        assertEquals(256, painted(MIDDLE).size());
        // The second save replaces the first: only its ten pixels stay painted, so a short array
        // leaves the rest of the canvas empty.
        PacketDistributor.sendToServer(new SaveCanvasPayload(MIDDLE, Direction.NORTH, InteractionHand.MAIN_HAND, red(10)));
        assertEquals(IntStream.range(0, 10).boxed().toList(), painted(MIDDLE));
    }

    @Test
    void multiCanvasRefusesSizesOutsideOneToEightAndMismatchedPixels() {
        SaveMultiCanvasPayload tooWide = new SaveMultiCanvasPayload(MIDDLE, Direction.NORTH, InteractionHand.MAIN_HAND, 9, 1, red(9 * 256));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        SaveMultiCanvasPayload.STREAM_CODEC.encode(buffer, tooWide);
        // Twelve bytes cannot hold 9 * 256 pixels, so an out-of-range size keeps the pixels off
        // the wire.
        assertEquals(12, buffer.readableBytes());
        PacketDistributor.sendToServer(tooWide);
        PacketDistributor.sendToServer(new SaveMultiCanvasPayload(MIDDLE, Direction.NORTH, InteractionHand.MAIN_HAND, 0, 1, red(0)));
        // Calls the handler itself with 255 pixels for a 1 by 1 canvas, so the handler's own count
        // check must refuse it.
        SaveMultiCanvasPayload.handle(new SaveMultiCanvasPayload(MIDDLE, Direction.NORTH, InteractionHand.MAIN_HAND, 1, 1, red(255)), () -> MC.serverPlayer);
        assertTrue(canvases().isEmpty());
    }

    @Test
    void brushSavesNeedTheBrushInThatHandWithinReachOnABlock() {
        PacketDistributor.sendToServer(new SaveCanvasPayload(MIDDLE, Direction.NORTH, InteractionHand.OFF_HAND, red(256)));
        PacketDistributor.sendToServer(new SaveCanvasPayload(AIR, Direction.NORTH, InteractionHand.MAIN_HAND, red(256)));
        // About 12.5 blocks from MIDDLE's centre, which the handlers must treat as out of reach.
        MC.serverPlayer.setPos(1.5, 64, -12);
        PacketDistributor.sendToServer(new SaveCanvasPayload(MIDDLE, Direction.NORTH, InteractionHand.MAIN_HAND, red(256)));
        PacketDistributor.sendToServer(new SaveMultiCanvasPayload(MIDDLE, Direction.NORTH, InteractionHand.MAIN_HAND, 1, 1, red(256)));
        assertTrue(canvases().isEmpty());
    }

    @Test
    void sprayNeedsTheCanInThatHandWithinReachOnABlockPixel() {
        spray(MIDDLE, InteractionHand.MAIN_HAND, 0, 0);
        spray(MIDDLE, InteractionHand.OFF_HAND, 16, 0);
        spray(AIR, InteractionHand.OFF_HAND, 0, 0);
        // Sent for the main hand, where the first spray found no can, so the off-hand can keeps
        // its default colour, as the last assertion checks.
        PacketDistributor.sendToServer(new SetSprayColorPayload(InteractionHand.MAIN_HAND, RED, 4));
        MC.serverPlayer.setPos(1.5, 64, -12);
        spray(MIDDLE, InteractionHand.OFF_HAND, 0, 0);
        assertTrue(canvases().isEmpty());
        assertEquals(SprayCanItem.DEFAULT_COLOR, SprayCanItem.getColor(MC.serverPlayer.getOffhandItem()));
    }

    @Test
    void sprayCentresOddSizesAndLeansEvenSizesRightAndDown() {
        sprayCanOfSize(3);
        // Size 3 at (8, 8) covers columns and rows 7 to 9; size 2 on a fresh block covers 8 and 9,
        // so the extra pixel goes right and down.
        spray(MIDDLE, InteractionHand.OFF_HAND, 8, 8);
        assertEquals(square(7, 7, 3), painted(MIDDLE));
        BlockPos next = new BlockPos(2, 65, 0);
        sprayCanOfSize(2);
        spray(next, InteractionHand.OFF_HAND, 8, 8);
        assertEquals(square(8, 8, 2), painted(next));
    }

    @Test
    void spraySpillsOntoNeighbouringBlocksButNotOntoAir() {
        server.setBlockAndUpdate(new BlockPos(2, 66, 0), Blocks.AIR.defaultBlockState());
        sprayCanOfSize(4);
        // A size-4 spray at (0, 0) covers -1 to 2 on both axes: column -1 lands as column 15 on
        // the block at x = 2, row -1 as row 15 on the block above, and the corner falls on the
        // cleared block, leaving three canvases.
        spray(MIDDLE, InteractionHand.OFF_HAND, 0, 0);
        assertEquals(square(0, 0, 3), painted(MIDDLE));
        assertEquals(List.of(15, 31, 47), painted(new BlockPos(2, 65, 0)));
        assertEquals(List.of(240, 241, 242), painted(new BlockPos(1, 66, 0)));
        assertEquals(3, canvases().size());
    }

    @Test
    void sprayCanStoresAnOpaqueColourAndAClampedSize() {
        ItemStack can = MC.serverPlayer.getOffhandItem();
        assertEquals(0xFFFFFFFF, SprayCanItem.getColor(can));
        assertEquals(1, SprayCanItem.getSize(can));
        PacketDistributor.sendToServer(new SetSprayColorPayload(InteractionHand.OFF_HAND, 0x12345678, 200));
        // The alpha byte is forced to FF and size 200 is clamped to 8; size 0 is raised to 1
        // below.
        assertEquals(0xFF345678, SprayCanItem.getColor(can));
        assertEquals(8, SprayCanItem.getSize(can));
        SprayCanItem.setSize(can, 0);
        assertEquals(1, SprayCanItem.getSize(can));
    }
}
