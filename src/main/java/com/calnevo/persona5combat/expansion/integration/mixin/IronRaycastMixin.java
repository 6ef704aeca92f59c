/*
 * Re-aims Iron's Spells raycasts at the entity IronSpellBridge reports as selected by the ray's
 * origin entity. Before performRaycast runs, it rewrites the shadowed end so the ray keeps its
 * length but points from start toward the target's bounding-box centre.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.IronSpellBridge;

import io.redspace.ironsspellbooks.api.util.RaycastBuilder;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = RaycastBuilder.class, remap = false)
public abstract class IronRaycastMixin {
    @Shadow @Final private Entity originEntity;
    @Shadow private Vec3 start;
    @Shadow private Vec3 end;

    @Inject(method = "performRaycast", at = @At("HEAD"))
    private void persona$aimSelected(CallbackInfoReturnable<HitResult> cir) {
        LivingEntity target = IronSpellBridge.selected(originEntity);
        // Skips when nothing is selected, when the origin selected itself, or when either endpoint
        // is unset.
        if (target == null || target == originEntity || start == null || end == null) return;
        double range = end.distanceTo(start);
        Vec3 direction = target.getBoundingBox().getCenter().subtract(start);
        // Example: start (0,0,0), end (0,0,10) and target centre (3,4,0) give range 10 and new end
        // (6,8,0); a direction with squared length of 0.001 or less is left alone, since
        // normalizing it gives no usable heading.
        if (direction.lengthSqr() > 0.001d) end = start.add(direction.normalize().scale(range));
    }
}
