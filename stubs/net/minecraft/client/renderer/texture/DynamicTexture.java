// Stand-in for Minecraft's DynamicTexture: an image whose uploaded copy is what gets drawn.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;

public class DynamicTexture {
    private final NativeImage pixels;
    private final BufferedImage uploaded;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        this.uploaded = new BufferedImage(pixels.getWidth(), pixels.getHeight(), BufferedImage.TYPE_INT_ARGB);
        upload();
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
        for (int y = 0; y < pixels.getHeight(); y++) {
            for (int x = 0; x < pixels.getWidth(); x++) {
                int abgr = pixels.getPixelRGBA(x, y);
                uploaded.setRGB(x, y, (abgr & 0xFF00FF00) | (abgr & 0xFF) << 16 | (abgr >>> 16) & 0xFF);
            }
        }
    }

    /**
     * What the last upload sent to the "GPU", in ARGB.
     */
    public BufferedImage uploaded() {
        return uploaded;
    }
}
