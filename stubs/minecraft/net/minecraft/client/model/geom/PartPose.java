// Stand-in for Minecraft's net.minecraft.client.model.geom.PartPose (not served here): only the members this mod calls.
package net.minecraft.client.model.geom;

/** The offset and rotation (radians) a part starts with. */
public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
    public static final PartPose ZERO = new PartPose(0, 0, 0, 0, 0, 0);

    public static PartPose offsetAndRotation(float x, float y, float z, float xRot, float yRot, float zRot) {
        return new PartPose(x, y, z, xRot, yRot, zRot);
    }
}
