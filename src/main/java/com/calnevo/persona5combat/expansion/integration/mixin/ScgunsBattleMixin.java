/*
 * Connects battle gun turns to the guns integration. While it is active, resolveGun is handed to
 * ScgunsBattleBridge.start and skipped when start reports true, and buildSync for a combatant
 * first calls ScgunsBattleBridge.ammo for that combatant.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.expansion.integration.OptionalCombat;
import com.calnevo.persona5combat.expansion.integration.ScgunsBattleBridge;
import com.calnevo.persona5combat.network.Payloads;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Battle.class)
public abstract class ScgunsBattleMixin {
    @Inject(method = "resolveGun", at = @At("HEAD"), cancellable = true)
    private void persona$nativeGun(Combatant actor, Skill skill, List<Combatant> targets, CallbackInfo ci) {
        // A false result from start leaves the original gun resolution to run, so the built-in
        // handling remains the fallback.
        if (OptionalCombat.guns() && ScgunsBattleBridge.start((Battle) (Object) this, actor, targets)) ci.cancel();
    }

    /**
     * Not cancellable: the ammo call runs before the sync payload is built, and the payload itself
     * still comes from the original method.
     */
    @Inject(method = "buildSync", at = @At("HEAD"))
    private void persona$gunAmmo(Combatant me, CallbackInfoReturnable<Payloads.BattleSync> cir) {
        if (OptionalCombat.guns()) ScgunsBattleBridge.ammo(me);
    }
}
