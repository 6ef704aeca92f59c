// Stand-in for NeoForge/FML's net.neoforged.neoforge.client.event.RegisterGuiLayersEvent (not served here): only the members this mod calls.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** Collects GUI layers into the client's ordered layer map (drawn first to last). */
public class RegisterGuiLayersEvent extends Event {
    private final LinkedHashMap<ResourceLocation, LayeredDraw.Layer> layers;

    public RegisterGuiLayersEvent(LinkedHashMap<ResourceLocation, LayeredDraw.Layer> layers) {
        this.layers = layers;
    }

    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        if (layers.putIfAbsent(id, layer) != null) throw new IllegalStateException("GUI layer registered twice: " + id);
    }
}
