// Stand-in for Minecraft's CustomData: an item stack's free-form tag, replaced whole on each update.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag updated = stack.getOrDefault(type, EMPTY).copyTag();
        updater.accept(updated);
        // An empty tag is still stored here; Minecraft removes the component instead.
        stack.set(type, new CustomData(updated));
    }
}
