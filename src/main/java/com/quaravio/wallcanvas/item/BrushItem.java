package com.quaravio.wallcanvas.item;

import net.minecraft.world.item.Item;

/**
 * Opens the pixel editor on a block face. What it does lives in the handlers that check for it.
 */
public final class BrushItem extends Item {
    public BrushItem(Properties properties) {
        super(properties);
    }
}
