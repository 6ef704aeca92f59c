/*
 * Runs a battle firearm turn by making a TACZ gun actually fire. start equips and draws the gun
 * and registers an Action under the player's UUID. tick runs once per game tick for each battle:
 * it aims at the target and pulls the trigger or reloads until the turn settles, then finish hands
 * control back to the battle. While the player is in battle, the gun hooks (mayShoot, mayReload,
 * mayBolt, fire) only allow actions made from inside tick's own calls. Bullets from those shots
 * get a Lease, which target and damage require before they apply battle damage and affinities.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.event.common.GunDrawEvent;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.entity.shooter.ShooterDataHolder;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class TaczBattleBridge {
    /**
     * Maps gun ids to weapon kinds, read once from a bundled JSON object whose values must be
     * WeaponKind constant names. A missing resource, a read error or an unknown name makes class
     * initialisation fail.
     */
    public static final Map<String, WeaponKind> CATALOG = new LinkedHashMap<>();
    static {
        try (InputStream in = TaczBattleBridge.class.getResourceAsStream("/data/persona5combat/tacz_firearm_kinds.json")) {
            JsonObject o = JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(in), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) CATALOG.put(e.getKey(), WeaponKind.valueOf(e.getValue().getAsString()));
        } catch (IOException e) { throw new ExceptionInInitializerError(e); }
    }
    /**
     * Holds the last gun each entity drew on the server, so start can skip a redraw. Weak keys let
     * unloaded entities drop out.
     */
    private static final Map<LivingEntity, Drawn> DRAWN = new WeakHashMap<>();
    /**
     * Holds the firearm turn in progress for each player UUID, at most one per player.
     */
    private static final Map<UUID, Action> ACTIVE = new HashMap<>();
    /**
     * Holds bullets fired during a turn, by bullet UUID; only leased bullets pass target.
     */
    private static final Map<UUID, Lease> BULLETS = new HashMap<>();
    private record Drawn(ItemStack stack, String gunId) {}
    /**
     * The expires value is the game tick after which the bullet is discarded and its hits refused,
     * 600 ticks after it spawns.
     */
    private record Lease(Action action, Entity entity, long expires) {}
    private static final class Action {
        /**
         * The charged value is captured at start. The deadline gives the whole turn 600 game ticks
         * before tick forcibly finishes it.
         */
        final Battle battle; final Combatant actor, target; final ItemStack stack; final boolean charged; final long deadline;
        /**
         * requests counts trigger pulls still to make, limit caps the fire events that fire
         * accepts, and fired counts the accepted ones. spawnTick and lastFire hold the tick of the
         * last accepted shot, and settle holds the earliest end tick; all three start at -1.
         */
        int requests, limit, fired, hits; long spawnTick = -1, lastFire = -1, settle = -1;
        /**
         * invoking and loading are true only while tick is inside the gun's shoot or reload call,
         * which the may* hooks check. oneMore records a weakness knock-down earned by this turn.
         */
        boolean invoking, loading, reload, reloadStarted, oneMore;
        Action(Battle b, Combatant a, Combatant t, ItemStack s) { battle=b; actor=a; target=t; stack=s; charged=a.charged; deadline=b.level.getGameTime()+600; }
    }
    /**
     * Runs on the server side only; drawing anything other than a TACZ gun forgets the entity's
     * record.
     */
    @SubscribeEvent public static void drawn(GunDrawEvent e) {
        if (e.getLogicalSide().isClient()) return;
        ItemStack s = e.getCurrentGunItem();
        if (supports(s)) DRAWN.put(e.getEntity(), new Drawn(s, ((IGun) s.getItem()).getGunId(s).toString())); else DRAWN.remove(e.getEntity());
    }
    public static boolean supports(ItemStack s) { return !s.isEmpty() && s.getItem() instanceof IGun; }
    /**
     * A non-gun gives NONE and a catalogued id wins. Otherwise the TACZ index type decides, so
     * "mg" gives LMG and "rpg" gives HEAVY_GUN, while an unknown type or a missing index gives
     * SPECIAL_GUN.
     */
    public static WeaponKind kind(ItemStack s) {
        if (!supports(s)) return WeaponKind.NONE;
        IGun g = (IGun) s.getItem(); String id = g.getGunId(s).toString(); WeaponKind known = CATALOG.get(id);
        if (known != null) return known;
        return TimelessAPI.getCommonGunIndex(g.getGunId(s)).map(i -> switch (i.getType()) {
            case "pistol" -> WeaponKind.PISTOL; case "rifle" -> WeaponKind.RIFLE; case "smg" -> WeaponKind.SMG; case "mg" -> WeaponKind.LMG;
            case "sniper" -> WeaponKind.SNIPER; case "shotgun" -> WeaponKind.SHOTGUN; case "rpg" -> WeaponKind.HEAVY_GUN; default -> WeaponKind.SPECIAL_GUN;
        }).orElse(WeaponKind.SPECIAL_GUN);
    }
    /**
     * Counts the magazine clamped at zero plus one for a chambered round, so 5 in the magazine
     * plus one chambered gives 6.
     */
    private static int loaded(ItemStack s) { IGun g=(IGun)s.getItem(); return Math.max(0,g.getCurrentAmmoCount(s)) + (g.hasBulletInBarrel(s)?1:0); }
    private static boolean ready(ServerPlayer p, ItemStack s) { IGun g=(IGun)s.getItem(); return loaded(s)>0 || g.hasInventoryAmmo(p,s,IGunOperator.fromLivingEntity(p).needCheckAmmo()); }
    private static boolean reserve(ServerPlayer p, ItemStack s) { return s.getItem() instanceof AbstractGunItem g && g.canReload(p,s); }
    /** Syncs the combatant's ammo with the rounds loaded in its gun, showing at least one while the gun
     *  can still fire or reload. */
    public static void ammo(Combatant c) {
        if (c.player() == null) return;
        ItemStack s = PersonaWeapons.gun(c.player());
        if (!supports(s)) return;
        // The floor of 1 keeps an empty gun counted as usable while it can still be reloaded or
        // ammo is not checked.
        ServerPlayer p = c.player(); c.ammo = loaded(s); if (ready(p,s) || reserve(p,s) || !IGunOperator.fromLivingEntity(p).needCheckAmmo()) c.ammo = Math.max(1,c.ammo);
    }

    /**
     * Returns false only when the actor is not a player or holds no supported gun. Every other
     * path returns true, including refusals for an inactive actor or target, a same-side target, a
     * disallowed gun or an unindexed gun.
     */
    public static boolean start(Battle b, Combatant c, List<Combatant> targets) {
        if (c.player() == null) return false; ItemStack s = PersonaWeapons.gun(c.player()); if (!supports(s)) return false;
        if (!c.active() || targets.isEmpty() || !targets.get(0).active() || c.side == targets.get(0).side || !PersonaWeapons.allowed(c.player(),s)) return true;
        ServerPlayer p = c.player(); IGun g = (IGun) s.getItem(); Optional<CommonGunIndex> index = TimelessAPI.getCommonGunIndex(g.getGunId(s));
        if (index.isEmpty()) { p.displayClientMessage(Component.translatable("persona5combat.tacz.unavailable"), true); return true; }
        BattleGunReturn.remember(b, c);
        // Cancels any running reload first. The gun is redrawn unless the last server draw was
        // this exact stack and id and the shooter data still holds it with cached properties.
        equip(p, s); IGunOperator op=IGunOperator.fromLivingEntity(p); op.cancelReload(); ShooterDataHolder d=op.getDataHolder(); Drawn lastDraw=DRAWN.get(p);
        if (lastDraw==null || lastDraw.stack()!=s || !lastDraw.gunId().equals(g.getGunId(s).toString()) || d.currentGunItem==null || d.currentGunItem.get()!=s || d.cacheProperty==null) op.draw(p::getMainHandItem);
        // With no round loaded and ammo checked, the turn becomes a reload. If the gun cannot
        // reload either, the turn is abandoned without registering an Action.
        Action a=new Action(b,c,targets.get(0),s); a.reload=loaded(s)<=0 && op.needCheckAmmo(); if (a.reload && !reserve(p,s)) { p.displayClientMessage(Component.translatable("persona5combat.tacz.unavailable"), true); BattleGunReturn.restore(b, c); ammo(c); b.sync(); return true; }
        // Auto fire makes three pulls and accepts three shots. Burst makes one pull but accepts
        // the gun's burst count clamped to 1..6, so a burst of 10 allows 6. Any other mode makes
        // and accepts one.
        FireMode m=g.getFireMode(s); a.requests=m==FireMode.AUTO?3:1; a.limit=m==FireMode.BURST?Math.max(1,Math.min(6,index.get().getGunData().getBurstData().getCount())):a.requests;
        // tick keeps resetting this animation timer to 2 for as long as the Action exists.
        ACTIVE.put(p.getUUID(), a); p.setSprinting(false); if (a.reload) p.displayClientMessage(Component.translatable("persona5combat.tacz.reload"), true); BattleAccess access=(BattleAccess)b; access.persona$state(Battle.ST_ANIM); access.persona$timer(2); b.sync(); return true;
    }
    /**
     * Finds the stack by identity and either swaps it in from the off hand or selects its hotbar
     * slot (0-8). If it is found in neither place, the selection stays unchanged.
     */
    private static void equip(ServerPlayer p, ItemStack s) {
        if (p.getMainHandItem()==s) return; Inventory inv=p.getInventory();
        if (p.getOffhandItem()==s) { ItemStack old=p.getMainHandItem(); p.setItemInHand(InteractionHand.MAIN_HAND,s); p.setItemInHand(InteractionHand.OFF_HAND,old); }
        else for (int i=0;i<9;i++) if (inv.getItem(i)==s) { inv.selected=i; break; }
        inv.setChanged(); p.inventoryMenu.broadcastChanges(); p.connection.send(new ClientboundSetCarriedItemPacket(inv.selected));
    }
    /**
     * Outside battle any allowed gun may fire. In battle, firing is allowed only during tick's
     * shoot call, for a non-reload Action whose actor is active, whose battle is still running and
     * whose stack is still held.
     */
    public static boolean mayShoot(LivingEntity p) {
        if (p instanceof Player player && !PersonaWeapons.allowed(player,p.getMainHandItem())) return false; if (!BattleManager.inBattle(p)) return true;
        Action a=ACTIVE.get(p.getUUID()); return a!=null && a.invoking && !a.reload && a.actor.active() && !a.battle.ended() && a.stack==p.getMainHandItem();
    }
    /**
     * In battle, reloading is allowed only from tick's reload call on a reload Action.
     */
    public static boolean mayReload(LivingEntity p) {
        if (!BattleManager.inBattle(p)) return true;
        Action a=ACTIVE.get(p.getUUID()); return a!=null && a.reload && a.loading && a.actor.active() && !a.battle.ended() && a.stack==p.getMainHandItem();
    }
    public static boolean mayBolt(LivingEntity p) {
        if (!BattleManager.inBattle(p)) return true; Action a=ACTIVE.get(p.getUUID());
        // In battle, bolting is allowed only while tick is inside its shoot call, where a
        // NEED_BOLT result is answered.
        return a!=null && a.invoking && !a.reload && a.actor.active() && a.stack==p.getMainHandItem();
    }
    /**
     * Runs at highest priority so its veto comes first. Any shot beyond the limit, or after the
     * target, actor, battle or stack stops matching, is cancelled. An accepted shot stores its
     * tick so spawned can lease bullets created later in that tick.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST) public static void fire(GunFireEvent e) {
        if (e.getLogicalSide().isClient()) return; LivingEntity p=e.getShooter();
        if (p instanceof Player pp && !PersonaWeapons.allowed(pp,e.getGunItemStack())) { e.setCanceled(true); return; }
        if (!BattleManager.inBattle(p)) return; Action a=ACTIVE.get(p.getUUID());
        if (a==null || a.reload || !a.actor.active() || a.battle.ended() || a.stack!=p.getMainHandItem() || !a.target.active() || a.fired>=a.limit) { e.setCanceled(true); return; }
        a.fired++; a.spawnTick=a.battle.level.getGameTime(); a.lastFire=a.spawnTick;
    }
    public static void tick(Battle b) {
        long now=b.level.getGameTime();
        // Discards a leased bullet once its battle has ended, its shooter is inactive, it has been
        // removed or its lease has expired.
        for (Lease l : new ArrayList<>(BULLETS.values())) if (l.action.battle==b && (b.ended() || !l.action.actor.active() || l.entity.isRemoved() || now>l.expires)) { if (!l.entity.isRemoved()) l.entity.discard(); BULLETS.remove(l.entity.getUUID()); }
        // Iterates over a copy because finish removes Actions.
        for (Action a : new ArrayList<>(ACTIVE.values())) {
            if (a.battle!=b) continue; ServerPlayer p=a.actor.player(); BattleAccess access=(BattleAccess)b; access.persona$timer(2);
            if (b.ended() || !a.actor.active() || p==null || p.getMainHandItem()!=a.stack || !PersonaWeapons.allowed(p,a.stack) || now>a.deadline) { finish(a); continue; }
            IGunOperator op=IGunOperator.fromLivingEntity(p); ShooterDataHolder d=op.getDataHolder(); if (d.currentGunItem==null || d.currentGunItem.get()!=a.stack) { finish(a); continue; }
            if (a.reload) {
                // Requests a reload on each tick until the gun reports reloading, then ends the
                // turn once the reload stops; no shot is fired in a reload turn.
                if (a.reloadStarted) { if (!d.reloadStateType.isReloading()) finish(a); continue; }
                a.loading=true; try { op.reload(); } finally { a.loading=false; } if (d.reloadStateType.isReloading()) a.reloadStarted=true; continue;
            }
            // Waits 60 ticks after both the first idle tick and the last shot so bullets can land.
            // For a last shot at tick 1000 and a first idle tick at 1005, the end is max(1065,
            // 1060) = 1065.
            if (!a.target.active() || a.requests<=0) { if (a.settle<0) a.settle=now+60; long end=Math.max(a.settle,a.lastFire+60); if (now>=end) finish(a); continue; }
            // Aims from the eyes at the centre of the target's box. Yaw 0 faces +Z, so a target
            // straight along +Z gives 90 - 90 = 0, and a target above gives a negative pitch.
            Vec3 dir=a.target.entity.getBoundingBox().getCenter().subtract(p.getEyePosition()); float yaw=(float)(Math.toDegrees(Math.atan2(dir.z,dir.x))-90), pitch=(float)-Math.toDegrees(Math.atan2(dir.y,dir.horizontalDistance()));
            p.setYRot(yaw); p.setXRot(pitch); p.yHeadRot=yaw; p.yBodyRot=yaw; p.setSprinting(false); a.invoking=true; ShootResult r;
            try { r=op.shoot(()->pitch,()->yaw,System.currentTimeMillis()-d.baseTimestamp); if (r==ShootResult.NEED_BOLT) op.bolt(); } finally { a.invoking=false; }
            // SUCCESS uses one pull, while cool-down, drawing, bolting and sprint results retry on
            // the next tick. Any other result stops the shooting and shows its name.
            switch (r) { case SUCCESS -> a.requests--; case COOL_DOWN, IS_DRAWING, IS_BOLTING, NEED_BOLT, IS_SPRINTING -> { } default -> { a.requests=0; p.displayClientMessage(Component.translatable("persona5combat.tacz.failed", r.name()), true); } }
            ammo(a.actor); b.sync();
        }
    }
    /**
     * Consumes the charge only if a shot was accepted. If the battle has not ended, it ends the
     * battle action with the one-more flag and the hit count.
     */
    private static void finish(Action a) {
        ACTIVE.remove(a.actor.entity.getUUID(), a); if (a.fired>0 && a.charged) a.actor.charged=false; ServerPlayer p=a.actor.player();
        if (p!=null) { IGunOperator.fromLivingEntity(p).cancelReload(); ammo(a.actor); p.inventoryMenu.broadcastChanges(); }
        if (!a.battle.ended()) { ((BattleAccess)a.battle).persona$endAction(a.oneMore,a.hits); a.battle.sync(); }
    }
    /**
     * Drops the battle's Actions without ending the battle action and discards its leased bullets.
     */
    public static void cleanup(Battle b) {
        for (Action a : new ArrayList<>(ACTIVE.values())) if (a.battle==b) { ACTIVE.remove(a.actor.entity.getUUID()); if (a.actor.player()!=null) IGunOperator.fromLivingEntity(a.actor.player()).cancelReload(); }
        for (Lease l : new ArrayList<>(BULLETS.values())) if (l.action.battle==b) { l.entity.discard(); BULLETS.remove(l.entity.getUUID()); }
    }
    @SubscribeEvent public static void spawned(EntityJoinLevelEvent e) {
        if (e.getLevel().isClientSide() || !(e.getEntity() instanceof EntityKineticBullet b) || b.getOwner() == null) return;
        // Leases a bullet when it spawns inside the shoot call or in the same tick as the last
        // accepted shot; reload turns never lease.
        Action a=ACTIVE.get(b.getOwner().getUUID()); if (a!=null && !a.reload && (a.invoking || a.spawnTick==e.getLevel().getGameTime())) BULLETS.put(b.getUUID(),new Lease(a,b,e.getLevel().getGameTime()+600));
    }
    private static LivingEntity living(Entity e) { return e instanceof EnderDragonPart p ? p.parentMob : e instanceof LivingEntity l ? l : null; }
    /**
     * Returns null when neither side is in a battle, so normal handling applies. Returns false
     * when only one side is in a battle, the two are in different battles, or the bullet lacks a
     * live lease for the running battle. Otherwise returns true only for two active combatants on
     * opposite sides.
     */
    public static Boolean target(Entity bullet, Entity hit) {
        LivingEntity owner = bullet instanceof Projectile p ? living(p.getOwner()) : null;
        Battle b = owner == null ? null : BattleManager.battleOf(owner); Battle other = living(hit)==null ? null : BattleManager.battleOf(living(hit));
        if (b==null && other==null) return null; Lease lease=BULLETS.get(bullet.getUUID()); if (b==null || b!=other || lease==null || lease.action.battle!=b || b.ended() || b.level.getGameTime()>lease.expires) return false;
        Combatant c=b.get(owner); Combatant t=b.get(living(hit)); return c!=null && t!=null && c.active() && t.active() && c.side!=t.side;
    }
    public static boolean battleProjectile(Entity e) { return BULLETS.containsKey(e.getUUID()) || (e instanceof Projectile p && p.getOwner() instanceof LivingEntity o && BattleManager.inBattle(o)); }
    public static Boolean damage(Entity hit, DamageSource source, float amount, Entity bullet) {
        // A true verdict implies a lease exists, so the lookup below finds one.
        Boolean ok=target(bullet,hit); if (ok==null) return null; if (!ok || !Float.isFinite(amount) || amount<=0) return false;
        Action a=BULLETS.get(bullet.getUUID()).action; Battle b=a.battle; Combatant c=a.actor; LivingEntity target=living(hit); Combatant t=b.get(target); LivingEntity actor=c.entity; P5Config.Server cfg=P5Config.SERVER;
        // Any gun affinity other than normal is revealed in the target's known mask.
        Affinity aff=Affinities.of(target,Element.GUN); int code=aff==Affinity.WEAK?Battle.F_WEAK:aff==Affinity.RESIST?Battle.F_RESIST:aff==Affinity.NULL?Battle.F_NULL:0; if (aff!=Affinity.NORMAL) t.knownMask |= 1<<Element.GUN.ordinal();
        // The factors passed are attack up 1.3 and down 0.7, defence up 0.7 and down 1.3, charged
        // 2.2 and null affinity 0, plus configured gun, attacker, PvP, weakness, resist and guard
        // multipliers.
        float dmg=FirearmTurnPolicy.amount(amount,new FirearmTurnPolicy.Modifiers(cfg.gunDamageMultiplier.get(),c.isPlayer()?cfg.playerDamageMultiplier.get():cfg.mobDamageMultiplier.get(),c.isPlayer()&&t.isPlayer()?cfg.pvpDamageMultiplier.get():1.0,(c.atkUp>0?1.3:1.0)*(c.atkDown>0?0.7:1.0),(t.defUp>0?0.7:1.0)*(t.defDown>0?1.3:1.0),a.charged?2.2:1.0,aff==Affinity.NULL?0.0:aff==Affinity.WEAK?cfg.weaknessMultiplier.get():aff==Affinity.RESIST?cfg.resistMultiplier.get():1.0,t.guard?cfg.guardMultiplier.get():1.0));
        boolean knocked=t.ko; float dealt=dmg>0?nativeDamage(b,t,hit,source,dmg):0; c.damageDealt+=dealt; if (!knocked && t.ko) c.kills++;
        // A weakness hit knocks the target down. It grants one more only while this Action is
        // still the current one, so a bullet landing after finish earns nothing.
        if (dealt>0) { a.hits++; if (aff==Affinity.WEAK && !t.guard && !t.down && t.active()) { t.down=true; if (ACTIVE.get(actor.getUUID())==a) a.oneMore=true; } }
        if (dealt>0 || code!=0) ((BattleAccess)b).persona$broadcast(new Payloads.BattleFx(actor.getId(),"shoot",Skill.Style.SHOT.ordinal(),0,List.of(new Payloads.Hit(target.getId(),dealt,code|(t.ko?Battle.F_KO:0))),false,""));
        return dealt>0;
    }
    /**
     * Duels, and PvP against players when lethal PvP is off, are non-lethal. A blow that would
     * leave less than 1 health sets health to 1 and KOs the target instead, so 10 health and 9.5
     * damage reports 9.
     */
    private static float nativeDamage(Battle b, Combatant t, Entity hit, DamageSource source, float amount) {
        LivingEntity v=t.entity; float before=v.getHealth(); boolean nonlethal=b.type==Battle.Type.DUEL || b.type==Battle.Type.PVP && v instanceof Player && !P5Config.SERVER.lethalPvp.get();
        if (nonlethal && amount>=before-1) { v.setHealth(1); t.ko=true; return Math.max(0,before-1); }
        // Restores the bypass flag to its previous value. Invulnerability frames are reset so
        // every bullet lands, and hits on a dragon go through a part or its head.
        boolean old=BattleManager.BYPASS.get(); BattleManager.BYPASS.set(true); try { v.invulnerableTime=0; if (hit instanceof EnderDragonPart p) p.hurt(source,amount); else if (v instanceof EnderDragon d) d.hurt(d.head,source,amount); else v.hurt(source,amount); } finally { BattleManager.BYPASS.set(old); }
        v.setDeltaMovement(Vec3.ZERO); v.hurtMarked=true; if (!v.isAlive() || (nonlethal && v.getHealth()<=1.01f)) t.ko=true; return Math.max(0,before-v.getHealth());
    }
    @SubscribeEvent public static void explosion(ExplosionEvent.Detonate e) {
        // Keeps entities whose verdict is true or neutral, and clears the block list so battle
        // explosions break no terrain.
        Entity b=e.getExplosion().getDirectSourceEntity(); if (b==null || !battleProjectile(b)) return; e.getAffectedEntities().removeIf(t->Boolean.FALSE.equals(target(b,t))); e.getAffectedBlocks().clear();
    }
    /**
     * Clears per-run state so no Action, lease or draw record outlives the server.
     */
    @SubscribeEvent public static void stopped(ServerStoppedEvent e) { ACTIVE.clear(); BULLETS.clear(); DRAWN.clear(); }
    private TaczBattleBridge() {}
}
