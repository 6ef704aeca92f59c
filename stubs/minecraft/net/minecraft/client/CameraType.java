// Stand-in for Minecraft's net.minecraft.client.CameraType (not served here): only the members this mod calls.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    /** The next view in the order the perspective key steps through. */
    public CameraType cycle() {
        return values()[(ordinal() + 1) % values().length];
    }
}
