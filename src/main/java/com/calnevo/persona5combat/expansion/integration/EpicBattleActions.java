/*
 * start stores one pending windup per actor UUID, puts the battle into the animation state with a
 * timer of 2, and syncs it. tick must be called for the battle on each tick: until release it sets
 * the timer back to 2 and shows particles, and after release it removes the entry and either
 * strikes with the CHARGED skill or ends the action. cleanup drops pending windups for a battle.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.battle.Skills;
import com.calnevo.persona5combat.expansion.integration.mixin.BattleAccess;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;

/**
 * Tick-counted charged battle action. The actor winds up for 20 ticks and then
 * strikes the targets still standing on the other side. If the actor is no
 * longer active, or no target remains, the action ends without a hit.
 */
public final class EpicBattleActions {
    public static final String NORMAL = "ef_normal";
    public static final String CHARGED = "ef_charged";
    /**
     * release is an absolute game time, 20 ticks after start.
     */
    private record Windup(Battle battle, Combatant actor, List<Combatant> targets, long release) {}
    private static final Map<UUID, Windup> WAITING = new HashMap<>();

    public static void start(Battle battle, Combatant actor, List<Combatant> targets) {
        // If the actor is inactive or there are no targets, nothing is recorded and the battle
        // state is left as it was.
        if (!actor.active() || targets.isEmpty()) return;
        // A second start for the same actor replaces the earlier windup, and the target list is
        // copied at this point.
        WAITING.put(actor.entity.getUUID(), new Windup(battle, actor, List.copyOf(targets), battle.level.getGameTime() + 20));
        BattleAccess access = (BattleAccess) battle;
        access.persona$state(Battle.ST_ANIM);
        access.persona$timer(2); // refreshed every tick until release
        battle.sync();
    }

    public static void tick(Battle battle) {
        Iterator<Windup> it = WAITING.values().iterator();
        while (it.hasNext()) {
            // Windups that belong to other battles are skipped.
            Windup w = it.next(); if (w.battle != battle) continue;
            BattleAccess a = (BattleAccess) battle;
            // If the actor drops out during the windup, the entry is removed and the action ends
            // without a hit.
            if (!w.actor.active()) { it.remove(); a.persona$endAction(false, 0); continue; }
            if (battle.level.getGameTime() < w.release) {
                a.persona$timer(2);
                // Every fourth game tick, five crit particles appear one block above the actor.
                if (battle.level.getGameTime() % 4 == 0) battle.level.sendParticles(ParticleTypes.CRIT, w.actor.entity.getX(), w.actor.entity.getY()+1.0, w.actor.entity.getZ(), 5, 0.3, 0.4, 0.3, 0.02);
                continue;
            }
            it.remove();
            // Targets are kept only if they are still active and on a different side from the
            // actor.
            List<Combatant> alive = w.targets.stream().filter(Combatant::active).filter(c -> c.side != w.actor.side).toList();
            if (alive.isEmpty()) a.persona$endAction(false, 0);
            else a.persona$strike(w.actor, Skills.get(CHARGED), alive);
        }
    }

    /**
     * Pending windups are removed without ending any action.
     */
    public static void cleanup(Battle battle) { WAITING.values().removeIf(w -> w.battle == battle); }
    private EpicBattleActions() {}
}
