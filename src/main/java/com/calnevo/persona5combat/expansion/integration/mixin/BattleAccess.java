/*
 * A Mixin accessor interface: casting a Battle to BattleAccess exposes its private round, state,
 * current and timer fields and lets callers invoke its private ground, strike, sync, endAction,
 * broadcast and applyDamage methods. Each persona$ method is bound to the member named in its
 * annotation string, so that string must change whenever the Battle member is renamed.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.network.Payloads;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Accessors and invokers for Battle's private fields and methods. */
@Mixin(Battle.class)
public interface BattleAccess {
    @Accessor("round") int persona$round();
    /**
     * state has both a getter here and a setter below; Mixin tells them apart by their signatures.
     */
    @Accessor("state") int persona$getState();
    @Accessor("current") Combatant persona$current();
    @Invoker("ground") Vec3 persona$ground(LivingEntity body, double x, double z, double fallback);
    @Invoker("strike") void persona$strike(Combatant actor, Skill skill, List<Combatant> targets);
    /**
     * timer is write-only through this interface.
     */
    @Accessor("timer") void persona$timer(int value);
    @Accessor("state") void persona$state(int value);
    @Invoker("sync") void persona$sync();
    @Invoker("endAction") void persona$endAction(boolean freeAction, int count);
    @Invoker("broadcast") void persona$broadcast(Payloads.BattleFx visual);
    /**
     * Returns the float that applyDamage produces.
     */
    @Invoker("applyDamage") float persona$damage(Combatant attacker, Combatant target, float damage, boolean physical);
}
