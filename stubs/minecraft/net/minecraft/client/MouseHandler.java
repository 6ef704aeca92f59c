// Stand-in for Minecraft's net.minecraft.client.MouseHandler (not served here): only the members this mod calls.
package net.minecraft.client;

/** Mouse movement gathered between frames; turnPlayer turns the local player by it. */
public class MouseHandler {
    /**
     * Minecraft also scales this by the mouse sensitivity option.
     */
    private static final double SENSITIVITY = 0.15;

    private final Minecraft minecraft;
    private double accumulatedDX;
    private double accumulatedDY;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void onMove(double dx, double dy) {
        accumulatedDX += dx;
        accumulatedDY += dy;
    }

    public void turnPlayer(double movementTime) {
        double dx = accumulatedDX * SENSITIVITY, dy = accumulatedDY * SENSITIVITY;
        accumulatedDX = 0;
        accumulatedDY = 0;
        if (minecraft.player == null) return;
        minecraft.player.setYRot(minecraft.player.getYRot() + (float) dx);
        minecraft.player.setXRot((float) Math.max(-90, Math.min(90, minecraft.player.getXRot() + dy)));
    }
}
