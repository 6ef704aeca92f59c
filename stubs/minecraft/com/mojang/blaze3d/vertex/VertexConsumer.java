// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexConsumer (not served here): only the members this mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Receives vertices; the position is transformed by the given matrix. */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(int argb);
}
