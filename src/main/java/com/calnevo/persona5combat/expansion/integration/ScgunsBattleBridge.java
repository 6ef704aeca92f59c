/*
 * Connects the scguns firearm mod to the turn-based battle system. When a player's turn uses a
 * gun, start registers an Action under the player's UUID, and tick advances it on each battle
 * tick: it either reloads step by step or turns the player toward the target and fires through the
 * gun mod's own shoot handler. The event handlers allow firing and loading only while such an
 * Action is driving them, record projectiles spawned during a shot as leases, and send their
 * damage through battle rules instead. finish hands control back to the battle with the hit count
 * and the one-more flag, and cleanup drops every action and lease of a battle. The static maps
 * ACTIVE and PROJECTILES carry the state shared between ticks and events.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.google.gson.JsonParser;
import com.calnevo.persona5combat.battle.Affinities;
import com.calnevo.persona5combat.battle.Affinity;
import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.battle.Element;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.expansion.integration.mixin.BattleAccess;
import com.calnevo.persona5combat.expansion.rules.FirearmTurnPolicy;
import com.calnevo.persona5combat.expansion.rules.PersonaWeapons;
import com.calnevo.persona5combat.network.Payloads;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

import software.bernie.geckolib.animatable.GeoItem;

import top.ribs.scguns.attributes.SCAttributes;
import top.ribs.scguns.common.Gun;
import top.ribs.scguns.common.ReloadTracker;
import top.ribs.scguns.common.ReloadType;
import top.ribs.scguns.common.ShootTracker;
import top.ribs.scguns.common.network.ServerPlayHandler;
import top.ribs.scguns.entity.projectile.ProjectileEntity;
import top.ribs.scguns.event.GunFireEvent;
import top.ribs.scguns.init.ModSyncedDataKeys;
import top.ribs.scguns.item.GunItem;
import top.ribs.scguns.item.animated.AnimatedGunItem;
import top.ribs.scguns.network.message.C2SMessageShoot;
import top.ribs.scguns.util.GunEnchantmentHelper;

public final class ScgunsBattleBridge {
    public static final ThreadLocal<Entity> GAS_SOURCE = new ThreadLocal<>();
    /**
     * Maps item registry id strings to weapon kinds, filled once at class load from a bundled JSON
     * resource; kind checks this map before falling back to the gun's weapon type id.
     */
    public static final Map<String, WeaponKind> CATALOG = new LinkedHashMap<>();
    static {
        // A missing resource, unparsable JSON or an unknown enum name throws during static
        // initialisation, so the class fails to load and every later use of it fails too.
        try (var in = ScgunsBattleBridge.class.getResourceAsStream("/data/persona5combat/firearm_kinds.json")) {
            var obj = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(in), StandardCharsets.UTF_8)).getAsJsonObject();
            for (var e : obj.entrySet()) CATALOG.put(e.getKey(), WeaponKind.valueOf(e.getValue().getAsString()));
        } catch (IOException e) { throw new ExceptionInInitializerError(e); }
    }

    /**
     * Holds at most one in-progress gun action per player UUID; an entry means tick is still
     * playing out that player's turn.
     */
    private static final Map<UUID, Action> ACTIVE = new HashMap<>();
    /**
     * Maps each projectile UUID to the lease that ties it to the action that fired it and to the
     * game time after which it stops counting.
     */
    private static final Map<UUID, Lease> PROJECTILES = new HashMap<>();
    /**
     * The charge flag is copied at construction so finish can clear the actor's charge only when
     * this action used it; the deadline is 600 game ticks after start. next is the game time of
     * the next step, settle stays -1 until the final wait begins, and success counts shots the gun
     * mod confirmed.
     */
    private static final class Action {
        final Battle battle; final Combatant actor, target; final ItemStack stack;
        final long deadline; final Set<UUID> entities = new HashSet<>(); final boolean charged;
        long next, settle = -1; int remaining, success; int hits;
        /**
         * initiating and loading are true only during the shoot and reload calls made from tick,
         * which is how the event gates tell battle-driven use from player input.
         */
        boolean initiating, reload, loading, oneMore;
        Action(Battle b, Combatant a, Combatant t, ItemStack s) {
            battle = b; actor = a; target = t; stack = s; charged = a.charged;
            deadline = b.level.getGameTime() + 600;
        }
    }
    private record Lease(Action action, Entity entity, long expires) {}

    /**
     * Empty or non-gun stacks give NONE, and an exact catalog entry wins; otherwise the weapon
     * type id is mapped, so an uncatalogued gun of type "smg" gives SMG, while a null gun or an
     * unknown id gives SPECIAL_GUN.
     */
    public static WeaponKind kind(ItemStack s) {
        if (s.isEmpty() || !(s.getItem() instanceof GunItem)) return WeaponKind.NONE;
        var exact = CATALOG.get(BuiltInRegistries.ITEM.getKey(s.getItem()).toString());
        if (exact != null) return exact;
        var g = ((GunItem) s.getItem()).getModifiedGun(s);
        if (g == null) return WeaponKind.SPECIAL_GUN;
        return switch (g.getGeneral().getWeaponType().id()) {
            case "pistol" -> WeaponKind.PISTOL; case "magnum" -> WeaponKind.MAGNUM;
            case "smg" -> WeaponKind.SMG; case "rifle" -> WeaponKind.RIFLE;
            case "lmg" -> WeaponKind.LMG; case "shotgun" -> WeaponKind.SHOTGUN;
            case "sniper" -> WeaponKind.SNIPER; case "heavy" -> WeaponKind.HEAVY_GUN;
            case "flamethrower" -> WeaponKind.FLAMETHROWER; case "shock" -> WeaponKind.SHOCK_GUN;
            case "plasma" -> WeaponKind.PLASMA_GUN; case "laser" -> WeaponKind.LASER_GUN;
            default -> WeaponKind.SPECIAL_GUN;
        };
    }
    public static boolean supports(ItemStack s) { return s.getItem() instanceof GunItem; }
    /**
     * Sets the combatant's ammo to the loaded rounds plus the reserve, capped at 999999; for
     * example 12 loaded and 30 in reserve give 42. Creative players get at least 1, a null gun
     * gives 0, and any found reserve item counts as at least 1 even if its reported count is 0.
     */
    public static void ammo(Combatant c) {
        if (c.player() == null) return; ItemStack s = PersonaWeapons.gun(c.player());
        if (!supports(s)) return; ServerPlayer p = c.player(); if (p.isCreative()) { c.ammo = Math.max(1, Gun.getAmmoCount(s)); return; }
        Gun g = ((GunItem) s.getItem()).getModifiedGun(s); if (g == null) { c.ammo = 0; return; }
        ReloadType type = g.getReloads().getReloadType();
        var found = type == ReloadType.SINGLE_ITEM ? Gun.findAmmo(p, g.getReloads().getReloadItem()) : Gun.findReloadAmmo(p, s, g);
        long reserve = found.stack().isEmpty() ? 0 : Math.max(1, Gun.getReserveAmmoCount(p, found.stack().getItem()));
        c.ammo = (int) Math.min(999_999, Math.max(0, Gun.getAmmoCount(s)) + reserve);
    }
    /**
     * Returns false only when the player is not holding a supported gun; every other case returns
     * true, including when nothing is fired because the target is invalid or the gun is not
     * allowed.
     */
    public static boolean start(Battle b, Combatant c, List<Combatant> t) {
        if (c.player() == null) return false; ItemStack s = PersonaWeapons.gun(c.player());
        if (!supports(s)) return false; if (!c.active() || t.isEmpty() || !t.get(0).active() || t.get(0).side == c.side) return true;
        // The held item is remembered before equip moves the gun, so each early exit below can
        // restore it through BattleGunReturn.
        if (!PersonaWeapons.allowed(c.player(), s)) return true; ServerPlayer p = c.player(); BattleGunReturn.remember(b, c); equip(p, s);
        // The identity check stops here when equip could not bring this exact stack into the main
        // hand, for example when it sits outside the hotbar.
        if (p.getMainHandItem() != s) return true; Gun g = ((GunItem) s.getItem()).getModifiedGun(s);
        if (g == null) { BattleGunReturn.restore(b, c); return true; }
        // A reload is needed when a non-creative player's magazine is empty; with no reserve
        // either, the turn ends with a message and a resync of the ammo count.
        Action a = new Action(b, c, t.get(0), s); a.reload = !p.isCreative() && !Gun.hasAmmo(s);
        if (a.reload && new ReloadTracker(p).hasNoAmmo(p)) { p.displayClientMessage(Component.translatable("persona5combat.scguns.unavailable"), true); BattleGunReturn.restore(b, c); ammo(c); b.sync(); return true; }
        // stopReload clears reload flags left on the stack so the turn starts from a clean state.
        ACTIVE.put(p.getUUID(), a); stopReload(p, s);
        // A reload turn waits reloadTicks before its first loading step, while a firing turn takes
        // its shot count from the fire mode and burst count and may shoot in the same tick.
        if (a.reload) { setReload(p, s); a.next = b.level.getGameTime() + reloadTicks(p, s, g); p.displayClientMessage(Component.translatable("persona5combat.scguns.reload"), true); }
        else { var mode = g.getGeneral().getFireMode(); a.remaining = FirearmTurnPolicy.shots(mode.id().getPath(), Gun.getBurstCount(s)); a.next = b.level.getGameTime(); }
        // Puts the battle into its animation state with a short timer; tick refreshes this timer
        // on every tick, so the battle waits until finish ends the action.
        BattleAccess access = (BattleAccess) b; access.persona$state(Battle.ST_ANIM); access.persona$timer(2); b.sync(); return true;
    }

    /**
     * Stacks are compared by identity: an offhand gun is swapped into the main hand, and otherwise
     * the first hotbar slot holding this stack is selected. If neither applies, nothing moves but
     * the sync still goes out.
     */
    private static void equip(ServerPlayer p, ItemStack s) {
        if (p.getMainHandItem() == s) return; var inv = p.getInventory();
        if (p.getOffhandItem() != s) { for (int i = 0; i < 9; i++) if (inv.getItem(i) == s) { inv.selected = i; break; } }
        else { ItemStack old = p.getMainHandItem(); p.setItemInHand(InteractionHand.MAIN_HAND, s); p.setItemInHand(InteractionHand.OFF_HAND, old); }
        // The carried item packet makes the client's selected slot match the server's change.
        inv.setChanged(); p.inventoryMenu.broadcastChanges(); p.connection.send(new ClientboundSetCarriedItemPacket(inv.selected));
    }
    /**
     * Divides the base interval by the reload speed attribute, with the speed floored at 0.01 and
     * the result rounded up to at least 1; a base of 20 at speed 1.5 gives ceil(13.33) = 14 ticks.
     */
    private static int reloadTicks(ServerPlayer p, ItemStack s, Gun g) {
        double speed = p.getAttributeValue(SCAttributes.RELOAD_SPEED);
        int base = g.getReloads().getReloadType() == ReloadType.MANUAL ? GunEnchantmentHelper.getReloadInterval(s) : GunEnchantmentHelper.getMagReloadSpeed(s);
        return Math.max(1, (int) Math.ceil(base / Math.max(.01, speed)));
    }
    private static void setReload(ServerPlayer p, ItemStack s) {
        // The custom data tag is copied, edited and written back as a new component, not changed
        // in place.
        CompoundTag tag = s.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putBoolean("IsReloading", true); tag.putBoolean("scguns:IsReloading", true); tag.putBoolean("InCriticalReloadPhase", true); tag.remove("scguns:ReloadState"); s.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.of(tag));
        ModSyncedDataKeys.AIMING.setValue(p, false); ModSyncedDataKeys.RELOADING.setValue(p, true);
        // Manual-reload guns play "reload_start" and all others "reload", so the animation matches
        // the reload kind.
        if (s.getItem() instanceof AnimatedGunItem item) item.triggerAnim(p, GeoItem.getOrAssignId(s, p.serverLevel()), "controller", ((GunItem) s.getItem()).getModifiedGun(s).getReloads().getReloadType() == ReloadType.MANUAL ? "reload_start" : "reload");
    }
    private static void stopReload(ServerPlayer p, ItemStack s) {
        // Clears the synced reloading flag and every reload key that setReload or the gun mod may
        // leave on the stack.
        ModSyncedDataKeys.RELOADING.setValue(p, false); CompoundTag tag = s.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        for (var key : List.of("IsReloading", "scguns:IsReloading", "InCriticalReloadPhase", "scguns:ReloadState", "scguns:IsPlayingReloadStop", "scguns:PausedDuringReload")) tag.remove(key);
        // An emptied tag removes the custom data.
        if (!tag.isEmpty()) s.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.of(tag)); else s.remove(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
    }
    /**
     * Outside battle any allowed gun may fire; inside battle firing is allowed only while tick's
     * shoot call is running for this action's exact stack, and never during a reload action.
     */
    public static boolean mayFire(Player p) { if (!PersonaWeapons.allowed(p, p.getMainHandItem())) return false; if (!BattleManager.inBattle(p)) return true; Action a = ACTIVE.get(p.getUUID()); return a != null && a.initiating && !a.reload && a.actor.active() && !a.battle.ended() && a.stack == p.getMainHandItem(); }
    /**
     * Inside battle loading is allowed only while tick's reload step has loading set, so reloads
     * started by the player during a battle are refused.
     */
    public static boolean mayLoad(Player p) { if (!BattleManager.inBattle(p)) return true; Action a = ACTIVE.get(p.getUUID()); return a != null && a.reload && a.loading && a.actor.active() && a.stack == p.getMainHandItem(); }
    /**
     * Counts confirmed shots; tick compares the count before and after its shoot call to learn
     * whether the gun actually fired.
     */
    @SubscribeEvent public static void fired(GunFireEvent.Post e) { if (e.isClient()) return; Action a = ACTIVE.get(e.getEntity().getUUID()); if (a != null && a.initiating) { a.success++; if (e.getStack().getItem() instanceof AnimatedGunItem item) item.triggerAnim(a.actor.player(), GeoItem.getOrAssignId(e.getStack(), a.actor.player().serverLevel()), "controller", "shoot"); } }
    /**
     * Runs at highest priority so a shot that mayFire refuses is cancelled on the server before
     * other listeners act on it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void fireGate(GunFireEvent.Pre e) { if (!e.isClient() && !mayFire(e.getEntity())) e.setCanceled(true); }

    public static void tick(Battle b) {
        long now = b.level.getGameTime();
        // A lease ends when its battle is over, its shooter is no longer active, it has expired or
        // its entity is gone; projectiles still in the world are discarded with it.
        for (Lease l : new ArrayList<>(PROJECTILES.values())) if (l.action.battle == b && (b.ended() || !l.action.actor.active() || now > l.expires || l.entity.isRemoved())) { if (!l.entity.isRemoved()) l.entity.discard(); PROJECTILES.remove(l.entity.getUUID()); }
        for (Action a : new ArrayList<>(ACTIVE.values())) {
            // Refreshing the timer on every tick keeps the battle waiting in its animation state
            // for as long as the action exists.
            if (a.battle != b) continue; ServerPlayer p = a.actor.player(); BattleAccess access = (BattleAccess) b; access.persona$timer(2);
            // The action is abandoned when the battle ends, the actor drops out, the gun leaves
            // the main hand or becomes disallowed, or the 600-tick deadline passes.
            if (b.ended() || !a.actor.active() || p == null || p.getMainHandItem() != a.stack || !PersonaWeapons.allowed(p, a.stack) || now > a.deadline) { finish(a); continue; }
            if (now < a.next) continue;
            if (a.reload) {
                // loading is set only around the reload tracker calls so mayLoad lets them
                // through, and the finally block clears it even if a call throws.
                Gun g = ((GunItem) a.stack.getItem()).getModifiedGun(a.stack); ReloadTracker tracker = new ReloadTracker(p); int before = Gun.getAmmoCount(a.stack); a.loading = true;
                try { if (g.getReloads().getReloadType() == ReloadType.MANUAL) tracker.increaseAmmo(p); else if (g.getReloads().getReloadType() == ReloadType.SINGLE_ITEM) tracker.reloadItem(p); else tracker.increaseMagAmmo(p); } finally { a.loading = false; }
                p.inventoryMenu.broadcastChanges();
                // manual guns load one round per step until full or out of reserve
                if (g.getReloads().getReloadType() == ReloadType.MANUAL && Gun.getAmmoCount(a.stack) > before && !tracker.isWeaponFull(p) && !tracker.hasNoAmmo(p)) a.next = now + reloadTicks(p, a.stack, g); else finish(a);
            } else {
                // Once the target is gone, shots are used up or a non-creative magazine is empty,
                // a 60-tick settle window starts once, so in-flight projectiles can still land
                // before finish.
                if (!a.target.active() || a.remaining <= 0 || !(p.isCreative() || Gun.hasAmmo(a.stack))) { if (a.settle < 0) a.settle = now + 60; if (now >= a.settle) finish(a); continue; }
                // Waits without using a shot while the gun mod reports a cooldown for this item.
                GunItem item = (GunItem) a.stack.getItem(); ShootTracker tracker = ShootTracker.getShootTracker(p); if (tracker.hasCooldown(item)) continue; Vec3 end = a.target.entity.getBoundingBox().getCenter(); Vec3 d = end.subtract(p.getEyePosition());
                // Yaw is the horizontal angle minus 90, so a target straight along +Z gives
                // atan2(1, 0) = 90 and a yaw of 0; pitch is negative when the target is above the
                // eyes.
                float yaw = (float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90), pitch = (float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
                // Body, head and view rotations are all set so the gun mod fires along the
                // computed line.
                p.setYRot(yaw); p.setYHeadRot(yaw); p.setXRot(pitch); p.yBodyRot = yaw; int before = a.success; a.initiating = true;
                // initiating is true only during this call, so fireGate, spawned, beamTarget and
                // damage recognise exactly this shot.
                try { ServerPlayHandler.handleShoot(new C2SMessageShoot(yaw, pitch), p); } finally { a.initiating = false; }
                // A confirmed shot uses one from remaining and resyncs ammo, while a refused shot
                // sets remaining to 0 so the settle path ends the turn; next is set one tick
                // ahead, allowing at most one shot per tick.
                if (a.success > before) { a.remaining--; ammo(a.actor); b.sync(); } else a.remaining = 0; a.next = now + 1;
            }
        }
        // Clears a leftover reloading flag for any combatant holding a gun who has no reload
        // action running.
        for (Combatant c : b.combatants) if (c.player() != null && supports(c.player().getMainHandItem())) { Action a = ACTIVE.get(c.entity.getUUID()); if ((a == null || !a.reload) && ModSyncedDataKeys.RELOADING.getValue(c.player())) stopReload(c.player(), c.player().getMainHandItem()); }
    }
    /**
     * The two-argument remove drops the entry only if it is still this action. The charge is spent
     * only when the action started charged and at least one shot fired, and the battle resumes
     * with the one-more flag and hit count unless it has already ended.
     */
    private static void finish(Action a) { ACTIVE.remove(a.actor.entity.getUUID(), a); if (a.success > 0 && a.charged) a.actor.charged = false; ServerPlayer p = a.actor.player(); if (p != null) { ServerPlayHandler.handleStopBeam(p); stopReload(p, a.stack); ammo(a.actor); p.inventoryMenu.broadcastChanges(); } if (!a.battle.ended()) { ((BattleAccess) a.battle).persona$endAction(a.oneMore, a.hits); a.battle.sync(); } }
    /**
     * Unlike finish, this neither refreshes ammo nor returns control to the battle; it only stops
     * beams and reloads and discards every leased projectile of the battle.
     */
    public static void cleanup(Battle b) { for (Action a : new ArrayList<>(ACTIVE.values())) if (a.battle == b) { ACTIVE.remove(a.actor.entity.getUUID()); if (a.actor.player() != null) { ServerPlayHandler.handleStopBeam(a.actor.player()); stopReload(a.actor.player(), a.stack); } } for (Lease l : new ArrayList<>(PROJECTILES.values())) if (l.action.battle == b) { l.entity.discard(); PROJECTILES.remove(l.entity.getUUID()); } }
    /**
     * Resolves a scguns projectile to its shooter, a vanilla projectile to its living owner, and a
     * living entity to itself; anything else gives null.
     */
    public static LivingEntity owner(Entity e) { if (e instanceof ProjectileEntity sc) return sc.getShooter(); if (e instanceof Projectile p && p.getOwner() instanceof LivingEntity l) return l; return e instanceof LivingEntity l ? l : null; }
    /**
     * Only projectiles spawned while their owner's action is in its shoot call are leased, each
     * for 600 ticks.
     */
    @SubscribeEvent public static void spawned(EntityJoinLevelEvent e) { if (e.getLevel().isClientSide()) return; Entity entity = e.getEntity(); if (!(entity instanceof ProjectileEntity) && !(entity instanceof Projectile)) return; LivingEntity owner = owner(entity); if (owner == null) return; Action a = ACTIVE.get(owner.getUUID()); if (a == null || !a.initiating) return; a.entities.add(entity.getUUID()); PROJECTILES.put(entity.getUUID(), new Lease(a, entity, e.getLevel().getGameTime() + 600)); }
    /**
     * Only explicit false results are removed, so entities outside any battle, which give null,
     * stay in the list.
     */
    public static <T extends Entity> List<T> filter(Entity source, List<T> targets) { ArrayList<T> out = new ArrayList<>(targets); out.removeIf(t -> Boolean.FALSE.equals(target(source, t))); return out; }
    public static boolean inBattle(Entity source) { LivingEntity p = owner(source); return p != null && BattleManager.inBattle(p); }
    /**
     * Ender dragon parts resolve to the dragon itself, so hits on a part map to the battling
     * entity.
     */
    private static LivingEntity living(Entity e) { return e instanceof EnderDragonPart part ? part.parentMob : e instanceof LivingEntity l ? l : null; }
    /**
     * Null means neither side is in a battle, so normal rules apply. True needs a leased,
     * unexpired projectile between active combatants on opposite sides of the same battle; every
     * other case is false.
     */
    public static Boolean target(Entity projectile, Entity target) {
        LivingEntity owner = owner(projectile); Battle b = owner == null ? null : BattleManager.battleOf(owner), tb = living(target) == null ? null : BattleManager.battleOf(living(target));
        if (b == null && tb == null) return null; if (b == null || b != tb || b.ended()) return false;
        Combatant c = b.get(owner), t = b.get(living(target)); Lease l = PROJECTILES.get(projectile.getUUID());
        return l != null && l.action.battle == b && b.level.getGameTime() <= l.expires && c != null && t != null && c.active() && t.active() && c.side != t.side;
    }
    /**
     * Beams leave no projectile to lease, so the action's initiating flag alone decides which
     * battle targets they may hit.
     */
    public static Boolean beamTarget(ServerPlayer p, Entity target) {
        if (!BattleManager.inBattle(p) && (living(target) == null || BattleManager.battleOf(living(target)) == null)) return null;
        Action a = ACTIVE.get(p.getUUID()); Combatant t = a == null || living(target) == null ? null : a.battle.get(living(target));
        return a != null && a.initiating && a.actor.active() && t != null && t.active() && a.actor.side != t.side;
    }
    /**
     * Null leaves damage untouched; any non-null answer makes incoming cancel the original hit,
     * and true means battle damage was applied instead.
     */
    public static Boolean damage(Entity entity, DamageSource source, float amount) {
        LivingEntity target = living(entity); if (target == null) return null; Entity direct = source.getDirectEntity(); LivingEntity actor = owner(source.getEntity());
        if (actor == null) actor = owner(direct); Battle b = actor == null ? null : BattleManager.battleOf(actor), tb = BattleManager.battleOf(target);
        if (b == null && tb == null) return null; if (b == null || b != tb || b.ended() || !Float.isFinite(amount) || amount <= 0) return false;
        Combatant c = b.get(actor), t = b.get(target); if (c == null || t == null || !c.active() || !t.active() || c.side == t.side) return false;
        // The action is taken from the projectile's lease first and only then from a shot
        // currently being fired, so projectiles landing after the turn moved on still credit their
        // own action.
        Action a = null; if (direct != null) { Lease l = PROJECTILES.get(direct.getUUID()); if (l != null && l.action.actor == c && l.action.battle == b && b.level.getGameTime() <= l.expires) a = l.action; }
        if (a == null) { Action current = ACTIVE.get(actor.getUUID()); if (current != null && current.initiating && current.battle == b) a = current; }
        if (!FirearmTurnPolicy.hostile(true, c.active(), t.active(), c.side, t.side, a != null, b.ended(), amount)) return false;
        // hit flags: 1 weak, 8 resist, 16 null, 128 knocked out
        var cfg = P5Config.SERVER; var affinity = Affinities.of(target, Element.GUN); int flags = affinity == Affinity.WEAK ? Battle.F_WEAK : affinity == Affinity.RESIST ? Battle.F_RESIST : affinity == Affinity.NULL ? Battle.F_NULL : 0;
        // A hit that shows a non-normal gun affinity marks that affinity as known on the target.
        if (affinity != Affinity.NORMAL) t.knownMask |= 1 << Element.GUN.ordinal();
        // The factors are the gun, player or mob, and PvP config multipliers; attack buffs of 1.3
        // and 0.7; defence buffs of 0.7 and 1.3; 2.2 for a charged action; 0 for null affinity or
        // the weakness and resist multipliers; and guard.
        amount = FirearmTurnPolicy.amount(amount, new FirearmTurnPolicy.Modifiers(cfg.gunDamageMultiplier.get(), c.isPlayer() ? cfg.playerDamageMultiplier.get() : cfg.mobDamageMultiplier.get(), c.isPlayer() && t.isPlayer() ? cfg.pvpDamageMultiplier.get() : 1, (c.atkUp > 0 ? 1.3 : 1) * (c.atkDown > 0 ? .7 : 1), (t.defUp > 0 ? .7 : 1) * (t.defDown > 0 ? 1.3 : 1), a.charged ? 2.2 : 1, affinity == Affinity.NULL ? 0 : affinity == Affinity.WEAK ? cfg.weaknessMultiplier.get() : affinity == Affinity.RESIST ? cfg.resistMultiplier.get() : 1, t.guard ? cfg.guardMultiplier.get() : 1));
        // Kills are counted only on the transition into KO, so hitting a target already knocked
        // out adds no kill.
        boolean wasKo = t.ko; float dealt = amount > 0 ? nativeDamage(b, c, t, entity, source, amount) : 0; c.damageDealt += dealt; if (!wasKo && t.ko) c.kills++;
        // A weakness hit on a target that is not guarding and not yet down knocks it down; one
        // more turn is granted only if this action is still the player's live one.
        if (dealt > 0) { a.hits++; if (affinity == Affinity.WEAK && !t.guard && !t.down && t.active()) { t.down = true; if (ACTIVE.get(actor.getUUID()) == a) a.oneMore = true; } }
        // The hit effect is broadcast even when no damage was dealt but an affinity flag is set,
        // so resisted and nulled hits still show.
        if (dealt > 0 || flags != 0) ((BattleAccess) b).persona$broadcast(new Payloads.BattleFx(actor.getId(), "shoot", Skill.Style.SHOT.ordinal(), 0, List.of(new Payloads.Hit(target.getId(), dealt, flags | (t.ko ? Battle.F_KO : 0))), false, ""));
        return dealt > 0;
    }
    private static float nativeDamage(Battle b, Combatant actor, Combatant target, Entity hit, DamageSource source, float amount) {
        LivingEntity e = target.entity; float before = e.getHealth();
        // Duels, and PvP against players while lethal PvP is off, cannot kill: a hit that would
        // leave 1 or less, such as 9 damage at 10 health, sets health to 1, marks KO and reports
        // 9.
        boolean nonLethal = b.type == Battle.Type.DUEL || b.type == Battle.Type.PVP && e instanceof Player && !P5Config.SERVER.lethalPvp.get();
        if (nonLethal && amount >= before - 1) { e.setHealth(1); target.ko = true; return Math.max(0, before - 1); }
        // BYPASS makes incoming ignore the hurt call below, and the finally block restores the
        // previous value even if hurt throws.
        boolean oldBypass = BattleManager.BYPASS.get(); BattleManager.BYPASS.set(true);
        // The invulnerability timer is reset so rapid pellets all land, and hits on a dragon go
        // through a part or the head so the dragon accepts them.
        try { e.invulnerableTime = 0; if (hit instanceof EnderDragonPart part) part.hurt(source, amount); else if (e instanceof EnderDragon dragon) dragon.hurt(dragon.head, source, amount); else e.hurt(source, amount); } finally { BattleManager.BYPASS.set(oldBypass); }
        e.setDeltaMovement(Vec3.ZERO); e.hurtMarked = true; if (!e.isAlive() || nonLethal && e.getHealth() <= 1.01F) target.ko = true;
        // Reports the health actually lost, which can be less than the amount after the target's
        // own armour and protection.
        return Math.max(0, before - e.getHealth());
    }
    /**
     * Only scguns projectiles, leased projectiles and damage types in the scguns namespace are
     * handled; any non-null answer from damage cancels the original event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void incoming(LivingIncomingDamageEvent e) { if (BattleManager.BYPASS.get()) return; DamageSource source = e.getSource(); Entity direct = source.getDirectEntity(); String type = source.typeHolder().unwrapKey().map(k -> k.location().getNamespace()).orElse(""); if (!(direct instanceof ProjectileEntity) && (direct == null || !PROJECTILES.containsKey(direct.getUUID())) && !type.equals("scguns")) return; Boolean answer = damage(e.getEntity(), source, e.getAmount()); if (answer != null) e.setCanceled(true); }
    /**
     * Explosions from leased projectiles spare entities that target refuses, and inside a battle
     * they destroy no blocks.
     */
    @SubscribeEvent public static void explosion(ExplosionEvent.Detonate e) { Entity direct = e.getExplosion().getDirectSourceEntity(); if (direct == null || !PROJECTILES.containsKey(direct.getUUID())) return; e.getAffectedEntities().removeIf(t -> Boolean.FALSE.equals(target(direct, t))); if (inBattle(direct)) e.getAffectedBlocks().clear(); }
    private ScgunsBattleBridge() {}
}
