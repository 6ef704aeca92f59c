// Stand-in for Minecraft's net.minecraft.client.player.Input (not served here): only the members this mod calls.
package net.minecraft.client.player;

import net.minecraft.client.Options;

/** The movement keys held this tick and the impulses they give. */
public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    public void tick(Options options) {
        up = options.keyUp.isDown();
        down = options.keyDown.isDown();
        left = options.keyLeft.isDown();
        right = options.keyRight.isDown();
        jumping = options.keyJump.isDown();
        shiftKeyDown = options.keyShift.isDown();
        // Impulses stay at ±1 while sneaking here; the game scales them down.
        forwardImpulse = up == down ? 0.0F : up ? 1.0F : -1.0F;
        leftImpulse = left == right ? 0.0F : left ? 1.0F : -1.0F;
    }
}
