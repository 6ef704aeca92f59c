// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.AttackAnimation (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.api.animation.types;

/** A swing: an action animation (the hits themselves are dealt by the battle here). */
public class AttackAnimation extends ActionAnimation {
    public AttackAnimation(float totalTime, float moveDistance) {
        super(totalTime, moveDistance);
    }
}
