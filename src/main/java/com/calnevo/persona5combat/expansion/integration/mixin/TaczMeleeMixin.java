/*
 * Cancels TACZ gun melee at its start for any shooter BattleManager reports as in battle; outside
 * battle it runs unchanged.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.BattleManager;
import com.tacz.guns.entity.shooter.LivingEntityMelee;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LivingEntityMelee.class, remap = false)
public abstract class TaczMeleeMixin {
    /**
     * The living entity doing the strike.
     */
    @Shadow @Final private LivingEntity shooter;

    /** The battle has no gun-melee action, so a combatant's gun strike never lands outside the turn flow. */
    @Inject(method = "melee", at = @At("HEAD"), cancellable = true)
    private void persona$taczMelee(CallbackInfo ci) {
        // Unlike shooting, reloading and bolting, this asks no bridge; being in battle alone
        // blocks it.
        if (BattleManager.inBattle(shooter)) ci.cancel();
    }
}
