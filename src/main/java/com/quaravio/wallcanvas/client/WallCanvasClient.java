/*
 * Client-only mod entry point that, when constructed with the mod event bus, registers the canvas
 * entity's renderer once the renderer registration event fires.
 */
package com.quaravio.wallcanvas.client;

import com.quaravio.wallcanvas.WallCanvasMod;
import com.quaravio.wallcanvas.client.render.CanvasEntityRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@Mod(value = "wallcanvas", dist = Dist.CLIENT)
public final class WallCanvasClient {
    public WallCanvasClient(IEventBus modBus) {
        modBus.addListener(this::registerRenderers);
    }

    /**
     * Each canvas entity is drawn by a CanvasEntityRenderer created from the event's context.
     */
    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(WallCanvasMod.CANVAS_ENTITY.get(), CanvasEntityRenderer::new);
    }
}
