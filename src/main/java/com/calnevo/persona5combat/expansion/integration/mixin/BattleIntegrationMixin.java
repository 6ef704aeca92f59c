/*
 * Wires the optional integrations into Battle's lifecycle. start sets up the perimeter and, when
 * iron spells are available, IronSpellBridge. handleAction is filtered through PersonaWeapons, and
 * action 8 becomes equipment selection. skillsFor gains extra entries and a usability gate.
 * resolve is diverted for iron casts, ef_charged and ss_active. strike plays an Epic Fight
 * animation, physical hits trigger postHit, and tick and finish drive OptionalCombat and the
 * perimeter.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.battle.Element;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.expansion.integration.BattleEquipment;
import com.calnevo.persona5combat.expansion.integration.BattlePerimeter;
import com.calnevo.persona5combat.expansion.integration.EpicBattleActions;
import com.calnevo.persona5combat.expansion.integration.EpicFightBridge;
import com.calnevo.persona5combat.expansion.integration.IronSpellBridge;
import com.calnevo.persona5combat.expansion.integration.OptionalCombat;
import com.calnevo.persona5combat.expansion.rules.PersonaWeapons;
import com.calnevo.persona5combat.network.Payloads;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Battle.class)
public abstract class BattleIntegrationMixin {
    @Inject(method = "start", at = @At("RETURN"))
    private void persona$perimeter(CallbackInfo ci) {
        BattlePerimeter.start((Battle) (Object) this);
        if (OptionalCombat.iron()) IronSpellBridge.begin((Battle) (Object) this);
    }

    @Inject(method = "handleAction", at = @At("HEAD"), cancellable = true)
    private void persona$equipment(ServerPlayer player, Payloads.BattleAction action, CallbackInfo ci) {
        if (!PersonaWeapons.validate(player, action)) {
            // Invalid actions are dropped before Battle sees them.
            ci.cancel();
            return;
        }
        // Action code 8 is handled only as equipment selection and never reaches Battle's own
        // handler.
        if (action.action() == 8) {
            BattleEquipment.select(player, action.slot());
            ci.cancel();
        }
    }

    @Inject(method = "skillsFor", at = @At("RETURN"), cancellable = true)
    private void persona$skills(Combatant actor, CallbackInfoReturnable<List<Payloads.SkillEntry>> cir) {
        // Only player combatants get the extra entries; mobs keep the original list.
        if (actor.player() == null) return;
        // Copied into an ArrayList so entries can be added and removed whatever kind of list
        // skillsFor returned.
        var list = new ArrayList<>(cir.getReturnValue());
        list.add(new Payloads.SkillEntry("ef_normal", true, 0));
        list.add(new Payloads.SkillEntry("ef_charged", true, 0));
        if (OptionalCombat.supported(actor.player().getMainHandItem())) {
            // A supported main-hand weapon replaces every art_ entry with a single ss_active entry
            // of source 3, usable only while OptionalCombat reports it ready.
            list.removeIf(e -> e.id().startsWith("art_"));
            list.add(new Payloads.SkillEntry("ss_active", OptionalCombat.ready((Battle) (Object) this, actor), 3));
        }
        list.addAll(OptionalCombat.ironEntries(actor));
        boolean mainAllowed = PersonaWeapons.allowed(actor.player(), actor.player().getMainHandItem())
                && !PersonaWeapons.kind(actor.player().getMainHandItem()).isRanged();
        boolean gunAllowed = !PersonaWeapons.gun(actor.player()).isEmpty();
        // The final gate: source 2 keeps its own flag, source 1 also needs a gun, and every other
        // source, including 0 and 3, also needs a main hand that is allowed and not ranged. For
        // example, ss_active stays usable only when it is ready and the main hand passes that
        // check.
        list.replaceAll(e -> new Payloads.SkillEntry(e.id(),
                e.usable() && (e.source() == 2 || (e.source() == 1 ? gunAllowed : mainAllowed)),
                e.source()));
        cir.setReturnValue(list);
    }

    @Inject(method = "resolve", at = @At("HEAD"), cancellable = true)
    private void persona$native(Combatant actor, Skill skill, List<Combatant> targets, CallbackInfo ci) {
        // The iron cast is tried first. ef_charged and ss_active are handled next, and any other
        // skill, including ef_normal, falls through to Battle's own resolve.
        if (OptionalCombat.castIron((Battle) (Object) this, actor, skill, targets)) {
            ci.cancel();
        } else if (skill.id().equals("ef_charged")) {
            EpicBattleActions.start((Battle) (Object) this, actor, targets);
            ci.cancel();
        } else if (skill.id().equals("ss_active")) {
            OptionalCombat.activate((Battle) (Object) this, actor, targets);
            ci.cancel();
        }
    }

    @Inject(method = "strike", at = @At("HEAD"))
    private void persona$epic(Combatant actor, Skill skill, List<Combatant> targets, CallbackInfo ci) {
        // At the head of strike, so the animation starts before Battle applies the strike.
        EpicFightBridge.play(actor.entity, skill);
    }

    /**
     * Runs post-hit effects after each physical hit that dealt damage.
     */
    @Inject(method = "hitOnce", at = @At("RETURN"))
    private void persona$postHit(Combatant actor, Skill skill, Combatant target,
                                 CallbackInfoReturnable<Payloads.Hit> cir) {
        Payloads.Hit hit = cir.getReturnValue();
        // Only physical hits that dealt a positive amount count; a null hit or a zero amount skips
        // postHit.
        if (skill.element() == Element.PHYS && hit != null && hit.amount() > 0)
            OptionalCombat.postHit((Battle) (Object) this, actor, target, hit.amount());
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void persona$tick(CallbackInfo ci) {
        OptionalCombat.tick((Battle) (Object) this);
    }

    @Inject(method = "finish", at = @At("HEAD"))
    private void persona$end(int winner, CallbackInfo ci) {
        // Runs at the head of finish, before Battle's own end logic, while BattleGunReturnMixin's
        // cleanup waits until finish returns.
        OptionalCombat.cleanup((Battle) (Object) this);
        BattlePerimeter.finish((Battle) (Object) this);
    }
}
