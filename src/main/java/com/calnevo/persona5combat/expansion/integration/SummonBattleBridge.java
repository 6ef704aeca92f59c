/*
 * Ties Simply Swords summons to the battle their owner is fighting in, so that they only strike
 * that owner's opponents and deal damage through the battle's own rules. Every fifth game tick of
 * a server level, tick binds newly seen summons into UNITS. It then steers each bound summon
 * toward the nearest active enemy and calls attack. attack is also public, and its three-way
 * result tells a caller whether this class takes over a summon's hit and whether to allow it.
 * BUDGETS caps summon damage per owner per round. cleanup tears down one battle's breaches,
 * summons and budgets, and stopped clears both maps.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.expansion.integration.mixin.BattleAccess;
import com.calnevo.persona5combat.expansion.integration.mixin.CaelestisBreachAccess;
import com.calnevo.persona5combat.expansion.integration.mixin.CaelestisManagerAccess;
import com.calnevo.persona5combat.expansion.rules.CombatRules;
import com.calnevo.persona5combat.expansion.rules.SummonBudget;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.sweenus.simplyswords.api.ability.UniqueAbilityApi;
import net.sweenus.simplyswords.entity.CaelestisBreachCreature;
import net.sweenus.simplyswords.entity.CaelestisDreadglareEntity;
import net.sweenus.simplyswords.entity.RiftmaneChargerEntity;
import net.sweenus.simplyswords.entity.SimplySwordsAxolotlEntity;
import net.sweenus.simplyswords.entity.SimplySwordsBeeEntity;
import net.sweenus.simplyswords.entity.SimplySwordsGoatStampedeEntity;
import net.sweenus.simplyswords.entity.SimplySwordsMinion;

/** Active translation and removal for Simply Swords summons inside a battle. */
public final class SummonBattleBridge {
    /**
     * One summon bound to its owner and to the battle that owner was in at binding time. fresh is
     * true when the mob was under 20 ticks old, i.e. spawned during the fight; only fresh summons
     * are discarded on unbinding, while older ones just lose their target. nextHit is the game
     * time before which the summon may not hit again.
     */
    private static final class Bound {
        final Mob mob;
        final LivingEntity owner;
        final Battle battle;
        final boolean fresh;
        long nextHit;

        Bound(Mob m, LivingEntity o, Battle b) {
            mob = m;
            owner = o;
            battle = b;
            fresh = m.tickCount < 20;
        }
    }

    /**
     * Keyed by mob UUID; the linked order makes tick visit summons in binding order. Entries leave
     * only through the iterators in tick and cleanup or through stopped.
     */
    private static final Map<UUID, Bound> UNITS = new LinkedHashMap<>();
    /**
     * Battle id to owner UUID to budget. It is filled lazily by attack, and one battle's entry is
     * dropped by cleanup.
     */
    private static final Map<UUID, Map<UUID, SummonBudget>> BUDGETS = new HashMap<>();

    /**
     * Only Mob instances of these three families count; owner, validTarget and attack all reject
     * anything else through this check.
     */
    public static boolean supported(Entity e) {
        return e instanceof Mob && (e instanceof SimplySwordsMinion || e instanceof SimplySwordsBeeEntity
                || e instanceof SimplySwordsAxolotlEntity);
    }

    /**
     * Returns null on the client, for unsupported entities, when no owner id is found, or when
     * that id is not a living entity loaded in this level. The breach check comes first, so breach
     * creatures resolve to their actor id.
     */
    public static LivingEntity owner(Entity e) {
        if (!(supported(e) && e.level() instanceof ServerLevel sl)) {
            return null;
        }
        UUID id = e instanceof CaelestisBreachCreature c ? c.getBreachActorId()
                : e instanceof RiftmaneChargerEntity r ? r.getOwnerUUID()
                : e instanceof SimplySwordsGoatStampedeEntity g ? g.getOwnerUuid()
                : e instanceof OwnableEntity o ? o.getOwnerUUID() : null;
        return id != null && sl.getEntity(id) instanceof LivingEntity l ? l : null;
    }

    /**
     * Idempotent: a summon that is already bound returns its old binding even if its owner has
     * since changed battles, which is why attack compares unit.battle with the owner's current
     * battle. A new binding is made only while the owner is an active combatant.
     */
    private static Bound bind(Mob m) {
        Bound old = UNITS.get(m.getUUID());
        if (old != null) {
            return old;
        }
        LivingEntity owner = owner(m);
        if (owner == null) {
            return null;
        }
        Battle b = BattleManager.battleOf(owner);
        if (b == null || !b.get(owner).active()) {
            return null;
        }
        Bound unit = new Bound(m, owner, b);
        UNITS.put(m.getUUID(), unit);
        // An unbound breach creature is re-configured with its own breach, actor, principal and
        // seed values, passing false as the boolean argument.
        if (m instanceof CaelestisBreachCreature c && c.isUnbound()) {
            c.configureBreachCreature(c.getBreachId(), c.getBreachActorId(), c.getBreachPrincipalId(), false,
                    c.getCorruptionSeed());
        }
        return unit;
    }

    /**
     * A target is valid only when owner and target are in the same battle, both are active, and
     * they are on different sides.
     */
    public static boolean validTarget(LivingEntity minion, LivingEntity target) {
        if (!supported(minion) || target == null) {
            return false;
        }
        LivingEntity owner = owner(minion);
        if (owner == null) {
            return false;
        }
        Battle b = BattleManager.battleOf(owner);
        if (b == null || BattleManager.battleOf(target) != b) {
            return false;
        }
        Combatant a = b.get(owner);
        Combatant t = b.get(target);
        return a != null && a.active() && t != null && t.active() && a.side != t.side;
    }

    /**
     * Matches owners by identity and skips dead, removed or ended-battle units that tick has not
     * pruned yet.
     */
    public static boolean hasSummons(LivingEntity owner) {
        return UNITS.values().stream().anyMatch(u -> u.owner == owner && u.mob.isAlive() && !u.mob.isRemoved()
                && !u.battle.ended());
    }

    private static boolean closeEnough(Mob m, LivingEntity target) {
        if (!m.hasLineOfSight(target)) {
            return false;
        }
        // The Dreadglare reaches by distance: a squared distance under 64 means within 8 blocks.
        // Every other summon needs its box, grown by 1 horizontally and 0.8 vertically, to touch
        // the target's box.
        if (m instanceof CaelestisDreadglareEntity) {
            return m.distanceToSqr(target) < 64.0;
        }
        return m.getBoundingBox().inflate(1.0, .8, 1.0).intersects(target.getBoundingBox());
    }

    /** Null when this bridge does not own the attack; false when it owns but rejects it. */
    public static Boolean attack(LivingEntity minion, Entity candidate) {
        if (!supported(minion) || !(minion instanceof Mob mob) || minion.level().isClientSide()) {
            return null;
        }
        Bound unit = bind(mob);
        LivingEntity owner = owner(mob);
        Battle b = owner == null ? null : BattleManager.battleOf(owner);
        // null, which leaves the hit to normal handling, is returned only when the mob is unbound,
        // its owner is in no battle and the candidate is not in a battle. Any other mismatch, such
        // as a changed or ended battle, blocks the hit with false.
        if (unit == null || b == null || b != unit.battle || b.ended()) {
            return unit == null && b == null && !(candidate instanceof LivingEntity t && BattleManager.inBattle(t))
                    ? null : Boolean.FALSE;
        }
        if (!(candidate instanceof LivingEntity target) || !validTarget(mob, target) || !closeEnough(mob, target)) {
            return false;
        }
        long now = b.level.getGameTime();
        if (now < unit.nextHit) {
            return false;
        }
        // The 20-tick cooldown is set before the budget check, so a hit refused for lack of budget
        // still uses up the cooldown.
        unit.nextHit = now + 20L;
        // All summons of one owner share a single budget within a battle.
        SummonBudget allowance = BUDGETS.computeIfAbsent(b.id, k -> new HashMap<>())
                .computeIfAbsent(owner.getUUID(), k -> new SummonBudget());
        double raw = allowance.take(((BattleAccess) b).persona$round(), CombatRules.SUMMON_HIT.get(),
                CombatRules.SUMMON_ROUND_BUDGET.get());
        // take receives the current round, the per-hit amount and the round cap; a result of zero
        // or less is treated as nothing left to deal this round.
        if (raw <= 0D) {
            return false;
        }
        mob.swing(InteractionHand.MAIN_HAND, true);
        // Damage is dealt as if by the owner's combatant, and particles appear only when some of
        // it landed.
        float applied = NativeWeaponBridge.apply(b.get(owner), b.get(target), b, (float) raw, true);
        if (applied > 0F) {
            b.level.sendParticles(mob instanceof CaelestisBreachCreature ? ParticleTypes.END_ROD : ParticleTypes.CRIT,
                    target.getX(), target.getY() + target.getBbHeight() * .55, target.getZ(), 5, .15, .2, .15, .02);
        }
        return applied > 0F;
    }

    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        // Runs on one game tick in five per level, e.g. at game time 105 but not at 106.
        if (!(event.getLevel() instanceof ServerLevel level) || level.getGameTime() % 5L != 0L) {
            return;
        }
        for (Entity e : level.getAllEntities()) {
            if (e instanceof Mob mob && supported(mob)) {
                bind(mob);
            }
        }
        Iterator<Bound> it = UNITS.values().iterator();
        while (it.hasNext()) {
            Bound u = it.next();
            // Units are processed only during the tick of their battle's own level.
            if (u.battle.level != level) {
                continue;
            }
            if (u.mob.isRemoved() || !u.mob.isAlive()) {
                it.remove();
                continue;
            }
            Combatant actor = u.battle.get(u.owner);
            // Once the owner is out of the fight, the summon stops, is discarded if fresh, and is
            // unbound.
            if (u.battle.ended() || actor == null || !actor.active()) {
                u.mob.setTarget(null);
                u.mob.getNavigation().stop();
                if (u.fresh) {
                    u.mob.discard();
                }
                it.remove();
                continue;
            }
            // Picks the active enemy closest to the summon by squared distance; with no enemy
            // left, the summon only loses its target.
            Combatant target = u.battle.combatants.stream()
                    .filter(c -> c.active() && c.side != actor.side)
                    .min(Comparator.comparingDouble(c -> c.entity.distanceToSqr(u.mob))).orElse(null);
            if (target == null) {
                u.mob.setTarget(null);
                continue;
            }
            u.mob.setTarget(target.entity);
            // Chargers and goat stampedes are never pathed here, so they keep their own movement.
            if (!(u.mob instanceof RiftmaneChargerEntity)
                    && !(u.mob instanceof SimplySwordsGoatStampedeEntity)
                    && !closeEnough(u.mob, target.entity)) {
                u.mob.getNavigation().moveTo(target.entity, 1.1);
            }
            // attack enforces range, cooldown and budget itself, so calling it on every pass is
            // harmless.
            attack(u.mob, target.entity);
        }
    }

    /**
     * Owners include combatants of every side, so breaches from both teams are removed.
     */
    public static void cleanup(Battle b) {
        Set<UUID> owners = new HashSet<>();
        for (Combatant c : b.combatants) {
            owners.add(c.entity.getUUID());
        }
        // Only breaches in this battle's level whose actor is a combatant are torn down.
        Map<UUID, Object> breaches = CaelestisManagerAccess.persona$activeBreaches().get(b.level);
        if (breaches != null) {
            Iterator<Object> bit = breaches.values().iterator();
            while (bit.hasNext()) {
                CaelestisBreachAccess breach = (CaelestisBreachAccess) bit.next();
                if (!owners.contains(breach.persona$actorId())) {
                    continue;
                }
                // Collects creature, tentacle and visual ids, discards those that are loaded,
                // cancels any running execution, then removes the breach from the manager's map.
                Set<UUID> ids = new HashSet<>(breach.persona$creatureIds());
                ids.addAll(breach.persona$tentacleIds());
                ids.add(breach.persona$visualId());
                for (UUID id : ids) {
                    Entity e = b.level.getEntity(id);
                    if (e != null) {
                        e.discard();
                    }
                }
                if (breach.persona$execution() != null) {
                    UniqueAbilityApi.cancel(breach.persona$execution());
                }
                bit.remove();
            }
        }
        // Unbinds every summon of this battle; a fresh one is discarded unless it is already
        // removed.
        Iterator<Bound> it = UNITS.values().iterator();
        while (it.hasNext()) {
            Bound u = it.next();
            if (u.battle == b) {
                u.mob.setTarget(null);
                u.mob.getNavigation().stop();
                if (u.fresh && !u.mob.isRemoved()) {
                    u.mob.discard();
                }
                it.remove();
            }
        }
        BUDGETS.remove(b.id);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        UNITS.clear();
        BUDGETS.clear();
    }

    private SummonBattleBridge() {
    }
}
