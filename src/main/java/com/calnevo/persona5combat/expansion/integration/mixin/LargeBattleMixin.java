/*
 * Adjusts battle behaviour when a combatant counts as large by LargeCombatants.large. formation is
 * handed to LargeCombatants.formation whenever any active combatant is large, and dash is refused,
 * returning false, whenever the actor or any target is large.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.expansion.integration.LargeCombatants;

import java.util.List;
import java.util.function.Consumer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Battle.class)
public abstract class LargeBattleMixin {
    @Inject(method = "formation", at = @At("HEAD"), cancellable = true)
    private void persona$largeFormation(CallbackInfoReturnable<Boolean> cir) {
        Battle b = (Battle) (Object) this;
        // Inactive combatants are ignored, so a large entity that is no longer active does not
        // divert formation; with none large, the original formation runs.
        if (b.combatants.stream().anyMatch(c -> c.active() && LargeCombatants.large(c.entity))) cir.setReturnValue(LargeCombatants.formation(b));
    }

    @Inject(method = "dash", at = @At("HEAD"), cancellable = true)
    private void persona$largeDash(Combatant actor, List<Combatant> targets, Consumer<List<Combatant>> strike, CallbackInfoReturnable<Boolean> cir) {
        // Returning false skips the original dash, so the strike consumer passed in is not invoked
        // by it; an empty target list leaves only the actor to test.
        if (LargeCombatants.large(actor.entity) || targets.stream().anyMatch(t -> LargeCombatants.large(t.entity))) cir.setReturnValue(false);
    }
}
