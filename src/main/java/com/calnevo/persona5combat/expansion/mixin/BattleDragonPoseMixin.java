/*
 * Client render hook on the ender dragon renderer: right after render pushes its pose,
 * BattlePresentation.dragonPose may change the pose stack for this dragon at this partial tick.
 */
package com.calnevo.persona5combat.expansion.mixin;

import com.calnevo.persona5combat.expansion.BattlePresentation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EnderDragonRenderer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnderDragonRenderer.class)
public abstract class BattleDragonPoseMixin {
    /** The dragon's pose is pushed by the renderer itself, so the lift and turn end with it. */
    @Inject(method = "render(Lnet/minecraft/world/entity/boss/enderdragon/EnderDragon;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", shift = At.Shift.AFTER))
    private void persona$dragonPose(EnderDragon entity, float yaw, float partial, PoseStack pose,
                                    MultiBufferSource buffers, int light, CallbackInfo ci) {
        // Injecting after the push means any transform added here is popped with the renderer's
        // own pop, so it touches only this dragon's draw and not later ones.
        BattlePresentation.dragonPose(entity, pose, partial);
    }
}
