/*
 * Applies the battle bridge's target veto to the ScgunsWW1 mortar round in two places: the
 * shrapnel target check and onHitEntity. Both pass the round and the candidate entity to
 * ScgunsBattleBridge.target and act only on an explicit FALSE.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.ScgunsBattleBridge;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Mortar shrapnel and impacts skip targets the battle bridge rejects. */
@Mixin(targets = "net.roka.scgunsww1.entity.projectile.MortarRoundEntity", remap = false)
public abstract class ScgunsWW1MortarMixin {
    @Inject(method = "isValidShrapnelTarget", at = @At("HEAD"), cancellable = true)
    private void persona$mortarTarget(Entity target, CallbackInfoReturnable<Boolean> cir) {
        if (Boolean.FALSE.equals(ScgunsBattleBridge.target((Entity) (Object) this, target))) {
            // Forcing false rejects this entity as a shrapnel target. TRUE or null leaves the
            // decision to the mortar's own check.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "onHitEntity", at = @At("HEAD"), cancellable = true)
    private void persona$mortarImpact(Entity target, Vec3 hit, Vec3 from, Vec3 to,
                                      boolean head, CallbackInfo ci) {
        if (Boolean.FALSE.equals(ScgunsBattleBridge.target((Entity) (Object) this, target))) {
            // Cancelling at HEAD skips all of the direct impact handling for this entity.
            ci.cancel();
        }
    }
}
