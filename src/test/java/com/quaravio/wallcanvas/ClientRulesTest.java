/*
 * Plays the client-side rules through the game fixture: each test works the real screens through
 * MC and then reads the outcome off the server, either the can's colour or a canvas's painted
 * indices. Corner picks need sneak held, and editor strokes only show up after save.
 */
package com.quaravio.wallcanvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.quaravio.wallcanvas.client.screen.BrushScreen;
import com.quaravio.wallcanvas.client.screen.SprayColorScreen;
import com.quaravio.wallcanvas.item.SprayCanItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/**
 * The area selection, the colour picker and the brush editor's strokes and zoom.
 */
class ClientRulesTest extends GameFixture {
    private static final BlockPos MIDDLE = new BlockPos(1, 65, 0);

    /**
     * Opens the colour screen directly for the off-hand can at size 1, runs the picking steps,
     * presses Done and reads the colour from the server's off-hand can, so the result is what the
     * server kept.
     */
    private static int pickedThrough(int color, Runnable picking) {
        MC.setScreen(new SprayColorScreen(InteractionHand.OFF_HAND, color, 1));
        picking.run();
        press("gui.done");
        return SprayCanItem.getColor(MC.serverPlayer.getOffhandItem());
    }

    private static void openThreeByThree() {
        MC.player.setShiftKeyDown(true);
        rightClick(new BlockPos(0, 66, 0), 0, 0);
        rightClick(new BlockPos(2, 64, 0), 0, 0);
        assertInstanceOf(BrushScreen.class, MC.screen);
    }

    @Test
    void areaSelectionRestartsOnAnotherFaceAndKeepsTheCornerWhenRefused() {
        MC.player.setShiftKeyDown(true);
        rightClick(new BlockPos(0, 66, 0), 0, 0);
        // The first corner is on the north face; this hit on the west face restarts the selection
        // there, and the next north-face click restarts it again on the north.
        MC.hitResult = new BlockHitResult(new Vec3(0, 65.5, 0.5), Direction.WEST, new BlockPos(0, 65, 0), false);
        MC.startUseItem();
        assertEquals("Another face: the first corner starts here instead", MC.player.lastActionBar.getString());
        rightClick(new BlockPos(0, 66, 0), 0, 0);
        // A z = -1 corner leaves the plane and x = -70 makes 71 columns; both are refused and the
        // first corner stays, so (2, 64, 0) still opens the 3 x 3 area and pixel 0 lands on (2,
        // 66, 0).
        rightClick(new BlockPos(1, 64, -1), 0, 0);
        assertEquals("Both corners must lie in one plane", MC.player.lastActionBar.getString());
        rightClick(new BlockPos(-70, 64, 0), 0, 0);
        assertEquals("Area too large: at most 64 x 64 blocks", MC.player.lastActionBar.getString());
        rightClick(new BlockPos(2, 64, 0), 0, 0);
        THREE_BLOCKS.click(0, 0, 0);
        press("screen.wallcanvas.save");
        assertEquals(List.of(0), painted(new BlockPos(2, 66, 0)));
    }

    @Test
    void colourPickerKeepsColoursThroughHueSaturationAndValue() {
        // With no picking, Done must hand back the start colour, including the grey and the black,
        // whose hue is undefined in HSV.
        for (int color : new int[]{0xFFB02E26, 0xFFFF00FF, 0xFF808080, 0xFF000000}) {
            assertEquals(color, pickedThrough(color, () -> { }));
        }
    }

    @Test
    void colourPickerDragKeepsToTheSquareItStartedIn() {
        // The square spans (269, 107) to (348, 186); a drag beyond its bottom-left pins black.
        assertEquals(0xFF000000, pickedThrough(0xFF00FF00, () -> {
            // Pressed inside the square at (300, 150), the drag to (0, 400) goes past its left and
            // bottom edges yet stays with the square, pinned at its bottom-left: value 0, black.
            MC.screen.mouseClicked(300, 150, 0);
            MC.screen.mouseDragged(0, 400, 0, 0, 0);
        }));
    }

    @Test
    void brushJoinsADragIntoALineButNotTwoPresses() {
        rightClick(MIDDLE, 0, 0);
        ONE_BLOCK.click(0, 0, 0);
        ONE_BLOCK.drag(3, 6);
        ONE_BLOCK.release();
        ONE_BLOCK.click(10, 10, 0);
        press("screen.wallcanvas.save");
        // Index is row * 16 + column: the drag from (0, 0) to (3, 6) becomes the line (0,0),
        // (0,1), (1,2), (1,3), (2,4), (2,5), (3,6), while the separate press at (10, 10) = 170
        // stays apart.
        assertEquals(List.of(0, 16, 33, 49, 66, 82, 99, 170), painted(MIDDLE));
    }

    @Test
    void brushZoomsAboutTheCursorBetweenFitAndSixteenAndPansBySlowDrags() {
        openThreeByThree();
        double x = THREE_BLOCKS.left() + 24.5 * THREE_BLOCKS.scale();
        double y = THREE_BLOCKS.top() + 24.5 * THREE_BLOCKS.scale();
        // The cursor sits on area pixel (24, 24), which is pixel (8, 8) of the middle block;
        // scrolling in stops at 16 screen pixels per canvas pixel and keeps that pixel under the
        // cursor, so x + 64 is 4 pixels right, giving 136 and 140.
        MC.screen.mouseScrolled(x, y, 0, 10);
        MC.screen.mouseClicked(x, y, 0);
        MC.screen.mouseClicked(x + 4 * 16, y, 0);
        MC.screen.mouseClicked(x, y, 2);
        // 64 middle-button drags of 0.25 add up to 16 screen pixels, one canvas pixel, so the next
        // click lands on (7, 8) = 135; scrolling out then restores the fitted grid.
        for (int i = 0; i < 64; i++) {
            MC.screen.mouseDragged(x, y, 2, 0.25, 0);
        }
        MC.screen.mouseClicked(x, y, 0);
        MC.screen.mouseScrolled(x, y, 0, -10);
        THREE_BLOCKS.click(0, 0, 0);
        press("screen.wallcanvas.save");
        assertEquals(List.of(8 * 16 + 7, 8 * 16 + 8, 8 * 16 + 12), painted(MIDDLE));
        assertEquals(List.of(0), painted(new BlockPos(2, 66, 0)));
    }
}
