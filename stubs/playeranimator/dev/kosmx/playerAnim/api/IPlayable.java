// Stand-in for playerAnimator's dev.kosmx.playerAnim.api.IPlayable (optional mod, not served here): only the members persona5combat calls.
package dev.kosmx.playerAnim.api;

import dev.kosmx.playerAnim.api.layered.IAnimation;

/** A loaded animation that can be started; each call gives a fresh running instance. */
public interface IPlayable {
    IAnimation playAnimation();
}
