/*
 * One test per job of the mod, each starting from GameFixture's fresh wall: registration, the
 * brush on a block and on an area, the spray colour screen, spraying, the tooltip, the canvas
 * entity's NBT and removal, its renderer and the server's block-use cancel. Tests act through MC
 * and the event bus as the game does, then check server-side state, so each client action is
 * judged by what reached the server.
 */
package com.quaravio.wallcanvas;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.quaravio.wallcanvas.client.render.CanvasEntityRenderer;
import com.quaravio.wallcanvas.client.screen.BrushScreen;
import com.quaravio.wallcanvas.client.screen.SprayColorScreen;
import com.quaravio.wallcanvas.entity.CanvasEntity;
import com.quaravio.wallcanvas.item.BrushItem;
import com.quaravio.wallcanvas.item.SprayCanItem;
import com.quaravio.wallcanvas.network.SaveCanvasPayload;
import com.quaravio.wallcanvas.network.SaveMultiCanvasPayload;
import com.quaravio.wallcanvas.network.SetSprayColorPayload;
import com.quaravio.wallcanvas.network.SprayPaintPayload;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

/**
 * One test for each job, driven as the game would drive it.
 */
class JobsTest extends GameFixture {
    private static final BlockPos MIDDLE = new BlockPos(1, 65, 0);

    @Test
    void loadingRegistersItemsEntityPayloadsAndRenderer() {
        // Items appear in registration order with wallcanvas ids.
        assertEquals(List.of("wallcanvas:brush", "wallcanvas:spray_can"),
                WallCanvasMod.ITEMS.getEntries().stream().map(holder -> holder.getId().toString()).toList());
        assertInstanceOf(BrushItem.class, WallCanvasMod.BRUSH.get());
        assertInstanceOf(SprayCanItem.class, WallCanvasMod.SPRAY_CAN.get());
        assertEquals("wallcanvas:canvas", WallCanvasMod.CANVAS_ENTITY.getId().toString());
        assertInstanceOf(CanvasEntity.class, WallCanvasMod.CANVAS_ENTITY.get().create(server));
        // Exactly these four payloads are registered toward the server, all at version 2.
        assertEquals(Set.of(SaveCanvasPayload.TYPE.id(), SaveMultiCanvasPayload.TYPE.id(), SetSprayColorPayload.TYPE.id(), SprayPaintPayload.TYPE.id()),
                PayloadRegistrar.TO_SERVER.keySet());
        PayloadRegistrar.TO_SERVER.values().forEach(registration -> assertEquals("2", registration.version()));
        assertInstanceOf(CanvasEntityRenderer.class,
                EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context()).get(WallCanvasMod.CANVAS_ENTITY.get()));
    }

    @Test
    void brushPaintsErasesAndClearsOneBlock() {
        rightClick(MIDDLE, 0, 0);
        assertInstanceOf(BrushScreen.class, MC.screen);
        // Pixels (2..6, 3) are indices 50 to 54; the right button (1) at (4, 3) erases 52, leaving
        // 50, 51, 53, 54.
        ONE_BLOCK.click(2, 3, 0);
        ONE_BLOCK.drag(6, 3);
        ONE_BLOCK.release();
        ONE_BLOCK.click(4, 3, 1);
        press("screen.wallcanvas.save");
        assertNull(MC.screen);
        assertEquals(List.of(50, 51, 53, 54), painted(MIDDLE));

        // Reopening starts from the saved pixels, so erasing (2, 3) removes only 50.
        rightClick(MIDDLE, 0, 0);
        ONE_BLOCK.click(2, 3, 1);
        press("screen.wallcanvas.save");
        assertEquals(List.of(51, 53, 54), painted(MIDDLE));

        rightClick(MIDDLE, 0, 0);
        // Clear then save leaves every pixel blank, and a blank canvas is removed rather than
        // kept.
        press("screen.wallcanvas.clear");
        press("screen.wallcanvas.save");
        assertNull(canvasAt(MIDDLE));
    }

    @Test
    void brushPaintsAnAreaOverItsCanvases() {
        int[] green = new int[256];
        Arrays.fill(green, 0xFF00FF00);
        // The middle block starts fully green and (2, 66, 0) with one dot at pixel 0; (1, 66, 0)
        // is turned to air, leaving a hole in the area's top row.
        server.addFreshEntity(new CanvasEntity(server, MIDDLE, Direction.NORTH, green));
        int[] dot = new int[256];
        dot[0] = 0xFF0000FF;
        server.addFreshEntity(new CanvasEntity(server, new BlockPos(2, 66, 0), Direction.NORTH, dot));
        server.setBlockAndUpdate(new BlockPos(1, 66, 0), Blocks.AIR.defaultBlockState());

        MC.player.setShiftKeyDown(true);
        rightClick(new BlockPos(0, 66, 0), 0, 0);
        assertEquals("First corner set: sneak + right-click the opposite corner", MC.player.lastActionBar.getString());
        rightClick(new BlockPos(2, 64, 0), 0, 0);
        assertInstanceOf(BrushScreen.class, MC.screen);
        // Row 40 is row 8 of the bottom blocks; columns 4 to 44 cover 4..15 of (2, 64, 0), all of
        // (1, 64, 0) and 0..12 of (0, 64, 0): 12, 16 and 13 pixels.
        THREE_BLOCKS.click(4, 40, 0);
        THREE_BLOCKS.drag(44, 40);
        THREE_BLOCKS.release();
        // Erasing area pixel (0, 0) blanks the dot canvas, which is removed; (20, 2) falls on the
        // air block and makes no canvas.
        THREE_BLOCKS.click(0, 0, 1);
        THREE_BLOCKS.click(20, 2, 0);
        press("screen.wallcanvas.save");

        // The green canvas, untouched by the strokes, keeps all 256 pixels, and the four canvases
        // are it plus three in the bottom row.
        assertEquals(256, painted(MIDDLE).size());
        assertEquals(12, painted(new BlockPos(2, 64, 0)).size());
        assertEquals(16, painted(new BlockPos(1, 64, 0)).size());
        assertEquals(13, painted(new BlockPos(0, 64, 0)).size());
        assertNull(canvasAt(new BlockPos(2, 66, 0)));
        assertEquals(4, canvases().size());
    }

    @Test
    void sprayColorScreenSetsTheCanOnBothSides() {
        give(InteractionHand.MAIN_HAND, WallCanvasMod.SPRAY_CAN.get());
        Screen.controlDown = true;
        rightClick(MIDDLE, 0, 0);
        Screen.controlDown = false;
        assertInstanceOf(SprayColorScreen.class, MC.screen);
        // The picker's square starts at (269, 107) and its hue strip at x 357, both 80 high.
        MC.screen.mouseClicked(360, 107 + 79 / 3.0, 0);
        MC.screen.mouseClicked(269 + 79, 107, 0);
        press("+");
        press("+");
        press("gui.done");
        for (ItemStack can : List.of(MC.serverPlayer.getMainHandItem(), MC.player.getMainHandItem())) {
            assertEquals(0xFF00FF00, SprayCanItem.getColor(can));
            assertEquals(3, SprayCanItem.getSize(can));
        }
    }

    @Test
    void sprayPaintsOneSpotPerNewPixelWithOneSound() {
        give(InteractionHand.MAIN_HAND, WallCanvasMod.SPRAY_CAN.get());
        // The colour is set without alpha, yet the sprayed pixel reads 0xFFFF0000, so spraying
        // adds full alpha.
        SprayCanItem.setColor(MC.serverPlayer.getMainHandItem(), 0xFF0000);
        SprayCanItem.setSize(MC.serverPlayer.getMainHandItem(), 3);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Sounds show up as printed text, so standard output is captured here and restored in
        // finally even if a step throws.
        System.setOut(new PrintStream(printed));
        try {
            BlockPos pos = new BlockPos(1, 64, 0);
            rightClick(pos, 15, 8);
            MC.options.keyUse.setDown(true);
            // The right-click and the first tick hit (15, 8), and the two later ticks hit (3, 3);
            // two distinct pixels mean two sounds.
            for (int[] pixel : new int[][]{{15, 8}, {3, 3}, {3, 3}}) {
                MC.hitResult = hit(pos, pixel[0], pixel[1]);
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
        } finally {
            System.setOut(out);
        }
        // A limit of -1 keeps trailing empty parts, so pieces minus one counts every "[sound]".
        assertEquals(2, printed.toString().split("\\[sound]", -1).length - 1);
        // A size-3 spot covers the pixel and its eight neighbours: (3, 3) gives nine indices from
        // 34 to 68, sorted first, and (15, 8) gives six here, columns 14 and 15 of rows 7 to 9, 15
        // in all.
        assertEquals(List.of(7 * 16 + 14, 7 * 16 + 15, 8 * 16 + 14, 8 * 16 + 15, 9 * 16 + 14, 9 * 16 + 15),
                painted(new BlockPos(1, 64, 0)).subList(9, 15));
        assertEquals(15, painted(new BlockPos(1, 64, 0)).size());
        // Column 16 of the (15, 8) spot is column 0 of the block to the west, in rows 7 to 9.
        assertEquals(List.of(7 * 16, 8 * 16, 9 * 16), painted(new BlockPos(0, 64, 0)));
        assertEquals(0xFFFF0000, canvasAt(new BlockPos(0, 64, 0)).getPixels()[7 * 16]);
    }

    @Test
    void sprayCanTooltipShowsUseHintColourAndSize() {
        ItemStack can = new ItemStack(WallCanvasMod.SPRAY_CAN.get());
        SprayCanItem.setColor(can, 0x123456);
        SprayCanItem.setSize(can, 4);
        List<Component> lines = new ArrayList<>();
        can.getItem().appendHoverText(can, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        assertEquals(List.of("Right-click or hold on a block to spray", "Ctrl + right-click: color and size", "Color: #123456", "Size: 4"),
                lines.stream().map(Component::getString).toList());
        // The colour line's style carries the colour itself.
        assertEquals(0x123456, lines.get(2).getStyle().color());
    }

    @Test
    void canvasSavesLoadsAndLeavesWithItsBlock() {
        int[] pixels = new int[256];
        pixels[5] = 0xFF123456;
        CanvasEntity canvas = new CanvasEntity(server, MIDDLE, Direction.NORTH, pixels);
        server.addFreshEntity(canvas);
        CanvasEntity loaded = WallCanvasMod.CANVAS_ENTITY.get().create(server);
        loaded.load(canvas.saveWithoutId(new CompoundTag()));
        assertEquals(MIDDLE, loaded.getAnchor());
        assertEquals(Direction.NORTH, loaded.getFace());
        assertArrayEquals(pixels, loaded.getPixels());
        assertEquals(0, loaded.position().distanceToSqr(canvas.position()));

        server.setBlockAndUpdate(MIDDLE, Blocks.AIR.defaultBlockState());
        // Ticks 1 to 19 leave the canvas in place after its block becomes air; the 20th removes
        // it.
        for (int tick = 1; tick < 20; tick++) {
            server.tick();
        }
        assertEquals(1, canvases().size());
        server.tick();
        assertTrue(canvases().isEmpty());
    }

    @Test
    void rendererDrawsOneQuadPerVisiblePixelWithoutShadow() {
        int[] pixels = new int[256];
        // Opaque red, half-alpha green and a zero-alpha white: only the first two are drawn, 4
        // vertices each, giving 8.
        pixels[0] = 0xFFFF0000;
        pixels[17] = 0x8000FF00;
        pixels[255] = 0x00FFFFFF;
        CanvasEntity canvas = new CanvasEntity(server, MIDDLE, Direction.NORTH, pixels);
        @SuppressWarnings("unchecked")
        EntityRenderer<CanvasEntity> renderer = (EntityRenderer<CanvasEntity>)
                EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context()).get(WallCanvasMod.CANVAS_ENTITY.get());
        BufferBuilder buffer = new BufferBuilder();
        renderer.render(canvas, 0, 0, new PoseStack(), type -> buffer, 0xF000F0);
        assertEquals(8, buffer.vertices.size());
        assertEquals(0f, renderer.shadowRadius);
        // Pixel (0, 0) is the top-left seen from the north, which is the east (+x) side.
        BufferBuilder.Vertex first = buffer.vertices.get(0);
        assertEquals(0.5f, first.position.x());
        assertEquals(0.4375f, first.position.y());
        assertEquals(0xFFFF0000, first.color);
        // The normal points north (-z), out of the face the player sees.
        assertEquals(-1f, first.normal.z());
        // Vertex 4 starts the second quad, the half-alpha pixel, whose alpha is passed through
        // unchanged.
        assertEquals(0x8000FF00, buffer.vertices.get(4).color);
    }

    @Test
    void serverCancelsBlockUseOnlyForBrushAndSprayCan() {
        for (InteractionHand hand : InteractionHand.values()) {
            PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(
                    new PlayerInteractEvent.RightClickBlock(MC.serverPlayer, hand, MIDDLE, hit(MIDDLE, 0, 0)));
            assertTrue(event.isCanceled());
            assertEquals(InteractionResult.SUCCESS, event.getCancellationResult());
        }
        MC.serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The off hand still holds the spray can, yet a main-hand event with an empty main hand is
        // not cancelled: only the event's own hand counts.
        assertFalse(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(
                MC.serverPlayer, InteractionHand.MAIN_HAND, MIDDLE, hit(MIDDLE, 0, 0))).isCanceled());
    }
}
