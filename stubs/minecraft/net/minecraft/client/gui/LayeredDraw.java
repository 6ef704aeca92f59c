// Stand-in for Minecraft's net.minecraft.client.gui.LayeredDraw (not served here): the HUD layers drawn over the world.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;

/** HUD layers drawn in the order added. */
public class LayeredDraw {
    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(Layer layer) {
        layers.add(layer);
        return this;
    }

    public void render(GuiGraphics g, DeltaTracker delta) {
        for (Layer layer : layers) layer.render(g, delta);
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics g, DeltaTracker delta);
    }
}
