// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer (not served here): only the members this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/** Poses a living entity's model and draws it, then each added layer in order; the stand-in draws no model. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    @Override
    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        float age = entity.tickCount + partialTick;
        // Walk and head yaw are passed as zero; the game computes them from the entity.
        model.setupAnim(entity, 0.0F, 0.0F, age, 0.0F, entity.getXRot());
        for (RenderLayer<T, M> layer : layers) {
            layer.render(pose, buffers, light, entity, 0.0F, 0.0F, partialTick, age, 0.0F, entity.getXRot());
        }
    }
}
