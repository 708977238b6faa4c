/*
 * Registers the four canvas and spray-can payloads as client-to-server play messages, each with
 * its stream codec and server handler.
 */
package com.quaravio.wallcanvas.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class WallCanvasNetwork {
    private WallCanvasNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server compare this registrar version string, so any change to a payload's
        // wire format here needs a new version.
        PayloadRegistrar registrar = event.registrar("2");
        registrar.playToServer(SaveCanvasPayload.TYPE, SaveCanvasPayload.STREAM_CODEC, SaveCanvasPayload::handle);
        registrar.playToServer(SaveMultiCanvasPayload.TYPE, SaveMultiCanvasPayload.STREAM_CODEC, SaveMultiCanvasPayload::handle);
        registrar.playToServer(SetSprayColorPayload.TYPE, SetSprayColorPayload.STREAM_CODEC, SetSprayColorPayload::handle);
        registrar.playToServer(SprayPaintPayload.TYPE, SprayPaintPayload.STREAM_CODEC, SprayPaintPayload::handle);
    }
}
