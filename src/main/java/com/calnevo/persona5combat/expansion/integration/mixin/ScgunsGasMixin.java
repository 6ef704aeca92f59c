/*
 * Ties gas grenade effects to the grenade that released them. Around the applyGasEffects call it
 * publishes this grenade in ScgunsBattleBridge.GAS_SOURCE so code reached from that call can look
 * up the source, then restores the previous value. It also blocks the fire-explosion check while
 * the grenade is in battle.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.ScgunsBattleBridge;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import top.ribs.scguns.common.SulfurGasCloud;

@Mixin(targets = "top.ribs.scguns.entity.projectile.GasGrenadeRoundEntity", remap = false)
public abstract class ScgunsGasMixin {
    @Redirect(method = "releaseGas", at = @At(value = "INVOKE", target = "Ltop/ribs/scguns/common/SulfurGasCloud;applyGasEffects(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/phys/Vec3;DII)V"))
    private void persona$ownedGas(Level level, Vec3 center, double radius, int duration, int amp) {
        // The previous value is saved so a nested release restores it rather than clearing it.
        Entity old = ScgunsBattleBridge.GAS_SOURCE.get();
        ScgunsBattleBridge.GAS_SOURCE.set((Entity) (Object) this);
        try {
            SulfurGasCloud.applyGasEffects(level, center, radius, duration, amp);
        } finally {
            // The finally block restores the holder even if applyGasEffects throws; with no
            // previous value, the entry is removed rather than set to null.
            if (old == null) ScgunsBattleBridge.GAS_SOURCE.remove();
            else ScgunsBattleBridge.GAS_SOURCE.set(old);
        }
    }

    @Redirect(method = "releaseGas", at = @At(value = "INVOKE", target = "Ltop/ribs/scguns/common/SulfurGasCloud;checkAndHandleFireExplosion(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/phys/Vec3;D)Z"))
    private boolean persona$noOwnerlessGasExplosion(Level level, Vec3 center, double radius) {
        // In battle this short-circuits to false, so checkAndHandleFireExplosion is never called
        // and releaseGas proceeds as if no explosion happened.
        return !ScgunsBattleBridge.inBattle((Entity) (Object) this) && SulfurGasCloud.checkAndHandleFireExplosion(level, center, radius);
    }
}
