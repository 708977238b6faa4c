/*
 * An in-game editor for a canvas of widthBlocks by heightBlocks, shown in a zoomable, pannable
 * viewport next to an HSV color picker. It keeps its own ARGB pixel array and mirrors each edit
 * into a DynamicTexture image, which render uploads at most once per frame. Left drag paints,
 * right drag erases, middle drag pans and scrolling zooms around the cursor. Save sends the pixels
 * as one payload, or as several tile payloads for large canvases, and then closes the screen. init
 * must run before any input or drawing, because it builds the picker and all view geometry;
 * removed releases the registered texture.
 */
package com.quaravio.wallcanvas.client.screen;

import com.quaravio.wallcanvas.CanvasUtil;
import com.quaravio.wallcanvas.network.SaveCanvasPayload;
import com.quaravio.wallcanvas.network.SaveMultiCanvasPayload;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.network.PacketDistributor;

public final class BrushScreen extends Screen {
    private static final int SIDE_PANEL_WIDTH = 122;
    private static final float MAX_ZOOM = 16f;
    /**
     * This is static, so the last chosen color carries over to the next editor opened. It is
     * updated on picker clicks, picker drags and save.
     */
    private static int rememberedColor = 0xFFB02E26;

    private final BlockPos topLeft;
    private final Direction face;
    private final InteractionHand hand;
    private final int widthBlocks;
    private final int heightBlocks;
    private final int pixelWidth;
    private final int pixelHeight;
    /**
     * The array is row-major with row width pixelWidth, so the index is y * pixelWidth + x. A
     * value with alpha zero means an empty pixel.
     */
    private final int[] pixels;

    private int viewportLeft;
    private int viewportTop;
    private int viewportWidth;
    private int viewportHeight;
    private int pickerPanelLeft;
    private int pickerPanelTop;
    /**
     * The canvas pixel shown at the viewport's top-left corner. normalizeView keeps it within the
     * canvas for the current zoom.
     */
    private int viewX;
    private int viewY;
    /**
     * sourceWidth/Height count how many canvas pixels are sampled at the current zoom. The
     * textureDraw fields give the screen rectangle those pixels are stretched over.
     */
    private int sourceWidth;
    private int sourceHeight;
    private int textureDrawLeft;
    private int textureDrawTop;
    private int textureDrawWidth;
    private int textureDrawHeight;
    /**
     * The last pixel painted in the current stroke, used to join drag events with lines. -1 means
     * no stroke is in progress.
     */
    private int lastPaintX = -1;
    private int lastPaintY = -1;
    /**
     * The fractional part of a pan not yet applied to the integer view position.
     */
    private double panRemainderX;
    private double panRemainderY;
    private float zoom;
    /**
     * init runs again on resize. This flag makes later runs keep the user's zoom instead of
     * resetting it to fit.
     */
    private boolean zoomInitialized;
    private boolean textureDirty;

    private HsvColorPicker colorPicker;
    private DynamicTexture canvasTexture;
    private ResourceLocation canvasTextureLocation;

    public BrushScreen(BlockPos pos, Direction face, InteractionHand hand, int[] pixels) {
        this(pos, face, hand, 1, 1, pixels);
    }

    public BrushScreen(BlockPos pos, Direction face, InteractionHand hand,
                       int widthBlocks, int heightBlocks, int[] pixels) {
        super(Component.translatable("screen.wallcanvas.brush.title"));
        this.topLeft = pos.immutable();
        this.face = face;
        this.hand = hand;
        this.widthBlocks = widthBlocks;
        this.heightBlocks = heightBlocks;
        this.pixelWidth = widthBlocks * CanvasUtil.SIZE;
        this.pixelHeight = heightBlocks * CanvasUtil.SIZE;
        // copyOf cuts or zero-pads the array to exactly pixelWidth*pixelHeight, so a short input
        // reads as empty pixels.
        this.pixels = Arrays.copyOf(pixels, pixelWidth * pixelHeight);
    }

    @Override
    protected void init() {
        viewportWidth = Math.max(96, width - SIDE_PANEL_WIDTH - 42);
        viewportHeight = Math.max(96, height - 76);
        int panelsWidth = viewportWidth + 14 + SIDE_PANEL_WIDTH;
        // Centers the viewport, the 14-pixel gap and the side panel as a group, never closer than
        // 8 to the left edge.
        viewportLeft = Math.max(8, (width - panelsWidth) / 2);
        viewportTop = 28;
        pickerPanelLeft = viewportLeft + viewportWidth + 14;
        pickerPanelTop = viewportTop;

        colorPicker = new HsvColorPicker(pickerPanelLeft + 11, pickerPanelTop + 20, rememberedColor);
        // The texture is made only on the first init, so edits survive a resize. The picker,
        // however, is rebuilt from rememberedColor.
        if (canvasTexture == null) {
            createCanvasTexture();
        }

        // The first open shows the whole canvas. Later inits clamp the kept zoom to the new fit
        // and MAX_ZOOM, because a smaller viewport raises nothing but can lower the fit.
        float fit = fitZoom();
        if (!zoomInitialized) {
            zoom = fit;
            zoomInitialized = true;
        } else {
            zoom = Mth.clamp(zoom, fit, MAX_ZOOM);
        }
        normalizeView();
        updateDrawGeometry();

        int buttonTop = height - 24;
        int buttonWidth = 88;
        addRenderableWidget(Button.builder(
                Component.translatable("screen.wallcanvas.clear"), button -> clearCanvas())
                .bounds(viewportLeft, buttonTop, buttonWidth, 20)
                .build());
        addRenderableWidget(Button.builder(
                Component.translatable("screen.wallcanvas.save"), button -> saveAndClose())
                .bounds(viewportLeft + panelsWidth - buttonWidth, buttonTop, buttonWidth, 20)
                .build());
    }

    /**
     * If minecraft is null, no texture is made and canvasTextureLocation stays null, so render
     * skips the canvas image.
     */
    private void createCanvasTexture() {
        if (minecraft == null) {
            return;
        }
        NativeImage image = new NativeImage(pixelWidth, pixelHeight, false);
        for (int y = 0; y < pixelHeight; y++) {
            for (int x = 0; x < pixelWidth; x++) {
                image.setPixelRGBA(x, y, textureColor(x, y, pixels[y * pixelWidth + x]));
            }
        }
        canvasTexture = new DynamicTexture(image);
        // The texture is registered under a generated location, which removed releases again.
        canvasTextureLocation = minecraft.getTextureManager().register("wallcanvas_editor", canvasTexture);
    }

    private void clearCanvas() {
        Arrays.fill(pixels, 0);
        // Every image pixel is repainted as the empty checkerboard. The upload waits for the next
        // render call.
        NativeImage image = canvasTexture == null ? null : canvasTexture.getPixels();
        if (image != null) {
            for (int y = 0; y < pixelHeight; y++) {
                for (int x = 0; x < pixelWidth; x++) {
                    image.setPixelRGBA(x, y, textureColor(x, y, 0));
                }
            }
            textureDirty = true;
        }
    }

    private void saveAndClose() {
        rememberedColor = colorPicker.color();
        // A single block is sent whole. Larger areas are split into tiles of at most
        // MAX_CHUNK_BLOCKS per side; if that limit were 4, a width of 5 would give tiles at bx 0
        // (width 4) and bx 4 (width 1).
        if (widthBlocks == 1 && heightBlocks == 1) {
            PacketDistributor.sendToServer(new SaveCanvasPayload(topLeft, face, hand, pixels));
        } else {
            for (int by = 0; by < heightBlocks; by += SaveMultiCanvasPayload.MAX_CHUNK_BLOCKS) {
                for (int bx = 0; bx < widthBlocks; bx += SaveMultiCanvasPayload.MAX_CHUNK_BLOCKS) {
                    sendChunk(bx, by, Math.min(SaveMultiCanvasPayload.MAX_CHUNK_BLOCKS, widthBlocks - bx),
                            Math.min(SaveMultiCanvasPayload.MAX_CHUNK_BLOCKS, heightBlocks - by));
                }
            }
        }
        onClose();
    }

    /**
     * Each tile row is a contiguous run in pixels starting at (startY + row) * pixelWidth +
     * startX, so one arraycopy per row is enough. The payload is anchored at the block under the
     * tile's top-left corner.
     */
    private void sendChunk(int chunkX, int chunkY, int chunkWidth, int chunkHeight) {
        int pixelChunkWidth = chunkWidth * CanvasUtil.SIZE;
        int pixelChunkHeight = chunkHeight * CanvasUtil.SIZE;
        int[] chunkPixels = new int[pixelChunkWidth * pixelChunkHeight];
        int startX = chunkX * CanvasUtil.SIZE;
        int startY = chunkY * CanvasUtil.SIZE;
        for (int row = 0; row < pixelChunkHeight; row++) {
            System.arraycopy(pixels, (startY + row) * pixelWidth + startX,
                    chunkPixels, row * pixelChunkWidth, pixelChunkWidth);
        }
        PacketDistributor.sendToServer(new SaveMultiCanvasPayload(
                CanvasUtil.blockAt(topLeft, face, chunkX, chunkY), face,
                hand, chunkWidth, chunkHeight, chunkPixels));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets such as the Clear and Save buttons get the click first.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (button == 0 && colorPicker.mouseClicked(mouseX, mouseY)) {
            rememberedColor = colorPicker.color();
            return true;
        }
        // A middle click in the viewport is consumed, so that the drag that follows pans.
        if (button == 2 && insideViewport(mouseX, mouseY)) {
            return true;
        }
        if (button != 0 && button != 1) {
            return false;
        }
        // A fresh click starts a new stroke, so it is not joined by a line to where the last
        // stroke ended.
        lastPaintX = -1;
        lastPaintY = -1;
        return paint(mouseX, mouseY, button == 1);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0 && colorPicker.mouseDragged(mouseX, mouseY)) {
            rememberedColor = colorPicker.color();
            return true;
        }
        if (button == 2) {
            // Screen-space drag is divided by zoom to get canvas pixels. Subtracting it makes the
            // image follow the mouse. Fractions carry over to the next event so slow drags pan too.
            panRemainderX -= dragX / zoom;
            panRemainderY -= dragY / zoom;
            viewX += (int) panRemainderX;
            viewY += (int) panRemainderY;
            panRemainderX -= (int) panRemainderX;
            panRemainderY -= (int) panRemainderY;
            // After moving, the view is clamped and the draw rectangle is recomputed.
            normalizeView();
            updateDrawGeometry();
            return true;
        }
        if ((button == 0 || button == 1) && paint(mouseX, mouseY, button == 1)) {
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing any button ends the picker drag and the current stroke.
        colorPicker.mouseReleased();
        lastPaintX = -1;
        lastPaintY = -1;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!insideViewport(mouseX, mouseY) || scrollY == 0) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }

        // Zoom is anchored on the pixel under the cursor. Its fraction within the drawn image is
        // kept, and after zooming viewX is set so the same pixel sits at the same fraction. For
        // example, pixel 40 at fraction 0.5 with a new sample width of 20 gives viewX 30.
        int[] pixel = pixelFromMouse(mouseX, mouseY);
        double fracX = pixel == null ? 0.5D : Mth.clamp((mouseX - textureDrawLeft) / textureDrawWidth, 0, 1);
        double fracY = pixel == null ? 0.5D : Mth.clamp((mouseY - textureDrawTop) / textureDrawHeight, 0, 1);
        float previousZoom = zoom;
        // Each scroll notch multiplies or divides the zoom by 1.5, within the range from fit to
        // MAX_ZOOM.
        zoom = Mth.clamp((float) (zoom * Math.pow(1.5D, scrollY)), fitZoom(), MAX_ZOOM);
        // When clamping leaves the zoom effectively unchanged, the view is left as it is.
        if (Math.abs(zoom - previousZoom) < 0.0001f) {
            return true;
        }

        updateDrawGeometry();
        if (pixel != null) {
            // This uses the same formula as sourceWidth in updateDrawGeometry, so the anchor
            // matches what will be drawn.
            int sampleWidth = Math.min(pixelWidth, Math.max(1, (int) Math.ceil(viewportWidth / zoom)));
            int sampleHeight = Math.min(pixelHeight, Math.max(1, (int) Math.ceil(viewportHeight / zoom)));
            viewX = pixel[0] - (int) Math.round(fracX * sampleWidth);
            viewY = pixel[1] - (int) Math.round(fracY * sampleHeight);
        }
        normalizeView();
        updateDrawGeometry();
        return true;
    }

    private boolean paint(double mouseX, double mouseY, boolean erase) {
        int[] pixel = pixelFromMouse(mouseX, mouseY);
        if (pixel == null) {
            return false;
        }
        // Erasing writes 0, which is an alpha-zero empty pixel.
        int color = erase ? 0 : colorPicker.color();
        // Drawing a line from the previous pixel means fast drags leave no gaps between mouse
        // events.
        if (lastPaintX >= 0 && lastPaintY >= 0) {
            paintLine(lastPaintX, lastPaintY, pixel[0], pixel[1], color);
        } else {
            setPixel(pixel[0], pixel[1], color);
        }
        lastPaintX = pixel[0];
        lastPaintY = pixel[1];
        return true;
    }

    /**
     * An integer Bresenham line that covers every direction; both axes may step in one pass,
     * giving a diagonal move. Tracing (0,0) to (3,1) sets (0,0), (1,0), (2,1) and (3,1), and both
     * endpoints are always included.
     */
    private void paintLine(int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int stepX = x0 < x1 ? 1 : -1;
        int stepY = y0 < y1 ? 1 : -1;
        int err = dx - dy;

        while (true) {
            setPixel(x0, y0, color);
            if (x0 == x1 && y0 == y1) {
                return;
            }
            int err2 = err * 2;
            if (err2 > -dy) {
                err -= dy;
                x0 += stepX;
            }
            if (err2 < dx) {
                err += dx;
                y0 += stepY;
            }
        }
    }

    private void setPixel(int x, int y, int color) {
        int index = y * pixelWidth + x;
        // Unchanged pixels return early, so repainting the same spot does not mark the texture for
        // upload.
        if (pixels[index] == color) {
            return;
        }
        pixels[index] = color;
        NativeImage image = canvasTexture == null ? null : canvasTexture.getPixels();
        if (image != null) {
            // Only the in-memory image changes here; render does the GPU upload later.
            image.setPixelRGBA(x, y, textureColor(x, y, color));
            textureDirty = true;
        }
    }

    private int[] pixelFromMouse(double mouseX, double mouseY) {
        if (mouseX < textureDrawLeft || mouseY < textureDrawTop
                || mouseX >= textureDrawLeft + textureDrawWidth
                || mouseY >= textureDrawTop + textureDrawHeight) {
            return null;
        }
        // The mouse offset is scaled from the drawn width to the sampled width and then shifted by
        // the view origin. With a drawn width of 320, sourceWidth 40 and an offset of 80, this
        // gives viewX + 10. Both clamps keep the result a valid index.
        int px = viewX + Mth.clamp((int) ((mouseX - textureDrawLeft) * sourceWidth / textureDrawWidth), 0, sourceWidth - 1);
        int py = viewY + Mth.clamp((int) ((mouseY - textureDrawTop) * sourceHeight / textureDrawHeight), 0, sourceHeight - 1);
        return new int[]{Mth.clamp(px, 0, pixelWidth - 1), Mth.clamp(py, 0, pixelHeight - 1)};
    }

    private boolean insideViewport(double mouseX, double mouseY) {
        return mouseX >= viewportLeft && mouseX < viewportLeft + viewportWidth
                && mouseY >= viewportTop && mouseY < viewportTop + viewportHeight;
    }

    private float fitZoom() {
        // The largest scale at which the whole canvas fits, capped at MAX_ZOOM. A 300x200 viewport
        // with a 32x32 canvas gives min(9.375, 6.25) = 6.25.
        return Math.min(MAX_ZOOM, Math.min((float) viewportWidth / pixelWidth, (float) viewportHeight / pixelHeight));
    }

    private void normalizeView() {
        // The visible span is ceil(viewport / zoom), capped at the canvas size. The view origin is
        // then clamped so that span stays inside the canvas.
        int visibleWidth = Math.min(pixelWidth, Math.max(1, (int) Math.ceil(viewportWidth / zoom)));
        int visibleHeight = Math.min(pixelHeight, Math.max(1, (int) Math.ceil(viewportHeight / zoom)));
        viewX = Mth.clamp(viewX, 0, Math.max(0, pixelWidth - visibleWidth));
        viewY = Mth.clamp(viewY, 0, Math.max(0, pixelHeight - visibleHeight));
    }

    private void updateDrawGeometry() {
        sourceWidth = Math.min(pixelWidth, Math.max(1, (int) Math.ceil(viewportWidth / zoom)));
        sourceHeight = Math.min(pixelHeight, Math.max(1, (int) Math.ceil(viewportHeight / zoom)));
        // When zoomed out to fit, the drawn rectangle is smaller than the viewport, and the next
        // lines center it.
        textureDrawWidth = Math.min(viewportWidth, Math.max(1, Math.round(sourceWidth * zoom)));
        textureDrawHeight = Math.min(viewportHeight, Math.max(1, Math.round(sourceHeight * zoom)));
        textureDrawLeft = viewportLeft + (viewportWidth - textureDrawWidth) / 2;
        textureDrawTop = viewportTop + (viewportHeight - textureDrawHeight) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // All edits since the last frame are uploaded together.
        if (textureDirty && canvasTexture != null) {
            canvasTexture.upload();
            textureDirty = false;
        }

        graphics.fill(0, 0, width, height, 0x28000000);
        graphics.fill(viewportLeft - 5, viewportTop - 5,
                pickerPanelLeft + SIDE_PANEL_WIDTH,
                viewportTop + viewportHeight + 5,
                0xE0181A20);
        graphics.fill(viewportLeft, viewportTop,
                viewportLeft + viewportWidth,
                viewportTop + viewportHeight,
                0xFF101116);

        Component heading = widthBlocks == 1 && heightBlocks == 1
                ? title
                : Component.translatable("screen.wallcanvas.brush.area", widthBlocks, heightBlocks);
        graphics.drawCenteredString(font, heading, viewportLeft + viewportWidth / 2, 9, 0xFFFFFFFF);

        if (canvasTextureLocation != null) {
            // Only the visible sub-rectangle starting at viewX, viewY is drawn, stretched over the
            // draw rectangle.
            graphics.blit(canvasTextureLocation,
                    textureDrawLeft, textureDrawTop, textureDrawWidth, textureDrawHeight,
                    viewX, viewY, sourceWidth, sourceHeight, pixelWidth, pixelHeight);
            renderBlockGrid(graphics);
        }

        graphics.drawString(font, Component.translatable("screen.wallcanvas.color_picker"),
                pickerPanelLeft + 11, pickerPanelTop + 7, 0xFFE6E6E6, false);
        colorPicker.render(graphics, font);
        graphics.drawWordWrap(font,
                Component.translatable("screen.wallcanvas.brush.hint"),
                pickerPanelLeft + 11, pickerPanelTop + 128, 104, 0xFFAAAAAA);
        graphics.drawCenteredString(font, String.format("%.0f%%", zoom * 100f),
                pickerPanelLeft + 61, pickerPanelTop + 174, 0xFFB8B8B8);

        // Widgets are drawn last, on top of the panels.
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void renderBlockGrid(GuiGraphics graphics) {
        // Block borders are shown only at zoom 2 or more.
        if (zoom < 2f) {
            return;
        }
        int endX = viewX + sourceWidth;
        int endY = viewY + sourceHeight;
        // Rounds viewX up to the first block boundary at or right of the view edge.
        int startX = ((viewX + CanvasUtil.SIZE - 1) / CanvasUtil.SIZE) * CanvasUtil.SIZE;
        int startY = ((viewY + CanvasUtil.SIZE - 1) / CanvasUtil.SIZE) * CanvasUtil.SIZE;
        for (int x = startX; x < endX; x += CanvasUtil.SIZE) {
            // A canvas x is mapped to the screen with the same ratio used for the blit.
            int screenX = textureDrawLeft + Math.round((float) ((x - viewX) * textureDrawWidth) / sourceWidth);
            graphics.fill(screenX, textureDrawTop, screenX + 1, textureDrawTop + textureDrawHeight, 0x90FFFFFF);
        }
        for (int y = startY; y < endY; y += CanvasUtil.SIZE) {
            int screenY = textureDrawTop + Math.round((float) ((y - viewY) * textureDrawHeight) / sourceHeight);
            graphics.fill(textureDrawLeft, screenY, textureDrawLeft + textureDrawWidth, screenY + 1, 0x90FFFFFF);
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No background is drawn.
    }

    @Override
    public void removed() {
        // The texture is released so it does not stay registered after the editor closes.
        if (minecraft != null && canvasTextureLocation != null) {
            minecraft.getTextureManager().release(canvasTextureLocation);
            canvasTextureLocation = null;
            canvasTexture = null;
        }
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private static int textureColor(int x, int y, int argb) {
        // Empty pixels show a two-tone gray checkerboard that alternates with the parity of x + y.
        int result = (argb >>> 24) == 0
                ? (((x + y) & 1) == 0 ? 0xFFB8B8B8 : 0xFF8E8E8E)
                : argb;
        // Swaps the red and blue bytes and keeps alpha and green, as NativeImage expects its
        // pixels in ABGR order. For example, 0xFFB02E26 becomes 0xFF262EB0.
        return (result & 0xFF00FF00) | ((result & 0x00FF0000) >>> 16) | ((result & 0x000000FF) << 16);
    }
}
