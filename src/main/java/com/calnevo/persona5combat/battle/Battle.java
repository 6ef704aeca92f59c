/*
 * Runs one turn-based fight between two sides of living entities on the server, from deployment
 * through the final result. add builds the roster, and start positions, freezes and anchors every
 * fighter, then opens the battle screen for each player. tick is driven once per game tick and
 * moves a small state machine: a countdown timer, a delayed pending action and scripted motions
 * together decide when the next beat runs. Player commands from handleAction and mob choices from
 * mobTurn both pass through resolve, strike, hitOnce and applyDamage. endAction then schedules the
 * next turn, and finish restores everyone, reports results and removes the battle from
 * BattleManager.
 */
package com.calnevo.persona5combat.battle;

import com.calnevo.persona5combat.Persona5Combat;
import com.calnevo.persona5combat.compat.SimplySwordsCompat;
import com.calnevo.persona5combat.compat.WeaponClassifier;
import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.network.Payloads;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/** A single battle instance, run on the server. */
public class Battle {

    /**
     * The type picks the opening message and whether damage can kill. DUEL is always non-lethal
     * and always lets its players surrender, while PVP is non-lethal only against players and only
     * when lethalPvp is off. It also chooses which result codes finish sends.
     */
    public enum Type { PVE, PVP, DUEL }

    /**
     * ST_START waits out the opening pause and ST_WAIT waits for the current player's command.
     * ST_MOB delays a mob's choice, and ST_ANIM holds while an action plays out. ST_ALLOUT waits
     * for a yes or no on an All-Out Attack. ST_ENDED is final: tick does nothing in it, and finish
     * ignores repeat calls.
     */
    public static final int ST_START = 0, ST_WAIT = 1, ST_MOB = 2, ST_ANIM = 3, ST_ALLOUT = 4, ST_ENDED = 5;

    // Hit flags
    public static final int F_WEAK = 1, F_CRIT = 2, F_MISS = 4, F_RESIST = 8, F_NULL = 16, F_DOWN = 32, F_HEAL = 64, F_KO = 128, F_BUFF = 256;

    /**
     * Key of the transient attribute modifier that freezes movement and jumping; because modifier
     * removes this key before adding, freezing twice never stacks two modifiers.
     */
    static final ResourceLocation FREEZE_ID = Persona5Combat.id("battle_freeze");

    /**
     * Random per battle and sent to clients inside every BattleSync.
     */
    public final UUID id = UUID.randomUUID();
    public final ServerLevel level;
    public final Type type;
    /**
     * List order matters: get and byId return the first match, gather pulls each side toward its
     * first listed member, and start plays its opening sound at element 0, so start needs at least
     * one entry.
     */
    public final List<Combatant> combatants = new ArrayList<>();
    /**
     * Turn order for the current round; nextTurn polls it and refills it through newRound once it
     * runs dry, skipping entries that are no longer active.
     */
    private final Deque<Combatant> queue = new ArrayDeque<>();
    private final RandomSource rand;
    /**
     * Side that moves first in round 1 only; from round 2 on, side 0 always goes first.
     */
    private final int firstSide;

    /**
     * Fighter whose turn it is; null until the first turn is picked.
     */
    private Combatant current;
    private int state = ST_START;
    private int timer = 30;
    private int round = 0;
    /**
     * Set by endAction when an action knocked a target down; afterAction uses it to give the same
     * fighter another turn.
     */
    private boolean repeatTurn;

    /**
     * The roster starts empty, so add must be called for every fighter before start.
     */
    public Battle(ServerLevel level, Type type, int firstSide) {
        this.level = level;
        this.type = type;
        this.firstSide = firstSide;
        this.rand = level.getRandom();
    }

    // --- roster ---------------------------------------------------------------

    public Combatant get(LivingEntity e) {
        // Matching also by UUID lets a different entity object for the same mob or player still
        // find its entry.
        for (Combatant c : combatants) if (c.entity == e || c.entity.getUUID().equals(e.getUUID())) return c;
        return null;
    }

    /**
     * Resolves the numeric entity ids that clients send as targets; returns null when the id
     * belongs to nobody in this battle.
     */
    Combatant byId(int entityId) {
        for (Combatant c : combatants) if (c.entity.getId() == entityId) return c;
        return null;
    }

    public boolean contains(LivingEntity e) {
        Combatant c = get(e);
        // A fighter that has fled is treated as no longer in the battle.
        return c != null && !c.fled;
    }

    public boolean ended() {
        return state == ST_ENDED;
    }

    List<Combatant> opponents(Combatant c) {
        List<Combatant> l = new ArrayList<>();
        // Only active fighters count; both this list and allies can be empty.
        for (Combatant o : combatants) if (o.side != c.side && o.active()) l.add(o);
        return l;
    }

    List<Combatant> allies(Combatant c) {
        List<Combatant> l = new ArrayList<>();
        // The asking fighter is included when it is active itself, so a lone active fighter still
        // gets a non-empty list.
        for (Combatant o : combatants) if (o.side == c.side && o.active()) l.add(o);
        return l;
    }

    public Combatant add(LivingEntity e, int side, boolean leader) {
        Combatant c = new Combatant(e, side);
        c.leader = leader;
        // Ammo is reset to the configured amount for each battle rather than carried between
        // battles.
        c.ammo = P5Config.SERVER.gunAmmoPerBattle.get();
        combatants.add(c);
        return c;
    }

    // --- start ------------------------------------------------------------------

    public void start() {
        // Deploy the sides into formation; fall back to the simple gather when formation is
        // disabled or could not place anyone.
        if (!(P5Config.SERVER.battleFormation.get() && formation()) && P5Config.SERVER.gatherCombatants.get()) gather();
        // Runs after positioning so the anchor records where formation or gather put each fighter,
        // not where it stood before.
        for (Combatant c : combatants) {
            freeze(c);
            // Each fighter is held to where it stood once the battle opened.
            c.anchor = c.entity.position();
        }
        // Facing is set only once everyone has been placed, otherwise fighters would turn toward
        // an opponent's old position.
        for (Combatant c : combatants) faceNearest(c);

        // Only the DUEL value is used directly below; every other player gets a message recomputed
        // for their own side.
        String msg = switch (type) {
            case PVE -> firstSide == 0 ? "persona5combat.battle.advantage" : "persona5combat.battle.ambush";
            case PVP -> firstSide == 0 ? "persona5combat.battle.pvp_advantage" : "persona5combat.battle.pvp";
            case DUEL -> "persona5combat.battle.duel_start";
        };
        // Open the battle screen for every player involved.
        for (Combatant c : combatants) {
            if (c.isPlayer()) {
                // The first active opponent is sent as the focus entity, or -1 when there are
                // none.
                Combatant primary = opponents(c).isEmpty() ? null : opponents(c).get(0);
                // In PVE every player shares one outcome: advantage when side 0 opens. In PVP it
                // depends on the player's own side; with firstSide 1, side-1 players see
                // pvp_advantage and side-0 players see pvp.
                boolean mine = type == Type.PVE ? firstSide == 0 : c.side == firstSide;
                String m = type == Type.DUEL ? msg : mine ? (type == Type.PVE ? "persona5combat.battle.advantage" : "persona5combat.battle.pvp_advantage") : (type == Type.PVE ? "persona5combat.battle.ambush" : "persona5combat.battle.pvp");
                PacketDistributor.sendToPlayer(c.player(), new Payloads.BattleFx(primary == null ? -1 : primary.entity.getId(), "", 0, 0, List.of(), false, m));
            }
        }
        level.playSound(null, combatants.get(0).entity.blockPosition(), SoundEvents.ILLUSIONER_CAST_SPELL, SoundSource.PLAYERS, 1f, 1.4f);
        state = ST_START;
        // tick decrements before testing, so with 35 the first nextTurn runs on the 35th tick
        // after start.
        timer = 35; // short pause before the first turn
        sync();
    }

    /**
     * Deploys the two sides into facing lines along the axis between them: side A is anchored on
     * its first player (or first member), side B is placed formationDistance ahead of it.
     * Returns whether anyone was placed.
     */
    private boolean formation() {
        List<Combatant> a = new ArrayList<>();
        List<Combatant> b = new ArrayList<>();
        // Fighters on any side other than 0 all join list b.
        for (Combatant c : combatants) if (c.active()) (c.side == 0 ? a : b).add(c);
        if (a.isEmpty() || b.isEmpty()) return false;

        Vec3 ca = centroid(a);
        Vec3 cb = centroid(b);
        // Horizontal direction from A's centre to B's centre; y is zeroed so lines never tilt up
        // or down a slope.
        Vec3 axis = new Vec3(cb.x - ca.x, 0, cb.z - ca.z);
        // When the two centres are under 0.1 blocks apart there is no usable direction, so the
        // line faces where A's first member looks; Minecraft yaw 0 points to +z, hence (-sin, 0,
        // cos).
        if (axis.lengthSqr() < 0.01) {
            float yaw = a.get(0).entity.getYRot() * Mth.DEG_TO_RAD;
            axis = new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
        }
        axis = axis.normalize();
        // The axis rotated 90 degrees on the ground plane; each line spreads along this direction.
        Vec3 perp = new Vec3(-axis.z, 0, axis.x);

        // Side A's line is centred on its first player, or its first member if it has none.
        Combatant pivot = a.get(0);
        for (Combatant c : a) if (c.isPlayer()) { pivot = c; break; }
        double dist = P5Config.SERVER.formationDistance.get();
        // Both lines search for floor around this one height, so side B is snapped near the
        // pivot's level instead of its own.
        double ref = pivot.entity.getY();
        Vec3 originA = new Vec3(pivot.entity.getX(), ref, pivot.entity.getZ());
        // B's line always starts formationDistance ahead of the pivot, wherever B stood. For
        // example, a pivot at (0, 64, 0), an axis of (1, 0, 0) and a distance of 6 give (6, 64,
        // 0).
        Vec3 originB = originA.add(axis.scale(dist));

        int placed = 0;
        // Each side's back points away from the other, so outer members step back from the enemy
        // line and every placed fighter faces its opponents.
        placed += line(a, originA, axis.scale(-1), perp, ref);
        placed += line(b, originB, axis, perp, ref);
        return placed > 0;
    }

    private static Vec3 centroid(List<Combatant> l) {
        double x = 0, y = 0, z = 0;
        for (Combatant c : l) {
            x += c.entity.getX();
            y += c.entity.getY();
            z += c.entity.getZ();
        }
        return new Vec3(x / l.size(), y / l.size(), z / l.size());
    }

    /**
     * Lays one side's line: leaders and players in the centre, the rest alternating outward and
     * slightly back, each on a safe spot near its slot. Anyone it cannot place is left where they are.
     */
    private int line(List<Combatant> members, Vec3 origin, Vec3 back, Vec3 perp, double refY) {
        List<Combatant> order = new ArrayList<>(members);
        // Leaders and players sort to the front and so take the centre slots; List.sort is stable,
        // so roster order is kept among equals.
        order.sort((x, y) -> Boolean.compare(y.leader || y.isPlayer(), x.leader || x.isPlayer()));
        // Spread must exceed the widest unit, or a golem-sized mob drops on the ally beside it.
        double maxW = 0;
        for (Combatant c : order) maxW = Math.max(maxW, c.entity.getBbWidth());
        // Example: a configured spacing of 2.0 with a widest member 1.4 wide gives max(2.0, 2.2) =
        // 2.2.
        double spacing = Math.max(P5Config.SERVER.formationSpacing.get(), maxW + 0.8);
        int placed = 0;
        for (int i = 0; i < order.size(); i++) {
            Combatant c = order.get(i);
            LivingEntity e = c.entity;
            // riders, mounts and very wide mobs stay where they are; they just join the fight
            if (e.isPassenger() || e.isVehicle() || e.getBbWidth() > 3.5) continue;
            // Indices 0, 1, 2, 3, 4 map to slots 0, 1, -1, 2, -2, so members alternate right and
            // left of the centre.
            int slot = ((i + 1) / 2) * (i % 2 == 1 ? 1 : -1);
            // Each step sideways also moves 0.7 blocks back; slot -2 at spacing 2.2 lands 4.4
            // blocks along -perp and 1.4 blocks behind the origin.
            Vec3 want = origin.add(perp.scale(slot * spacing)).add(back.scale(Math.abs(slot) * 0.7));
            // surface snap first (predictable), broad safety search only as the fallback
            Vec3 spot = ground(e, want.x, want.z, refY);
            if (spot == null) spot = findSpot(e, want);
            if (spot != null) {
                Vec3 look = back.scale(-1);
                // Same yaw rule as yawTo: the angle of the look vector in degrees, minus 90.
                float yaw = (float) (Mth.atan2(look.z, look.x) * Mth.RAD_TO_DEG) - 90;
                e.setDeltaMovement(Vec3.ZERO);
                // Players need a proper teleport so their client follows; other entities are moved
                // directly and have head and body turned to match.
                if (e instanceof ServerPlayer p)
                    p.teleportTo(level, spot.x, spot.y, spot.z, yaw, 0);
                else {
                    e.moveTo(spot.x, spot.y, spot.z, yaw, 0);
                    e.setYHeadRot(yaw);
                    e.setYBodyRot(yaw);
                }
                level.sendParticles(ParticleTypes.SMOKE, spot.x, spot.y + 0.2, spot.z, 8, 0.3, 0.1, 0.3, 0.01);
                placed++;
            }
        }
        return placed;
    }

    /**
     * Snaps a footprint to the nearest real floor within a few blocks of {@code refY} (so teams on
     * a hill stay on their hill) and rejects lava or open space. Null if nothing safe is near the slot.
     */
    private Vec3 ground(LivingEntity e, double x, double z, double refY) {
        int by = Mth.floor(refY);
        for (int d = 0; d <= 8; d++) {
            // Height offsets are tried in the order 0, -1, +1, -2, +2 and so on up to ±4 around
            // refY, so the nearest floor wins and lower floors win ties.
            int dy = (d % 2 == 0 ? 1 : -1) * ((d + 1) / 2);
            BlockPos p = BlockPos.containing(x, by + dy, z);
            BlockPos below = p.below();
            // The block underneath must have a collision shape, and the foot cell itself must not
            // hold lava.
            if (!level.getBlockState(below).getCollisionShape(level, below).isEmpty()
                    && !level.getFluidState(p).is(net.minecraft.tags.FluidTags.LAVA)) {
                // Standing on the shape's real top keeps feet on partial blocks; a slab whose
                // lower block is at y 63 with a top of 0.5 gives a floor of 63.5.
                double floor = below.getY() + level.getBlockState(below).getCollisionShape(level, below).max(net.minecraft.core.Direction.Axis.Y);
                Vec3 v = new Vec3(x, floor, z);
                // The entity's current box is shifted to the candidate, so only a spot that fits
                // its full size is accepted.
                if (level.noCollision(e, e.getBoundingBox().move(v.subtract(e.position())))) return v;
            }
        }
        return null;
    }

    private void gather() {
        // members more than 8 blocks from their side's first fighter are pulled next to it
        for (int side = 0; side < 2; side++) {
            Combatant ref = null;
            for (Combatant c : combatants) if (c.side == side) { ref = c; break; }
            if (ref == null) continue;
            for (Combatant c : combatants) {
                if (c.side != side || c == ref) continue;
                // 64 is 8 squared, because distanceToSqr returns a squared distance.
                if (c.entity.distanceToSqr(ref.entity) > 64) {
                    Vec3 spot = findSpot(c.entity, ref.entity.position());
                    // When no spot is found the member simply stays where it was.
                    if (spot != null) c.entity.teleportTo(spot.x, spot.y, spot.z);
                }
            }
        }
    }

    private Vec3 findSpot(LivingEntity e, Vec3 around) {
        // Up to 16 random columns within ±3 blocks of the centre are tried, and each column is
        // scanned from 2 above to 2 below; null means all of them failed.
        for (int i = 0; i < 16; i++) {
            double dx = (rand.nextDouble() - 0.5) * 6;
            double dz = (rand.nextDouble() - 0.5) * 6;
            BlockPos base = BlockPos.containing(around.x + dx, around.y, around.z + dz);
            for (int dy = 2; dy >= -2; dy--) {
                BlockPos p = base.above(dy);
                // Needs solid ground and two air blocks, and the box test below then checks the
                // entity's actual size.
                if (level.getBlockState(p.below()).isSolid() && level.getBlockState(p).isAir() && level.getBlockState(p.above()).isAir()) {
                    // The spot is centred on the block so the box test starts from the middle of
                    // the cell.
                    Vec3 v = new Vec3(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
                    if (level.noCollision(e, e.getBoundingBox().move(v.subtract(e.position())))) return v;
                }
            }
        }
        return null;
    }

    private void faceNearest(Combatant c) {
        Combatant near = null;
        double best = Double.MAX_VALUE;
        for (Combatant o : opponents(c)) {
            // Squared distances compare the same way as real ones, so no square root is needed.
            double d = o.entity.distanceToSqr(c.entity);
            if (d < best) {
                best = d;
                near = o;
            }
        }
        if (near != null) face(c.entity, near.entity);
    }

    private void face(LivingEntity e, LivingEntity target) {
        Vec3 d = target.position().subtract(e.position());
        // atan2 gives the compass angle measured from +x; subtracting 90 turns it into Minecraft
        // yaw, so a target straight along +z gives 90 - 90 = 0.
        float yaw = (float) (Mth.atan2(d.z, d.x) * (180D / Math.PI)) - 90;
        // A player is 'teleported' to its own position with the new yaw, which is how the server
        // turns a client's view.
        if (e instanceof ServerPlayer p) p.connection.teleport(p.getX(), p.getY(), p.getZ(), yaw, p.getXRot());
        else {
            e.setYRot(yaw);
            e.setYHeadRot(yaw);
            e.setYBodyRot(yaw);
        }
    }

    private void freeze(Combatant c) {
        LivingEntity e = c.entity;
        e.setDeltaMovement(Vec3.ZERO);
        if (e instanceof Mob m) {
            // The earlier NoAI flag is saved so unfreeze puts back a mob that was already NoAI
            // before the battle.
            c.prevNoAi = m.isNoAi();
            m.getNavigation().stop();
            m.setTarget(null);
            m.setNoAi(true);
        }
        // With ADD_MULTIPLIED_TOTAL the final value is multiplied by (1 + -1), so movement speed
        // and jump strength become 0 whatever other modifiers apply.
        modifier(e, Attributes.MOVEMENT_SPEED, true);
        modifier(e, Attributes.JUMP_STRENGTH, true);
    }

    private void unfreeze(Combatant c) {
        LivingEntity e = c.entity;
        // Removed mobs are left alone, but the attribute modifiers below are still taken off.
        if (e instanceof Mob m && !m.isRemoved()) {
            m.setNoAi(c.prevNoAi);
            m.setTarget(null);
        }
        modifier(e, Attributes.MOVEMENT_SPEED, false);
        modifier(e, Attributes.JUMP_STRENGTH, false);
    }

    private static void modifier(LivingEntity e, net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute> attr, boolean add) {
        AttributeInstance inst = e.getAttribute(attr);
        // Entities that lack the attribute are skipped.
        if (inst == null) return;
        // Always removing first makes the call idempotent and lets the same routine both freeze
        // and unfreeze.
        inst.removeModifier(FREEZE_ID);
        if (add) inst.addTransientModifier(new AttributeModifier(FREEZE_ID, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    // --- tick / turn handling ----------------------------------------------------

    private Runnable pending;
    /**
     * While pending is set, tick counts pendingTicks down instead of the state timer and then runs
     * it; pendingCue fires once, on the tick pendingTicks equals pendingCueAt.
     */
    private Runnable pendingCue;
    private int pendingTicks, pendingCueAt;

    // --- dash animation ------------------------------------------------------------

    private static final int DASH_TICKS = 6, STRIKE_PAUSE = 5, RETURN_TICKS = 8;

    /** A short, scripted reposition while the hit happens; the server owns the whole curve. */
    private static final class Motion {
        final Combatant c;
        /**
         * A null from means the start point is read on the first moving tick, after any wait, so a
         * return leg starts from wherever the dash really ended.
         */
        Vec3 from;
        final Vec3 to;
        final int dur;
        final float yaw;
        final double hop;
        final Runnable then;
        int wait, t;

        /**
         * t starts at 0; wait ticks pass before t advances, and then runs once, right after the
         * final placement.
         */
        Motion(Combatant c, Vec3 from, Vec3 to, int dur, float yaw, double hop, int wait, Runnable then) {
            this.c = c;
            this.from = from;
            this.to = to;
            this.dur = dur;
            this.yaw = yaw;
            this.hop = hop;
            this.wait = wait;
            this.then = then;
        }
    }

    /** Motions currently playing. */
    private final List<Motion> motions = new ArrayList<>();

    /**
     * Each tick plays motions, pulls drifting players back to their anchor, skips a fighter that
     * dropped out, checks for a winner, then runs either the pending action or the state timer,
     * never both in one tick.
     */
    public void tick() {
        if (state == ST_ENDED) return;

        // Motions run every tick; the timed beats below wait for them to finish so a strike never
        // lands while its fighter is still mid-flight.
        tickMotions();
        // players who drift too far from their anchor are pulled back
        for (Combatant c : combatants)
            if (c.active() && c.isPlayer() && !moving(c) && c.entity.position().distanceToSqr(c.anchor) > 6.25)
                c.entity.teleportTo(c.anchor.x, c.anchor.y, c.anchor.z);

        // the active fighter dropped out — move on shortly
        if (current != null && !current.active() && (state == ST_WAIT || state == ST_MOB || state == ST_ALLOUT)) {
            // Five ticks later afterAction runs, and because repeatTurn is cleared it always moves
            // to the next fighter.
            state = ST_ANIM;
            timer = 5;
            repeatTurn = false;
        }

        // The winner is checked before the pending action, so a battle ends even mid-animation;
        // finish also drops the pending work.
        int winner = winner();
        if (winner >= 0) {
            finish(winner);
            return;
        }

        if (pending != null) {
            pendingTicks--;
            // Example: a crossbow with total 32 and draw 25 gets cue point 7, which pendingTicks
            // reaches 25 ticks in, when the draw finishes, and the shot fires when it reaches 0.
            if (pendingCue != null && pendingTicks == pendingCueAt) {
                Runnable cue = pendingCue;
                pendingCue = null;
                cue.run();
            }
            if (pendingTicks <= 0) {
                // The action is taken off pending before it runs, so it may schedule a new pending
                // action of its own.
                Runnable r = pending;
                pending = null;
                pendingCue = null;
                r.run();
            }
            return;
        }

        if (--timer > 0) return;
        // After the timer runs out, ST_ANIM keeps checking every tick until all motions have
        // landed, so the next turn waits for a returning dasher.
        if (state == ST_ANIM && !motions.isEmpty()) {
            timer = 1;
            return;
        }

        switch (state) {
            case ST_START -> nextTurn();
            case ST_WAIT -> {
                // timed out: guard
                current.guard = true;
                // A player who lets the timer run out guards instead of acting, and the turn ends
                // normally.
                fxMessage(current, "persona5combat.battle.auto_guard");
                endAction(false, 0);
            }
            case ST_MOB -> mobTurn();
            case ST_ANIM -> afterAction();
            case ST_ALLOUT -> {
                // Running out of time on the All-Out prompt does not end the turn; the player
                // returns to normal command input.
                state = ST_WAIT;   // safety: restart the command timer
                timer = P5Config.SERVER.turnTimeLimit.get() * 20;
                sync();
            }
            default -> {
            }
        }
    }

    /** Returns a finish reason: 0 = side 0 won, 1 = side 1 won, 2 = draw/timeout, -1 = ongoing. */
    private int winner() {
        // Any side other than 0 counts as side 1; when neither side has an active fighter the
        // result is 2, a draw.
        boolean a = false, b = false;
        for (Combatant c : combatants) {
            if (!c.active()) continue;
            if (c.side == 0) a = true;
            else b = true;
        }
        if (a && b) return -1;
        return a ? 0 : b ? 1 : 2;
    }

    private void nextTurn() {
        repeatTurn = false;
        Combatant next = null;
        int guardLoop = 0;
        while (next == null) {
            // When newRound returns false it has already finished the battle if the round cap was
            // passed; otherwise it found nobody to queue.
            if (queue.isEmpty() && !newRound()) return; // round cap reached or nobody left
            Combatant c = queue.poll();
            if (c != null && c.active()) next = c;
            // A guard against spinning forever: after 500 polls without an active fighter the
            // battle ends as a draw.
            if (++guardLoop > 500) {
                finish(2);
                return;
            }
        }
        current = next;
        // Guard lasts only until the fighter's own next turn, and buff counters advance once per
        // turn here.
        next.guard = false;
        next.tickBuffs();

        // Being down costs the next turn only for mobs, which stand up and pass after 15 ticks; a
        // downed player stands and then acts normally.
        if (next.down) {
            next.down = false; // stands back up
            if (!next.isPlayer()) {
                fxMessage(next, "persona5combat.battle.stand_up");
                state = ST_ANIM;
                timer = 15;
                sync();
                return;
            }
        }

        beginTurn();
    }

    /**
     * Players get turnTimeLimit seconds converted to ticks, so 30 becomes 600; mobs wait
     * mobTurnDelay ticks before choosing.
     */
    private void beginTurn() {
        if (current.isPlayer()) {
            state = ST_WAIT;
            timer = P5Config.SERVER.turnTimeLimit.get() * 20;
            current.player().playNotifySound(SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1f, 1.6f);
        } else {
            state = ST_MOB;
            timer = P5Config.SERVER.mobTurnDelay.get();
        }
        sync();
    }

    private boolean newRound() {
        round++;
        // The round number rises before the check, so exactly maxRounds rounds are played; with a
        // cap of 10, starting round 11 ends the battle as a draw.
        if (round > P5Config.SERVER.maxRounds.get()) {
            finish(2);
            return false;
        }
        // Only round 1 honours firstSide; every later round opens with side 0.
        int first = round == 1 ? firstSide : 0;
        List<Combatant> a = new ArrayList<>();
        List<Combatant> b = new ArrayList<>();
        // Only fighters active at the start of the round are queued; one who drops out later is
        // skipped when polled.
        for (Combatant c : combatants) if (c.active()) (c.side == first ? a : b).add(c);
        // Negating agility sorts from highest to lowest, so the fastest on each side moves first,
        // and the first side's whole list comes before the other's.
        a.sort(Comparator.comparingDouble(c -> -c.agility));
        b.sort(Comparator.comparingDouble(c -> -c.agility));
        queue.addAll(a);
        queue.addAll(b);
        return !queue.isEmpty();
    }

    private void endAction(boolean oneMore, int hits) {
        // An extra turn is kept only while the actor is still active.
        repeatTurn = oneMore && current != null && current.active();
        state = ST_ANIM;
        // give the client enough time to animate; longer for big multi-hits
        timer = P5Config.SERVER.actionDelay.get() + Math.min(20, hits * 3);
        sync();
    }

    private void afterAction() {
        // The extra turn needs at least one opponent left.
        if (repeatTurn && current != null && current.active() && !opponents(current).isEmpty()) {
            repeatTurn = false;
            // When every opponent is down, a player is offered an All-Out Attack instead; a mob
            // simply acts again.
            if (current.isPlayer() && opponents(current).stream().allMatch(o -> o.down)) {
                state = ST_ALLOUT;
                timer = P5Config.SERVER.turnTimeLimit.get() * 20;
                sync();
                return;
            }
            beginTurn();
            return;
        }
        nextTurn();
    }

    // --- ending ---------------------------------------------------------------------

    void finish(int winner) {
        // Later calls do nothing, so a finish triggered from several places sends results only
        // once.
        if (state == ST_ENDED) return;
        state = ST_ENDED;
        pending = null;
        pendingCue = null;
        // put anyone still mid-motion back on their anchor
        for (Motion m : motions)
            if (m.c.entity.isAlive() && !m.c.entity.isRemoved() && m.c.anchor != null) place(m.c.entity, m.c.anchor, m.yaw);
        // Cleared so no callback left over from a motion can act on a finished battle.
        motions.clear();
        // Stored as an absolute game time, so the cooldown runs out at the same moment for
        // everyone in this battle.
        long cd = level.getGameTime() + P5Config.SERVER.battleCooldown.get();
        for (Combatant c : combatants) {
            unfreeze(c);
            BattleManager.setCooldown(c.entity, cd);

            if (c.isPlayer()) {
                ServerPlayer p = c.player();
                int result;
                if (type == Type.DUEL) {
                    // Result codes: 0 win, 1 loss, 2 escaped, 3 duel won, 4 duel lost or
                    // surrendered, 5 draw. A duelist who surrendered gets 4 even when their side
                    // is the winner.
                    result = c.fled ? 4 : winner == c.side ? 3 : winner == 2 ? 5 : 4;
                    // duels restore the health each player started with
                    if (p.isAlive()) p.setHealth(Math.max(1f, Math.min(p.getMaxHealth(), c.startHealth)));
                } else if (c.fled) result = 2;
                else result = winner == c.side ? 0 : winner == 2 ? 5 : 1;

                // Damage is rounded to a whole number, and the round count is whatever round the
                // battle reached.
                PacketDistributor.sendToPlayer(p, new Payloads.BattleEnd(result, c.kills, Math.round(c.damageDealt), round));

                // Only PVP and duel players who are still alive get a notification; the key
                // follows the result code, and every other code counts as a draw.
                if (type != Type.PVE && p.isAlive()) {
                    String key = result == 0 || result == 3 ? "persona5combat.notif.pvp_won"
                            : result == 1 || result == 4 ? "persona5combat.notif.pvp_lost" : "persona5combat.notif.pvp_draw";
                    com.calnevo.persona5combat.team.TeamManager.notify(p.getUUID(), com.calnevo.persona5combat.team.Notification.Type.BATTLE, key, null, opponentNames(c));
                }
                PlayerStats.sync(p);
            }
        }
        BattleManager.remove(this);
    }

    private String opponentNames(Combatant c) {
        StringJoiner j = new StringJoiner(", ");
        // No activity filter here, so fled and knocked-out opponents are still named.
        for (Combatant o : combatants) if (o.side != c.side) j.add(o.entity.getName().getString());
        return j.toString();
    }

    /** Entity despawned / removed externally. */
    public void removeEntity(LivingEntity e) {
        // Entities not in this battle are ignored; the battle itself is only ended through the
        // winner check in tick.
        Combatant c = get(e);
        if (c == null) return;
        c.fled = true;
        unfreeze(c);
    }

    // --- player actions ----------------------------------------------------------------

    public void handleAction(ServerPlayer p, Payloads.BattleAction a) {
        Combatant c = get(p);
        // Commands from anyone but the active current fighter are dropped without any reply.
        if (c == null || c != current || !c.active()) return;

        // Any answer other than yes declines the All-Out Attack, and the player keeps the turn
        // with a fresh timer.
        if (state == ST_ALLOUT) {
            if (a.action() == Payloads.BattleAction.ALL_OUT_YES) allOut(c);
            else {
                state = ST_WAIT;
                timer = P5Config.SERVER.turnTimeLimit.get() * 20;
                sync();
            }
            return;
        }
        // Commands sent during animations or a mob's turn are ignored.
        if (state != ST_WAIT) return;

        switch (a.action()) {
            // With a bow or crossbow in the main hand, a plain attack becomes a shot, which uses
            // ammo.
            case Payloads.BattleAction.ATTACK -> {
                Combatant t = targetOpponent(c, a.target());
                if (t == null) return;
                ItemStack main = p.getMainHandItem();
                if (WeaponClassifier.kind(main).isRanged()) resolveGun(c, Skills.SHOOT, List.of(t));
                else resolve(c, Skills.ATTACK, List.of(t));
            }
            case Payloads.BattleAction.GUN -> {
                Combatant t = targetOpponent(c, a.target());
                // A gun command is ignored when no bow or crossbow is found in either hand or on
                // the hotbar.
                if (t == null || findGun(p).isEmpty()) return;
                resolveGun(c, Skills.SHOOT, List.of(t));
            }
            case Payloads.BattleAction.SKILL -> {
                // The skill must appear in this player's current list and be marked usable, which
                // covers cost, level and, for gun skills, ammo.
                Skill s = Skills.get(a.skill());
                if (s == null) return;
                Payloads.SkillEntry entry = null;
                for (Payloads.SkillEntry e : skillsFor(c)) if (e.id().equals(s.id())) entry = e;
                if (entry == null || !entry.usable()) {
                    p.displayClientMessage(Component.translatable("persona5combat.err.cannot_use"), true);
                    return;
                }
                List<Combatant> targets = targetsFor(c, s, a.target());
                if (targets.isEmpty()) return;
                pay(c, s);
                // Source 1 marks a skill granted by the gun, so it goes through the ammo and draw
                // path.
                if (entry.source() == 1) resolveGun(c, s, targets);
                else resolve(c, s, targets);
            }
            case Payloads.BattleAction.GUARD -> {
                c.guard = true;
                fxMessage(c, "persona5combat.battle.guard");
                level.playSound(null, p.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 0.8f, 1.2f);
                endAction(false, 0);
            }
            case Payloads.BattleAction.ITEM -> useItem(c, a.slot(), a.target());
            case Payloads.BattleAction.ESCAPE -> escape(c);
            default -> {
            }
        }
    }

    /**
     * An unknown, inactive or same-side target falls back to the first active opponent, or null
     * when there are none.
     */
    private Combatant targetOpponent(Combatant c, int id) {
        Combatant t = byId(id);
        if (t == null || !t.active() || t.side == c.side) {
            List<Combatant> o = opponents(c);
            return o.isEmpty() ? null : o.get(0);
        }
        return t;
    }

    private List<Combatant> targetsFor(Combatant c, Skill s, int targetId) {
        return switch (s.target()) {
            case ONE_ENEMY -> {
                Combatant t = targetOpponent(c, targetId);
                yield t == null ? List.of() : List.of(t);
            }
            case ALL_ENEMIES -> opponents(c);
            case ONE_ALLY -> {
                // An invalid ally target falls back to the caster itself.
                Combatant t = byId(targetId);
                yield t == null || !t.active() || t.side != c.side ? List.of(c) : List.of(t);
            }
            case ALL_ALLIES -> allies(c);
            case SELF -> List.of(c);
        };
    }

    // --- weapon skill availability ---------------------------------------------------

    public static ItemStack findGun(Player p) {
        // The main hand is checked first, then the off hand, then hotbar slots 0 to 8, and the
        // first ranged weapon found wins.
        if (WeaponClassifier.kind(p.getMainHandItem()).isRanged()) return p.getMainHandItem();
        if (WeaponClassifier.kind(p.getOffhandItem()).isRanged()) return p.getOffhandItem();
        for (int i = 0; i < 9; i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (WeaponClassifier.kind(s).isRanged()) return s;
        }
        return ItemStack.EMPTY;
    }

    /**
     * Entries are gathered in a fixed order: melee weapon skills, a signature art, gun skills,
     * then persona skills. Because seen keeps the first source of an id, a skill offered twice
     * keeps its earlier source. Mobs get an empty list.
     */
    List<Payloads.SkillEntry> skillsFor(Combatant c) {
        List<Payloads.SkillEntry> out = new ArrayList<>();
        ServerPlayer p = c.player();
        if (p == null) return out;
        int lvl = p.experienceLevel;

        ItemStack main = p.getMainHandItem();
        WeaponKind melee = WeaponClassifier.kind(main);
        if (melee.isRanged()) melee = WeaponKind.NONE; // ranged weapons add their skills through the gun below
        Set<String> seen = new HashSet<>();
        for (String id : Skills.weaponSkills(melee)) {
            Skill s = Skills.get(id);
            if (s != null && s.minLevel() <= lvl && seen.add(id)) out.add(new Payloads.SkillEntry(id, canPay(c, s), 0));
        }
        Element art = SimplySwordsCompat.signatureElement(main);
        // The art id is built from the element name, so an element FIRE would look up art_fire;
        // nothing is added when no such skill is registered.
        if (art != null && seen.add("art_" + art.name().toLowerCase(Locale.ROOT))) {
            Skill s = Skills.get("art_" + art.name().toLowerCase(Locale.ROOT));
            if (s != null) out.add(new Payloads.SkillEntry(s.id(), canPay(c, s), 3));
        }

        ItemStack gun = findGun(p);
        if (!gun.isEmpty()) {
            for (String id : Skills.weaponSkills(WeaponClassifier.kind(gun))) {
                Skill s = Skills.get(id);
                if (s != null && s.minLevel() <= lvl && seen.add(id))
                    out.add(new Payloads.SkillEntry(id, canPay(c, s) && hasAmmo(c), 1));
            }
        }

        Persona persona = PlayerStats.persona(p);
        for (int i = 0; i < persona.skills.size(); i++) {
            // Each persona slot has its own unlock level; slots past the end of the table use the
            // last entry.
            if (lvl >= Skills.PERSONA_UNLOCK[Math.min(i, Skills.PERSONA_UNLOCK.length - 1)]) {
                String id = persona.skills.get(i);
                Skill s = Skills.get(id);
                if (s != null && seen.add(id)) out.add(new Payloads.SkillEntry(id, canPay(c, s), 2));
            }
        }
        return out;
    }

    // --- resources ---------------------------------------------------------------------

    private boolean hasAmmo(Combatant c) {
        // The per-battle counter always applies; real arrows are needed only when consumeArrows is
        // on and the player is not in creative mode.
        if (c.ammo <= 0) return false;
        ServerPlayer p = c.player();
        if (p == null || !P5Config.SERVER.consumeArrows.get() || p.getAbilities().instabuild) return true;
        for (ItemStack s : p.getInventory().items) if (s.is(ItemTags.ARROWS)) return true;
        return false;
    }

    private void useAmmo(Combatant c) {
        c.ammo--;
        ServerPlayer p = c.player();
        if (p == null || !P5Config.SERVER.consumeArrows.get() || p.getAbilities().instabuild) return;
        // One arrow is taken from the first stack in the main inventory that holds any.
        for (ItemStack s : p.getInventory().items) {
            if (s.is(ItemTags.ARROWS)) {
                s.shrink(1);
                return;
            }
        }
    }

    private int cost(Combatant c, Skill s) {
        return switch (s.costType()) {
            case NONE -> 0;
            // HP costs are a percentage of max health rounded up: 15 on 20 max health costs 3, and
            // 12 costs ceil(2.4) = 3.
            case HP -> Mth.ceil(c.entity.getMaxHealth() * s.cost() / 100.0);
            case SP -> {
                boolean staff = c.isPlayer() && WeaponClassifier.kind(c.player().getMainHandItem()) == WeaponKind.STAFF;
                // A staff cuts a magic skill's SP cost by a quarter, never below 1: cost 6 becomes
                // round(4.5) = 5, and cost 1 stays 1.
                yield staff && s.element().isMagic() ? Math.max(1, (int) Math.round(s.cost() * 0.75)) : s.cost();
            }
        };
    }

    /**
     * Mobs pay no costs, so they can always use a skill.
     */
    private boolean canPay(Combatant c, Skill s) {
        if (!c.isPlayer()) return true;
        int cost = cost(c, s);
        return switch (s.costType()) {
            case NONE -> true;
            // HP must stay above the cost, so a skill can never take the user to 0 health.
            case HP -> c.entity.getHealth() > cost;
            case SP -> PlayerStats.getSp(c.player()) >= cost;
        };
    }

    private void pay(Combatant c, Skill s) {
        if (!c.isPlayer()) return;
        int cost = cost(c, s);
        switch (s.costType()) {
            // Health is clamped to at least 1 as well.
            case HP -> c.entity.setHealth(Math.max(1f, c.entity.getHealth() - cost));
            case SP -> PlayerStats.setSp(c.player(), PlayerStats.getSp(c.player()) - cost);
            case NONE -> {
            }
        }
    }

    // --- resolution ------------------------------------------------------------------------

    private void resolveGun(Combatant c, Skill s, List<Combatant> targets) {
        // Without ammo the player only sees a message; the state stays ST_WAIT, so they may pick
        // another command.
        if (!hasAmmo(c)) {
            if (c.player() != null)
                c.player().displayClientMessage(Component.translatable("persona5combat.err.no_ammo"), true);
            return;
        }
        useAmmo(c);
        ItemStack gun = c.player() == null ? ItemStack.EMPTY : findGun(c.player());
        // The off hand is animated only when it, and not the main hand, holds the ranged weapon.
        InteractionHand hand = c.player() != null && !WeaponClassifier.kind(c.player().getMainHandItem()).isRanged()
                && WeaponClassifier.kind(c.player().getOffhandItem()).isRanged() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        SoundEvent shot = gun.getItem() instanceof CrossbowItem ? SoundEvents.CROSSBOW_SHOOT : SoundEvents.ARROW_SHOOT;
        // When a draw animation is scheduled, the shot sound and strike run later from pending on
        // the targets still standing; otherwise the shot resolves at once.
        if (windUp(c, gun, hand, targets, live -> {
            level.playSound(null, c.entity.blockPosition(), shot, SoundSource.PLAYERS, 1f, 1.1f);
            strike(c, s, live);
        })) return;
        level.playSound(null, c.entity.blockPosition(), shot, SoundSource.PLAYERS, 1f, 1.1f);
        resolve(c, s, targets);
    }

    // --- battle movement ----------------------------------------------------------------

    private boolean moving(Combatant c) {
        // Linear scan; at most a few motions play at one time.
        for (Motion m : motions) if (m.c == c) return true;
        return false;
    }

    private void tickMotions() {
        if (motions.isEmpty()) return;
        // Iterates a copy because finished motions are removed and their callbacks may add new
        // ones.
        for (Motion m : new ArrayList<>(motions)) {
            LivingEntity e = m.c.entity;
            if (m.wait > 0) {
                m.wait--;
                continue;
            }
            if (m.from == null) m.from = e.position(); // departure sampled when it takes off
            m.t++;
            // k is the share of the motion completed, from 0 to 1.
            double k = Math.min(1.0, (double) m.t / m.dur);
            // An ease-out curve: halfway through (k = 0.5) the fighter has already covered 0.75 of
            // the distance.
            double eased = 1.0 - (1.0 - k) * (1.0 - k); // quick out, soft landing
            // The hop follows a sine arc, zero at both ends and at its height in the middle; with
            // hop 0.55 the fighter is 0.55 blocks up at k = 0.5.
            Vec3 p = m.from.lerp(m.to, eased).add(0, Math.sin(k * Math.PI) * m.hop, 0);
            if (e.isAlive() && !e.isRemoved()) place(e, p, m.yaw);
            // The callback runs even if the entity died mid-motion; only its placement is skipped.
            if (m.t >= m.dur) {
                motions.remove(m);
                if (m.then != null) m.then.run();
            }
        }
    }

    private void place(LivingEntity e, Vec3 p, float yaw) {
        e.setDeltaMovement(Vec3.ZERO);
        // Reset so scripted vertical moves do not build up fall damage.
        e.fallDistance = 0;
        if (e instanceof ServerPlayer sp) sp.connection.teleport(p.x, p.y, p.z, yaw, sp.getXRot());
        else {
            e.moveTo(p.x, p.y, p.z, yaw, e.getXRot());
            e.setYHeadRot(yaw);
            e.setYBodyRot(yaw);
        }
    }

    /**
     * Yaw looking from one point toward another, in the same form as face uses.
     */
    private static float yawTo(Vec3 from, Vec3 to) {
        return (float) (Mth.atan2(to.z - from.z, to.x - from.x) * Mth.RAD_TO_DEG) - 90;
    }

    /**
     * Only physical DAMAGE skills with a slash, stab or smash style dash, and only when meleeDash
     * is on. The target list must not include the actor, the actor must not already be moving, and
     * a player must not hold a ranged weapon.
     */
    private boolean isMelee(Combatant actor, Skill s, List<Combatant> targets) {
        if (!P5Config.SERVER.meleeDash.get() || targets.isEmpty() || s.effect() != Skill.Effect.DAMAGE) return false;
        if (s.style() != Skill.Style.SLASH && s.style() != Skill.Style.STAB && s.style() != Skill.Style.SMASH) return false;
        if (s.element() != Element.PHYS || targets.contains(actor) || moving(actor)) return false;
        return !actor.isPlayer() || !WeaponClassifier.kind(actor.player().getMainHandItem()).isRanged();
    }

    /** A clear spot to strike from, just short of the target on the actor's own line. */
    private Vec3 dashPoint(Combatant actor, Combatant target) {
        // Returns null when no dash is needed or none is possible, and the strike then lands from
        // where the fighter stands.
        LivingEntity a = actor.entity, t = target.entity;
        Vec3 from = a.position();
        Vec3 tp = t.position();
        Vec3 d = new Vec3(tp.x - from.x, 0, tp.z - from.z);
        double len = d.length();
        // Example: two fighters each 0.6 wide need a 0.3 + 0.3 + 0.6 = 1.2 block gap between their
        // centres.
        double stop = t.getBbWidth() * 0.5 + a.getBbWidth() * 0.5 + 0.6; // gap between the two edges
        if (len <= stop + 0.4 || len > 32) return null; // already in reach, or too far to watch
        // The dasher stops len - stop along the line toward the target; at a distance of 5 with a
        // 1.2 gap that is 3.8 blocks out.
        Vec3 base = from.add(d.scale((len - stop) / len));
        // Three heights are tried: the target's, the actor's own, then one block above the higher
        // of the two.
        for (double y : new double[] { tp.y, from.y, Math.max(tp.y, from.y) + 1 }) {
            Vec3 v = new Vec3(base.x, y, base.z);
            if (level.noCollision(a, a.getBoundingBox().move(v.subtract(from)))) return v;
        }
        return null; // a wall between them — strike in place at range
    }

    /** Plays the dash in; the strike lands the instant the fighter arrives; they step back after. */
    private boolean dash(Combatant actor, List<Combatant> targets, java.util.function.Consumer<List<Combatant>> strike) {
        // Aims at the nearest active target, but every target in the list can still be struck on
        // arrival.
        Combatant near = null;
        double best = Double.MAX_VALUE;
        for (Combatant t : targets) {
            if (!t.active()) continue;
            double d = t.entity.distanceToSqr(actor.entity);
            if (d < best) {
                best = d;
                near = t;
            }
        }
        // false tells resolve to strike in place immediately.
        if (near == null) return false;
        Vec3 to = dashPoint(actor, near);
        if (to == null) return false;
        Vec3 from = actor.entity.position();
        // The return leg goes to the anchor, so the fighter ends back in formation even if it had
        // been nudged off before dashing.
        Vec3 home = actor.anchor != null ? actor.anchor : from;
        float yaw = yawTo(from, near.entity.position());

        // The large timer stops tick from starting the next beat while the dash plays; endAction
        // inside the strike replaces it.
        state = ST_ANIM;
        timer = 1000; // held until the strike lands
        sync();
        level.playSound(null, actor.entity.blockPosition(), SoundEvents.PHANTOM_FLAP, SoundSource.PLAYERS, 0.7f, 1.7f);
        level.sendParticles(ParticleTypes.CLOUD, from.x, from.y + 0.1, from.z, 6, 0.25, 0.05, 0.25, 0.02);

        // The dash has no hop; after it lands the strike runs, and a return motion waits
        // STRIKE_PAUSE ticks and then arcs home over RETURN_TICKS.
        motions.add(new Motion(actor, from, to, DASH_TICKS, yaw, 0, 0, () -> {
            // whoever is still standing gets it; a target that dropped mid-dash is simply missed
            List<Combatant> live = new ArrayList<>();
            for (Combatant t : targets) if (t.active()) live.add(t);
            if (actor.active() && !live.isEmpty()) strike.accept(live);
            else endAction(false, 0);
            // The strike has already run endAction, so ST_ANIM waits for this return motion before
            // the next turn starts.
            if (actor.active())
                motions.add(new Motion(actor, null, home, RETURN_TICKS, yaw, 0.55, STRIKE_PAUSE, () -> {
                    if (actor.active()) {
                        place(actor.entity, home, yaw);
                        faceNearest(actor);
                    }
                }));
        }));
        return true;
    }

    /** Plays a bow or crossbow draw before firing; false if there is nothing to animate. */
    private boolean windUp(Combatant c, ItemStack gun, InteractionHand hand, List<Combatant> targets,
                           java.util.function.Consumer<List<Combatant>> fire) {
        // No animation is played when ranged animation is off, when no weapon was found, or when
        // another pending action is still waiting.
        if (!P5Config.SERVER.rangedAnimation.get() || gun.isEmpty() || pending != null) return false;
        boolean xbow = gun.getItem() instanceof CrossbowItem;
        // Only bows and crossbows have a draw to show.
        if (!xbow && !(gun.getItem() instanceof BowItem)) return false;
        // A crossbow loads for 25 of its 32 ticks and then holds; a bow fires right at the end of
        // its 20-tick draw.
        int draw = xbow ? 25 : 20;
        int total = xbow ? 32 : 20;
        if (!targets.isEmpty() && targets.get(0) != c) face(c.entity, targets.get(0).entity);
        // The weapon is sent as a single-item copy along with which hand to animate, to the
        // fighter and everyone tracking it.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                c.entity, new Payloads.BattleAnim(c.entity.getId(), xbow ? 1 : 0, hand == InteractionHand.OFF_HAND ? 1 : 0, draw, total, gun.copyWithCount(1)));
        if (xbow) {
            level.playSound(null, c.entity.blockPosition(), SoundEvents.CROSSBOW_LOADING_START.value(), SoundSource.PLAYERS, 0.8f, 1.0f);
            pendingCue = () -> level.playSound(null, c.entity.blockPosition(), SoundEvents.CROSSBOW_LOADING_END.value(), SoundSource.PLAYERS, 0.8f, 1.0f);
            // The loading-end sound plays once the draw part is over; for a crossbow that is cue
            // point 7.
            pendingCueAt = total - draw;
        } else pendingCue = null;
        state = ST_ANIM;
        timer = 1000; // held until the shot is fired
        sync();
        pendingTicks = total;
        // Targets are filtered again at firing time because they may drop out during the draw.
        pending = () -> {
            List<Combatant> live = new ArrayList<>();
            for (Combatant t : targets) if (t.active()) live.add(t);
            if (c.active() && !live.isEmpty()) fire.accept(live);
            else endAction(false, 0); // every target dropped while drawing: the shot never leaves
        };
        return true;
    }

    private void resolve(Combatant actor, Skill s, List<Combatant> targets) {
        // physical melee skills dash in to the nearest target first
        if (isMelee(actor, s, targets) && dash(actor, targets, live -> strike(actor, s, live))) return;
        strike(actor, s, targets);
    }

    /**
     * Applies a skill to its targets, adds up the hit records, broadcasts one effect packet and
     * ends the action; the extra turn is earned here.
     */
    private void strike(Combatant actor, Skill s, List<Combatant> targets) {
        List<Payloads.Hit> hits = new ArrayList<>();
        boolean oneMore = false;

        // The actor only turns when its first target is someone else.
        if (!targets.isEmpty() && targets.get(0) != actor) face(actor.entity, targets.get(0).entity);
        if (s.style() != Skill.Style.MAGIC && s.style() != Skill.Style.SUPPORT && s.style() != Skill.Style.SHOT)
            actor.entity.swing(InteractionHand.MAIN_HAND, true);

        // Support effects always succeed: heals apply directly, and each buff or debuff is set to
        // 3 turns while the opposite one is cleared.
        if (s.effect() != Skill.Effect.DAMAGE) {
            for (Combatant t : targets) {
                switch (s.effect()) {
                    case HEAL -> {
                        // Heals are a fraction of the target's max health; power 0.5 on 20 max
                        // health asks for 10. The reported amount is the health actually gained.
                        float amount = (float) (t.entity.getMaxHealth() * s.power());
                        float before = t.entity.getHealth();
                        t.entity.heal(amount);
                        hits.add(new Payloads.Hit(t.entity.getId(), t.entity.getHealth() - before, F_HEAL));
                        particles(t.entity, ParticleTypes.HAPPY_VILLAGER, 12);
                    }
                    case ATK_UP -> {
                        t.atkUp = 3;
                        t.atkDown = 0;
                        hits.add(new Payloads.Hit(t.entity.getId(), 0, F_BUFF));
                    }
                    case DEF_UP -> {
                        t.defUp = 3;
                        t.defDown = 0;
                        hits.add(new Payloads.Hit(t.entity.getId(), 0, F_BUFF));
                    }
                    case ATK_DOWN -> {
                        t.atkDown = 3;
                        t.atkUp = 0;
                        hits.add(new Payloads.Hit(t.entity.getId(), 0, F_BUFF));
                    }
                    case DEF_DOWN -> {
                        t.defDown = 3;
                        t.defUp = 0;
                        hits.add(new Payloads.Hit(t.entity.getId(), 0, F_BUFF));
                    }
                    case CHARGE -> {
                        t.charged = true;
                        hits.add(new Payloads.Hit(t.entity.getId(), 0, F_BUFF));
                    }
                    default -> {
                    }
                }
                if (s.effect() != Skill.Effect.HEAL)
                    particles(t.entity, s.effect() == Skill.Effect.ATK_DOWN || s.effect() == Skill.Effect.DEF_DOWN ? ParticleTypes.SMOKE : ParticleTypes.ENCHANT, 20);
            }
            level.playSound(null, actor.entity.blockPosition(), s.effect() == Skill.Effect.HEAL ? SoundEvents.PLAYER_LEVELUP : SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 0.6f, 1.5f);
        } else {
            // The hit count is rolled once per action, inclusive: minimum 2 and maximum 4 gives 2
            // + nextInt(3), so 2 to 4 hits.
            int n = s.minHits() + (s.maxHits() > s.minHits() ? rand.nextInt(s.maxHits() - s.minHits() + 1) : 0);
            for (Combatant t : targets) {
                boolean wasDown = t.down;
                // Hits on one target stop as soon as it drops out.
                for (int i = 0; i < n && t.active(); i++) {
                    Payloads.Hit h = hitOnce(actor, s, t);
                    // A weak or critical hit knocks the target down, unless it is guarding,
                    // already down or out of the fight.
                    boolean knock = (h.flags() & (F_WEAK | F_CRIT)) != 0 && !t.guard && !t.down && t.active();
                    if (knock) {
                        t.down = true;
                        h = new Payloads.Hit(h.targetId(), h.amount(), h.flags() | F_DOWN);
                    }
                    hits.add(h);
                }
                // One more turn is earned if any target went from standing to down during this
                // action.
                if (!wasDown && t.down) oneMore = true;
                elementFx(actor, t, s);
            }
            // A charge lasts through every hit of one physical skill and is then spent.
            if (s.isPhysical()) actor.charged = false;
        }

        // Random index from 0 to 3, sent to clients along with the hits.
        int hitIndex = rand.nextInt(4);
        // The one-more flag is shown only when the actor is still active to take it.
        broadcast(new Payloads.BattleFx(actor.entity.getId(), s.id(), s.style().ordinal(), hitIndex, hits, oneMore && actor.active(), ""));
        endAction(oneMore, hits.size());
    }

    // --- damage calculation ----------------------------------------------------------------------------

    private Payloads.Hit hitOnce(Combatant actor, Skill s, Combatant t) {
        // Works out one hit in a fixed order: accuracy, affinity, base damage, global multipliers,
        // buffs, random spread, weakness or resistance, critical, guard, then damage applied.
        int flags = 0;

        // accuracy — always hits a fallen target
        if (rand.nextDouble() > s.accuracy() && !t.down)
            return new Payloads.Hit(t.entity.getId(), 0, F_MISS);

        // Any affinity other than NORMAL is now revealed, so it sets the element's bit in the
        // target's known mask; an element with ordinal 3 sets bit 8.
        Affinity aff = Affinities.of(t.entity, s.element());
        if (aff != Affinity.NORMAL) t.knownMask |= 1 << s.element().ordinal();
        if (aff == Affinity.NULL)
            return new Payloads.Hit(t.entity.getId(), 0, F_NULL);

        var cfg = P5Config.SERVER;
        // Multiplied, not added: base 6 at power 1.5 gives 9 before any other factor.
        double dmg = base(actor, s) * s.power();

        // global dials that nudge damage without touching any skill's base power
        if (s.element() == Element.PHYS && s != Skills.ATTACK) dmg *= cfg.skillDamageMultiplier.get();
        // Gun elements, magic elements other than ALMIGHTY, and physical skills other than the
        // basic attack each have their own global multiplier.
        if (s.element() == Element.GUN) dmg *= cfg.gunDamageMultiplier.get();
        if (s.element().isMagic() && s.element() != Element.ALMIGHTY) dmg *= cfg.magicDamageMultiplier.get();

        // The PVP multiplier applies on top of the player one only when a player hits a player.
        dmg *= actor.isPlayer() ? cfg.playerDamageMultiplier.get() : cfg.mobDamageMultiplier.get();
        if (actor.isPlayer() && t.isPlayer()) dmg *= cfg.pvpDamageMultiplier.get();

        // buffs / debuffs
        if (actor.atkUp > 0) dmg *= 1.3;
        // Attack and defence buffs multiply together, so an attack buff against a defence buff
        // gives 1.3 × 0.7 = 0.91.
        if (actor.atkDown > 0) dmg *= 0.7;
        if (t.defUp > 0) dmg *= 0.7;
        if (t.defDown > 0) dmg *= 1.3;
        // A charge multiplies every hit of a physical skill by 2.2.
        if (actor.charged && s.isPhysical()) dmg *= 2.2;

        // Example: 9 damage becomes anything from 8.1 to 9.9.
        dmg *= 0.9 + rand.nextDouble() * 0.2; // ±10% spread

        // Weakness and resistance come from the affinity lookup, not from the skill.
        if (aff == Affinity.WEAK) {
            dmg *= cfg.weaknessMultiplier.get();
            flags |= F_WEAK;
        }
        if (aff == Affinity.RESIST) {
            dmg *= cfg.resistMultiplier.get();
            flags |= F_RESIST;
        }

        // Only physical skills can crit, never against a resisting target; the chance is the
        // configured value plus the skill's own bonus.
        if (s.isPhysical() && aff != Affinity.RESIST && rand.nextDouble() < cfg.critChance.get() + s.critBonus()) {
            dmg *= cfg.critMultiplier.get();
            flags |= F_CRIT;
        }

        // Guarding scales the final damage, after any critical multiplier.
        if (t.guard) dmg *= cfg.guardMultiplier.get();

        // Every hit that connects deals at least 0.5; elements other than PHYS and GUN count as
        // magic for the damage source.
        float dealt = applyDamage(actor, t, (float) Math.max(0.5, dmg), s.element() != Element.PHYS && s.element() != Element.GUN);
        actor.damageDealt += dealt;
        // KO and kill credit come from checking the target after the damage is applied.
        if (!t.active()) {
            flags |= F_KO;
            actor.kills++;
        }
        return new Payloads.Hit(t.entity.getId(), dealt, flags);
    }

    private double base(Combatant actor, Skill s) {
        LivingEntity e = actor.entity;
        // Entities without an attack attribute count as 2 attack.
        double atk = e.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE) ? e.getAttributeValue(Attributes.ATTACK_DAMAGE) : 2.0;
        var cfg = P5Config.SERVER;
        return switch (s.element()) {
            case PHYS -> Math.max(1.0, atk);
            case GUN -> {
                if (e instanceof Player p) {
                    ItemStack gun = findGun(p);
                    // Player gun damage comes from the bow or crossbow setting, not from the
                    // player's attack.
                    double b = gun.getItem() instanceof CrossbowItem ? cfg.crossbowBaseDamage.get() : cfg.bowBaseDamage.get();
                    try {
                        var ench = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
                        // Power adds 1.25 per level and Piercing 0.75 per level; a bow base of 4
                        // with Power III gives 7.75. If the lookup throws, the unenchanted base is
                        // used.
                        b += EnchantmentHelper.getItemEnchantmentLevel(ench.getOrThrow(Enchantments.POWER), gun) * 1.25;
                        b += EnchantmentHelper.getItemEnchantmentLevel(ench.getOrThrow(Enchantments.PIERCING), gun) * 0.75;
                    } catch (Exception ignored) {
                    }
                    yield b;
                }
                // Mobs shoot for their attack plus 1.5, with at least 3.
                yield Math.max(3.0, atk + 1.5);
            }
            // A creeper's ALMIGHTY base is fixed at 9; other entities use 1.5 × attack, with at
            // least 4.
            case ALMIGHTY -> e.getType() == net.minecraft.world.entity.EntityType.CREEPER ? 9.0 : Math.max(4.0, atk * 1.5);
            // Magic for players grows with experience level: a base of 4 with 0.2 per level gives
            // 6 at level 10. Mobs use 2 plus their attack.
            default -> e instanceof Player p
                    ? cfg.magicBaseDamage.get() + p.experienceLevel * cfg.magicPerLevel.get()
                    : 2.0 + atk;
        };
    }

    private float applyDamage(Combatant actor, Combatant target, float amount, boolean magic) {
        LivingEntity t = target.entity;
        LivingEntity a = actor.entity;
        // Duels never kill; PVP spares only player targets, and only when lethal PVP is off.
        boolean nonLethal = type == Type.DUEL || (type == Type.PVP && t instanceof Player && !P5Config.SERVER.lethalPvp.get());

        // Non-lethal modes never let a target die — a killing blow knocks them out at 1 HP.
        float before = t.getHealth();
        // Any blow that would leave 1 HP or less stops at exactly 1 and counts as a knockout; at 8
        // health a hit of 7.5 reports 7 damage.
        if (nonLethal && amount >= before - 1) {
            t.setHealth(1f);
            target.ko = true;
            level.playSound(null, t.blockPosition(), SoundEvents.PLAYER_ATTACK_CRIT, SoundSource.PLAYERS, 1f, 0.6f);
            return before - 1f;
        }

        // Magic damage is sent as indirect magic from the actor; other damage is a player or mob
        // attack.
        DamageSource src = magic ? level.damageSources().indirectMagic(a, a) :
                a instanceof Player p ? level.damageSources().playerAttack(p) : level.damageSources().mobAttack(a);
        // The flag is raised only around the hurt call and is always lowered in finally, even if
        // hurt throws.
        BattleManager.BYPASS.set(true);
        try {
            // Clearing the invulnerability frames lets every hit of a multi-hit skill land within
            // the same tick.
            t.invulnerableTime = 0;
            t.hurt(src, amount);
        } finally {
            BattleManager.BYPASS.set(false);
        }
        // cancel knockback so the victim stays in place
        t.setDeltaMovement(Vec3.ZERO);
        // Marks the velocity change so it reaches the client and the victim is not left sliding
        // there.
        t.hurtMarked = true;
        if (!t.isAlive()) target.ko = true;
        // Even outside the 1-HP shortcut, a non-lethal target left at about 1 health is counted as
        // knocked out.
        if (nonLethal && t.getHealth() <= 1.01f) target.ko = true;
        // Reports the health actually lost, which may be less than the amount asked for.
        return Math.max(0, before - t.getHealth());
    }

    // --- All-Out Attack ----------------------------------------------------------------------------

    private void allOut(Combatant c) {
        // Every active ally adds its attack, at least 2 each: attacks of 5, 1 and 7 add up to 5 +
        // 2 + 7 = 14.
        List<Combatant> team = allies(c);
        double total = 0;
        for (Combatant m : team) {
            double atk = m.entity.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE)
                    ? m.entity.getAttributeValue(Attributes.ATTACK_DAMAGE) : 2.0;
            total += Math.max(2.0, atk);
            m.entity.swing(InteractionHand.MAIN_HAND, true);
        }
        // The player damage multiplier applies only when a player started the attack.
        total *= P5Config.SERVER.allOutAttackMultiplier.get() * (c.isPlayer() ? P5Config.SERVER.playerDamageMultiplier.get() : 1.0);
        List<Payloads.Hit> hits = new ArrayList<>();
        for (Combatant t : opponents(c)) {
            // Each opponent rolls its own ±10% spread, and player targets also take the PVP
            // multiplier.
            double dmg = total * (0.9 + rand.nextDouble() * 0.2);
            if (t.isPlayer()) dmg *= P5Config.SERVER.pvpDamageMultiplier.get();
            // Always dealt as a non-magic attack.
            float dealt = applyDamage(c, t, (float) dmg, false);
            c.damageDealt += dealt;
            int flags = 0;
            if (!t.active()) {
                flags |= F_KO;
                c.kills++;
            }
            // Everyone hit gets up, whether or not they survived.
            t.down = false; // the All-Out Attack clears the downed state
            hits.add(new Payloads.Hit(t.entity.getId(), dealt, flags));
            particles(t.entity, ParticleTypes.SWEEP_ATTACK, 10);
            particles(t.entity, ParticleTypes.EXPLOSION, 3);
        }
        level.playSound(null, c.entity.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.2f, 0.8f);
        broadcast(new Payloads.BattleFx(c.entity.getId(), Skills.ALL_OUT.id(), Skill.Style.SLASH.ordinal(), 0, hits, false, "persona5combat.battle.all_out"));
        // The initiator's extra turn is used up, and a longer delay than a normal action lets the
        // finisher play out.
        repeatTurn = false;
        state = ST_ANIM;
        timer = P5Config.SERVER.actionDelay.get() * 2 + 10;
        sync();
    }

    // --- mob AI ------------------------------------------------------------------------------------

    private void mobTurn() {
        // Picks a skill and targets for the current mob and resolves them, with the same dash and
        // draw animations players get.
        Combatant c = current;
        List<Combatant> opp = opponents(c);
        if (opp.isEmpty()) {
            nextTurn();
            return;
        }
        // Allies count as hurt below 60% of max health, which is passed to the skill picker.
        boolean alliesHurt = allies(c).stream().anyMatch(x -> x.entity.getHealth() < x.entity.getMaxHealth() * 0.6f);
        Skill s = MobSkills.pick(c.entity, rand, alliesHurt);
        // Falls back to a basic attack when the picker returns nothing.
        if (s == null) s = Skills.ATTACK;

        List<Combatant> targets = switch (s.target()) {
            case ALL_ENEMIES -> opp;
            // The mob itself is among its active allies, so this list is never empty and lowestHp
            // has a candidate.
            case ONE_ALLY -> List.of(lowestHp(allies(c)));
            case ALL_ALLIES -> allies(c);
            case SELF -> List.of(c);
            default -> {
                // prefer exploiting a weakness we know about
                Combatant pick = null;
                // The last opponent whose weakness to this element is both known and real gets
                // picked.
                for (Combatant o : opp)
                    if ((o.knownMask & 1 << s.element().ordinal()) != 0 && Affinities.of(o.entity, s.element()) == Affinity.WEAK)
                        pick = o;
                // Otherwise any active opponent is picked at random.
                if (pick == null) pick = opp.get(rand.nextInt(opp.size()));
                yield List.of(pick);
            }
        };

        // Self-destruct strikes first so its damage and packet go out, then the mob is marked
        // knocked out and removed from the world; strike has already scheduled the next beat.
        if (s == Skills.SELF_DESTRUCT) {
            strike(c, s, targets);
            particles(c.entity, ParticleTypes.EXPLOSION_EMITTER, 1);
            level.playSound(null, c.entity.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1f, 1f);
            c.ko = true;
            c.entity.discard();
            return;
        }
        // Gun skills get the draw animation when the mob holds a bow or crossbow; otherwise the
        // shot sound plays and the skill resolves at once.
        if (s.element() == Element.GUN) {
            // mobs get the same draw animation as players when holding a bow or crossbow
            ItemStack held = c.entity.getMainHandItem();
            Skill skill = s;
            SoundEvent shot = held.getItem() instanceof CrossbowItem ? SoundEvents.CROSSBOW_SHOOT : SoundEvents.ARROW_SHOOT;
            if (windUp(c, held, InteractionHand.MAIN_HAND, targets, live -> {
                level.playSound(null, c.entity.blockPosition(), shot, SoundSource.HOSTILE, 1f, 1f);
                strike(c, skill, live);
            })) return;
            level.playSound(null, c.entity.blockPosition(), shot, SoundSource.HOSTILE, 1f, 1f);
        }
        resolve(c, s, targets);
    }

    private Combatant lowestHp(List<Combatant> l) {
        // Compares health as a share of max health; on a tie the earlier entry stays. The list
        // must not be empty.
        Combatant best = l.get(0);
        for (Combatant c : l)
            if (c.entity.getHealth() / c.entity.getMaxHealth() < best.entity.getHealth() / best.entity.getMaxHealth()) best = c;
        return best;
    }

    // --- escape / items -----------------------------------------------------------------------------

    private void escape(Combatant c) {
        // In a duel escape always works and counts as a surrender.
        double chance = P5Config.SERVER.escapeChance.get();
        if (type == Type.DUEL) chance = 1.0;
        if (rand.nextDouble() < chance) {
            // Success marks the fleeing side's active players as fled, or every member in a duel;
            // non-player allies in other battle types stay behind.
            for (Combatant m : combatants)
                if (m.side == c.side && m.active() && (m.isPlayer() || type == Type.DUEL)) m.fled = true;
            broadcast(new Payloads.BattleFx(c.entity.getId(), "", 0, 0, List.of(), false, type == Type.DUEL ? "persona5combat.battle.surrender" : "persona5combat.battle.escape_ok"));
            for (Combatant m : combatants)
                if (m.side == c.side && m.isPlayer()) {
                    unfreeze(m);
                    // Speed with amplifier 1, which is level II, for 100 ticks, so escapers can
                    // get away.
                    m.entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 100, 1));
                }
            // The turn moves on two ticks later; a failed attempt costs the turn instead.
            state = ST_ANIM;
            timer = 2;
        } else {
            fxMessage(c, "persona5combat.battle.escape_fail");
            endAction(false, 0);
        }
    }

    /**
     * Uses one inventory item as the turn's action; the item's kind decides who it affects and
     * how.
     */
    private void useItem(Combatant c, int slot, int targetId) {
        ServerPlayer p = c.player();
        // Any container slot may be used, not only the hotbar; a bad slot or empty stack does
        // nothing and leaves the turn open.
        if (slot < 0 || slot >= p.getInventory().getContainerSize()) return;
        ItemStack st = p.getInventory().getItem(slot);
        if (st.isEmpty()) return;
        Combatant t = byId(targetId);
        // A missing or inactive target falls back to the user.
        if (t == null || !t.active()) t = c;

        List<Payloads.Hit> hits = new ArrayList<>();
        var item = st.getItem();
        if (item instanceof ThrowablePotionItem) {
            var pc = st.get(DataComponents.POTION_CONTENTS);
            if (pc == null) return;
            boolean harmful = false;
            // A single harmful effect makes the whole potion count as harmful.
            for (var e : pc.getAllEffects()) if (e.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) harmful = true;
            // Harmful splash potions hit every active opponent; others cover every active ally,
            // the user included.
            List<Combatant> targets = harmful ? opponents(c) : allies(c);
            for (Combatant x : targets) {
                float before = x.entity.getHealth();
                for (var e : pc.getAllEffects()) x.entity.addEffect(new MobEffectInstance(e));
                // Health change is read right after the effects are added, so only an instant
                // effect shows a number here.
                hits.add(new Payloads.Hit(x.entity.getId(), Math.abs(x.entity.getHealth() - before), harmful ? 0 : F_HEAL));
                particles(x.entity, ParticleTypes.EFFECT, 15);
            }
            if (!p.getAbilities().instabuild) st.shrink(1);
            level.playSound(null, p.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1f, 1f);
        } else if (item instanceof PotionItem || st.has(DataComponents.FOOD) || item instanceof net.minecraft.world.item.MilkBucketItem || item == Items.HONEY_BOTTLE) {
            var food = st.getFoodProperties(p);
            // Food nutrition is also healed directly as health.
            float bonus = food == null ? 0 : food.nutrition();
            // Used on oneself, or on someone not on the user's side, the item is simply consumed
            // by the user.
            if (t == c || !t.active() || t.side != c.side) {
                t = c;
                float before = p.getHealth();
                // The player consumes the item the usual way, and whatever it returns, such as an
                // empty bottle, is put back in the same slot.
                ItemStack result = st.finishUsingItem(level, p);
                p.getInventory().setItem(slot, result);
                if (bonus > 0) p.heal(bonus);
                // A honey bottle also restores 15 SP.
                if (item == Items.HONEY_BOTTLE) PlayerStats.setSp(p, PlayerStats.getSp(p) + 15);
                hits.add(new Payloads.Hit(p.getId(), Math.max(0, p.getHealth() - before), F_HEAL));
            } else {
                float before = t.entity.getHealth();
                var pc = st.get(DataComponents.POTION_CONTENTS);
                // Given to an ally, a potion's effects are copied onto that ally directly.
                if (pc != null) for (var e : pc.getAllEffects()) t.entity.addEffect(new MobEffectInstance(e));
                if (item instanceof net.minecraft.world.item.MilkBucketItem) t.entity.removeAllEffects();
                if (bonus > 0) t.entity.heal(bonus);
                // A player ally also has their hunger and saturation filled from the food.
                if (t.isPlayer() && food != null) t.player().getFoodData().eat(food.nutrition(), food.saturation());
                if (!p.getAbilities().instabuild) st.shrink(1);
                // A drunk milk bucket leaves its empty bucket, as drinking it oneself does.
                if (st.isEmpty() && item instanceof net.minecraft.world.item.MilkBucketItem) p.getInventory().setItem(slot, new ItemStack(Items.BUCKET));
                hits.add(new Payloads.Hit(t.entity.getId(), Math.max(0, t.entity.getHealth() - before), F_HEAL));
            }
            particles(t.entity, ParticleTypes.HAPPY_VILLAGER, 10);
        } else {
            p.displayClientMessage(Component.translatable("persona5combat.err.item_unusable"), true);
            return;
        }

        broadcast(new Payloads.BattleFx(c.entity.getId(), "", Skill.Style.SUPPORT.ordinal(), 0, hits, false, "persona5combat.battle.item_used"));
        // Counts as a single hit for timing the delay afterwards.
        endAction(false, 1);
    }

    // --- effects ---------------------------------------------------------------------------------

    private void particles(LivingEntity e, net.minecraft.core.particles.ParticleOptions type, int count) {
        // The burst centres at 60% of the entity's height and spreads in proportion to its size.
        level.sendParticles(type, e.getX(), e.getY() + e.getBbHeight() * 0.6, e.getZ(), count, e.getBbWidth() * 0.4, e.getBbHeight() * 0.3, e.getBbWidth() * 0.4, 0.05);
    }

    /**
     * Plays the particles and sound for one struck target, chosen by the skill's element; called
     * once per target.
     */
    private void elementFx(Combatant actor, Combatant t, Skill s) {
        LivingEntity e = t.entity;
        SoundEvent sound = switch (s.element()) {
            case PHYS -> {
                particles(e, ParticleTypes.SWEEP_ATTACK, 2);
                particles(e, ParticleTypes.CRIT, 12);
                yield s == Skills.ATTACK ? SoundEvents.PLAYER_ATTACK_STRONG : SoundEvents.PLAYER_ATTACK_SWEEP;
            }
            case GUN -> {
                Vec3 from = actor.entity.getEyePosition();
                Vec3 to = e.position().add(0, e.getBbHeight() * 0.6, 0);
                // Thirteen evenly spaced sparks trace a line from the shooter's eyes to 60% of the
                // target's height.
                for (int i = 0; i <= 12; i++) {
                    Vec3 v = from.lerp(to, i / 12.0);
                    level.sendParticles(ParticleTypes.CRIT, v.x, v.y, v.z, 1, 0, 0, 0, 0);
                }
                particles(e, ParticleTypes.CRIT, 10);
                yield SoundEvents.PLAYER_ATTACK_CRIT;
            }
            case ALMIGHTY -> {
                particles(e, ParticleTypes.EXPLOSION, 3);
                yield SoundEvents.WARDEN_SONIC_BOOM;
            }
            case FIRE -> {
                particles(e, ParticleTypes.FLAME, 30);
                particles(e, ParticleTypes.LAVA, 4);
                yield SoundEvents.FIRECHARGE_USE;
            }
            case ICE -> {
                particles(e, ParticleTypes.SNOWFLAKE, 35);
                particles(e, ParticleTypes.ITEM_SNOWBALL, 10);
                yield SoundEvents.POWDER_SNOW_BREAK;
            }
            case ELEC -> {
                particles(e, ParticleTypes.ELECTRIC_SPARK, 35);
                // Only skills of power 1.6 or more call down a bolt, and it is visual only, so it
                // neither hurts anyone nor starts fires.
                if (s.power() >= 1.6) {
                    var bolt = net.minecraft.world.entity.EntityType.LIGHTNING_BOLT.create(level);
                    if (bolt != null) {
                        bolt.moveTo(e.getX(), e.getY(), e.getZ());
                        bolt.setVisualOnly(true);
                        level.addFreshEntity(bolt);
                    }
                }
                yield SoundEvents.LIGHTNING_BOLT_IMPACT;
            }
            case WIND -> {
                particles(e, ParticleTypes.CLOUD, 25);
                particles(e, ParticleTypes.SWEEP_ATTACK, 3);
                yield SoundEvents.PHANTOM_FLAP;
            }
            case PSY -> {
                particles(e, ParticleTypes.WITCH, 25);
                particles(e, ParticleTypes.ENCHANT, 25);
                yield SoundEvents.ILLUSIONER_CAST_SPELL;
            }
            case NUKE -> {
                particles(e, ParticleTypes.END_ROD, 25);
                particles(e, ParticleTypes.FLASH, 1);
                yield SoundEvents.BEACON_ACTIVATE;
            }
            case BLESS -> {
                particles(e, ParticleTypes.END_ROD, 20);
                particles(e, ParticleTypes.GLOW, 15);
                yield SoundEvents.AMETHYST_BLOCK_CHIME;
            }
            case CURSE -> {
                particles(e, ParticleTypes.SOUL, 20);
                particles(e, ParticleTypes.SCULK_SOUL, 10);
                particles(e, ParticleTypes.SMOKE, 15);
                yield SoundEvents.SOUL_ESCAPE.value();
            }
            default -> SoundEvents.PLAYER_ATTACK_STRONG;
        };
        // Each sound plays at a random pitch from 0.9 to 1.2.
        level.playSound(null, e.blockPosition(), sound, SoundSource.PLAYERS, 0.9f, 0.9f + rand.nextFloat() * 0.3f);
    }

    private void fxMessage(Combatant c, String key) {
        // Effect packet with no hits, used only to show a message tied to the fighter.
        broadcast(new Payloads.BattleFx(c.entity.getId(), "", 0, 0, List.of(), false, key));
    }

    private void broadcast(Payloads.BattleFx fx) {
        // Players who have fled no longer get battle effects.
        for (Combatant c : combatants) if (c.isPlayer() && !c.fled) PacketDistributor.sendToPlayer(c.player(), fx);
    }

    // --- sync ---------------------------------------------------------------------------------------

    public void sync() {
        for (Combatant c : combatants) {
            // Fled and dead players are skipped; each player gets a snapshot built for their own
            // point of view.
            if (!c.isPlayer() || c.fled || !c.entity.isAlive()) continue;
            PacketDistributor.sendToPlayer(c.player(), buildSync(c));
        }
    }

    private Payloads.BattleSync buildSync(Combatant me) {
        List<Payloads.CInfo> infos = new ArrayList<>();
        for (Combatant c : combatants) {
            if (!c.active()) continue;
            LivingEntity e = c.entity;
            boolean ally = c.side == me.side;
            // Null affinities are shown as resistances.
            int weak = Affinities.mask(e, Affinity.WEAK), res = Affinities.mask(e, Affinity.RESIST) | Affinities.mask(e, Affinity.NULL);
            // Allies are fully known (-1 sets every bit); for enemies only the affinities revealed
            // by past hits get through the mask.
            int known = ally ? -1 : c.knownMask;
            int sp = 0, maxSp = 0;
            if (e instanceof ServerPlayer p) {
                sp = PlayerStats.getSp(p);
                maxSp = PlayerStats.maxSp(p);
            }
            infos.add(new Payloads.CInfo(e.getId(), e.getName().getString(), c.side, e.getHealth(), e.getMaxHealth(),
                    sp, maxSp, PlayerStats.level(e), c.down, c.guard, c.isPlayer(), c.leader,
                    weak & known, res & known, known, c.buffMask()));
        }
        ServerPlayer p = me.player();
        // The timer is shown only to the player whose command is awaited, while waiting or on the
        // All-Out prompt.
        boolean myTurn = current == me && (state == ST_WAIT || state == ST_ALLOUT);
        WeaponKind wk = WeaponClassifier.kind(p.getMainHandItem());
        ItemStack gun = findGun(p);
        // The current fighter's id is -1 until the first turn is picked.
        return new Payloads.BattleSync(id, type.ordinal(), me.side, current == null ? -1 : current.entity.getId(),
                state, round, myTurn ? timer : 0, me.ammo, myTurn, myTurn && state == ST_ALLOUT,
                wk.name(), gun.isEmpty() ? "" : WeaponClassifier.kind(gun).name(), infos, skillsFor(me));
    }
}
