/*
 * Shared geometry for 16x16-pixel canvases laid on block faces. Each face gets a right and an up
 * axis, and blockAt, areaBetween and pixelFromHit all project positions onto those axes, so
 * changing one mapping moves block layout and pixel picking together. CanvasArea describes a block
 * rectangle from its top-left corner, and find looks up a face's canvas entity on the server.
 */
package com.quaravio.wallcanvas;

import com.quaravio.wallcanvas.entity.CanvasEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class CanvasUtil {
    public static final int SIZE = 16;
    public static final int PIXEL_COUNT = SIZE * SIZE;
    public static final int MAX_AREA_BLOCKS = 64;

    public static final int[] PALETTE = {
            0xFF1D1D21, 0xFF5A3A2E, 0xFFB02E26, 0xFFF9801D,
            0xFFFED83D, 0xFF80C71F, 0xFF3AB3DA, 0xFF169C9C,
            0xFF3C44AA, 0xFF8932B8, 0xFFC74EBD, 0xFFF38BAA,
            0xFFFFFFFF, 0xFFC7C7C7, 0xFF7D7D7D, 0xFF4C4C4C
    };

    public record CanvasArea(BlockPos topLeft, Direction face, int widthBlocks, int heightBlocks) {
        public int pixelWidth() {
            return widthBlocks * SIZE;
        }

        public int pixelHeight() {
            return heightBlocks * SIZE;
        }

        /**
         * Sides from areaBetween are at least 1, so in practice only the 64-block cap rejects an
         * area.
         */
        public boolean isWithinLimit() {
            return widthBlocks >= 1 && heightBlocks >= 1
                    && widthBlocks <= MAX_AREA_BLOCKS && heightBlocks <= MAX_AREA_BLOCKS;
        }

        public BlockPos blockAt(int rightBlocks, int upBlocks) {
            return CanvasUtil.blockAt(topLeft, face, rightBlocks, upBlocks);
        }
    }

    private CanvasUtil() {
    }

    public static Direction rightDirection(Direction face) {
        return switch (face) {
            case NORTH -> Direction.WEST;
            case SOUTH -> Direction.EAST;
            case EAST -> Direction.NORTH;
            case WEST -> Direction.SOUTH;
            // Up- and down-facing canvases use east as right, and upDirection picks north or south
            // as their up.
            case UP, DOWN -> Direction.EAST;
        };
    }

    public static Direction upDirection(Direction face) {
        return switch (face) {
            case UP -> Direction.NORTH;
            case DOWN -> Direction.SOUTH;
            default -> Direction.UP;
        };
    }

    public static Vec3 right(Direction face) {
        return Vec3.atLowerCornerOf(rightDirection(face).getNormal());
    }

    public static Vec3 up(Direction face) {
        return Vec3.atLowerCornerOf(upDirection(face).getNormal());
    }

    /**
     * Moves right along the right axis and down against the up axis; on a NORTH face (2, 1) gives
     * topLeft.offset(-2, -1, 0).
     */
    public static BlockPos blockAt(BlockPos topLeft, Direction face, int rightBlocks, int upBlocks) {
        Vec3i rightVector = rightDirection(face).getNormal();
        Vec3i upVector = upDirection(face).getNormal();
        return topLeft.offset(
                rightVector.getX() * rightBlocks - upVector.getX() * upBlocks,
                rightVector.getY() * rightBlocks - upVector.getY() * upBlocks,
                rightVector.getZ() * rightBlocks - upVector.getZ() * upBlocks);
    }

    public static CanvasArea areaBetween(BlockPos first, BlockPos second, Direction face) {
        BlockPos delta = second.subtract(first);
        Vec3i normal = face.getNormal();
        // Corners in different planes along the normal give a nonzero dot product and yield null.
        if (delta.getX() * normal.getX() + delta.getY() * normal.getY() + delta.getZ() * normal.getZ() != 0) {
            return null;
        }

        Vec3i rightVector = rightDirection(face).getNormal();
        Vec3i upVector = upDirection(face).getNormal();
        int rightDelta = delta.getX() * rightVector.getX() + delta.getY() * rightVector.getY() + delta.getZ() * rightVector.getZ();
        int upDelta = delta.getX() * upVector.getX() + delta.getY() * upVector.getY() + delta.getZ() * upVector.getZ();

        // E.g. NORTH face, first (0,64,0), second (-3,62,0): rightDelta 3 and upDelta -2, so
        // topLeft stays at first and the area is 4 by 3 blocks.
        int minRight = Math.min(0, rightDelta);
        int maxUp = Math.max(0, upDelta);
        BlockPos topLeft = first.offset(
                rightVector.getX() * minRight + upVector.getX() * maxUp,
                rightVector.getY() * minRight + upVector.getY() * maxUp,
                rightVector.getZ() * minRight + upVector.getZ() * maxUp);
        return new CanvasArea(topLeft, face, Math.abs(rightDelta) + 1, Math.abs(upDelta) + 1);
    }

    public static int[] pixelFromHit(BlockPos anchor, Direction face, Vec3 hitLocation) {
        // Hits on the block project to roughly -0.5 to 0.5 on each axis around its center.
        Vec3 local = hitLocation.subtract(Vec3.atCenterOf(anchor));
        double right = local.dot(right(face));
        double up = local.dot(up(face));
        // Row 0 is the top, so y inverts up; right 0.1 and up 0.3 give x 9 and y 3, and the clamp
        // turns an exact edge hit of 16 into 15.
        int x = Mth.clamp((int) Math.floor((right + 0.5D) * SIZE), 0, SIZE - 1);
        int y = Mth.clamp((int) Math.floor((0.5D - up) * SIZE), 0, SIZE - 1);
        return new int[]{x, y};
    }

    public static CanvasEntity find(ServerLevel level, BlockPos anchor, Direction face) {
        // Returns the first matching entity within 1.25 blocks of the anchor's box, or null.
        AABB area = new AABB(anchor).inflate(1.25D);
        return level.getEntitiesOfClass(CanvasEntity.class, area, entity -> entity.matches(anchor, face))
                .stream()
                .findFirst()
                .orElse(null);
    }

    /**
     * An empty array counts as blank; otherwise every color needs a zero alpha byte.
     */
    public static boolean isBlank(int[] pixels) {
        for (int color : pixels) {
            if ((color >>> 24) != 0) {
                return false;
            }
        }
        return true;
    }
}
