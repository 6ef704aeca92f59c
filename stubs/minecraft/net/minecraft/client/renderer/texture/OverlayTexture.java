// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture (not served here): only the members this mod calls.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** Packed overlay coordinates (u = 0, v = 10): no hurt or white flash tint. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
