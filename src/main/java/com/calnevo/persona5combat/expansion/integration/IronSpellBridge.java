/*
 * Bridges Iron's Spellbooks spells into the turn-based battle system. Spell profiles load once
 * from a bundled JSON file and become battle skills through skill() and element(). cast() opens a
 * Window for the caster in ACTIVE, moves and aims the player, and starts the real spell with
 * initiating set, so selectedTarget, mayInitiate and mayExecute accept only that cast.
 * castFinished() copies the window into EFFECTS, so projectiles, spawned entities and later hits
 * still map to it; damage, directDamage and incomingNative send those hits through the battle's
 * own damage. tick() expires windows, and cleanup() and stopped() clear the shared static maps.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.google.gson.Gson;
import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.battle.Element;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.expansion.integration.mixin.BattleAccess;
import com.calnevo.persona5combat.expansion.rules.CombatRules;
import com.calnevo.persona5combat.expansion.rules.MagicTurnPolicy;
import com.calnevo.persona5combat.expansion.rules.PersonaProgress;
import com.calnevo.persona5combat.network.Payloads;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;
import io.redspace.ironsspellbooks.network.casting.SyncTargetingDataPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class IronSpellBridge {
    /**
     * One JSON entry. target must be the exact name of a Skill.Target constant, because skill()
     * passes it to valueOf; kind "utility" hides the spell from entries(), and origin "adjacent"
     * makes cast() move the caster beside the target.
     */
    public record Profile(String id, String school, String target, int unlock, String origin, String kind) {}
    /**
     * Keyed by "iss_" plus the profile id. Insertion order follows the JSON array, so entries()
     * lists skills in file order; a duplicate id keeps its position but takes the later entry.
     */
    public static final Map<String, Profile> PROFILES = new LinkedHashMap<>();
    /**
     * At most one window per caster UUID for the cast in progress; a new cast() replaces the old
     * one through put.
     */
    private static final Map<UUID, Window> ACTIVE;
    /**
     * Windows whose cast has finished, kept per caster so hits that arrive later can still be
     * credited; the newest is last in each list.
     */
    private static final Map<UUID, List<Window>> EFFECTS;

    static {
        // A missing resource makes requireNonNull throw during class initialisation, and a read
        // failure is wrapped in ExceptionInInitializerError, so the class cannot load without its
        // profiles.
        try (InputStream in = IronSpellBridge.class.getResourceAsStream("/data/persona5combat/iron_spells.json")) {
            for (Profile p : new Gson().fromJson(new InputStreamReader(Objects.requireNonNull(in), StandardCharsets.UTF_8), Profile[].class)) {
                PROFILES.put("iss_" + p.id, p);
            }
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        ACTIVE = new HashMap<>();
        EFFECTS = new HashMap<>();
    }

    /**
     * State for one battle turn's cast. entities collects the UUIDs of Iron's entities that
     * spawned while this was the caster's newest window; initiating is true only inside cast()'s
     * call to attemptInitiateCast.
     */
    private static final class Window {
        final Battle battle;
        final Combatant actor;
        final Profile profile;
        final AbstractSpell spell;
        final int level;
        final Vec3 home;
        final Combatant target;
        final long end;
        final Set<UUID> entities = new HashSet<>();
        boolean initiating;

        Window(Battle b, Combatant c, Profile profile, AbstractSpell s, int l, Combatant target) {
            this.target = target;
            this.battle = b;
            this.actor = c;
            this.profile = profile;
            this.spell = s;
            this.level = l;
            // Saves the anchor from before cast() moves the player, so restore() can put them
            // back.
            this.home = c.anchor;
            // The deadline is the effective cast time plus 60 ticks, never less than 40. Example:
            // a 100-tick cast opened at game time 1000 ends at 1160, and tick() and mayExecute
            // compare against that value.
            this.end = b.level.getGameTime() + Math.max(40, s.getEffectiveCastTime(l, c.entity) + 60);
        }
    }

    public static boolean support(Entity e) {
        return e instanceof IMagicSummon;
    }

    /**
     * Returns the window's target entity only while both the actor and the target are still active
     * combatants, and null otherwise.
     */
    public static LivingEntity selected(Entity caster) {
        if (caster == null) return null;
        var w = ACTIVE.get(caster.getUUID());
        return w == null || !w.actor.active() || !w.target.active() ? null : w.target.entity;
    }

    /**
     * Returns null unless a window is initiating this same spell. The forced battle target must
     * then pass the filter, stay within range (compared squared, so range 10 means a squared
     * distance of at most 100) and be in line of sight; if it fails, the player sees the cast
     * error and the result is false.
     */
    public static Boolean selectedTarget(Level level, LivingEntity caster, MagicData data,
                                         AbstractSpell spell,
                                         int range, Predicate<LivingEntity> filter) {
        var w = ACTIVE.get(caster.getUUID());
        if (w == null || !w.initiating || !w.spell.equals(spell)) return null;
        LivingEntity target = selected(caster);
        if (target == null || !filter.test(target) || caster.distanceToSqr(target) > (double) range * range || !caster.hasLineOfSight(target)) {
            if (caster instanceof ServerPlayer p) {
                p.displayClientMessage(Component.translatable("ui.irons_spellbooks.cast_error_target"), true);
            }
            return false;
        }
        // Stores the battle target as the spell's target entity; for spells that are not instant,
        // the targeting data is also sent to the casting player.
        data.setAdditionalCastData(new TargetEntityCastData(target));
        if (caster instanceof ServerPlayer player && spell.getCastType() != CastType.INSTANT) {
            PacketDistributor.sendToPlayer(player, new SyncTargetingDataPacket(target, spell));
        }
        return true;
    }

    /**
     * Each entity is reduced to its owner first, so a summon counts as its summoner. The result is
     * null when neither owner is in a battle, false when only one is or they are in different
     * battles, and true only for two active combatants on the same side.
     */
    public static Boolean healing(Entity healer, Entity target) {
        var a = owner(healer);
        var t = owner(target);
        if (a == null || t == null) return null;
        var b = BattleManager.battleOf(a);
        var other = BattleManager.battleOf(t);
        if (b == null && other == null) return null;
        if (b == null || b != other) return false;
        var c = b.get(a);
        var ct = b.get(t);
        return c != null && ct != null && c.active() && ct.active() && c.side == ct.side;
    }

    /**
     * Copies the active window into EFFECTS only when the finished spell matches it; the contains
     * check stops a repeated call from adding it twice. The window stays in ACTIVE until tick() or
     * cleanup() removes it.
     */
    public static void castFinished(ServerPlayer p, AbstractSpell spell) {
        Window w = ACTIVE.get(p.getUUID());
        if (w == null || !w.spell.equals(spell)) return;
        var list = EFFECTS.computeIfAbsent(p.getUUID(), k -> new ArrayList<>());
        if (!list.contains(w)) list.add(w);
    }

    /**
     * The active window is checked first, then EFFECTS from newest to oldest, so the most recent
     * cast that matches wins.
     */
    private static Window damageWindow(UUID owner, String spell) {
        Window w = ACTIVE.get(owner);
        if (w != null && MagicTurnPolicy.matches(w.spell.getSpellId(), spell)) return w;
        List<Window> list = EFFECTS.getOrDefault(owner, List.of());
        for (int i = list.size() - 1; i >= 0; i--) if (MagicTurnPolicy.matches(list.get(i).spell.getSpellId(), spell)) return list.get(i);
        return null;
    }

    public static AbstractSpell spell(Profile p) {
        return SpellRegistry.getSpell("irons_spellbooks:" + p.id);
    }

    /**
     * Holy splits on the target: SELF-targeted holy spells heal, and all others become BLESS.
     * Blood and eldritch both map to CURSE, and any school not listed falls back to PSY.
     */
    public static Element element(Profile p) {
        return p.school.equals("irons_spellbooks:fire") ? Element.FIRE
                : p.school.equals("irons_spellbooks:ice") ? Element.ICE
                : p.school.equals("irons_spellbooks:lightning") ? Element.ELEC
                : p.school.equals("irons_spellbooks:holy") ? (p.target.equals("SELF") ? Element.HEAL : Element.BLESS)
                : p.school.equals("irons_spellbooks:blood") ? Element.CURSE
                : p.school.equals("irons_spellbooks:nature") ? Element.WIND
                : p.school.equals("irons_spellbooks:evocation") ? Element.NUKE
                : p.school.equals("irons_spellbooks:eldritch") ? Element.CURSE : Element.PSY;
    }

    /**
     * Builds a new Skill on each call. SELF profiles get SUPPORT style and the rest MAGIC, the
     * unlock level comes from the profile, and an unknown target name makes valueOf throw.
     */
    public static Skill skill(String id) {
        Profile p = PROFILES.get(id);
        return p == null ? null : new Skill(id, element(p), Skill.Target.valueOf(p.target),
                p.target.equals("SELF") ? Skill.Style.SUPPORT : Skill.Style.MAGIC,
                Skill.Effect.DAMAGE, 0, 1, 1, Skill.CostType.NONE, 0, p.unlock, 0, 1);
    }

    public static boolean allowed(Player p, AbstractSpell s) {
        return CombatRules.schoolAllowed(PlayerStats.persona(p).id, s.getSchoolType().getId().toString());
    }

    /**
     * Combines the player's persona level, the configured magic level step, the spell's level for
     * this player and its maximum level into the rank used for casting and for mana costs.
     */
    public static int level(SpellSelectionManager.SelectionOption option, Player p) {
        return MagicTurnPolicy.rank(PersonaProgress.level(p), CombatRules.MAGIC_LEVEL_STEP.get(),
                option.spellData.getSpell().getLevelFor(option.spellData.getLevel(), p), option.spellData.getSpell().getMaxLevel());
    }

    /**
     * Among the player's unlocked selection options for this spell that have a level above zero,
     * picks the one with the highest level; returns null if there is none.
     */
    private static SpellSelectionManager.SelectionOption option(Player p, Profile profile) {
        return new SpellSelectionManager(p).getAllSpells().stream()
                .filter(o -> !o.spellData.isLocked() && o.spellData.getLevel() > 0 && o.spellData.getSpell().getSpellId().equals("irons_spellbooks:" + profile.id))
                .max(Comparator.comparingInt(o -> o.spellData.getLevel())).orElse(null);
    }

    /**
     * Non-player combatants get an empty list. A profile is skipped if it is utility, disabled,
     * blocked for the persona, or has no usable selection option. Otherwise it is listed, ready
     * only when the combatant is active, not already casting, has no open window, and the spell's
     * canBeCastedBy check succeeds at the computed rank.
     */
    public static List<Payloads.SkillEntry> entries(Combatant c) {
        if (c.player() == null) return List.of();
        var out = new ArrayList<Payloads.SkillEntry>();
        var selections = new SpellSelectionManager(c.player()).getAllSpells();
        for (var entry : PROFILES.entrySet()) {
            Profile profile = entry.getValue();
            AbstractSpell s = spell(profile);
            if (profile.kind.equals("utility") || !s.isEnabled() || !allowed(c.player(), s)) continue;
            // This check accepts any unlocked option; option() below also needs a level above
            // zero, so both must pass.
            if (selections.stream().noneMatch(o -> !o.spellData.isLocked() && o.spellData.getSpell().equals(s))) continue;
            var chosen = option(c.player(), profile);
            if (chosen == null) continue;
            MagicData data = MagicData.getPlayerMagicData(c.player());
            boolean ready = MagicTurnPolicy.ready(c.active(), data.isCasting(), ACTIVE.containsKey(c.entity.getUUID()),
                    s.canBeCastedBy(level(chosen, c.player()), chosen.getCastSource(), data, c.player()).isSuccess());
            out.add(new Payloads.SkillEntry(entry.getKey(), ready, 2));
        }
        return out;
    }

    /**
     * Returns an empty string for an unknown id or when the player has no usable option; otherwise
     * the mana cost at the computed rank followed by " M", for example "40 M".
     */
    public static String manaLabel(String id, Player player) {
        Profile profile = PROFILES.get(id);
        if (profile == null) return "";
        SpellSelectionManager.SelectionOption o = option(player, profile);
        return o == null ? "" : spell(profile).getManaCost(level(o, player)) + " M";
    }

    /**
     * Outside a battle only the school rule applies. Inside one, the result is true only while
     * cast() is starting this same spell for an active actor.
     */
    public static boolean mayInitiate(Player p, AbstractSpell spell) {
        if (!allowed(p, spell)) return false;
        if (!BattleManager.inBattle(p)) return true;
        Window w = ACTIVE.get(p.getUUID());
        return w != null && w.initiating && w.spell.equals(spell) && w.actor.active();
    }

    /**
     * Inside a battle, needs a window from that same battle for this spell, an active actor, and a
     * game time that has not passed the window's end.
     */
    public static boolean mayExecute(ServerPlayer p, AbstractSpell spell) {
        if (!allowed(p, spell)) return false;
        Battle b = BattleManager.battleOf(p);
        if (b == null) return true;
        Window w = ACTIVE.get(p.getUUID());
        return w != null && w.battle == b && w.spell.equals(spell) && w.actor.active() && b.level.getGameTime() <= w.end;
    }

    /**
     * Only the first target is used. The skill must still appear as usable in entries(); enemy
     * skills need a target on the other side and ally skills one on the caster's side, and the
     * target must be active.
     */
    public static void cast(Battle b, Combatant c, Skill skill, List<Combatant> targets) {
        Profile profile = PROFILES.get(skill.id());
        ServerPlayer player = c.player();
        if (profile == null || player == null || targets.isEmpty()) return;
        if (entries(c).stream().noneMatch(e -> e.id().equals(skill.id()) && e.usable())) {
            reject(player);
            b.sync();
            return;
        }
        Combatant target = targets.get(0);
        if (!target.active() || (skill.target().enemies() ? target.side == c.side : target.side != c.side)) {
            reject(player);
            return;
        }
        var chosen = option(player, profile);
        if (chosen == null) return;
        AbstractSpell spell = spell(profile);
        int rank = level(chosen, player);
        Window w = new Window(b, c, profile, spell, rank, target);
        // The window is registered before the attempt because selectedTarget and mayInitiate read
        // ACTIVE while attemptInitiateCast runs.
        ACTIVE.put(player.getUUID(), w);
        boolean success = false;
        try {
            // The caster is placed on the target's side facing the caster, at a distance from
            // LargeCombatants.clearance. The move happens only if the player's moved bounding box
            // collides with nothing.
            if (profile.origin.equals("adjacent")) {
                Vec3 direction = player.position().subtract(target.entity.position()).multiply(1, 0, 1).normalize();
                // Standing directly above or below the target leaves no horizontal offset, and
                // normalising it gives a zero vector, so +Z is used instead.
                if (direction.lengthSqr() < .01) direction = new Vec3(0, 0, 1);
                Vec3 near = target.entity.position().add(direction.scale(LargeCombatants.clearance(player, target.entity)));
                if (b.level.noCollision(player, player.getBoundingBox().move(near.subtract(player.position())))) place(player, near);
            }
            // The anchor becomes the player's current position, whether or not they were moved.
            c.anchor = player.position();
            if (target != c) {
                // Subtracting 90 turns atan2's angle into Minecraft yaw. Example: a target
                // straight along +X gives atan2(0,1)=0 and yaw -90, which faces +X; a target
                // straight along +Z gives yaw 0. Pitch is negative when the target is above eye
                // level.
                Vec3 direction = target.entity.getBoundingBox().getCenter().subtract(player.getEyePosition());
                float yaw = (float) (Math.toDegrees(Math.atan2(direction.z, direction.x)) - 90);
                float pitch = (float) -Math.toDegrees(Math.atan2(direction.y, direction.horizontalDistance()));
                player.connection.teleport(player.getX(), player.getY(), player.getZ(), yaw, pitch);
                player.yBodyRot = yaw;
                player.yHeadRot = yaw;
            }
            w.initiating = true;
            success = spell.attemptInitiateCast(ItemStack.EMPTY, rank, b.level, player, chosen.getCastSource(), true, chosen.slot);
        } finally {
            w.initiating = false;
            if (!success) {
                ACTIVE.remove(player.getUUID());
                restore(w);
            }
        }
        if (!success) {
            b.sync();
            return;
        }
        EpicFightBridge.play(player, skill);
        // On success the battle enters ST_ANIM with a short timer. tick() resets that timer to 2
        // on every tick while the window lives, so the turn lasts until the window expires.
        var access = (BattleAccess) b;
        access.persona$state(Battle.ST_ANIM);
        access.persona$timer(2);
        b.sync();
    }

    private static void place(ServerPlayer p, Vec3 pos) {
        p.connection.teleport(pos.x, pos.y, pos.z, p.getYRot(), p.getXRot());
    }

    private static void reject(ServerPlayer p) {
        p.displayClientMessage(Component.translatable("persona5combat.iron.denied"), true);
    }

    /**
     * The caster is not always the entity that was hit, so this walks from the entity to whoever
     * owns it. The walk stops when an owner is null or points back to the same entity; if the
     * final entity is not living, the result is null.
     */
    public static LivingEntity owner(Entity e) {
        // Follow projectile/summon/pet ownership up to six links to the original caster
        for (int i = 0; i < 6 && e != null; i++) {
            Entity next = e instanceof Projectile p ? p.getOwner()
                    : e instanceof EvokerFangs f ? f.getOwner() : e instanceof IMagicSummon summon ? summon.getSummoner()
                    : e instanceof OwnableEntity o ? o.getOwner() : null;
            if (next == null || next == e) break;
            e = next;
        }
        return e instanceof LivingEntity living ? living : null;
    }

    /**
     * If IronSummonSupport accepts the target, the result is false. Otherwise it is true when the
     * two owners are in different battles or only one is in a battle, when either is not an active
     * combatant, or when they share a side. The result is null for active opponents in the same
     * battle, and also when neither owner is in a battle.
     */
    public static Boolean friendly(Entity a, Entity target) {
        if (IronSummonSupport.validTarget(a, target instanceof LivingEntity l ? l : null)) return false;
        var owner = owner(a);
        var t = owner(target);
        if (owner == null || t == null) return null;
        var b = BattleManager.battleOf(owner);
        var other = BattleManager.battleOf(t);
        if (b == null && other == null) return null;
        if (b == null || b != other) return true;
        var c = b.get(owner);
        var ct = b.get(t);
        return c == null || ct == null || !c.active() || !ct.active() || c.side == ct.side ? true : null;
    }

    /**
     * The result is null when neither party is in a battle. Otherwise only a SpellDamageSource in
     * the shared battle counts, and it needs a matching window and MagicTurnPolicy.hostile to
     * pass; everything else returns false.
     */
    public static Boolean damage(LivingEntity target, DamageSource source, float amount) {
        if (IronSummonSupport.isSummonSource(source)) return IronSummonSupport.apply(target, source, amount);
        LivingEntity actor = owner(source.getEntity());
        var b = actor == null ? null : BattleManager.battleOf(actor);
        var other = BattleManager.battleOf(target);
        if (b == null && other == null) return null;
        if (b == null || b != other || !(source instanceof SpellDamageSource spellSource)) return false;
        var w = damageWindow(actor.getUUID(), spellSource.spell().getSpellId());
        var c = b.get(actor);
        var ct = b.get(target);
        if (w == null || c == null || ct == null || !MagicTurnPolicy.hostile(w.battle == b, c.active(), ct.active(), c.side, ct.side,
                true, MagicTurnPolicy.matches(w.spell.getSpellId(), spellSource.spell().getSpellId()), !b.ended(), amount)) return false;
        if (IronSummonSupport.isSummonSource(source)) return IronSummonSupport.apply(target, source, amount);
        // The KO state is read before the damage, so a kill is counted only when this hit knocks
        // the target out.
        boolean ko = ct.ko;
        float dealt = ((BattleAccess) b).persona$damage(c, ct, amount, true);
        c.damageDealt += dealt;
        if (ct.ko && !ko) c.kills++;
        if (dealt > 0) {
            // Fire is skipped in duels, and in PvP against players it applies only when lethal PvP
            // is enabled. Freeze ticks are doubled, and lifesteal heals the actor by a share of
            // the damage dealt: 20 dealt at 0.1 heals 2.
            if (spellSource.getFireTime() > 0 && b.type != Battle.Type.DUEL && (b.type != Battle.Type.PVP || !(target instanceof Player) || P5Config.SERVER.lethalPvp.get())) target.igniteForTicks(spellSource.getFireTime());
            if (spellSource.getFreezeTicks() > 0 && target.canFreeze()) target.setTicksFrozen(target.getTicksFrozen() + spellSource.getFreezeTicks() * 2);
            if (spellSource.getLifestealPercent() > 0) actor.heal(dealt * spellSource.getLifestealPercent());
            ((BattleAccess) b).persona$broadcast(new Payloads.BattleFx(actor.getId(), "iss_" + w.profile.id, Skill.Style.MAGIC.ordinal(), 0, List.of(new Payloads.Hit(target.getId(), dealt, ct.ko ? Battle.F_KO : 0)), false, ""));
        }
        return dealt > 0;
    }

    /**
     * Handles hits from Iron's entities that are not SpellDamageSource. The direct entity's UUID
     * must be recorded in a window from this battle, either active or finished, and the amount
     * must be finite and positive.
     */
    public static Boolean directDamage(LivingEntity target, DamageSource source, float amount) {
        if (source instanceof SpellDamageSource) return damage(target, source, amount);
        if (IronSummonSupport.isSummonSource(source)) return IronSummonSupport.apply(target, source, amount);
        Entity direct = source.getDirectEntity();
        LivingEntity actor = owner(source.getEntity());
        if (actor == null) actor = owner(direct);
        var battle = actor == null ? null : BattleManager.battleOf(actor);
        var other = BattleManager.battleOf(target);
        if (battle == null && other == null) return null;
        if (direct == null || battle == null || battle != other || battle.ended()) return false;
        var caster = battle.get(actor);
        var victim = battle.get(target);
        if (caster == null || victim == null || !caster.active() || !victim.active()
                || caster.side == victim.side || !Float.isFinite(amount) || amount <= 0) return false;
        var list = new ArrayList<>(EFFECTS.getOrDefault(actor.getUUID(), List.of()));
        var active = ACTIVE.get(actor.getUUID());
        if (active != null) list.add(active);
        if (list.stream().noneMatch(w -> w.battle == battle && w.entities.contains(direct.getUUID()))) return false;
        boolean ko = victim.ko;
        float dealt = ((BattleAccess) battle).persona$damage(caster, victim, amount, true);
        caster.damageDealt += dealt;
        if (victim.ko && !ko) caster.kills++;
        return dealt > 0;
    }

    /**
     * Runs first among listeners and skips bypassed damage and summon sources. Any non-null result
     * from directDamage cancels the event, so both true and false stop the normal hit; only null
     * lets it through.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void incomingNative(LivingIncomingDamageEvent event) {
        if (BattleManager.BYPASS.get() || IronSummonSupport.isSummonSource(event.getSource())) return;
        DamageSource source = event.getSource();
        Entity direct = source.getDirectEntity();
        // Only spell damage sources, or hits whose direct entity type is in the irons_spellbooks
        // namespace, are handled here.
        if (!(source instanceof SpellDamageSource) && (direct == null || !BuiltInRegistries.ENTITY_TYPE.getKey(direct.getType()).getNamespace().equals("irons_spellbooks"))) return;
        Boolean result = directDamage(event.getEntity(), source, event.getAmount());
        if (result != null) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void spawned(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        Entity e = event.getEntity();
        if (!BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).getNamespace().equals("irons_spellbooks")) return;
        LivingEntity owner = owner(e);
        if (owner == null) return;
        Window w = ACTIVE.get(owner.getUUID());
        if (w == null) {
            List<Window> list = EFFECTS.getOrDefault(owner.getUUID(), List.of());
            if (!list.isEmpty()) w = list.get(list.size() - 1);
        }
        if (w != null && e != owner) w.entities.add(e.getUUID());
        IronSummonSupport.bind(e);
    }

    /**
     * Cancels any spell a player is already casting when the battle begins.
     */
    public static void begin(Battle b) {
        for (Combatant c : b.combatants) {
            if (c.player() != null && MagicData.getPlayerMagicData(c.player()).isCasting()) Utils.serverSideCancelCast(c.player(), false);
        }
    }

    /**
     * Every 20 ticks the battle syncs while it is in the wait or all-out state. A window ends when
     * its actor is no longer active or its deadline has passed: it is stopped, and the turn ends
     * unless the battle is already over. A live window keeps the player facing the target, follows
     * their current position as the anchor, and holds the animation timer at 2.
     */
    public static void tick(Battle b) {
        var access = (BattleAccess) b;
        if (b.level.getGameTime() % 20 == 0 && (access.persona$getState() == Battle.ST_WAIT || access.persona$getState() == Battle.ST_ALLOUT)) b.sync();
        IronSummonSupport.tick(b);
        Iterator<Window> it = ACTIVE.values().iterator();
        while (it.hasNext()) {
            Window w = it.next();
            if (w.battle != b) continue;
            if (!w.actor.active() || b.level.getGameTime() >= w.end) {
                it.remove();
                stop(w);
                if (!b.ended()) access.persona$endAction(false, 0);
            } else {
                if (w.target != w.actor && w.target.active()) {
                    ServerPlayer p = w.actor.player();
                    Vec3 direction = w.target.entity.getBoundingBox().getCenter().subtract(p.getEyePosition());
                    float yaw = (float) (Math.toDegrees(Math.atan2(direction.z, direction.x)) - 90);
                    float pitch = (float) -Math.toDegrees(Math.atan2(direction.y, direction.horizontalDistance()));
                    p.setYRot(yaw);
                    p.setXRot(pitch);
                    p.yBodyRot = yaw;
                    p.yHeadRot = yaw;
                }
                w.actor.anchor = w.actor.entity.position();
                access.persona$timer(2);
            }
        }
    }

    /**
     * Does nothing without a saved home or once the actor is no longer active; it also clears
     * momentum so the player does not slide away from home.
     */
    private static void restore(Window w) {
        if (w.home == null || !w.actor.active()) return;
        w.actor.anchor = w.home;
        place(w.actor.player(), w.home);
        w.actor.entity.setDeltaMovement(Vec3.ZERO);
    }

    /**
     * Cancels the cast only if the player is still casting this window's spell, then returns them
     * home.
     */
    private static void stop(Window w) {
        MagicData data = MagicData.getPlayerMagicData(w.actor.entity);
        if (data.isCasting() && data.getCastingSpellId().equals(w.spell.getSpellId())) Utils.serverSideCancelCast(w.actor.player(), true);
        restore(w);
    }

    /**
     * Tracked entities are discarded first, while their UUIDs are still held by windows in either
     * map. After that, this battle's windows leave EFFECTS, empty lists are removed, and its
     * active windows are stopped.
     */
    public static void cleanup(Battle b) {
        IronSummonSupport.cleanup(b);
        ArrayList<Window> all = new ArrayList<>(ACTIVE.values());
        for (List<Window> list : EFFECTS.values()) all.addAll(list);
        for (Window w : all) if (w.battle == b) for (UUID id : w.entities) {
            Entity e = b.level.getEntity(id);
            if (e != null) e.discard();
        }
        EFFECTS.values().forEach(list -> list.removeIf(w -> w.battle == b));
        EFFECTS.values().removeIf(List::isEmpty);
        Iterator<Window> it = ACTIVE.values().iterator();
        while (it.hasNext()) {
            Window w = it.next();
            if (w.battle == b) {
                it.remove();
                stop(w);
            }
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        ACTIVE.clear();
        EFFECTS.clear();
        IronSummonSupport.clear();
    }

    private IronSpellBridge() {}
}
