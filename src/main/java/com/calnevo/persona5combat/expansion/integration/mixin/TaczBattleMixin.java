/*
 * Hooks two Battle methods for the TaCZ integration, both only when OptionalCombat.tacz() is true.
 * Gun skills are offered to TaczBattleBridge.start before resolveGun's own code runs.
 * TaczBattleBridge.ammo is called for the combatant before buildSync builds its payload.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.expansion.integration.OptionalCombat;
import com.calnevo.persona5combat.expansion.integration.TaczBattleBridge;
import com.calnevo.persona5combat.network.Payloads;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Battle.class)
public abstract class TaczBattleMixin {

    @Inject(method = "resolveGun", at = @At("HEAD"), cancellable = true)
    private void persona$taczGun(Combatant c, Skill s, List<Combatant> targets, CallbackInfo ci) {
        // When start returns true, resolveGun's own body is skipped; false falls back to the stock
        // resolution. The cast through Object is needed because the mixin class is not typed as
        // Battle.
        if (OptionalCombat.tacz() && TaczBattleBridge.start((Battle) (Object) this, c, targets)) ci.cancel();
    }

    @Inject(method = "buildSync", at = @At("HEAD"))
    private void persona$taczAmmo(Combatant c, CallbackInfoReturnable<Payloads.BattleSync> cir) {
        // Not cancellable: ammo runs at the head, before the body of buildSync, and the payload is
        // still built by the original code.
        if (OptionalCombat.tacz()) TaczBattleBridge.ammo(c);
    }
}
