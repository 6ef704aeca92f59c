/*
 * Makes BattleManager's static available and canJoin checks answer false for any entity that
 * BattlePerimeter.blocks reports. For other entities the original check runs unchanged. One
 * handler serves both methods, so both must keep a single LivingEntity parameter and a boolean
 * result.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.expansion.integration.BattlePerimeter;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps entities that a battle perimeter blocks from being picked for or
 * joining a battle.
 */
@Mixin(BattleManager.class)
public abstract class BattlePerimeterEntryMixin {
    @Inject(method = {"available", "canJoin"}, at = @At("HEAD"), cancellable = true)
    private static void persona$excludeNewBattle(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        // Only ever forces false; it never turns a refusal into an acceptance.
        if (BattlePerimeter.blocks(entity)) cir.setReturnValue(false);
    }
}
