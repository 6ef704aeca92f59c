/*
 * Connects turn-based battles to Simply Swords unique weapon abilities. ready checks whether the
 * held weapon can fire. activate turns the actor to face the target, fires the ability and opens a
 * Window in ACTIVE, keyed by the actor's UUID. tick advances each window, deals fallback damage
 * and closes it once its hits are done, or after 600 ticks. While a window is open, damage and
 * denyTarget send the ability's own hits through the battle's damage path, and canInvoke limits
 * in-battle ability use to the invoking phase. PASSIVES holds a short grace period after
 * post-hits, and cleanup drops a battle's windows and restores their actors.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.battle.Skills;
import com.calnevo.persona5combat.expansion.integration.mixin.BattleAccess;
import com.calnevo.persona5combat.expansion.rules.PersonaWeapons;
import com.calnevo.persona5combat.network.Payloads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.sweenus.simplyswords.api.AwakeningApi;
import net.sweenus.simplyswords.api.SimplySwordsAPI;
import net.sweenus.simplyswords.api.WeaponAbilityActivationSource;
import net.sweenus.simplyswords.api.WeaponAbilityContext;
import net.sweenus.simplyswords.api.ability.UniqueAbilityExecution;
import net.sweenus.simplyswords.config.Config;
import net.sweenus.simplyswords.item.interfaces.UniqueWeaponActiveAbility;
import net.sweenus.simplyswords.util.HelperMethods;
import net.sweenus.simplyswords.util.WeaponManaCost;
import net.sweenus.simplyswords.world.DawnquiverAbilityManager;

public final class NativeWeaponBridge {
    /**
     * Skill id used both for the animation lookup and for every FX payload this bridge broadcasts.
     */
    public static final String SKILL = "ss_active";

    /**
     * Per-activation state. The main-hand stack is copied, so later changes to the held item do
     * not alter the profile or the fallback damage. home is the actor's anchor before activation
     * and is restored when the window closes. nativeHits counts hits that landed through damage,
     * recovery holds the fallback hits left per target, and recovered marks targets that damage
     * must no longer let native hits reach.
     */
    private static final class Window {
        final Battle battle;
        final Combatant actor;
        final Combatant target;
        final ItemStack stack;
        final WeaponProfiles.Profile profile;
        final Vec3 home;
        final long start;
        final Map<UUID, Integer> nativeHits = new HashMap<>();
        final Map<UUID, Integer> recovery = new HashMap<>();
        final Set<UUID> recovered = new HashSet<>();
        final List<Entity> visuals = new ArrayList<>();
        /**
         * invoking is true only while activate is calling into the ability, and capture and
         * canInvoke both depend on it. checked makes tick schedule fallback hits only once.
         */
        boolean invoking, checked;
        UniqueAbilityExecution execution;

        Window(Battle b, Combatant c, Combatant t) {
            battle = b;
            actor = c;
            target = t;
            stack = c.entity.getMainHandItem().copy();
            profile = WeaponProfiles.of(stack);
            home = c.anchor;
            start = b.level.getGameTime();
        }
    }

    /**
     * One window per actor UUID; busy and every damage hook look windows up here.
     */
    private static final Map<UUID, Window> ACTIVE = new HashMap<>();
    /**
     * Game time until which denyTarget still lets an owner's passive weapon hits through.
     */
    private static final Map<UUID, Long> PASSIVES = new HashMap<>();
    /**
     * Set on the current thread only while the native activation check runs, so that denyTarget
     * allows the probe target; it is removed in a finally block.
     */
    private static final ThreadLocal<Boolean> VALIDATING = ThreadLocal.withInitial(() -> false);

    public static boolean supported(ItemStack stack) {
        WeaponProfiles.Profile p = WeaponProfiles.of(stack);
        return p != null && p.active() && stack.getItem() instanceof UniqueWeaponActiveAbility;
    }

    public static boolean busy(LivingEntity actor) {
        return ACTIVE.containsKey(actor.getUUID());
    }

    /**
     * Aims from the player's eye to the target's eye. Summon-mode profiles use the target's
     * position as the origin and all other modes use the player's. Callers must ensure a player
     * actor and a profiled weapon.
     */
    private static WeaponAbilityContext context(Battle b, Combatant c, LivingEntity target) {
        ServerPlayer p = c.player();
        Vec3 direction = target.getEyePosition().subtract(p.getEyePosition()).normalize();
        return new WeaponAbilityContext(b.level, p.getMainHandItem(), p, null, target,
                WeaponProfiles.of(p.getMainHandItem()).mode().equals("summon") ? target.position() : p.position(),
                direction, InteractionHand.MAIN_HAND, WeaponAbilityActivationSource.PLAYER);
    }

    private static boolean dawn(ItemStack stack) {
        WeaponProfiles.Profile p = WeaponProfiles.of(stack);
        return p != null && p.item().equals("simplyswords:dawnquiver");
    }

    /**
     * Checks run in a fixed order: player, weapon permission, supported profile and no open
     * window. Then comes a probe target, the first active opposing combatant. After that the
     * weapon must be awakened, keep at least two durability, be affordable and be off cooldown.
     */
    public static boolean ready(Battle b, Combatant c) {
        if (c.player() == null || !PersonaWeapons.allowed(c.player(), c.entity.getMainHandItem())
                || !supported(c.entity.getMainHandItem()) || busy(c.entity)) return false;
        Combatant target = b.combatants.stream().filter(t -> t.side != c.side && t.active()).findFirst().orElse(null);
        if (target == null) return false;
        ItemStack stack = c.entity.getMainHandItem();
        if (!AwakeningApi.isAbilityUnlocked(stack) || stack.getDamageValue() >= stack.getMaxDamage() - 1
                || !WeaponManaCost.canAfford(c.entity, stack)
                || c.player().getCooldowns().isOnCooldown(stack.getItem())) return false;
        // Dawnquiver and constellation skip the native check because activate never calls
        // tryActivateWeaponAbility for them.
        if (dawn(stack) || WeaponProfiles.of(stack).mode().equals("constellation")) return true;
        try {
            VALIDATING.set(true);
            return SimplySwordsAPI.canActivateWeaponAbility(context(b, c, target.entity));
        } finally {
            VALIDATING.remove();
        }
    }

    /**
     * Only the first listed target is used. On any failure the player gets an action-bar message
     * and the battle is synced without changing state.
     */
    public static void activate(Battle b, Combatant c, List<Combatant> targets) {
        BattleAccess access = (BattleAccess) b;
        if (targets.isEmpty() || !ready(b, c)) {
            unavailable(c);
            b.sync();
            return;
        }
        Combatant t = targets.get(0);
        if (t.side == c.side || !t.active()) return;
        Window w = new Window(b, c, t);
        ACTIVE.put(c.entity.getUUID(), w);
        boolean success = false;
        try {
            w.invoking = true;
            // Moves the actor next to the target along the horizontal line from target to actor,
            // at the clearance distance. If the two nearly overlap (squared length below 0.01), it
            // falls back to +Z. The move happens only if the destination box is free.
            if (w.profile.origin().equals("adjacent")) {
                Vec3 direction = c.entity.position().subtract(t.entity.position()).multiply(1, 0, 1).normalize();
                if (direction.lengthSqr() < 0.01) direction = new Vec3(0, 0, 1);
                Vec3 near = t.entity.position().add(direction.scale(
                        LargeCombatants.clearance(c.entity, t.entity)));
                if (b.level.noCollision(c.entity, c.entity.getBoundingBox().move(near.subtract(c.entity.position()))))
                    place(c, near);
            }
            c.anchor = c.entity.position();
            Vec3 delta = t.entity.getEyePosition().subtract(c.entity.getEyePosition());
            // Converts the direction into Minecraft yaw, where 0 faces +Z. For a target straight
            // along +Z, atan2(1, 0) gives 90 degrees, and 90 - 90 gives yaw 0. Pitch is negative
            // when the target is higher.
            float yaw = (float) (Math.toDegrees(Math.atan2(delta.z, delta.x)) - 90.0);
            float pitch = (float) -Math.toDegrees(Math.atan2(delta.y, delta.horizontalDistance()));
            // The rotation goes through the connection teleport so the client applies it; the body
            // and head rotation are set on the server copy.
            c.player().connection.teleport(c.entity.getX(), c.entity.getY(), c.entity.getZ(), yaw, pitch);
            c.entity.yBodyRot = yaw;
            c.entity.yHeadRot = yaw;
            // Constellation has no native activation: success is assumed, the cooldown comes from
            // the stars_edge config, and tick drives the effect through TeamAbilityEffects.
            if (w.profile.mode().equals("constellation")) {
                success = true;
                SimplySwordsAPI.setWeaponCooldown(c.entity, c.entity.getMainHandItem(),
                        Config.uniqueEffects.stars_edge.cooldown);
            } else if (dawn(w.stack)) {
                success = DawnquiverAbilityManager.startDraw(b.level, c.entity, c.entity.getMainHandItem(),
                        InteractionHand.MAIN_HAND);
                if (success) {
                    int cooldown = DawnquiverAbilityManager.release(b.level, c.entity,
                            c.entity.getMainHandItem(), 1f);
                    SimplySwordsAPI.setWeaponCooldown(c.entity, c.entity.getMainHandItem(), cooldown);
                }
            } else success = SimplySwordsAPI.tryActivateWeaponAbility(context(b, c, t.entity));
            // Mana is spent only after a successful activation. Field modes also get their
            // markers, which are kept in the window's visuals so restore can discard them.
            if (success) {
                WeaponManaCost.spend(c.entity, c.entity.getMainHandItem());
                if (w.profile.mode().equals("enemy_field") || w.profile.mode().equals("constellation"))
                    TeamAbilityEffects.mark(b, c, w.profile, w.visuals);
            }
        } finally {
            // invoking is cleared even if the ability throws. On failure the window is removed and
            // the actor goes back to home before the caller is told.
            w.invoking = false;
            if (!success) {
                ACTIVE.remove(c.entity.getUUID());
                restore(w);
            }
        }
        if (!success) {
            unavailable(c);
            b.sync();
            return;
        }
        EpicFightBridge.play(c.entity, Skills.get(SKILL));
        access.persona$broadcast(new Payloads.BattleFx(c.entity.getId(), SKILL,
                Skill.Style.MAGIC.ordinal(), 0, List.of(), false, ""));
        // Puts the battle into animation state with a 2-tick timer; tick keeps re-arming this
        // timer while the window stays open.
        access.persona$state(Battle.ST_ANIM);
        access.persona$timer(2);
        b.sync();
    }

    private static void unavailable(Combatant c) {
        if (c.player() != null)
            c.player().displayClientMessage(Component.translatable("persona5combat.ss.unavailable"), true);
    }

    private static void place(Combatant c, Vec3 pos) {
        if (c.player() != null)
            c.player().connection.teleport(pos.x, pos.y, pos.z, c.entity.getYRot(), c.entity.getXRot());
        else c.entity.teleportTo(pos.x, pos.y, pos.z);
    }

    /**
     * Discards the window's visuals, then returns the actor to its pre-activation anchor. It does
     * this only if the entity is still alive and not removed, and it also zeroes velocity so no
     * momentum carries over.
     */
    private static void restore(Window w) {
        for (Entity e : w.visuals) if (!e.isRemoved()) e.discard();
        if (w.home != null && w.actor.entity.isAlive() && !w.actor.entity.isRemoved()) {
            w.actor.anchor = w.home;
            place(w.actor, w.home);
            w.actor.entity.setDeltaMovement(Vec3.ZERO);
        }
    }

    /**
     * Stores the ability's execution only while that actor's window is invoking; tick later waits
     * for the execution to become terminal.
     */
    public static void capture(UniqueAbilityExecution e) {
        Window w = ACTIVE.get(e.context().actor().getUUID());
        if (w != null && w.invoking) w.execution = e;
    }

    /**
     * Handles only the windows that belong to this battle. The actor's anchor follows its current
     * position while the ability runs.
     */
    public static void tick(Battle b) {
        EpicBattleActions.tick(b);
        long now = b.level.getGameTime();
        Iterator<Window> it = ACTIVE.values().iterator();
        while (it.hasNext()) {
            Window w = it.next();
            if (w.battle != b) continue;
            long age = now - w.start;
            w.actor.anchor = w.actor.entity.position();
            boolean field = w.profile.mode().equals("enemy_field") || w.profile.mode().equals("constellation");
            int impact = w.profile.impactTick();
            // Field modes show a charge effect every 8 ticks before the impact tick.
            if (field && age < impact && age % 8 == 0) TeamAbilityEffects.charge(b, w.actor, w.profile);
            // The check point is impactTick for field modes and 20 ticks before minimumTicks for
            // other modes. Offensive profiles then schedule profile.hits() fallback hits on the
            // target, or on every enemy for the all_enemies shape. Outside field modes this covers
            // only targets that native hits never reached, and marking a target recovered stops
            // damage from adding native hits on top.
            if (!w.checked && age >= (field ? impact : w.profile.minimumTicks() - 20)) {
                w.checked = true;
                if (w.profile.offensive()) for (Combatant c : b.combatants)
                    if (c.active() && c.side != w.actor.side &&
                            (w.profile.shape().equals("all_enemies") || c == w.target) &&
                            (field || w.nativeHits.getOrDefault(c.entity.getUUID(), 0) == 0)) {
                        w.recovered.add(c.entity.getUUID());
                        w.recovery.put(c.entity.getUUID(), w.profile.hits());
                    }
            }
            // Every 4 ticks each scheduled target takes one fallback hit. The hit is the scaled
            // ability damage divided by the hit count, floored at 0.5 before enchantments: scaled
            // 12 with 3 hits gives 4 per hit.
            if (age % 4 == 0) for (Combatant c : b.combatants) {
                int remaining = w.recovery.getOrDefault(c.entity.getUUID(), 0);
                if (remaining <= 0 || !c.active()) continue;
                float attackScale = (float) WeaponProfiles.setting(
                        w.profile.damageScalePath(), w.profile.fallbackAttackScale());
                float spellScale = (float) WeaponProfiles.setting(w.profile.spellScalePath(), 0.0);
                float damage = HelperMethods.abilityScaledDamage(w.profile.school(), w.actor.entity,
                        w.stack, attackScale, spellScale) / Math.max(1, w.profile.hits());
                DamageSource source = b.level.damageSources().indirectMagic(w.actor.entity, w.actor.entity);
                damage = HelperMethods.applyAbilityDamageEnchantments(b.level, w.stack, c.entity,
                        source, Math.max(0.5f, damage));
                apply(w.actor, c, b, damage, true);
                w.recovery.put(c.entity.getUUID(), remaining - 1);
                if (field) TeamAbilityEffects.impact(b, w.actor, c, w.profile, w.visuals);
            }
            // The window closes when the actor drops out or at 600 ticks. It also closes after
            // minimumTicks once no fallback hits remain, if the mode is a field mode, the profile
            // is not offensive, or the captured execution is missing or terminal. Closing gives
            // the battle a 10-tick timer; otherwise the 2-tick timer is renewed.
            boolean done = w.recovery.values().stream().noneMatch(n -> n > 0);
            if (!w.actor.active() || age >= 600 || (age >= w.profile.minimumTicks() && done &&
                    (field || !w.profile.offensive() || w.execution == null || w.execution.isTerminal()))) {
                it.remove();
                restore(w);
                ((BattleAccess) b).persona$timer(10);
            } else ((BattleAccess) b).persona$timer(2);
        }
    }

    /**
     * Must run when a battle ends. It closes and restores that battle's windows, cleans up the
     * other bridges and clears the passive grace for each combatant.
     */
    public static void cleanup(Battle b) {
        for (Iterator<Window> it = ACTIVE.values().iterator(); it.hasNext();) {
            Window w = it.next();
            if (w.battle == b) {
                it.remove();
                restore(w);
            }
        }
        EpicBattleActions.cleanup(b);
        SummonBattleBridge.cleanup(b);
        for (Combatant c : b.combatants) PASSIVES.remove(c.entity.getUUID());
    }

    /**
     * Resolves a summoner first, then follows projectile or ownable owners for up to 5 steps,
     * stopping on a missing owner or one that owns itself. The result is mapped once more through
     * the summon bridge, and null is returned if it is not a living entity.
     */
    public static LivingEntity owner(Entity e) {
        LivingEntity summoner = SummonBattleBridge.owner(e);
        if (summoner != null) e = summoner;
        for (int i = 0; i < 5 && e != null; i++) {
            Entity next = e instanceof Projectile p ? p.getOwner()
                    : e instanceof OwnableEntity o ? o.getOwner() : null;
            if (next == null || next == e) break;
            e = next;
        }
        LivingEntity supportOwner = SummonBattleBridge.owner(e);
        return supportOwner != null ? supportOwner : e instanceof LivingEntity le ? le : null;
    }

    /**
     * Allows the hit when either entity is null, on the client, or when neither side is in a
     * battle. It denies when the owner cannot be resolved, the two are in different battles,
     * either is not a combatant, they share a side, or the target is out. During validation, or
     * when the owner has summons, the hit is allowed.
     */
    public static boolean denyTarget(LivingEntity target, LivingEntity actor) {
        if (target == null || actor == null || actor.level().isClientSide()) return false;
        LivingEntity owner = owner(actor);
        if (owner == null) return true;
        Battle ownerBattle = BattleManager.battleOf(owner), targetBattle = BattleManager.battleOf(target);
        if (ownerBattle == null && targetBattle == null) return false;
        if (ownerBattle == null || ownerBattle != targetBattle) return true;
        Combatant ca = ownerBattle.get(owner), ct = ownerBattle.get(target);
        if (ca == null || ct == null || ca.side == ct.side || !ct.active()) return true;
        if (VALIDATING.get() || SummonBattleBridge.hasSummons(owner)) return false;
        Window w = ACTIVE.get(owner.getUUID());
        // Denied unless an active window or a recent passive hit covers this owner
        return (w == null || w.battle != ownerBattle || ownerBattle.level.getGameTime() >= w.start + 600) &&
                PASSIVES.getOrDefault(owner.getUUID(), -1L) < ownerBattle.level.getGameTime();
    }

    /**
     * The weapon permission check applies to players even outside battle. In battle, abilities may
     * fire only from activate's invoking phase, so a player cannot trigger them directly.
     */
    public static boolean canInvoke(LivingEntity actor) {
        if (actor instanceof Player player && !PersonaWeapons.allowed(player, actor.getMainHandItem()))
            return false;
        if (actor == null || actor.level().isClientSide() || !BattleManager.inBattle(actor)) return true;
        Window w = ACTIVE.get(actor.getUUID());
        return w != null && w.invoking;
    }

    /**
     * Treats the hit as magic by default.
     */
    public static Boolean damage(LivingEntity actor, ItemStack stack, LivingEntity target, float amount) {
        return damage(actor, stack, target, amount, true);
    }

    /**
     * Returns null when the battle has no say, false to cancel the native hit and true when the
     * battle applied damage. The summon bridge's answer takes priority. Field modes and recovered
     * targets refuse native hits because tick deals their damage.
     */
    public static Boolean damage(LivingEntity actor, ItemStack stack, LivingEntity target, float amount,
            boolean magic) {
        if (actor == null || target == null) return null;
        Boolean unit = SummonBattleBridge.attack(actor, target);
        if (unit != null) return unit;
        actor = owner(actor);
        if (actor == null) return null;
        Battle actorBattle = BattleManager.battleOf(actor), targetBattle = BattleManager.battleOf(target);
        if (actorBattle == null && targetBattle == null) return null;
        if (denyTarget(target, actor)) return false;
        Window w = ACTIVE.get(actor.getUUID());
        if (w != null && (w.profile.mode().equals("enemy_field") || w.profile.mode().equals("constellation") ||
                w.recovered.contains(target.getUUID()))) return false;
        float dealt = apply(actorBattle.get(actor), actorBattle.get(target), actorBattle, amount, magic);
        // Only hits that actually dealt damage count, so a blocked or zero hit still leaves the
        // target eligible for fallback hits.
        if (w != null && dealt > 0) w.nativeHits.merge(target.getUUID(), 1, Integer::sum);
        return dealt > 0;
    }

    /**
     * Ignores non-finite or non-positive amounts and inactive targets. The actor is credited with
     * a kill only when the target changes to knocked out on this hit, and the hit is broadcast
     * with the KO flag.
     */
    public static float apply(Combatant ca, Combatant ct, Battle b, float amount, boolean magic) {
        if (!Float.isFinite(amount) || amount <= 0 || !ct.active()) return 0;
        boolean koBefore = ct.ko;
        float dealt = ((BattleAccess) b).persona$damage(ca, ct, amount, magic);
        ca.damageDealt += dealt;
        if (!ct.entity.isAlive() || ct.ko) {
            ct.ko = true;
            if (!koBefore) ca.kills++;
        }
        ((BattleAccess) b).persona$broadcast(new Payloads.BattleFx(ca.entity.getId(), SKILL,
                Skill.Style.MAGIC.ordinal(), 0, List.of(new Payloads.Hit(ct.entity.getId(), dealt,
                        ct.ko ? Battle.F_KO : 0)), false, ""));
        return dealt;
    }

    /**
     * Works only for player actors holding a simplyswords-namespaced item and dealing positive
     * damage. The 200-tick grace lets the weapon's follow-up native hits pass denyTarget.
     */
    public static void postHit(Battle b, Combatant c, Combatant t, float amount) {
        if (c.player() == null || amount <= 0 || !BuiltInRegistries.ITEM.getKey(c.entity.getMainHandItem().getItem())
                .getNamespace().equals("simplyswords")) return;
        PASSIVES.put(c.entity.getUUID(), b.level.getGameTime() + 200);
        SimplySwordsAPI.applyEntityWeaponPostHit(c.entity.getMainHandItem(), t.entity, c.entity, amount);
    }

    private NativeWeaponBridge() {
    }
}
