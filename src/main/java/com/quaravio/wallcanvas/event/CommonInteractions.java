/*
 * On the logical server, claims any right-click on a block made while holding a brush or spray
 * can. The event is cancelled with a SUCCESS result, so neither the block's own interaction nor
 * the item's normal use runs.
 */
package com.quaravio.wallcanvas.event;

import com.quaravio.wallcanvas.item.BrushItem;
import com.quaravio.wallcanvas.item.SprayCanItem;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "wallcanvas")
public final class CommonInteractions {

    private CommonInteractions() {
    }

    @SubscribeEvent
    public static void rightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the server-side event is cancelled; the client-side one passes through unchanged.
        if (event.getSide() != LogicalSide.SERVER) {
            return;
        }

        ItemStack stack = event.getEntity().getItemInHand(event.getHand());
        if (stack.getItem() instanceof BrushItem || stack.getItem() instanceof SprayCanItem) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }
}
