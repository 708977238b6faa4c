/*
 * Holds one colour as hue, saturation and value floats in 0..1 and lets the user edit it with the
 * mouse: an 80-pixel saturation/value square, a hue strip to its right, and below them a swatch
 * with the hex code. A press on either area records which one is being dragged. Later drag events
 * keep updating that area even when the pointer leaves it, and a release clears the choice.
 * setColor turns an RGB int into the three fields, and color() rebuilds an opaque RGB int from
 * them.
 */
package com.quaravio.wallcanvas.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

final class HsvColorPicker {
    private static final int SQUARE_SIZE = 80;
    private static final int HUE_WIDTH = 12;
    private static final int GAP = 8;

    private final int x;
    private final int y;
    private float hue;
    private float saturation;
    private float value;
    /**
     * 0 when no drag is active, 1 while dragging in the square, 2 while dragging on the hue strip;
     * mouseClicked sets it and mouseReleased resets it.
     */
    private int dragTarget;

    HsvColorPicker(int x, int y, int color) {
        this.x = x;
        this.y = y;
        setColor(color);
    }

    int color() {
        // Alpha is forced to opaque because the HSV fields carry none, and setColor ignores the
        // top byte.
        return 0xFF000000 | Mth.hsvToRgb(hue, saturation, value);
    }

    void setColor(int color) {
        float red = ((color >>> 16) & 0xFF) / 255.0F;
        float green = ((color >>> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;
        float max = Math.max(red, Math.max(green, blue));
        float min = Math.min(red, Math.min(green, blue));
        float delta = max - min;
        // Value is the largest channel and saturation the spread relative to it; for 0xFF8000, max
        // 1 and min 0 give value 1 and saturation 1.
        this.value = max;
        this.saturation = max == 0.0F ? 0.0F : delta / max;
        // A grey (delta 0) has no defined hue, so it is set to 0, which is the top of the strip.
        if (delta == 0.0F) {
            this.hue = 0.0F;
        } else if (max == red) {
            this.hue = ((green - blue) / delta) / 6.0F;
        } else if (max == green) {
            this.hue = (2.0F + ((blue - red) / delta)) / 6.0F;
        } else {
            this.hue = (4.0F + ((red - green) / delta)) / 6.0F;
        }
        // Only the red branch can go negative, when blue exceeds green, and one wrap brings it
        // back into 0..1.
        if (this.hue < 0.0F) {
            this.hue += 1.0F;
        }
    }

    /**
     * The two areas are GAP pixels apart and do not overlap; a press on either one applies the
     * colour under the pointer at once and returns true.
     */
    boolean mouseClicked(double mouseX, double mouseY) {
        if (inside(mouseX, mouseY, this.x, this.y, SQUARE_SIZE, SQUARE_SIZE)) {
            this.dragTarget = 1;
            updateSquare(mouseX, mouseY);
            return true;
        }

        int hueX = this.x + SQUARE_SIZE + GAP;
        if (inside(mouseX, mouseY, hueX, this.y, HUE_WIDTH, SQUARE_SIZE)) {
            this.dragTarget = 2;
            updateHue(mouseY);
            return true;
        }
        return false;
    }

    /**
     * Uses the area recorded on press rather than where the pointer is now, so a drag past the
     * edge keeps editing the same control, clamped by the update methods.
     */
    boolean mouseDragged(double mouseX, double mouseY) {
        if (this.dragTarget == 1) {
            updateSquare(mouseX, mouseY);
            return true;
        }
        if (this.dragTarget == 2) {
            updateHue(mouseY);
            return true;
        }
        return false;
    }

    void mouseReleased() {
        this.dragTarget = 0;
    }

    void render(GuiGraphics graphics, Font font) {
        // The square is filled in 2x2 blocks, 1600 fill calls instead of 6400, and each block
        // takes the colour of its top-left pixel.
        int step = 2;
        for (int py = 0; py < SQUARE_SIZE; py += step) {
            // Dividing by SQUARE_SIZE - 1 maps row 0 to value 1.0 and row 79 to 0.0, the same
            // mapping updateSquare and the cursor use.
            float currentValue = 1.0F - py / (float) (SQUARE_SIZE - 1);
            for (int px = 0; px < SQUARE_SIZE; px += step) {
                float currentSaturation = px / (float) (SQUARE_SIZE - 1);
                graphics.fill(
                    this.x + px,
                    this.y + py,
                    this.x + Math.min(px + step, SQUARE_SIZE),
                    this.y + Math.min(py + step, SQUARE_SIZE),
                    0xFF000000 | Mth.hsvToRgb(this.hue, currentSaturation, currentValue)
                );
            }
        }

        int hueX = this.x + SQUARE_SIZE + GAP;
        for (int py = 0; py < SQUARE_SIZE; py++) {
            float currentHue = py / (float) (SQUARE_SIZE - 1);
            graphics.fill(
                hueX,
                this.y + py,
                hueX + HUE_WIDTH,
                this.y + py + 1,
                0xFF000000 | Mth.hsvToRgb(currentHue, 1.0F, 1.0F)
            );
        }

        outline(graphics, this.x - 1, this.y - 1, SQUARE_SIZE + 2, SQUARE_SIZE + 2, 0xFF6A6D75);
        outline(graphics, hueX - 1, this.y - 1, HUE_WIDTH + 2, SQUARE_SIZE + 2, 0xFF6A6D75);

        // Inverts updateSquare: saturation 0.5 puts the cursor at x + 40 (39.5 rounded), and value
        // 1 puts it on the top row.
        int cursorX = this.x + Math.round(this.saturation * (SQUARE_SIZE - 1));
        int cursorY = this.y + Math.round((1.0F - this.value) * (SQUARE_SIZE - 1));
        outline(graphics, cursorX - 2, cursorY - 2, 5, 5, 0xFFFFFFFF);

        // The hue marker is a 3-pixel-tall white bar that reaches 2 pixels past each side of the
        // strip.
        int hueY = this.y + Math.round(this.hue * (SQUARE_SIZE - 1));
        graphics.fill(hueX - 2, hueY - 1, hueX + HUE_WIDTH + 2, hueY + 2, 0xFFFFFFFF);

        int swatchY = this.y + SQUARE_SIZE + GAP;
        graphics.fill(this.x, swatchY, this.x + SQUARE_SIZE + GAP + HUE_WIDTH, swatchY + 12, color());
        outline(graphics, this.x - 1, swatchY - 1, SQUARE_SIZE + GAP + HUE_WIDTH + 2, 14, 0xFF6A6D75);
        // Masking off alpha leaves six hex digits for the label, such as #FF8000.
        graphics.drawCenteredString(font, String.format("#%06X", color() & 0xFFFFFF), this.x + (SQUARE_SIZE + GAP + HUE_WIDTH) / 2, swatchY + 16, 0xFFE6E6E6);
    }

    private void updateSquare(double mouseX, double mouseY) {
        // Clamping pins drags outside the square to its edges, and fractional mouse positions give
        // in-between values.
        this.saturation = Mth.clamp((float) ((mouseX - this.x) / (SQUARE_SIZE - 1)), 0.0F, 1.0F);
        this.value = 1.0F - Mth.clamp((float) ((mouseY - this.y) / (SQUARE_SIZE - 1)), 0.0F, 1.0F);
    }

    private void updateHue(double mouseY) {
        this.hue = Mth.clamp((float) ((mouseY - this.y) / (SQUARE_SIZE - 1)), 0.0F, 1.0F);
    }

    /**
     * The ranges are half-open, so a point at x + width or y + height counts as outside.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private static void outline(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.fill(x, y, x + width, y + 1, color);
        graphics.fill(x, y + height - 1, x + width, y + height, color);
        graphics.fill(x, y, x + 1, y + height, color);
        graphics.fill(x + width - 1, y, x + width, y + height, color);
    }
}
