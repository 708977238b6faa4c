/*
 * Unit checks for CanvasUtil's face geometry: which way is right and up on each face, how a column
 * and row offset becomes a block, how two corner blocks become a top-left area with a size limit,
 * how a hit point becomes a pixel, and what counts as a blank canvas.
 */
package com.quaravio.wallcanvas;

import static com.quaravio.wallcanvas.CanvasUtil.areaBetween;
import static com.quaravio.wallcanvas.CanvasUtil.isBlank;
import static com.quaravio.wallcanvas.CanvasUtil.pixelFromHit;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaravio.wallcanvas.CanvasUtil.CanvasArea;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class CanvasUtilTest {
    @Test
    void rightAndUpAreAsSeenFacingEachFace() {
        // Right and up are as seen by someone facing the face: looking south at a north face,
        // right is west; the top face has north as up and the bottom face south.
        Map<Direction, Direction[]> expected = Map.of(
                Direction.NORTH, new Direction[]{Direction.WEST, Direction.UP},
                Direction.SOUTH, new Direction[]{Direction.EAST, Direction.UP},
                Direction.EAST, new Direction[]{Direction.NORTH, Direction.UP},
                Direction.WEST, new Direction[]{Direction.SOUTH, Direction.UP},
                Direction.UP, new Direction[]{Direction.EAST, Direction.NORTH},
                Direction.DOWN, new Direction[]{Direction.EAST, Direction.SOUTH});
        expected.forEach((face, rightAndUp) -> {
            assertEquals(rightAndUp[0], CanvasUtil.rightDirection(face), face::toString);
            assertEquals(rightAndUp[1], CanvasUtil.upDirection(face), face::toString);
        });
    }

    @Test
    void blockAtCountsRowsDownward() {
        BlockPos topLeft = new BlockPos(10, 70, -5);
        // Columns step along the right direction and rows against up: on a north face column 2 is
        // x - 2 and row 1 is y - 1; on the top face row 1 is z + 1.
        assertEquals(topLeft.offset(-2, -1, 0), CanvasUtil.blockAt(topLeft, Direction.NORTH, 2, 1));
        assertEquals(topLeft.offset(1, 0, 1), CanvasUtil.blockAt(topLeft, Direction.UP, 1, 1));
    }

    @Test
    void areaBetweenTakesTheTopLeftWhicheverWayTheCornersLie() {
        BlockPos first = new BlockPos(5, 70, 0);
        // Right is west on a north face, so the top-left is the easternmost, highest block:
        // corners at x 5 and 8, y 70 and 68 give (8, 70, 0), 4 wide and 3 high.
        assertEquals(new CanvasArea(new BlockPos(8, 70, 0), Direction.NORTH, 4, 3), areaBetween(first, new BlockPos(8, 68, 0), Direction.NORTH));
        assertEquals(new CanvasArea(new BlockPos(5, 72, 0), Direction.NORTH, 4, 3), areaBetween(first, new BlockPos(2, 72, 0), Direction.NORTH));
        // A z of 1 leaves the north-face plane, so there is no area.
        assertNull(areaBetween(first, new BlockPos(6, 70, 1), Direction.NORTH));
        // x from 5 to -58 is 64 blocks wide and within the limit; one more column makes 65.
        assertTrue(areaBetween(first, new BlockPos(5 - 63, 70, 0), Direction.NORTH).isWithinLimit());
        assertFalse(areaBetween(first, new BlockPos(5 - 64, 70, 0), Direction.NORTH).isWithinLimit());
    }

    @Test
    void pixelFromHitKeepsTheFarEdgesOnTheFace() {
        BlockPos pos = new BlockPos(0, 64, 0);
        // The face's west-bottom corner would be column and row 16; both are kept at 15.
        assertArrayEquals(new int[]{15, 15}, pixelFromHit(pos, Direction.NORTH, new Vec3(0, 64, 0)));
        assertArrayEquals(new int[]{0, 0}, pixelFromHit(pos, Direction.NORTH, new Vec3(1, 65, 0)));
        // On an east face right is north: column (1 - 0.4) * 16 = 9.6 and row (65 - 64.6) * 16 =
        // 6.4 round down to 9 and 6.
        assertArrayEquals(new int[]{9, 6}, pixelFromHit(pos, Direction.EAST, new Vec3(1, 64.6, 0.4)));
    }

    @Test
    void blankMeansNoPixelHasAlpha() {
        assertTrue(isBlank(new int[0]));
        assertTrue(isBlank(new int[]{0, 0x00FFFFFF}));
        assertFalse(isBlank(new int[]{0, 0x01000000}));
    }
}
