/*
 * Runs the mod's whole client and server flow from a plain main method: load the mod, build the
 * wall, give both tools, paint one block and then a 3 x 3 area with the brush, set the spray can's
 * colour and size, spray with the use key held, print the tooltip, round-trip a canvas through
 * NBT, break its block and render another canvas. Every step works through the shared MC and
 * SERVER, so order matters: spraying needs the hands swapped first, and the last two steps need
 * canvases saved by earlier ones.
 */
package com.quaravio.wallcanvas.example;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.quaravio.wallcanvas.WallCanvasMod;
import com.quaravio.wallcanvas.client.ClientInteractions;
import com.quaravio.wallcanvas.client.WallCanvasClient;
import com.quaravio.wallcanvas.entity.CanvasEntity;
import com.quaravio.wallcanvas.event.CommonInteractions;
import com.quaravio.wallcanvas.item.SprayCanItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Plays the game's part once through every job: a stone wall at z = 0, x 0..3, y 64..66, seen from
 * the north by a player holding a brush and a spray can.
 */
public final class WallCanvasExample {
    /**
     * Both fields are shared by main and every helper, so each step sees the world and screen the
     * previous one left behind.
     */
    private static final Minecraft MC = Minecraft.getInstance();
    private static final ServerLevel SERVER = new ServerLevel();

    public static void main(String[] args) throws Exception {
        System.out.println("== Load");
        ModLoader.load(Dist.CLIENT, WallCanvasMod.class, WallCanvasClient.class, CommonInteractions.class, ClientInteractions.class);
        for (int x = 0; x <= 3; x++) {
            for (int y = 64; y <= 66; y++) {
                SERVER.setBlockAndUpdate(new BlockPos(x, y, 0), Blocks.STONE.defaultBlockState());
            }
        }
        // The player stands at z = -3, north of the wall, so every click lands on a north face.
        MC.joinWorld(SERVER, new Vec3(1.5, 64, -3));
        give(InteractionHand.MAIN_HAND, new ItemStack(WallCanvasMod.BRUSH.get()));
        give(InteractionHand.OFF_HAND, new ItemStack(WallCanvasMod.SPRAY_CAN.get()));
        System.out.println("registered " + WallCanvasMod.ITEMS.getEntries().size() + " items and the canvas entity");

        System.out.println("== Brush, one block");
        BlockPos block = new BlockPos(1, 65, 0);
        rightClick(block, 2, 2);
        System.out.println("screen: " + MC.screen.getTitle().getString());
        // One block fills 256 x 256 screen pixels from (124, 42), 16 per canvas pixel.
        ScreenGrid single = new ScreenGrid(124, 42, 16);
        // Left button (0) paints: press at (2, 2), drag to (12, 2), release, then a lone press at
        // (7, 9); button 1 at (7, 2) is the erase click that the JobsTest brush job checks.
        single.click(2, 2, 0);
        single.drag(12, 2, 0);
        single.release(0);
        single.click(7, 9, 0);
        single.click(7, 2, 1);
        // Save closes the editor; printCanvases then lists the canvases the server holds.
        press("screen.wallcanvas.save");
        printCanvases();

        System.out.println("== Brush, an area");
        MC.player.setShiftKeyDown(true);
        // With sneak held the two clicks are corners: (0, 66, 0) and (2, 64, 0) span 3 x 3 blocks
        // whose top-left, seen from the north, is (2, 66, 0).
        rightClick(new BlockPos(0, 66, 0), 8, 8);
        rightClick(new BlockPos(2, 64, 0), 8, 8);
        MC.player.setShiftKeyDown(false);
        System.out.println("screen: " + text("screen.wallcanvas.brush.area", 3, 3));
        // The 48 x 48 pixel area fills 284 x 284 screen pixels from (110, 28).
        ScreenGrid area = new ScreenGrid(110, 28, 284 / 48.0);
        // Row 40 lies in the bottom block row (rows 32 to 47); columns 4 to 44 cross all three
        // blocks there, giving them 12, 16 and 13 pixels.
        area.click(4, 40, 0);
        area.drag(44, 40, 0);
        area.release(0);
        // The image is taken before save, because save closes the screen.
        saveScreen(new File("target/brush-editor.png"));
        press("screen.wallcanvas.save");
        printCanvases();

        System.out.println("== Spray can colour and size");
        swapHands();
        // Ctrl on the right-click opens the colour and size screen; clearing it straight after
        // lets later right-clicks spray.
        Screen.controlDown = true;
        rightClick(new BlockPos(1, 64, 0), 8, 8);
        Screen.controlDown = false;
        // The picker's square starts at (269, 107), its hue strip at x 357; both are 80 high.
        MC.screen.mouseClicked(362, 107 + 79 / 3.0, 0);
        MC.screen.mouseClicked(269 + 79, 107, 0);
        // On a fresh can, two presses of + end at size 3 in JobsTest.
        press("+");
        press("+");
        press("gui.done");
        // Reading both players' cans shows whether Done set colour and size on the server as well
        // as the client; & 0xFFFFFF drops the alpha byte before printing.
        ItemStack serverCan = MC.serverPlayer.getMainHandItem();
        ItemStack clientCan = MC.player.getMainHandItem();
        System.out.printf("server can #%06X size %d, client can #%06X size %d%n",
                SprayCanItem.getColor(serverCan) & 0xFFFFFF, SprayCanItem.getSize(serverCan),
                SprayCanItem.getColor(clientCan) & 0xFFFFFF, SprayCanItem.getSize(clientCan));

        System.out.println("== Spray");
        BlockPos sprayed = new BlockPos(1, 64, 0);
        // The first spot goes at (15, 8), the block's last column, where a large enough spot
        // spills into the block to the west.
        rightClick(sprayed, 15, 8);
        // While the use key is down, each client tick sprays at MC.hitResult; row 8 repeats the
        // right-clicked pixel and the second 9 repeats the first, and JobsTest counts one sound
        // per new pixel.
        MC.options.keyUse.setDown(true);
        for (int row : new int[]{8, 9, 9, 10}) {
            MC.hitResult = hit(sprayed, 15, row);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
        MC.options.keyUse.setDown(false);
        printCanvases();

        System.out.println("== Tooltip");
        List<Component> lines = new ArrayList<>();
        clientCan.getItem().appendHoverText(clientCan, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        lines.forEach(line -> System.out.println("  " + line.getString()));

        System.out.println("== Canvas lifecycle");
        CanvasEntity saved = canvases().get(0);
        // saveWithoutId writes the canvas without its entity type id; loading it into an entity
        // made by the same type restores anchor, face and pixels.
        CompoundTag tag = saved.saveWithoutId(new CompoundTag());
        CanvasEntity loaded = WallCanvasMod.CANVAS_ENTITY.get().create(SERVER);
        loaded.load(tag);
        System.out.println("loaded from NBT: " + describe(loaded));
        // Air under the anchor makes the server drop the canvas on a later tick (the 20th in
        // JobsTest); the loop counts the ticks until it is gone.
        SERVER.setBlockAndUpdate(saved.getAnchor(), Blocks.AIR.defaultBlockState());
        int ticks = 0;
        while (canvases().contains(saved)) {
            SERVER.tick();
            ticks++;
        }
        System.out.println("block " + saved.getAnchor() + " broken: its canvas left after " + ticks + " ticks");

        System.out.println("== Canvas drawing");
        // The canvas broken above is gone, so index 0 now holds another canvas.
        CanvasEntity drawn = canvases().get(0);
        @SuppressWarnings("unchecked")
        EntityRenderer<CanvasEntity> renderer = (EntityRenderer<CanvasEntity>) EntityRenderers
                .createEntityRenderers(new EntityRendererProvider.Context()).get(WallCanvasMod.CANVAS_ENTITY.get());
        BufferBuilder buffer = new BufferBuilder();
        // The buffer source returns the one buffer for every render type, so all vertices collect
        // in one list; 0xF000F0 is full block and sky light, and four vertices form each quad.
        renderer.render(drawn, 0, 0, new PoseStack(), type -> buffer, 0xF000F0);
        System.out.println(describe(drawn) + " drawn as " + buffer.vertices.size() / 4 + " quads, shadow radius " + renderer.shadowRadius);
    }

    private static void give(InteractionHand hand, ItemStack stack) {
        MC.serverPlayer.setItemInHand(hand, stack);
        // The client gets its own copy, so the two players never hold the same stack.
        MC.player.setItemInHand(hand, stack.copy());
    }

    private static void swapHands() {
        for (Player player : new Player[]{MC.player, MC.serverPlayer}) {
            ItemStack main = player.getMainHandItem();
            player.setItemInHand(InteractionHand.MAIN_HAND, player.getOffhandItem());
            player.setItemInHand(InteractionHand.OFF_HAND, main);
        }
    }

    /**
     * Where pixel (x, y) of a block's north face is.
     */
    private static BlockHitResult hit(BlockPos pos, int x, int y) {
        // Pixel x runs west from the east edge and pixel y down from the top, 1/16 block each,
        // aimed at the pixel centre: (2, 2) on (1, 65, 0) gives x = 2 - 2.5/16 = 1.84375, y = 66 -
        // 2.5/16 = 65.84375, z = 0.
        Vec3 location = new Vec3(pos.getX() + 1 - (x + 0.5) / 16, pos.getY() + 1 - (y + 0.5) / 16, pos.getZ());
        return new BlockHitResult(location, Direction.NORTH, pos, false);
    }

    private static void rightClick(BlockPos pos, int x, int y) {
        MC.hitResult = hit(pos, x, y);
        MC.startUseItem();
    }

    private static void press(String key) {
        for (Button button : MC.screen.children()) {
            // Matches a button by its translated label and clicks one pixel inside its top-left
            // corner; a key with no translation, such as +, is compared as its own text.
            if (button.getMessage().getString().equals(text(key))) {
                MC.screen.mouseClicked(button.getX() + 1, button.getY() + 1, 0);
                return;
            }
        }
        throw new IllegalStateException("no button " + key);
    }

    private static String text(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    private static void saveScreen(File file) throws Exception {
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        MC.screen.render(new GuiGraphics(image), 0, 0, 0);
        ImageIO.write(image, "png", file);
        System.out.println("saved the brush editor as " + file);
    }

    private static List<CanvasEntity> canvases() {
        List<CanvasEntity> found = new ArrayList<>();
        for (Entity entity : SERVER.getAllEntities()) {
            if (entity instanceof CanvasEntity canvas) {
                found.add(canvas);
            }
        }
        return found;
    }

    private static void printCanvases() {
        canvases().forEach(canvas -> System.out.println("  canvas " + describe(canvas)));
    }

    private static String describe(CanvasEntity canvas) {
        int painted = 0;
        TreeSet<String> colors = new TreeSet<>();
        for (int color : canvas.getPixels()) {
            // Painted means a non-zero alpha byte; the RGB goes into a sorted set, so each colour
            // is listed once: 0x80FF0000 adds #FF0000, while 0x00FFFFFF counts as unpainted.
            if (color >>> 24 != 0) {
                painted++;
                colors.add(String.format("#%06X", color & 0xFFFFFF));
            }
        }
        return canvas.getAnchor() + " " + canvas.getFace() + ": " + painted + " pixels " + colors;
    }

    /**
     * Where the brush editor shows canvas pixels on screen.
     */
    private record ScreenGrid(double left, double top, double scale) {
        double x(int pixel) {
            // The centre of a canvas pixel: pixel 2 in the one-block grid sits at 124 + 2.5 * 16 =
            // 164.
            return left + (pixel + 0.5) * scale;
        }

        double y(int pixel) {
            return top + (pixel + 0.5) * scale;
        }

        void click(int px, int py, int button) {
            MC.screen.mouseClicked(x(px), y(py), button);
        }

        void drag(int px, int py, int button) {
            MC.screen.mouseDragged(x(px), y(py), button, 0, 0);
        }

        void release(int button) {
            MC.screen.mouseReleased(0, 0, button);
        }
    }
}
