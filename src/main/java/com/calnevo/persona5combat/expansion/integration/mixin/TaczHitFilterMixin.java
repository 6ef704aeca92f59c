/*
 * Lets the battle bridge decide which entities a TaCZ bullet may hit. Before
 * EntityUtil.getHitResult computes anything, TaczBattleBridge.target is asked about the bullet and
 * the candidate entity. remap = false because EntityUtil's names are not in the game's mappings.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.TaczBattleBridge;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.util.EntityUtil;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EntityUtil.class, remap = false)
public abstract class TaczHitFilterMixin {

    @Inject(method = "getHitResult", at = @At("HEAD"), cancellable = true)
    private static void persona$taczHitFilter(Projectile bullet,
                                              Entity target,
                                              Vec3 from,
                                              Vec3 to,
                                              CallbackInfoReturnable<EntityKineticBullet.EntityResult> cir) {
        // Only an explicit FALSE blocks the hit; equals lets a null or TRUE answer fall through to
        // the normal calculation. Setting null as the return value cancels the method with a null
        // hit result.
        if (Boolean.FALSE.equals(TaczBattleBridge.target(bullet, target))) cir.setReturnValue(null);
    }
}
