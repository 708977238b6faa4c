// Stand-in for Minecraft's Mth: clamping and HSV to RGB.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /**
     * Hue, saturation and value in 0..1 to 0xRRGGBB, each channel rounded; hue 1 is red again.
     */
    public static int hsvToRgb(float hue, float saturation, float value) {
        int sector = (int) (hue * 6.0F) % 6;
        float within = hue * 6.0F - (int) (hue * 6.0F);
        float low = value * (1.0F - saturation);
        float falling = value * (1.0F - within * saturation);
        float rising = value * (1.0F - (1.0F - within) * saturation);
        float[] rgb = switch (sector) {
            case 0 -> new float[]{value, rising, low};
            case 1 -> new float[]{falling, value, low};
            case 2 -> new float[]{low, value, rising};
            case 3 -> new float[]{low, falling, value};
            case 4 -> new float[]{rising, low, value};
            // Negative hues land here too, where the game throws for any sector outside 0 to 5.
            default -> new float[]{value, low, falling};
        };
        return channel(rgb[0]) << 16 | channel(rgb[1]) << 8 | channel(rgb[2]);
    }

    private static int channel(float part) {
        // Rounds, where the game truncates: 0.5 gives 128 here and 127 in the game.
        return clamp(Math.round(part * 255.0F), 0, 255);
    }
}
