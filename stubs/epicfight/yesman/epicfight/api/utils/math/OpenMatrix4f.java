// Stand-in for Epic Fight's yesman.epicfight.api.utils.math.OpenMatrix4f (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.api.utils.math;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** A joint's pose transform (identity until an animation sets it). */
public class OpenMatrix4f {
    private final Matrix4f matrix = new Matrix4f();

    public Vector3f transform(Vector3f position) {
        return matrix.transformPosition(position, new Vector3f());
    }
}
