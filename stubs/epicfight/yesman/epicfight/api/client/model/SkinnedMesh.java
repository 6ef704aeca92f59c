// Stand-in for Epic Fight's yesman.epicfight.api.client.model.SkinnedMesh (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.api.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.model.armature.Armature;

/** A mesh whose vertices are weighted to armature joints, drawn by blending the joints' poses. */
public class SkinnedMesh {
    /**
     * Vertex arrays: xyz positions, triangle indices into them, and per vertex the number of
     * affecting joints, whose joint ids and weights follow in order in joints/weights.
     */
    public record Data(float[] positions, int[] indices, int[] affectingJointCounts, int[] joints, float[] weights) {}

    @FunctionalInterface
    public interface Factory {
        SkinnedMesh create(ResourceLocation name, Data data, SkinnedMesh parent, Map<String, String> options);
    }

    private final ResourceLocation name;
    private final SkinnedMesh parent;
    private final Map<String, String> options;
    private Data data;

    public SkinnedMesh(ResourceLocation name, Data data, SkinnedMesh parent, Map<String, String> options) {
        this.name = name;
        this.data = data;
        this.parent = parent;
        this.options = options;
    }

    public int[] affectingJointCounts() {
        return data.affectingJointCounts();
    }

    /** Frees the vertex data; a destroyed mesh draws nothing. */
    public void destroy() {
        data = null;
    }

    public void draw(PoseStack pose, MultiBufferSource buffers, RenderType type, int light, float r, float g, float b, float a,
                     int overlay, Armature armature, OpenMatrix4f[] poses) {
        if (data == null) return;
        VertexConsumer consumer = buffers.getBuffer(type);
        int color = Math.round(a * 255) << 24 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255);
        Vector3f[] skinned = skin(poses);
        for (int index : data.indices()) {
            Vector3f v = skinned[index];
            consumer.addVertex(pose.last().pose(), v.x, v.y, v.z).setColor(color);
        }
    }

    /** Each vertex moved by the weighted sum of its joints' transforms. */
    private Vector3f[] skin(OpenMatrix4f[] poses) {
        int count = data.affectingJointCounts().length;
        Vector3f[] out = new Vector3f[count];
        int k = 0;
        for (int i = 0; i < count; i++) {
            Vector3f base = new Vector3f(data.positions()[i * 3], data.positions()[i * 3 + 1], data.positions()[i * 3 + 2]);
            Vector3f sum = new Vector3f();
            for (int j = 0; j < data.affectingJointCounts()[i]; j++, k++) {
                int joint = data.joints()[k];
                Vector3f moved = joint < poses.length ? poses[joint].transform(base) : new Vector3f(base);
                sum.add(moved.mul(data.weights()[k]));
            }
            out[i] = data.affectingJointCounts()[i] == 0 ? base : sum;
        }
        return out;
    }

    @Override
    public String toString() {
        return name + (parent == null ? "" : " < " + parent.name) + " " + options;
    }
}
