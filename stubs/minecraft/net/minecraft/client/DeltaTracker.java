// Stand-in for Minecraft's net.minecraft.client.DeltaTracker (not served here): only the members this mod calls.
package net.minecraft.client;

/** How far the current frame is between two game ticks. */
@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
