// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.layered.IAnimation (optional mod, not served here): only the members persona5combat calls.
package dev.kosmx.playerAnim.api.layered;

/** A running animation. */
public interface IAnimation {
}
