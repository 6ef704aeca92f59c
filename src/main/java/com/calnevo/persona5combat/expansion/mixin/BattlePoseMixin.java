/*
 * Applies battle skill poses to the living-entity renderer's model for a single draw and undoes
 * them afterwards. The first injection runs right after setupAnim inside render. It hands the
 * entity, the model and the partial tick to BattlePresentation.pose, so the pose lands on top of
 * that frame's animation. The second injection runs when render returns and calls
 * BattlePresentation.restore on the same model. The two calls must stay paired around each render.
 */
package com.calnevo.persona5combat.expansion.mixin;

import com.calnevo.persona5combat.expansion.BattlePresentation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntityRenderer.class)
public abstract class BattlePoseMixin {
    /**
     * Shadowed from LivingEntityRenderer, so both injections work on the renderer's own model
     * field, the instance every entity of this renderer is drawn with.
     */
    @Shadow protected EntityModel<?> model;

    /** The skill pose goes over the frame's animation, so setupAnim must run first. */
    @Inject(method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/model/EntityModel;setupAnim(Lnet/minecraft/world/entity/Entity;FFFFF)V", shift = At.Shift.AFTER))
    private void persona$pose(LivingEntity entity, float yaw, float partial, PoseStack pose,
                              MultiBufferSource buffers, int light, CallbackInfo ci) {
        BattlePresentation.pose(entity, model, partial);
    }

    /** The model is shared by every entity of the renderer, so the pose is undone once it is drawn. */
    @Inject(method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At("RETURN"))
    private void persona$restore(LivingEntity entity, float yaw, float partial, PoseStack pose,
                                 MultiBufferSource buffers, int light, CallbackInfo ci) {
        // RETURN matches each return in render, so the restore runs on every normal exit. Without
        // it, the next entity drawn by this renderer would inherit the pose.
        BattlePresentation.restore(model);
    }
}
