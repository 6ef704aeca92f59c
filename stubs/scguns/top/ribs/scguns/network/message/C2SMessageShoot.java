// Stand-in for Scguns's top.ribs.scguns.network.message.C2SMessageShoot (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.network.message;

/** Client to server: fire the held gun with this aim (degrees). */
public record C2SMessageShoot(float yaw, float pitch) {
}
