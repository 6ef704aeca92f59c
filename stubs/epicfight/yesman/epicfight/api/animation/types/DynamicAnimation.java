// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.DynamicAnimation (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.api.animation.types;

/** An animation of a given length in seconds. */
public class DynamicAnimation {
    private final float totalTime;

    public DynamicAnimation(float totalTime) { this.totalTime = totalTime; }

    public float getTotalTime() { return totalTime; }
}
