// Stand-in for NeoForge/FML's net.neoforged.neoforge.client.event.RenderLevelStageEvent (not served here): only the members this mod calls.
package net.neoforged.neoforge.client.event;

import org.joml.Matrix4f;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

/** Fired at a stage of drawing the level, with the frame's projection and camera. */
public class RenderLevelStageEvent extends Event {
    /**
     * NeoForge defines many stages; this stub has only AFTER_LEVEL.
     */
    public enum Stage { AFTER_LEVEL }

    private final Stage stage;
    private final Matrix4f projectionMatrix;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, Matrix4f projectionMatrix, Camera camera) {
        this.stage = stage;
        this.projectionMatrix = projectionMatrix;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public Camera getCamera() {
        return camera;
    }
}
