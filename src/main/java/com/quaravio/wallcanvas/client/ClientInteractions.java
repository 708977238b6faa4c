/*
 * Client-side input handling for brush and spray can items. Right-clicking a block with a brush
 * either opens the brush screen for that block or, while sneaking, collects two corners of a wall
 * area across clicks and then opens the screen over the stitched pixels of the canvases in it.
 * Spray cans open a color screen with Control held, and otherwise send paint packets both from the
 * click event and from each client tick while the use key stays down. Two static fields carry
 * state between events: the pending first corner and the last sprayed pixel used to skip repeats.
 */
package com.quaravio.wallcanvas.client;

import static com.quaravio.wallcanvas.CanvasUtil.MAX_AREA_BLOCKS;
import static com.quaravio.wallcanvas.CanvasUtil.PIXEL_COUNT;
import static com.quaravio.wallcanvas.CanvasUtil.SIZE;
import static com.quaravio.wallcanvas.CanvasUtil.areaBetween;
import static com.quaravio.wallcanvas.CanvasUtil.pixelFromHit;

import com.quaravio.wallcanvas.CanvasUtil.CanvasArea;
import com.quaravio.wallcanvas.client.screen.BrushScreen;
import com.quaravio.wallcanvas.client.screen.SprayColorScreen;
import com.quaravio.wallcanvas.entity.CanvasEntity;
import com.quaravio.wallcanvas.item.BrushItem;
import com.quaravio.wallcanvas.item.SprayCanItem;
import com.quaravio.wallcanvas.network.SprayPaintPayload;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "wallcanvas", value = Dist.CLIENT)
public final class ClientInteractions {
    /**
     * First corner of a sneaking brush selection; cleared only when an area passes all checks and
     * its screen opens.
     */
    private static SelectionStart selectionStart;
    /**
     * Last pixel sent by sprayAt; reset whenever spraying stops so a new press repaints the same
     * pixel.
     */
    private static SprayTarget lastSprayTarget;

    private ClientInteractions() {
    }

    @SubscribeEvent
    public static void rightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event also fires on the logical server; only the client side opens screens or sends
        // packets here.
        if (event.getSide() != LogicalSide.CLIENT) {
            return;
        }

        ItemStack stack = event.getEntity().getItemInHand(event.getHand());
        Minecraft minecraft = Minecraft.getInstance();

        if (stack.getItem() instanceof BrushItem) {
            if (event.getEntity().isShiftKeyDown()) {
                handleAreaSelection(minecraft, event);
            } else {
                int[] pixels = existingPixels(minecraft, event.getPos(), event.getFace());
                minecraft.setScreen(new BrushScreen(event.getPos(), event.getFace(), event.getHand(), pixels));
            }
            // Cancels the click with SUCCESS so the block's own use handling does not run for this
            // click.
            consume(event);
        } else if (stack.getItem() instanceof SprayCanItem) {
            if (Screen.hasControlDown()) {
                minecraft.setScreen(new SprayColorScreen(
                        event.getHand(),
                        SprayCanItem.getColor(stack),
                        SprayCanItem.getSize(stack)));
            } else {
                sprayAt(event.getPos(), event.getFace(), event.getHand(), event.getHitVec().getLocation());
            }
            consume(event);
        }
    }

    @SubscribeEvent
    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Continuous spraying needs a player, a level, no open screen, the use key held and
        // Control up; any failed condition ends the stroke by clearing lastSprayTarget.
        if (minecraft.player == null || minecraft.level == null || minecraft.screen != null
                || !minecraft.options.keyUse.isDown() || Screen.hasControlDown()) {
            lastSprayTarget = null;
            return;
        }

        InteractionHand hand;
        // The main hand wins when both hands hold a spray can.
        if (minecraft.player.getMainHandItem().getItem() instanceof SprayCanItem) {
            hand = InteractionHand.MAIN_HAND;
        } else if (minecraft.player.getOffhandItem().getItem() instanceof SprayCanItem) {
            hand = InteractionHand.OFF_HAND;
        } else {
            lastSprayTarget = null;
            return;
        }

        // Looking at air or an entity ends the stroke as well.
        if (!(minecraft.hitResult instanceof BlockHitResult blockHit)
                || blockHit.getType() != HitResult.Type.BLOCK) {
            lastSprayTarget = null;
            return;
        }

        // Runs alongside rightClickBlock on the same press; the repeat check in sprayAt keeps them
        // from sending the same pixel twice.
        sprayAt(blockHit.getBlockPos(), blockHit.getDirection(), hand, blockHit.getLocation());
    }

    private static void handleAreaSelection(Minecraft minecraft, PlayerInteractEvent.RightClickBlock event) {
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }

        // A corner from another level is discarded, so switching worlds restarts the selection.
        if (selectionStart == null || selectionStart.level() != minecraft.level) {
            selectionStart = new SelectionStart(
                    minecraft.level,
                    event.getPos().immutable(),
                    event.getFace(),
                    event.getHand());
            minecraft.player.displayClientMessage(
                    Component.translatable("message.wallcanvas.first_corner"), true);
            return;
        }

        // Clicking a different face restarts with this click as the new first corner.
        if (selectionStart.face() != event.getFace()) {
            selectionStart = new SelectionStart(
                    minecraft.level,
                    event.getPos().immutable(),
                    event.getFace(),
                    event.getHand());
            minecraft.player.displayClientMessage(
                    Component.translatable("message.wallcanvas.face_reset"), true);
            return;
        }

        // On a different plane or an oversized area the first corner stays, so only the second
        // click needs redoing.
        CanvasArea area = areaBetween(selectionStart.pos(), event.getPos(), event.getFace());
        if (area == null) {
            minecraft.player.displayClientMessage(
                    Component.translatable("message.wallcanvas.same_plane"), true);
            return;
        }

        if (!area.isWithinLimit()) {
            minecraft.player.displayClientMessage(
                    Component.translatable("message.wallcanvas.area_too_large",
                            MAX_AREA_BLOCKS, MAX_AREA_BLOCKS), true);
            return;
        }

        int[] pixels = loadAreaPixels(minecraft, area);
        // The screen edits with the hand from the first corner click, not the one that closed the
        // selection.
        InteractionHand startHand = selectionStart.hand();
        selectionStart = null;
        minecraft.setScreen(new BrushScreen(
                area.topLeft(), area.face(), startHand,
                area.widthBlocks(), area.heightBlocks(), pixels));
    }

    /**
     * Builds one row-major image of pixelWidth by pixelHeight; blocks without a canvas stay all
     * zero.
     */
    private static int[] loadAreaPixels(Minecraft minecraft, CanvasArea area) {
        int width = area.pixelWidth();
        int[] pixels = new int[width * area.pixelHeight()];
        if (minecraft.level == null) {
            return pixels;
        }

        // Indexes every rendered canvas facing the same way by anchor; when two share an anchor,
        // the one seen later wins.
        Map<BlockPos, int[]> existing = new HashMap<>();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity instanceof CanvasEntity canvas && canvas.getFace() == area.face()) {
                existing.put(canvas.getAnchor(), canvas.getPixels());
            }
        }

        for (int row = 0; row < area.heightBlocks(); row++) {
            for (int col = 0; col < area.widthBlocks(); col++) {
                int[] source = existing.get(area.blockAt(col, row));
                if (source == null) {
                    continue;
                }
                for (int y = 0; y < SIZE; y++) {
                    System.arraycopy(
                            source, y * SIZE,
                            pixels, (row * SIZE + y) * width + col * SIZE,
                            SIZE);
                }
            }
        }
        return pixels;
    }

    /**
     * Returns the first rendered canvas on this block face, or 256 zero colors when there is none.
     */
    private static int[] existingPixels(Minecraft minecraft, BlockPos anchor, Direction face) {
        if (minecraft.level == null) {
            return new int[PIXEL_COUNT];
        }

        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity instanceof CanvasEntity canvas && canvas.matches(anchor, face)) {
                return canvas.getPixels();
            }
        }
        return new int[PIXEL_COUNT];
    }

    private static void sprayAt(BlockPos anchor, Direction face, InteractionHand hand, Vec3 hitLocation) {
        // The target includes hand and face, so switching hands on the same pixel sends again.
        int[] pixel = pixelFromHit(anchor, face, hitLocation);
        SprayTarget target = new SprayTarget(anchor.immutable(), face, hand, pixel[0], pixel[1]);
        // Holding the use key on the same pixel sends only one packet.
        if (target.equals(lastSprayTarget)) {
            return;
        }
        lastSprayTarget = target;
        PacketDistributor.sendToServer(new SprayPaintPayload(anchor, face, hand, pixel[0], pixel[1]));
    }

    private static void consume(PlayerInteractEvent.RightClickBlock event) {
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Record equality compares all five components, which the repeat check in sprayAt relies on.
     */
    private record SprayTarget(BlockPos pos, Direction face, InteractionHand hand, int x, int y) {
    }

    private record SelectionStart(ClientLevel level, BlockPos pos, Direction face, InteractionHand hand) {
    }
}
