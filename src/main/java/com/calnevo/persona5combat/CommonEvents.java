/*
 * Hooks server-side game events and routes them into the static battle, clash, duel, intent, team,
 * stats and mob-group managers. A weapon hit that would start a fight is cancelled and turned into
 * a clash (player against player) or a PvE battle (player against mob), while fighters are
 * shielded from outside damage, outside targeting and world interaction. The managers keep state
 * across events and are advanced from the server tick. Battle, clash, duel and intent state is
 * cleared on both server start and stop.
 */
package com.calnevo.persona5combat;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.ClashManager;
import com.calnevo.persona5combat.battle.DuelManager;
import com.calnevo.persona5combat.battle.IntentTracker;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.command.P5Commands;
import com.calnevo.persona5combat.compat.WeaponClassifier;
import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.mob.MobGroups;
import com.calnevo.persona5combat.team.TeamManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "persona5combat")
public final class CommonEvents {
    private CommonEvents() { }

    // === Combat interceptions ================================================

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent e) {
        // Returning before any cancel leaves the hit to vanilla, so client-side firings and
        // non-player attackers are untouched.
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        Entity t = e.getTarget();

        // This check comes first, so a fighter can neither counter a clash nor hit an outsider
        // while in battle.
        if (BattleManager.inBattle(p)) {       // already mid-battle: no melee
            e.setCanceled(true);
            return;
        }
        // With protectFromOutsiders off, the hit goes on through the checks below instead of being
        // blocked.
        if (t instanceof LivingEntity lt && BattleManager.inBattle(lt)
                && P5Config.SERVER.protectFromOutsiders.get()) {
            e.setCanceled(true);
            hint(p, "persona5combat.msg.target_in_battle");
            return;
        }
        // Non-living targets get plain vanilla handling from here.
        if (!(t instanceof LivingEntity target)) return;
        if (t instanceof ServerPlayer tp) {
            // Hitting back at a pending clash's attacker counters it.
            if (ClashManager.isClashAttacker(p, tp)) {
                // Cancelling stops the counter hit from also dealing damage.
                ClashManager.counter(p);
                e.setCanceled(true);
                return;
            }
            if (TeamManager.friendly(p.getUUID(), tp.getUUID())) {
                e.setCanceled(true);
                // The true flag shows the hint on the action bar rather than in chat.
                hint(p, "persona5combat.msg.friendly");
                return;
            }
        }
        // From here a hit is only cancelled when it would start or block a fight; with battles
        // disabled, a non-weapon in hand, or an unavailable side, it deals normal damage.
        if (!P5Config.SERVER.enableBattles.get()) return;
        if (!WeaponClassifier.isWeapon(p.getMainHandItem())) return;
        if (!BattleManager.available(p) || !BattleManager.available(target)) return;

        if (target instanceof ServerPlayer tp) {
            // One clash at a time — a pending pair can't start another.
            if (ClashManager.pendingFor(p) || ClashManager.pendingFor(tp)) {
                // Player-against-player weapon hits past this point never deal vanilla damage:
                // each branch below cancels.
                e.setCanceled(true);
                return;
            }
            // Only attacks made with intent start a battle.
            if (!IntentTracker.isIntentional(p, tp)) {
                e.setCanceled(true);
                return;
            }
            // The hit deals no damage; it opens a clash instead.
            e.setCanceled(true);
            ClashManager.begin(p, tp);
            return;
        }
        // Mobs only start a battle on a deliberate strike.
        if (!BattleManager.canBattleMob(target)) return;
        // A battle-capable mob struck without intent takes no damage at all, while a mob that
        // can't battle takes the normal hit.
        if (!IntentTracker.isIntentional(p, target)) { e.setCanceled(true); return; }
        e.setCanceled(true);
        // The true flag marks a player-started battle; ambushes below pass false.
        BattleManager.startPve(p, target, true);
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent e) {
        LivingEntity target = e.getEntity();
        // Client-side events, and any damage while BattleManager.BYPASS reports true, skip every
        // rule below, including intent tracking.
        if (target.level().isClientSide || BattleManager.BYPASS.get()) return;

        DamageSource src = e.getSource();
        // The attacker is the responsible entity, such as a shooter, and the direct entity is what
        // touched the target, such as the arrow; both are null for environmental damage.
        Entity attacker = src.getEntity();
        Entity direct = src.getDirectEntity();

        // Remember who hurt the player.
        if (target instanceof ServerPlayer sp && attacker != null) {
            // Intent is recorded before any cancellation, so a hit that is later blocked still
            // counts.
            IntentTracker.onPlayerHurt(sp, attacker);
        }

        // This branch always returns, so the rules further down never apply to a target that is
        // fighting.
        Battle tb = BattleManager.battleOf(target);
        if (tb != null) {
            // Damage that bypasses invulnerability always lands.
            if (src.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return;
            // Participants attack each other via skills only.
            if (attacker instanceof LivingEntity la && tb.contains(la)) {
                e.setCanceled(true);
                return;
            }
            // Damage from outsiders and from the environment each follow
            // their own toggle.
            if (attacker != null ? P5Config.SERVER.protectFromOutsiders.get()
                                 : P5Config.SERVER.protectFromEnvironment.get()) {
                // For example, lava (no attacker) follows protectFromEnvironment, while a zombie
                // outside the battle follows protectFromOutsiders.
                e.setCanceled(true);
            }
            return;
        }

        // Target is not in a battle: a fighter can't hurt outsiders.
        if (attacker instanceof LivingEntity la && BattleManager.inBattle(la)
                && P5Config.SERVER.protectFromOutsiders.get()) {
            // This is the damage-side partner of the melee outsider check in onAttack, covering
            // projectiles and other indirect damage.
            e.setCanceled(true);
            return;
        }

        // Teammates can't hurt each other.
        if (target instanceof ServerPlayer tp && attacker instanceof ServerPlayer ap
                && ap != tp && TeamManager.friendly(ap.getUUID(), tp.getUUID())) {
            // The ap != tp test lets a player's own damage through even if the team check would
            // treat them as friendly to themselves.
            e.setCanceled(true);
            return;
        }

        if (!P5Config.SERVER.enableBattles.get()) return;

        // A player's projectile hit starts a battle like a melee hit does.
        if (attacker instanceof ServerPlayer p && direct instanceof Projectile
                && direct != attacker) {
            // Projectile hits need no weapon in hand and no recorded intent; if either side is
            // unavailable, the projectile deals its normal damage.
            if (!BattleManager.available(p) || !BattleManager.available(target)) return;
            if (target instanceof ServerPlayer tp) {
                e.setCanceled(true);
                ClashManager.begin(p, tp);
            } else if (BattleManager.canBattleMob(target)) {
                e.setCanceled(true);
                BattleManager.startPve(p, target, true);
            }
            // Projectile hits on mobs that can't battle land normally.
            return;
        }

        // A mob hitting a player may ambush them into a battle.
        if (target instanceof ServerPlayer p && attacker instanceof Mob mob
                && P5Config.SERVER.mobsCanAmbush.get() && BattleManager.canBattleMob(mob)
                && BattleManager.available(p) && BattleManager.available(mob)) {
            // Creative players are never ambushed.
            if (p.isCreative()) return;
            // The mob's hit deals no damage; it becomes the start of the battle instead.
            e.setCanceled(true);
            BattleManager.startPve(p, mob, false);
        }
    }

    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent e) {
        LivingEntity nt = e.getNewAboutToBeSetTarget();
        // A null target means the mob is dropping its target, which is always allowed.
        if (nt == null || e.getEntity().level().isClientSide) return;
        Battle b = BattleManager.battleOf(nt);
        // No config toggle applies here, and fighters in the same battle may still target each
        // other.
        if (b != null && !b.contains(e.getEntity())) {
            e.setCanceled(true);                   // outsiders can't target fighters
        }
    }

    /**
     * Item use, block use, block hitting and entity interaction are all blocked for a player in
     * battle; only server-side firings are checked.
     */
    @SubscribeEvent public static void onUseItem(PlayerInteractEvent.RightClickItem e)   { blockInBattle(e.getEntity(), e); }
    @SubscribeEvent public static void onUseBlock(PlayerInteractEvent.RightClickBlock e) { blockInBattle(e.getEntity(), e); }
    @SubscribeEvent public static void onHitBlock(PlayerInteractEvent.LeftClickBlock e)  { blockInBattle(e.getEntity(), e); }
    @SubscribeEvent public static void onUseEntity(PlayerInteractEvent.EntityInteract e) { blockInBattle(e.getEntity(), e); }

    private static void hint(ServerPlayer p, String key) {
        p.displayClientMessage(Component.translatable(key), true);
    }

    /**
     * Taking ICancellableEvent lets this one helper serve all four interaction event types.
     */
    private static void blockInBattle(Player p, ICancellableEvent e) {
        if (!p.level().isClientSide && BattleManager.inBattle(p)) e.setCanceled(true);
    }

    // === Health, spawning & player sessions ==================================

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        // Players are skipped here; their health is handled on login, respawn and the periodic
        // player tick.
        if (e.getEntity() instanceof LivingEntity le && !(le instanceof Player)) {
            // The flag is true for newly created entities and false for ones loaded from a saved
            // chunk.
            PlayerStats.applyHealth(le, !e.loadedFromDisk());
        }
        if (e.getEntity() instanceof Mob m) MobGroups.onJoin(m, level);
    }

    @SubscribeEvent
    public static void onSpawn(FinalizeSpawnEvent e) {
        // Only natural and world-generation spawns are grouped; spawners, eggs, commands and other
        // spawn types are skipped.
        if (e.getSpawnType() != MobSpawnType.NATURAL
                && e.getSpawnType() != MobSpawnType.CHUNK_GENERATION) return;
        // During world generation the level may not be a ServerLevel, so getLevel() supplies the
        // one it belongs to.
        if (e.getLevel() instanceof ServerLevel sl) MobGroups.onNaturalSpawn(e.getEntity(), sl);
        else MobGroups.onNaturalSpawn(e.getEntity(), e.getLevel().getLevel());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        // Health is applied before syncing, and team state is restored last.
        PlayerStats.applyHealth(p, false);
        PlayerStats.sync(p);
        TeamManager.onLogin(p);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            PlayerStats.applyHealth(p, true);   // fresh entity: full Minecraft HP
            PlayerStats.sync(p);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        // The same leave handling runs on dimension change, so switching dimension counts as
        // leaving a battle.
        BattleManager.onLeave(p);
        IntentTracker.forget(p.getUUID());
        // Defer one tick: the roster drops the player during this
        // event, not before it.
        p.server.execute(TeamManager::syncAll);
    }

    @SubscribeEvent
    public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) BattleManager.onLeave(p);
    }

    // === Ticking & lifecycle =================================================

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        IntentTracker.tick(p);
        PlayerStats.tickPlayer(p);
        // At 20 ticks per second this re-applies health every 10 seconds; tickCount counts from
        // entity creation, so the moment differs per player.
        if (p.tickCount % 200 == 0) PlayerStats.applyHealth(p, false);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post e) {
        // Runs after each server tick, whether or not any player is online.
        BattleManager.tick();
        ClashManager.tick();
        DuelManager.tick();
        MobGroups.tick();
        TeamManager.tick();
    }

    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent e) {
        // Battles are stopped while their players and mobs still exist, before the static state is
        // cleared.
        BattleManager.stopAll();
        resetState();
    }

    @SubscribeEvent
    public static void onStarting(ServerStartingEvent e) {
        // Static state outlives a server in singleplayer, so state from a
        // previous world must not carry into this one.
        resetState();
    }

    /**
     * Called from both start and stop, so the state starts empty for every world.
     */
    private static void resetState() {
        BattleManager.reset();
        ClashManager.reset();
        DuelManager.reset();
        IntentTracker.reset();
    }

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent e) {
        // Hands the dispatcher to P5Commands, which adds the mod's commands.
        P5Commands.register(e.getDispatcher());
    }
}
