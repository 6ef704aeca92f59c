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

/**
 * Server-side event handlers: battle triggers, battle protection, health,
 * mob groups, ticking and lifecycle.
 */
@EventBusSubscriber(modid = "persona5combat")
public final class CommonEvents {
	private CommonEvents() {
	}

	// ---------- melee attack initiation ----------

	@SubscribeEvent
	public static void onAttack(AttackEntityEvent e) {
		if (!(e.getEntity() instanceof ServerPlayer p))
			return;
		Entity t = e.getTarget();

		// A player already fighting may not start or join another fight by melee; all their damage
		// goes through battle actions.
		if (BattleManager.inBattle(p)) {
			e.setCanceled(true);
			return;
		}
		// Checked before the LivingEntity cast below so outsiders hitting any combatant are
		// stopped when the outsider toggle is on.
		if (t instanceof LivingEntity lt && BattleManager.inBattle(lt)
				&& P5Config.SERVER.protectFromOutsiders.get()) {
			e.setCanceled(true); hint(p, "persona5combat.msg.target_in_battle");
			return;
		}
		if (!(t instanceof LivingEntity target))
			return;

		if (target instanceof ServerPlayer tp) {
			// During a pending clash the defender's hit is turned into a counter instead of damage
			// or a new battle.
			if (ClashManager.isClashAttacker(p, tp)) {
				ClashManager.counter(p);
				e.setCanceled(true);
				return;
			}
			if (TeamManager.friendly(p.getUUID(), tp.getUUID())) {
				e.setCanceled(true); hint(p, "persona5combat.msg.friendly");
				return;
			}
		}
		if (!P5Config.SERVER.enableBattles.get())
			return;
		// Melee with a NON-weapon is plain vanilla combat, never a battle trigger.
		if (!WeaponClassifier.isWeapon(p.getMainHandItem()))
			return;
		if (!BattleManager.available(p))
			return;
		if (!BattleManager.available(target))
			return;

		// PvP never starts a battle directly; it opens a clash, and the hit itself is always
		// cancelled.
		if (target instanceof ServerPlayer tp) {
			// A clash already pending for either player swallows the hit.
			if (ClashManager.pendingFor(p) || ClashManager.pendingFor(tp)) {
				e.setCanceled(true);
				return;
			}
			// Unintentional hits on players or mobs are cancelled rather than passed to vanilla,
			// so a stray swing neither hurts nor triggers.
			if (!IntentTracker.isIntentional(p, tp)) {
				e.setCanceled(true);
				return;
			}
			e.setCanceled(true);
			ClashManager.begin(p, tp);
			return;
		}

		// Mobs that may not battle (tamed, non-mobs, disabled bosses or passives) fall through to
		// vanilla damage.
		if (!BattleManager.canBattleMob(target))
			return;
		if (!IntentTracker.isIntentional(p, target)) {
			e.setCanceled(true);
			return;
		}
		e.setCanceled(true);
		BattleManager.startPve(p, target, true);
	}

	// ---------- entity damage / invulnerability ----------

	@SubscribeEvent
	public static void onIncomingDamage(LivingIncomingDamageEvent e) {
		LivingEntity target = e.getEntity();
		// BYPASS lets battle code apply its own damage through vanilla without this handler
		// cancelling it.
		if (target.level().isClientSide || BattleManager.BYPASS.get())
			return;
		DamageSource src = e.getSource();
		Entity attacker = src.getEntity();
		Entity direct = src.getDirectEntity();

		// Recorded before any cancel so retaliation is remembered even when the damage is blocked.
		if (target instanceof ServerPlayer sp && attacker != null)
			IntentTracker.onPlayerHurt(sp, attacker);

		Battle tb = BattleManager.battleOf(target);
		if (tb != null) {
			// Damage tagged to bypass invulnerability always gets through, so combatants can still
			// be killed by command.
			if (src.is(DamageTypeTags.BYPASSES_INVULNERABILITY))
				return; // /kill style damage
			if (attacker instanceof LivingEntity la && tb.contains(la)) {
				e.setCanceled(true); // combatants can only deal damage via battle events
				return;
			}
			// Outside attack on a combatant follows the outsider toggle,
			// environmental damage follows the environment toggle.
			boolean protect = attacker != null
					? P5Config.SERVER.protectFromOutsiders.get()
					: P5Config.SERVER.protectFromEnvironment.get();
			if (protect)
				e.setCanceled(true);
			return;
		}

		// Target is not in a battle.
		if (attacker instanceof LivingEntity la && BattleManager.inBattle(la)
				&& P5Config.SERVER.protectFromOutsiders.get()) {
			e.setCanceled(true);
			return;
		}
		if (target instanceof ServerPlayer tp && attacker instanceof ServerPlayer ap && ap != tp
				&& TeamManager.friendly(ap.getUUID(), tp.getUUID())) {
			e.setCanceled(true);
			return;
		}
		if (!P5Config.SERVER.enableBattles.get())
			return;

		// Ranged: a player's projectile hit starts a battle directly.
		if (attacker instanceof ServerPlayer p && direct instanceof Projectile && direct != attacker) {
			if (!BattleManager.available(p) || !BattleManager.available(target))
				return;
			if (target instanceof ServerPlayer tp) {
				e.setCanceled(true);
				ClashManager.begin(p, tp);
			} else if (BattleManager.canBattleMob(target)) {
				e.setCanceled(true);
				BattleManager.startPve(p, target, true);
			}
			return;
		}

		// Mob ambush: a monster damaged the player
		if (target instanceof ServerPlayer p && attacker instanceof Mob mob
				&& P5Config.SERVER.mobsCanAmbush.get()
				&& BattleManager.canBattleMob(mob) && BattleManager.available(p) && BattleManager.available(mob)
				&& !p.isCreative()) {
			e.setCanceled(true);
			BattleManager.startPve(p, mob, false);
		}
		// normal vanilla combat otherwise
	}

	/**
	 * Stops outside mobs from targeting a combatant.
	 */
	@SubscribeEvent
	public static void onTarget(LivingChangeTargetEvent e) {
		LivingEntity nt = e.getNewAboutToBeSetTarget();
		if (nt == null || e.getEntity().level().isClientSide)
			return;
		Battle b = BattleManager.battleOf(nt);
		if (b != null && !b.contains(e.getEntity()))
			e.setCanceled(true); // don't get drawn into the middle of someone else's fight
	}

	// ---------- block interaction lock inside battle ----------

	@SubscribeEvent
	public static void onUseItem(PlayerInteractEvent.RightClickItem e) {
		blockInBattle(e.getEntity(), e);
	}

	@SubscribeEvent
	public static void onUseBlock(PlayerInteractEvent.RightClickBlock e) {
		blockInBattle(e.getEntity(), e);
	}

	@SubscribeEvent
	public static void onHitBlock(PlayerInteractEvent.LeftClickBlock e) {
		blockInBattle(e.getEntity(), e);
	}

	@SubscribeEvent
	public static void onUseEntity(PlayerInteractEvent.EntityInteract e) {
		blockInBattle(e.getEntity(), e);
	}

	/**
	 * Server side only; cancelling on the client as well is not needed for the check shown.
	 */
	private static void blockInBattle(Player p, ICancellableEvent e) {
		if (!p.level().isClientSide && BattleManager.inBattle(p))
			e.setCanceled(true);
	}

	// ---------- health and mob groups ----------

	@SubscribeEvent
	public static void onJoin(EntityJoinLevelEvent e) {
		if (!(e.getLevel() instanceof ServerLevel level))
			return;
		// Players are excluded here because their health is applied on login and respawn; the flag
		// is true only for freshly created entities, not ones loaded from disk.
		if (e.getEntity() instanceof LivingEntity le && !(le instanceof Player))
			PlayerStats.applyHealth(le, !e.loadedFromDisk());
		if (e.getEntity() instanceof Mob m)
			MobGroups.onJoin(m, level);
	}

	@SubscribeEvent
	public static void onSpawn(FinalizeSpawnEvent e) {
		// Only natural and world-generation spawns are handled.
		if (e.getSpawnType() != MobSpawnType.NATURAL && e.getSpawnType() != MobSpawnType.CHUNK_GENERATION)
			return;
		// Spawn events may carry a non-server level accessor, so the underlying ServerLevel is
		// fetched from it.
		if (e.getLevel() instanceof ServerLevel sl)
			MobGroups.onNaturalSpawn(e.getEntity(), sl);
		else
			MobGroups.onNaturalSpawn(e.getEntity(), e.getLevel().getLevel());
	}

	@SubscribeEvent
	public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
		if (!(e.getEntity() instanceof ServerPlayer p))
			return;
		PlayerStats.applyHealth(p, false);
		PlayerStats.sync(p);
		TeamManager.onLogin(p);
	}

	@SubscribeEvent
	public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
		if (e.getEntity() instanceof ServerPlayer p) {
			PlayerStats.applyHealth(p, true);
			PlayerStats.sync(p);
		}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
		if (!(e.getEntity() instanceof ServerPlayer p))
			return;
		// Leaving or changing dimension removes the player from their battle so it is not left
		// with an unreachable combatant.
		BattleManager.onLeave(p);
		IntentTracker.forget(p.getUUID());
		// Deferred to the next server task so the team sync runs after the player is gone from the
		// online list.
		p.server.execute(TeamManager::syncAll);
	}

	@SubscribeEvent
	public static void onDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
		if (e.getEntity() instanceof ServerPlayer p)
			BattleManager.onLeave(p);
	}

	// ---------- ticking ----------

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post e) {
		if (!(e.getEntity() instanceof ServerPlayer p))
			return;
		IntentTracker.tick(p);
		PlayerStats.tickPlayer(p);
		// Every 200 ticks (10 s at 20 ticks/s) health is reapplied to catch stat changes made
		// between events.
		if (p.tickCount % 200 == 0)
			PlayerStats.applyHealth(p, false);
	}

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post e) {
		BattleManager.tick();
		ClashManager.tick();
		DuelManager.tick();
		MobGroups.tick();
		TeamManager.tick();
	}

	// ---------- server lifecycle ----------

	@SubscribeEvent
	public static void onStopping(ServerStoppingEvent e) {
		// Battles are finished before the maps are cleared so each battle can run its end logic.
		BattleManager.stopAll();
		resetState();
	}

	@SubscribeEvent
	public static void onStarting(ServerStartingEvent e) {
		// Static maps outlive a world in single player, so leftover state from a previous server
		// is dropped on start.
		resetState();
	}

	private static void resetState() {
		BattleManager.reset();
		ClashManager.reset();
		DuelManager.reset();
		IntentTracker.reset();
	}

	@SubscribeEvent
	public static void onCommands(RegisterCommandsEvent e) {
		P5Commands.register(e.getDispatcher());
	}

	private static void hint(ServerPlayer p, String key) {
		p.displayClientMessage(Component.translatable(key), true);
	}
}
