// Stand-in for Minecraft's SoundEvents: the one sound the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent BRUSH_GENERIC = new SoundEvent(ResourceLocation.withDefaultNamespace("item.brush.brushing.generic"));

    private SoundEvents() {
    }
}
