/*
 * Registers the brush and spray can items and the canvas entity type through deferred registers,
 * and adds WallCanvasNetwork's payload registration as a mod-bus listener; the holders below
 * resolve only after the constructor has attached the registers to the bus and the registries are
 * filled.
 */
package com.quaravio.wallcanvas;

import com.quaravio.wallcanvas.entity.CanvasEntity;
import com.quaravio.wallcanvas.item.BrushItem;
import com.quaravio.wallcanvas.item.SprayCanItem;
import com.quaravio.wallcanvas.network.WallCanvasNetwork;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Common entry point: registers the brush, the spray can, the canvas entity and the payloads.
 */
@Mod("wallcanvas")
public final class WallCanvasMod {
    /**
     * Ids fall in the wallcanvas namespace, e.g. wallcanvas:brush, and getEntries keeps
     * registration order, brush first.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "wallcanvas");
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "wallcanvas");

    public static final DeferredHolder<Item, BrushItem> BRUSH =
            ITEMS.register("brush", () -> new BrushItem(new Item.Properties()));
    public static final DeferredHolder<Item, SprayCanItem> SPRAY_CAN =
            ITEMS.register("spray_can", () -> new SprayCanItem(new Item.Properties()));
    public static final DeferredHolder<EntityType<?>, EntityType<CanvasEntity>> CANVAS_ENTITY =
            ENTITY_TYPES.register("canvas", () -> EntityType.Builder.<CanvasEntity>of(CanvasEntity::new, MobCategory.MISC).build("canvas"));

    /**
     * Registries and payloads are filled through the mod event bus.
     */
    public WallCanvasMod(IEventBus modBus) {
        ITEMS.register(modBus);
        ENTITY_TYPES.register(modBus);
        // JobsTest checks that this adds four to-server payloads, each at version 2.
        modBus.addListener(WallCanvasNetwork::register);
    }
}
