// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.ModifierLayer (optional mod, not served here): only the members persona5combat calls.
package dev.kosmx.playerAnim.api.layered;

/** A layer holding the animation currently playing on it; setting a new one replaces the old. */
public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;

    public void setAnimation(T animation) {
        this.animation = animation;
    }
}
