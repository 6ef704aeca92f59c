package com.calnevo.persona5combat.battle;

import com.calnevo.persona5combat.Persona5Combat;
import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.mob.MobGroups;
import com.calnevo.persona5combat.network.Payloads;
import com.calnevo.persona5combat.team.Team;
import com.calnevo.persona5combat.team.TeamManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * Registry of all active battles, party assembly, and the BYPASS flag: while
 * it is set, the damage event handler ignores incoming damage.
 */
public final class BattleManager {
	/**
	 * Per thread, so setting it on the server thread does not affect other threads; callers must
	 * reset it to false after use.
	 */
	public static final ThreadLocal<Boolean> BYPASS = ThreadLocal.withInitial(() -> false);

	private static final Map<UUID, Battle> BATTLES = new LinkedHashMap<>();
	/**
	 * Can hold stale entries for entities that left a battle; battleOf rechecks ended() and
	 * contains() before trusting them.
	 */
	private static final Map<UUID, Battle> BY_ENTITY = new HashMap<>(); // combatant uuid -> battle
	/**
	 * Stores the absolute game time when the cooldown ends, not a duration.
	 */
	private static final Map<UUID, Long> COOLDOWN = new HashMap<>(); // entity uuid -> gameTime

	private BattleManager() {
	}

	// ---------- queries ----------

	public static Battle battleOf(LivingEntity e) {
		Battle b = BY_ENTITY.get(e.getUUID());
		return b != null && !b.ended() && b.contains(e) ? b : null;
	}

	public static boolean inBattle(LivingEntity e) {
		return battleOf(e) != null;
	}

	static void setCooldown(LivingEntity e, long until) {
		COOLDOWN.put(e.getUUID(), until);
	}

	public static boolean onCooldown(LivingEntity e) {
		Long t = COOLDOWN.get(e.getUUID());
		if (t == null)
			return false;
		long now = e.level().getGameTime();
		// An expiry further ahead than the configured cooldown plus 200 ticks is treated as
		// invalid and dropped, e.g. after game time jumps backwards.
		if (now >= t || t - now > P5Config.SERVER.battleCooldown.get() + 200L) { // defensive cap
			COOLDOWN.remove(e.getUUID());
			return false;
		}
		return true;
	}

	/** Clears all runtime battle state. */
	public static void reset() {
		BATTLES.clear();
		BY_ENTITY.clear();
		COOLDOWN.clear();
	}

	static void remove(Battle b) {
		BATTLES.remove(b.id);
		// Removes by identity because several entity keys point to the same battle.
		BY_ENTITY.values().removeIf(x -> x == b);
	}

	private static void register(Battle b) {
		BATTLES.put(b.id, b);
		for (Combatant c : b.combatants)
			BY_ENTITY.put(c.entity.getUUID(), b);
		// Indexed before start() so battleOf already finds combatants during start.
		b.start();
	}

	// ---------- tick ----------

	public static void tick() {
		// Iterates over a copy because tick or finish may remove battles from the map.
		for (Battle b : new ArrayList<>(BATTLES.values())) {
			try {
				b.tick();
			} catch (Exception ex) {
				Persona5Combat.LOGGER.error("Battle tick failed, ending battle", ex);
				// A failing battle is ended with code 2, the same code used on server stop, so one
				// bad battle does not halt the others.
				b.finish(2);
			}
		}
		// Crude size bound: past 2048 entries all cooldowns are dropped at once.
		if (COOLDOWN.size() > 2048)
			COOLDOWN.clear();
	}

	public static void handleAction(ServerPlayer p, Payloads.BattleAction a) {
		Battle b = battleOf(p);
		if (b != null)
			b.handleAction(p, a);
	}

	/** Removes a leaving player from their battle. */
	public static void onLeave(ServerPlayer p) {
		Battle b = battleOf(p);
		if (b != null)
			b.removeEntity(p);
	}

	public static void stopAll() {
		for (Battle b : new ArrayList<>(BATTLES.values()))
			b.finish(2); // fights never survive a server stop
	}

	// ---------- eligibility ----------

	/** May this entity START a new battle right now? */
	public static boolean available(LivingEntity e) {
		return e.isAlive() && !inBattle(e) && !onCooldown(e)
				&& !(e instanceof Player p && p.isSpectator());
	}

	/** May this entity JOIN a battle (ignores the cooldown)? */
	public static boolean canJoin(LivingEntity e) {
		return e.isAlive() && !inBattle(e)
				&& !(e instanceof Player p && p.isSpectator());
	}

	/** Untamed mobs: hostiles always, bosses and passive mobs per config. */
	public static boolean canBattleMob(LivingEntity e) {
		if (!(e instanceof Mob))
			return false;
		if (e instanceof TamableAnimal t && t.isTame())
			return false;
		if (PlayerStats.isBoss(e))
			return P5Config.SERVER.battlesWithBosses.get();
		if (e instanceof Enemy)
			return true;
		return P5Config.SERVER.battlesWithPassiveMobs.get();
	}

	// ---------- external triggers ----------

	/** Build the player's party: self first, then team/ally members within range. */
	public static List<ServerPlayer> party(ServerPlayer p) {
		List<ServerPlayer> out = new ArrayList<>();
		out.add(p);
		Team t = TeamManager.teamOf(p.getUUID());
		if (t == null)
			return out;
		double r = P5Config.SERVER.partyJoinRadius.get();
		int max = P5Config.SERVER.maxTeamSize.get();
		List<ServerPlayer> candidates = new ArrayList<>(TeamManager.onlineMembers(t));
		if (P5Config.SERVER.alliesJoinBattles.get())
			for (UUID ally : t.allies)
				candidates.addAll(TeamManager.onlineMembers(TeamManager.data().teams.get(ally)));
		for (ServerPlayer m : candidates) {
			// With allies enabled the cap grows by 4; e.g. max team size 4 allows up to 8 players
			// including the starter.
			if (out.size() >= max + (P5Config.SERVER.alliesJoinBattles.get() ? 4 : 0))
				break;
			// Teammates and allies appearing twice, in another dimension, beyond the radius or
			// already fighting are skipped.
			if (m == p || out.contains(m) || m.level() != p.level()
					|| m.distanceToSqr(p) > r * r || !canJoin(m))
				continue;
			out.add(m);
		}
		return out;
	}

	/** Starts a PvE battle between the player's party and the mob's group. */
	public static boolean startPve(ServerPlayer player, LivingEntity mob, boolean playersFirst) {
		if (!P5Config.SERVER.enableBattles.get() || !available(player) || !available(mob)
				|| !canBattleMob(mob)) return false;
		Battle b = new Battle((ServerLevel) player.level(), Battle.Type.PVE,
				playersFirst ? 0 : 1); // ambush -> enemy turn first
		for (ServerPlayer m : party(player))
			b.add(m, 0, TeamManager.teamOf(m.getUUID()) != null
					&& TeamManager.teamOf(m.getUUID()).isLeader(m.getUUID()));
		// The mob's group joins the same fight; the group leader leads the enemy side
		List<LivingEntity> enemies = mob instanceof Mob m ? MobGroups.battleGroup(m)
				: List.of(mob);
		String group = mob instanceof Mob m ? MobGroups.group(m) : "";
		for (LivingEntity e : enemies) {
			// The struck mob itself is always added; other group members only when free and
			// eligible.
			if (e != mob && (!available(e) || !canBattleMob(e)))
				continue;
			// The group id equals the leader's UUID string, which marks that mob as enemy leader.
			b.add(e, 1, e.getUUID().toString().equals(group));
		}
		register(b);
		return true;
	}

	/** PvP battle: attacker's party against defender's party. */
	public static boolean startPvp(ServerPlayer attacker, ServerPlayer defender) {
		// canJoin ignores cooldown, so a PvP battle from a finished clash is not blocked by recent
		// fights.
		if (!P5Config.SERVER.enableBattles.get() || !canJoin(attacker) || !canJoin(defender))
			return false;
		if (TeamManager.friendly(attacker.getUUID(), defender.getUUID()))
			return false;
		Battle b = new Battle((ServerLevel) attacker.level(), Battle.Type.PVP, 0);
		List<ServerPlayer> a = party(attacker), d = party(defender);
		for (ServerPlayer p : a)
			b.add(p, 0, isLeader(p));
		for (ServerPlayer p : d)
			if (!a.contains(p))
				b.add(p, 1, isLeader(p));
		register(b);
		return true;
	}

	/** Duel between two given sides; the first player of each side leads it. */
	public static boolean startDuel(List<ServerPlayer> sideA, List<ServerPlayer> sideB) {
		// Any null or busy player aborts the whole duel before a battle is built; an empty sideA
		// would fail at get(0).
		for (ServerPlayer p : sideA)
			if (p == null || !canJoin(p)) return false;
		for (ServerPlayer p : sideB)
			if (p == null || !canJoin(p)) return false;
		Battle b = new Battle((ServerLevel) sideA.get(0).level(), Battle.Type.DUEL, 0);
		for (ServerPlayer p : sideA) b.add(p, 0, p == sideA.get(0));
		for (ServerPlayer p : sideB) b.add(p, 1, p == sideB.get(0));
		register(b);
		return true;
	}

	private static boolean isLeader(ServerPlayer p) {
		Team t = TeamManager.teamOf(p.getUUID());
		return t != null && t.isLeader(p.getUUID());
	}
}
