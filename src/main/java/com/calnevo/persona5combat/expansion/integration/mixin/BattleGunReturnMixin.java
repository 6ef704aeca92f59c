/*
 * Hooks Battle so that BattleGunReturn can save an actor's melee state when a gun action starts
 * and put it back later. The state is saved at the head of resolveGun. It is restored at the head
 * of endAction for the current combatant and at the head of removeEntity for the combatant
 * leaving, and it is cleaned up after finish returns. Priority 2000 sets where these injections
 * fall among other mixins on the same methods.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.expansion.integration.BattleGunReturn;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Battle.class, priority = 2000)
public abstract class BattleGunReturnMixin {
    /** Records the actor's melee state before the gun action resolves. */
    @Inject(method = "resolveGun", at = @At("HEAD"))
    private void persona$rememberMelee(Combatant c, Skill s, List<Combatant> t, CallbackInfo ci) {
        // Runs before any of resolveGun's own logic, so the state captured is from before the gun
        // action.
        BattleGunReturn.remember((Battle) (Object) this, c);
    }

    @Inject(method = "endAction", at = @At("HEAD"))
    private void persona$returnMelee(boolean repeat, int hits, CallbackInfo ci) {
        // At the head of endAction, before the turn moves on, so persona$current still names the
        // acting combatant.
        BattleGunReturn.restore((Battle) (Object) this, ((BattleAccess) this).persona$current());
    }

    @Inject(method = "finish", at = @At("RETURN"))
    private void persona$returnOnFinish(int winner, CallbackInfo ci) {
        BattleGunReturn.cleanup((Battle) (Object) this);
    }

    @Inject(method = "removeEntity", at = @At("HEAD"))
    private void persona$returnOnLeave(LivingEntity e, CallbackInfo ci) {
        Battle b = (Battle) (Object) this;
        // Runs before removeEntity does its work, so the entity is looked up while it is still
        // part of the battle.
        BattleGunReturn.restore(b, b.get(e));
    }
}
