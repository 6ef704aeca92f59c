/*
 * Keeps per-Persona XP in a compound under KEY in the player's persistent data, while the active
 * Persona id lives in PlayerStats. data creates the store lazily, seeding the current Persona from
 * the player's vanilla level, so readers go through it first. select spends vanilla levels to
 * switch Personas outside battle, and award adds XP and reports gains. Event handlers copy the
 * store on player clone and resync clients on login, on respawn and every 100 ticks.
 */
package com.calnevo.persona5combat.expansion.rules;

import com.calnevo.persona5combat.Persona5Combat;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.Persona;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.expansion.ProgressNetwork;
import com.calnevo.persona5combat.team.Notification;
import com.calnevo.persona5combat.team.TeamManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "persona5combat")
public final class PersonaProgress {
    /**
     * Versioned key; the store inside also records schema 1.
     */
    public static final String KEY = "persona5combat_persona_progress_v1";

    /**
     * Linear scan of Persona.values(); select, addToStore and award all reject unknown ids through
     * it.
     */
    public static boolean known(String id) {
        for (var p : Persona.values()) if (p.id.equals(id)) return true;
        return false;
    }

    public static CompoundTag data(ServerPlayer p) {
        return ensureStore(p.getPersistentData(), PlayerStats.persona(p).id,
                p.experienceLevel);
    }

    /**
     * Creates the store only once; later calls return the existing compound, so oldLevel matters
     * only on first creation. For example, current zorro at vanilla level 10 seeds zorro with
     * PersonaXp.threshold(10) and every other Persona with 0. An unknown current id seeds arsene
     * instead.
     */
    public static CompoundTag ensureStore(CompoundTag persisted, String current, int oldLevel) {
        if (!persisted.contains(KEY, Tag.TAG_COMPOUND)) {
            var root = new CompoundTag();
            var xp = new CompoundTag();
            for (var persona : Persona.values()) xp.putInt(persona.id, 0);
            xp.putInt(known(current) ? current : Persona.ARSENE.id,
                    PersonaXp.threshold(oldLevel));
            root.put("xp", xp);
            root.putInt("schema", 1);
            persisted.put(KEY, root);
        }
        return persisted.getCompound(KEY);
    }

    public static int xp(ServerPlayer p, String id) {
        // A missing id reads as 0, and stored values are clamped on read.
        return PersonaXp.clamp(data(p).getCompound("xp").getInt(id));
    }

    public static int level(Player p) {
        // On the client, the level comes from the synced cache rather than the server store.
        return p instanceof ServerPlayer s
                ? PersonaXp.level(xp(s, PlayerStats.persona(p).id))
                : ProgressNetwork.Client.activeLevel();
    }

    public static void select(ServerPlayer p, String id) {
        // An unknown id triggers a progress resync and nothing else.
        if (!known(id)) { ProgressNetwork.sync(p); return; }
        if (BattleManager.inBattle(p)) {
            p.displayClientMessage(Component.translatable(
                    "persona5combat.err.in_battle"), true);
            return;
        }
        data(p); // Create the progress store before the Persona changes.
        // Read after data(p), so a freshly created store credits the outgoing Persona.
        var old = PlayerStats.persona(p).id;
        // Choosing the active Persona again costs nothing and only resyncs.
        if (old.equals(id)) { PlayerStats.sync(p); return; }
        int cost = CombatRules.SWITCH_COST.get();
        // The cost is in vanilla levels: with the default 3, a player at level 2 is refused and
        // resynced.
        if (p.experienceLevel < cost) {
            p.displayClientMessage(Component.translatable(
                    "persona5combat.progress.insufficient", cost), true);
            PlayerStats.sync(p);
            return;
        }
        if (cost > 0) p.giveExperienceLevels(-cost);
        int oldSp = PlayerStats.getSp(p);
        p.setData(Persona5Combat.PERSONA, id);
        // SP carries over, cut to maxSp as computed after the switch; for example, 80 SP against a
        // max of 60 leaves 60.
        p.setData(Persona5Combat.SP, Math.min(oldSp, PlayerStats.maxSp(p)));
        PlayerStats.sync(p);
        TeamManager.notify(p.getUUID(), Notification.Type.INFO,
                "persona5combat.notif.persona", null, Persona.byId(id).nameKey());
    }

    /**
     * Returns after minus before, so any limit PersonaXp.add applies shows in the result.
     */
    public static int addToStore(CompoundTag root, String id, int amount) {
        if (!known(id) || amount <= 0) return 0;
        var xp = root.getCompound("xp");
        int before = PersonaXp.clamp(xp.getInt(id));
        int after = PersonaXp.add(before, amount);
        xp.putInt(id, after);
        return after - before;
    }

    public static void award(ServerPlayer p, String id, int amount) {
        if (!known(id) || amount <= 0) return;
        // data(p) returns the same stored compound each time, so reading xp again after addToStore
        // sees the new value.
        var xp = data(p).getCompound("xp");
        int before = PersonaXp.clamp(xp.getInt(id));
        addToStore(data(p), id, amount);
        int after = PersonaXp.clamp(xp.getInt(id));
        // No message and no sync when nothing changed.
        if (after == before) return;
        p.displayClientMessage(Component.translatable(
                "persona5combat.progress.earned",
                Component.translatable(Persona.byId(id).nameKey()),
                after - before), false);
        // A level-up line follows only when the level rose, naming the new level.
        if (PersonaXp.level(after) > PersonaXp.level(before))
            p.displayClientMessage(Component.translatable(
                    "persona5combat.progress.levelup",
                    Component.translatable(Persona.byId(id).nameKey()),
                    PersonaXp.level(after)), false);
        PlayerStats.sync(p);
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone e) {
        // Copies the store onto the new player entity; the copy keeps the old and new entities
        // from sharing one tag.
        if (e.getEntity() instanceof ServerPlayer next
                && e.getOriginal().getPersistentData().contains(KEY, Tag.TAG_COMPOUND))
            next.getPersistentData().put(KEY, e.getOriginal()
                    .getPersistentData().getCompound(KEY).copy());
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        // Creating the store at login seeds progress even for players who never earn XP.
        if (e.getEntity() instanceof ServerPlayer p) { data(p); PlayerStats.sync(p); }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) PlayerStats.sync(p);
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post e) {
        // Every 100 ticks, about five seconds at 20 ticks per second, the client progress cache is
        // refreshed.
        if (e.getEntity() instanceof ServerPlayer p && p.tickCount % 100 == 0)
            ProgressNetwork.sync(p);
    }

    private PersonaProgress() {}
}
