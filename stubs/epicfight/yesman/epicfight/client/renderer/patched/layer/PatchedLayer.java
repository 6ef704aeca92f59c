// Stand-in for Epic Fight's yesman.epicfight.client.renderer.patched.layer.PatchedLayer (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.client.renderer.patched.layer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * A render layer for a patched (animated) entity; stands in for the vanilla layer of type R and
 * gets the joint poses of the current frame.
 */
public abstract class PatchedLayer<E extends LivingEntity, T extends LivingEntityPatch<E>, M, R> {
    public void render(T patch, E entity, R originalLayer, PoseStack pose, MultiBufferSource buffers, int light,
                       OpenMatrix4f[] poses, float bob, float yaw, float pitch, float partial) {
        renderLayer(patch, entity, originalLayer, pose, buffers, light, poses, bob, yaw, pitch, partial);
    }

    protected abstract void renderLayer(T patch, E entity, R originalLayer, PoseStack pose, MultiBufferSource buffers,
                                        int light, OpenMatrix4f[] poses, float bob, float yaw, float pitch, float partial);
}
