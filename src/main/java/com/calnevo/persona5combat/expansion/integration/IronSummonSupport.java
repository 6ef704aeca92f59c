/*
 * Ties Iron's Spells summons and the projectiles they fire to the battle their owner is fighting
 * in, and routes their damage through the battle's own damage logic under a per-owner, per-round
 * budget. bind records a summon in UNITS only while its owner is an active combatant. It is
 * reached from owner assignment, projectile spawns, target checks, damage handling and a periodic
 * area scan in tick. incoming intercepts hits from summon sources and cancels the ordinary hit
 * whenever apply reaches a battle decision. tick prunes shots and summons, unsummons those whose
 * battle ended or whose owner dropped out, and retargets mobs; cleanup and clear release state per
 * battle or entirely.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.expansion.integration.mixin.BattleAccess;
import com.calnevo.persona5combat.expansion.rules.CombatRules;
import com.calnevo.persona5combat.expansion.rules.IronSummonPolicy;
import com.calnevo.persona5combat.expansion.rules.SummonBudget;

import io.redspace.ironsspellbooks.api.events.SetSummonOwnerEvent;
import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public final class IronSummonSupport {
    /**
     * A summon with the owner and battle it was bound to.
     */
    private record Unit(Entity entity, LivingEntity owner, Battle battle) {
    }

    /**
     * Keyed by summon UUID; putIfAbsent in bind means the first binding sticks until tick or
     * cleanup removes it.
     */
    private static final Map<UUID, Unit> UNITS = new HashMap<>();

    private record Shot(Entity entity, Unit unit) {
    }

    /**
     * Projectiles fired by bound summons, keyed by projectile UUID so tick and cleanup can discard
     * them with the battle.
     */
    private static final Map<UUID, Shot> SHOTS = new HashMap<>();
    /**
     * Battle id, then owner UUID, to that owner's summon damage budget; created lazily in apply
     * and dropped in cleanup.
     */
    private static final Map<UUID, Map<UUID, SummonBudget>> BUDGETS = new HashMap<>();

    public static void bind(Entity entity) {
        if (!(entity instanceof IMagicSummon)) return;
        LivingEntity owner = IronSpellBridge.owner(entity);
        Battle battle = owner == null ? null : BattleManager.battleOf(owner);
        // Summons whose owner is not an active combatant stay untracked, so validTarget and apply
        // reject them.
        if (battle != null && battle.get(owner) != null && battle.get(owner).active())
            UNITS.putIfAbsent(entity.getUUID(), new Unit(entity, owner, battle));
    }

    public static boolean validTarget(Entity entity, LivingEntity target) {
        if (!(entity instanceof IMagicSummon) || target == null) return false;
        bind(entity);
        Unit unit = UNITS.get(entity.getUUID());
        // Calling bind first lets a summon seen here before any event still be tracked.
        if (unit == null || unit.battle.ended()) return false;
        Combatant ownerCombatant = unit.battle.get(unit.owner);
        Combatant targetCombatant = unit.battle.get(target);
        // The decision is handed to IronSummonPolicy.hostile with whether the target shares the
        // summon's battle, both combatants' activity and sides, and the ended flag.
        return ownerCombatant != null && targetCombatant != null
                && IronSummonPolicy.hostile(true, BattleManager.battleOf(target) == unit.battle,
                ownerCombatant.active(), targetCombatant.active(), ownerCombatant.side,
                targetCombatant.side, unit.battle.ended());
    }

    @SubscribeEvent
    public static void projectileSpawned(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Projectile projectile)) return;
        Entity owner = projectile.getOwner();
        // Follow nested projectile owners back to the shooter.
        for (int i = 0; i < 6 && owner instanceof Projectile p; i++) owner = p.getOwner();
        if (owner instanceof IMagicSummon) {
            bind(owner);
            Unit u = UNITS.get(owner.getUUID());
            // Only shots from bound summons are recorded, which lets tick discard them once the
            // battle or owner is done.
            if (u != null) SHOTS.put(projectile.getUUID(), new Shot(projectile, u));
        }
    }

    @SubscribeEvent
    public static void ownerAssigned(SetSummonOwnerEvent event) {
        bind(event.getSummon());
    }

    public static boolean isSummonSource(DamageSource source) {
        Entity entity = source.getDirectEntity();
        // Walks from the direct entity up projectile owners for at most six steps, stopping early
        // on a self-owned projectile; failing that, checks the causing entity.
        for (int i = 0; i < 6 && entity != null; i++) {
            if (entity instanceof IMagicSummon) return true;
            Entity next = entity instanceof Projectile p ? p.getOwner() : null;
            if (next == entity) break;
            entity = next;
        }
        return source.getEntity() instanceof IMagicSummon;
    }

    /**
     * Returns null when neither side is in a battle, letting the hit proceed; false when the hit
     * must be blocked with no effect; true when battle damage landed. incoming cancels the event
     * for both false and true.
     */
    public static Boolean apply(LivingEntity target, DamageSource source, float damage) {
        LivingEntity owner = IronSpellBridge.owner(source.getEntity());
        // The owner is taken from the causing entity first and from the direct entity only when
        // that yields none.
        if (owner == null) owner = IronSpellBridge.owner(source.getDirectEntity());
        Battle battle = owner == null ? null : BattleManager.battleOf(owner);
        Battle other = BattleManager.battleOf(target);
        if (battle == null && other == null) return null;
        if (battle == null || battle != other || battle.ended()) return false;
        Combatant actor = battle.get(owner);
        Combatant victim = battle.get(target);
        BattleAccess access = (BattleAccess) battle;
        // Blocks hits between allies or inactive combatants, hits before round 1, and NaN,
        // infinite, zero or negative damage.
        if (actor == null || victim == null || !actor.active() || !victim.active()
                || actor.side == victim.side || access.persona$round() < 1 || !Float.isFinite(damage) || damage <= 0.0F)
            return false;
        Entity unit = source.getDirectEntity();
        // Finds the summon itself by walking projectile owners from the direct entity, falling
        // back to the causing entity.
        for (int i = 0; i < 6 && unit != null && !(unit instanceof IMagicSummon); i++)
            unit = unit instanceof Projectile p ? p.getOwner() : null;
        if (!(unit instanceof IMagicSummon)) unit = source.getEntity();
        if (!(unit instanceof IMagicSummon)) return false;
        bind(unit);
        Unit bound = UNITS.get(unit.getUUID());
        // A summon bound to a different battle or owner is blocked.
        if (bound == null || bound.battle != battle || bound.owner != owner) return false;
        SummonBudget allowance = BUDGETS.computeIfAbsent(battle.id, k -> new HashMap<>())
                .computeIfAbsent(owner.getUUID(), k -> new SummonBudget());
        // Damage is first capped by SUMMON_HIT, then whatever take grants against the round budget
        // is used; with damage 12 and a cap of 8, take is asked for 8.
        float amount = (float) allowance.take(access.persona$round(),
                Math.min(damage, CombatRules.SUMMON_HIT.get()), CombatRules.SUMMON_ROUND_BUDGET.get());
        if (amount <= 0.0F) return false;
        // KO state is captured before damage so a kill is credited only when this hit causes it.
        boolean ko = victim.ko;
        float dealt = access.persona$damage(actor, victim, amount, true);
        actor.damageDealt += dealt;
        if (victim.ko && !ko) actor.kills++;
        return dealt > 0.0F;
    }

    public static void tick(Battle battle) {
        // Runs only on game ticks divisible by 5.
        if (battle.level.getGameTime() % 5 != 0) return;
        Iterator<Shot> it = SHOTS.values().iterator();
        while (it.hasNext()) {
            Shot shot = it.next();
            if (shot.unit.battle != battle) continue;
            Combatant shotOwner = battle.get(shot.unit.owner);
            // A shot is kept while it exists, the battle runs and its owner stays active;
            // otherwise it is discarded and forgotten.
            if (!shot.entity.isRemoved() && !battle.ended() && shotOwner != null && shotOwner.active()) continue;
            if (!shot.entity.isRemoved()) shot.entity.discard();
            it.remove();
        }
        // Binds summons within 64 blocks of any player combatant, catching those no event
        // reported; bind itself filters by owner.
        for (Combatant c : battle.combatants)
            if (c.player() != null)
                for (LivingEntity e : battle.level.getEntitiesOfClass(LivingEntity.class,
                        c.entity.getBoundingBox().inflate(64.0))) if (e instanceof IMagicSummon) bind(e);
        Iterator<Unit> eit = UNITS.values().iterator();
        while (eit.hasNext()) {
            Unit unit = eit.next();
            if (unit.battle != battle) continue;
            Combatant actor = battle.get(unit.owner);
            // Summons already removed from the world are simply forgotten, without unsummoning.
            if (unit.entity.isRemoved()) { eit.remove(); continue; }
            if (battle.ended() || actor == null || !actor.active()) {
                unsummon(unit.entity);
                eit.remove();
            } else if (unit.entity instanceof Mob mob) {
                // Mobs target the nearest active combatant on another side by squared distance, or
                // none; setTarget is called only when the target changes.
                Combatant enemy = battle.combatants.stream().filter(candidate -> candidate.active()
                        && candidate.side != actor.side).min(Comparator.comparingDouble(candidate -> candidate.entity.distanceToSqr(mob))).orElse(null);
                if (mob.getTarget() != (enemy == null ? null : enemy.entity)) mob.setTarget(enemy == null ? null : enemy.entity);
            }
        }
    }

    /**
     * Clears targeting and pathing before onUnSummon, then discards the entity if it is still
     * present.
     */
    private static void unsummon(Entity entity) {
        if (entity instanceof Mob mob) {
            mob.setTarget(null);
            mob.getNavigation().stop();
        }
        if (entity instanceof IMagicSummon summon) summon.onUnSummon();
        if (!entity.isRemoved()) entity.discard();
    }

    public static void cleanup(Battle battle) {
        Iterator<Shot> it = SHOTS.values().iterator();
        while (it.hasNext()) {
            Shot shot = it.next();
            if (shot.unit.battle == battle) {
                shot.entity.discard();
                it.remove();
            }
        }
        Iterator<Unit> eit = UNITS.values().iterator();
        while (eit.hasNext()) {
            Unit unit = eit.next();
            if (unit.battle == battle) {
                // The entry is removed before unsummoning so the map never refers to a discarded
                // summon.
                eit.remove();
                unsummon(unit.entity);
            }
        }
        // Budgets are per battle, so they go with it.
        BUDGETS.remove(battle.id);
    }

    /**
     * Picks a living summon of this owner within 25 blocks (625 is 25 squared) and in line of
     * sight; with several candidates, the one returned follows HashMap iteration order.
     */
    public static LivingEntity sacrifice(LivingEntity owner) {
        return UNITS.values().stream()
                .filter(unit -> unit.owner == owner && !unit.entity.isRemoved()
                        && unit.entity instanceof LivingEntity l && l.isAlive()
                        && l.distanceToSqr(owner) <= 625.0 && owner.hasLineOfSight(l))
                .map(unit -> (LivingEntity) unit.entity)
                .findFirst().orElse(null);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void incoming(LivingIncomingDamageEvent event) {
        // Skips interception while BYPASS is set or when the hit does not trace back to a summon.
        if (BattleManager.BYPASS.get() || !isSummonSource(event.getSource())) return;
        Boolean answer = apply(event.getEntity(), event.getSource(), event.getAmount());
        // Any battle decision replaces the ordinary hit, whether damage was dealt through the
        // battle or blocked.
        if (answer != null) event.setCanceled(true);
    }

    public static void clear() {
        UNITS.clear();
        SHOTS.clear();
        BUDGETS.clear();
    }

    private IronSummonSupport() {
    }
}
