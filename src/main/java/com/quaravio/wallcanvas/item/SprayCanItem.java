/*
 * Keeps a spray can's paint colour and brush size in the stack's custom-data component and shows
 * both in the tooltip. The network handlers use the static getters and setters. Reads copy the tag
 * and fall back to defaults when a key is absent, while writes go through CustomData.update.
 */
package com.quaravio.wallcanvas.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

public final class SprayCanItem extends Item {
    private static final String COLOR_TAG = "WallCanvasColor";
    private static final String SIZE_TAG = "WallCanvasSize";

    public static final int DEFAULT_COLOR = 0xFFFFFFFF;
    public static final int DEFAULT_SIZE = 1;
    public static final int MAX_SIZE = 8;

    public SprayCanItem(Properties properties) {
        super(properties);
    }

    public static int getColor(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Alpha is forced opaque on read, so a stored 0x00FF0000 comes back as 0xFFFF0000; an
        // absent key gives opaque white.
        return tag.contains(COLOR_TAG) ? 0xFF000000 | tag.getInt(COLOR_TAG) : DEFAULT_COLOR;
    }

    public static void setColor(ItemStack stack, int rgb) {
        // Any alpha from the caller is dropped and replaced with full opacity, so 0x12345678 is
        // stored as 0xFF345678.
        int argb = 0xFF000000 | (rgb & 0x00FFFFFF);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(COLOR_TAG, argb));
    }

    public static int getSize(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Stored values are clamped again on read to 1..MAX_SIZE, so a tag holding 0 yields 1 and
        // a tag holding 20 yields 8.
        return tag.contains(SIZE_TAG) ? Math.max(1, Math.min(MAX_SIZE, tag.getInt(SIZE_TAG))) : DEFAULT_SIZE;
    }

    public static void setSize(ItemStack stack, int size) {
        int clamped = Math.max(1, Math.min(MAX_SIZE, size));
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(SIZE_TAG, clamped));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        int color = getColor(stack);
        tooltip.add(Component.translatable("tooltip.wallcanvas.spray.use").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.wallcanvas.spray.color_picker").withStyle(ChatFormatting.DARK_GRAY));
        // The colour is shown as six hex digits without alpha, and the line is tinted in that same
        // colour.
        tooltip.add(Component.literal(String.format("Color: #%06X", color & 0x00FFFFFF))
                .withStyle(style -> style.withColor(color & 0x00FFFFFF)));
        tooltip.add(Component.translatable("tooltip.wallcanvas.spray.size", getSize(stack)).withStyle(ChatFormatting.DARK_GRAY));
    }
}
