/*
 * Adds two BattleManager hooks. canBattleMob refuses supported summons and, for bosses, returns
 * whatever LargeCombatants.eligibleBoss decides. available and canJoin also refuse supported
 * summons, so a summon can neither start nor join a fight.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.expansion.integration.LargeCombatants;
import com.calnevo.persona5combat.expansion.integration.OptionalCombat;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps supported summons out of battles and lets LargeCombatants decide which bosses can be fought.
 */
@Mixin(BattleManager.class)
public abstract class BossEntryMixin {
    @Inject(method = "canBattleMob", at = @At("HEAD"), cancellable = true)
    private static void persona$bossEncounter(LivingEntity entity,CallbackInfoReturnable<Boolean> cir) {
        // Checked before the boss test, so a supported summon is refused even if it also counts as
        // a boss.
        if (OptionalCombat.supportedSummon(entity)) { cir.setReturnValue(false); return; }
        // Entities that are neither summons nor bosses fall through to the original canBattleMob.
        if (PlayerStats.isBoss(entity)) cir.setReturnValue(LargeCombatants.eligibleBoss(entity));
    }

    @Inject(method = { "available", "canJoin" }, at = @At("HEAD"), cancellable = true)
    private static void persona$supportNotOpponent(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {
        if (OptionalCombat.supportedSummon(entity)) cir.setReturnValue(false);
    }
}
