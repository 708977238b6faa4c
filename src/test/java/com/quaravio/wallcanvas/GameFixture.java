/*
 * Shared base for the game-driven tests: a static block loads the mod once, and before each test
 * newWorld builds a fresh server level with the wall, rejoins MC to it, refills both hands and
 * resets the Ctrl flag and the use key. Helpers turn block pixels into hit results, click buttons
 * by translated label and read back which canvas pixels are painted, so tests speak in canvas
 * pixels rather than world or screen coordinates.
 */
package com.quaravio.wallcanvas;

import com.quaravio.wallcanvas.client.ClientInteractions;
import com.quaravio.wallcanvas.client.WallCanvasClient;
import com.quaravio.wallcanvas.entity.CanvasEntity;
import com.quaravio.wallcanvas.event.CommonInteractions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeEach;

/**
 * The mod loaded once as NeoForge would; each test gets a stone wall at z = 0 (x 0..3, y 64..66)
 * and a player north of it with a brush in the main hand and a spray can in the off hand.
 */
abstract class GameFixture {
    /**
     * One client and its options are shared by all tests, which is why newWorld resets the Ctrl
     * flag and the use key.
     */
    static final Minecraft MC = Minecraft.getInstance();
    /** One block in the brush editor: 16 screen pixels per canvas pixel from (124, 42). */
    static final Grid ONE_BLOCK = new Grid(124, 42, 16);
    /** A 3x3-block area in the brush editor: 284 screen pixels for 48 canvas pixels from (110, 28). */
    static final Grid THREE_BLOCKS = new Grid(110, 28, 284 / 48.0);

    /**
     * A new level per test, so canvases never carry over between tests.
     */
    ServerLevel server;

    static {
        try {
            ModLoader.load(Dist.CLIENT, WallCanvasMod.class, WallCanvasClient.class, CommonInteractions.class, ClientInteractions.class);
        } catch (ReflectiveOperationException e) {
            // A static initializer cannot throw the checked exception, so it is rethrown wrapped;
            // the block runs once, when the class is first initialized.
            throw new ExceptionInInitializerError(e);
        }
    }

    @BeforeEach
    void newWorld() {
        server = new ServerLevel();
        for (int x = 0; x <= 3; x++) {
            for (int y = 64; y <= 66; y++) {
                server.setBlockAndUpdate(new BlockPos(x, y, 0), Blocks.STONE.defaultBlockState());
            }
        }
        MC.joinWorld(server, new Vec3(1.5, 64, -3));
        give(InteractionHand.MAIN_HAND, WallCanvasMod.BRUSH.get());
        give(InteractionHand.OFF_HAND, WallCanvasMod.SPRAY_CAN.get());
        Screen.controlDown = false;
        MC.options.keyUse.setDown(false);
        // One client tick with the use key up, so any client tick handler sees the key released
        // before the test acts.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    static void give(InteractionHand hand, Item item) {
        // Each player gets its own new stack, so server and client state can be compared side by
        // side.
        MC.serverPlayer.setItemInHand(hand, new ItemStack(item));
        MC.player.setItemInHand(hand, new ItemStack(item));
    }

    /** Pixel (x, y) of a block's north face. */
    static BlockHitResult hit(BlockPos pos, int x, int y) {
        // Seen from the north, x runs west from the east edge and y down from the top in 1/16
        // steps, hitting the pixel centre: (0, 0) on (1, 65, 0) is (1.96875, 65.96875, 0).
        Vec3 location = new Vec3(pos.getX() + 1 - (x + 0.5) / 16, pos.getY() + 1 - (y + 0.5) / 16, pos.getZ());
        return new BlockHitResult(location, Direction.NORTH, pos, false);
    }

    static void rightClick(BlockPos pos, int x, int y) {
        MC.hitResult = hit(pos, x, y);
        MC.startUseItem();
    }

    static void press(String key) {
        for (Button button : MC.screen.children()) {
            // Labels are compared after translation; the click goes one pixel inside the button's
            // top-left, and a missing button fails the test as an AssertionError.
            if (button.getMessage().getString().equals(Component.translatable(key).getString())) {
                MC.screen.mouseClicked(button.getX() + 1, button.getY() + 1, 0);
                return;
            }
        }
        throw new AssertionError("no button " + key);
    }

    List<CanvasEntity> canvases() {
        List<CanvasEntity> found = new ArrayList<>();
        for (Entity entity : server.getAllEntities()) {
            if (entity instanceof CanvasEntity canvas) {
                found.add(canvas);
            }
        }
        return found;
    }

    CanvasEntity canvasAt(BlockPos pos) {
        // Null when no canvas is on that block's north face, which the tests read as a removed
        // canvas.
        return CanvasUtil.find(server, pos, Direction.NORTH);
    }

    /** The painted pixel indices of the canvas at pos. */
    List<Integer> painted(BlockPos pos) {
        int[] pixels = canvasAt(pos).getPixels();
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < pixels.length; i++) {
            // Painted means a non-zero alpha byte; indices are row * 16 + column and come out
            // ascending.
            if (pixels[i] >>> 24 != 0) {
                indices.add(i);
            }
        }
        return indices;
    }

    /** Where the brush editor shows canvas pixels on screen. */
    record Grid(double left, double top, double scale) {
        void click(int x, int y, int button) {
            // Aims at the pixel centre; on THREE_BLOCKS the scale is 284 / 48 ≈ 5.92, so pixel 4
            // is at x 110 + 4.5 * 5.92 ≈ 136.6.
            MC.screen.mouseClicked(left + (x + 0.5) * scale, top + (y + 0.5) * scale, button);
        }

        void drag(int x, int y) {
            MC.screen.mouseDragged(left + (x + 0.5) * scale, top + (y + 0.5) * scale, 0, 0, 0);
        }

        void release() {
            MC.screen.mouseReleased(0, 0, 0);
        }
    }
}
