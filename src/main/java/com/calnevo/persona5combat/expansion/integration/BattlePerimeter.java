/*
 * Builds one circular zone per battle from its combatants when the battle starts. Each player tick
 * then checks non-participants against all live zones. Outside a zone, a player's current spot is
 * cached when it is safe to stand on. Inside a zone, the player is teleported to the cached spot,
 * or failing that to a point found by a ring search. If no point is found, they are only stopped.
 * finish and the server-stop and logout handlers clear the shared maps.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.Combatant;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Keeps non-participants out of the area around each active battle. The
 * perimeter is computed once from the combatants when the battle starts;
 * outsiders found inside are moved to a nearby safe spot.
 */
@EventBusSubscriber(modid = "persona5combat")
public final class BattlePerimeter {
    private record Zone(Battle battle, Vec3 center, double radius) {}
    /**
     * Insertion order means escape tries zones in the order their battles started.
     */
    private static final Map<UUID, Zone> ZONES = new LinkedHashMap<>();
    /**
     * The last position known to be safe for each player, used first as the escape target.
     */
    private static final Map<UUID, Safe> SAFE = new HashMap<>();
    /**
     * The game time of the last perimeter message for each player.
     */
    private static final Map<UUID, Long> WARNED = new HashMap<>();
    private record Safe(ServerLevel level, Vec3 point) {}

    public static void start(Battle battle) {
        Vec3 center = Vec3.ZERO; int count = 0;
        // The center is the average position of the active combatants only.
        for (Combatant c : battle.combatants) if (c.active()) { center = center.add(c.entity.position()); count++; }
        if (count == 0) return;
        center = center.scale(1.0 / count);
        double radius = 16;
        // The radius is at least 16 and reaches 10 blocks past the farthest combatant, inactive
        // ones included; a combatant 12 blocks away gives a radius of 22.
        for (Combatant c : battle.combatants) radius = Math.max(radius, Math.sqrt(horizontal(c.entity.position(), center)) + 10);
        ZONES.put(battle.id, new Zone(battle, center, radius));
    }

    public static void finish(Battle battle) {
        ZONES.remove(battle.id);
        // When no zone is left, the cached spots and warning times are dropped as well.
        if (ZONES.isEmpty()) { SAFE.clear(); WARNED.clear(); }
    }

    /**
     * Returns the squared horizontal distance; height is ignored, so each zone is a vertical
     * cylinder.
     */
    private static double horizontal(Vec3 a, Vec3 b) { double x = a.x - b.x, z = a.z - b.z; return x * x + z * z; }
    private static boolean inside(ServerLevel level, Vec3 pos) {
        // Ended battles and battles in other levels are not counted, and a point exactly on the
        // edge counts as outside.
        for (Zone z : ZONES.values()) if (!z.battle.ended() && z.battle.level == level && horizontal(pos, z.center) < z.radius * z.radius) return true;
        return false;
    }
    /** True for entities inside a battle zone; active participants remain allowed. */
    public static boolean blocks(LivingEntity entity) { return entity.level() instanceof ServerLevel level && inside(level, entity.position()) && !BattleManager.inBattle(entity); }

    /**
     * A point is safe if it is outside every zone and inside the world border, the player's box
     * fits there without collision or liquid, and the block just below has a sturdy top face.
     */
    private static boolean safe(ServerPlayer player, Vec3 point) {
        ServerLevel level = player.serverLevel();
        if (inside(level, point) || !level.getWorldBorder().isWithinBounds(BlockPos.containing(point))) return false;
        AABB box = player.getBoundingBox().move(point.subtract(player.position()));
        if (!level.noCollision(player, box) || level.containsAnyLiquid(box)) return false;
        BlockPos below = BlockPos.containing(point.x, point.y - 0.1, point.z);
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    private static Vec3 escape(ServerPlayer player) {
        Safe known = SAFE.get(player.getUUID());
        if (known != null && known.level == player.serverLevel() && safe(player, known.point)) return known.point;
        for (Zone zone : ZONES.values()) if (zone.battle.level == player.serverLevel()) {
            // The first angle points from the center toward the player, so the nearest side is
            // tried first.
            double base = Math.atan2(player.getZ() - zone.center.z, player.getX() - zone.center.x);
            for (int ring = 0; ring < 5; ring++) for (int step = 0; step < 24; step++) {
                // There are 24 angles 15 degrees apart on 5 rings, 4 blocks apart; a radius of 22
                // gives distances 24, 28, 32, 36 and 40.
                double angle = base + Math.PI * 2 * step / 24, distance = zone.radius + 2 + ring * 4;
                double x = zone.center.x + Math.cos(angle) * distance, z = zone.center.z + Math.sin(angle) * distance;
                BlockPos column = BlockPos.containing(x, player.getY(), z);
                // Unloaded columns are skipped rather than loaded.
                if (!player.serverLevel().hasChunkAt(column)) continue;
                // Heights are tried up to 24 blocks above and below the player's floored Y, going
                // up first at each step.
                for (int delta = 0; delta <= 24; delta++) for (int sign : new int[]{1, -1}) {
                    double y = Math.floor(player.getY()) + delta * sign;
                    Vec3 point = new Vec3(x, y, z); if (safe(player, point)) return point;
                }
            }
        }
        // null means no safe point was found in any zone.
        return null;
    }

    @SubscribeEvent public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || ZONES.isEmpty()) return;
        if (BattleManager.inBattle(player)) return;
        if (!inside(player.serverLevel(), player.position())) {
            // Only safe positions outside a zone are cached for later escapes.
            if (safe(player, player.position())) SAFE.put(player.getUUID(), new Safe(player.serverLevel(), player.position()));
            return;
        }
        Vec3 target = escape(player);
        // Riding is ended so the player can be teleported. Fall distance and velocity are reset,
        // and the target becomes the new cached spot.
        if (target != null) { player.stopRiding(); player.connection.teleport(target.x, target.y, target.z, player.getYRot(), player.getXRot()); player.fallDistance = 0; player.setDeltaMovement(Vec3.ZERO); SAFE.put(player.getUUID(), new Safe(player.serverLevel(), target)); }
        else player.setDeltaMovement(Vec3.ZERO);
        long now = player.serverLevel().getGameTime();
        // The warning is shown at most once every 40 ticks; the default of -100 makes the first
        // one show at once.
        if (now - WARNED.getOrDefault(player.getUUID(), -100L) >= 40) { WARNED.put(player.getUUID(), now); player.displayClientMessage(Component.translatable("persona5combat.battle.perimeter"), true); }
    }

    /**
     * Logging out forgets the player's cached spot and warning time.
     */
    @SubscribeEvent public static void leave(PlayerEvent.PlayerLoggedOutEvent event) { SAFE.remove(event.getEntity().getUUID()); WARNED.remove(event.getEntity().getUUID()); }
    @SubscribeEvent public static void stopped(ServerStoppedEvent event) { ZONES.clear(); SAFE.clear(); WARNED.clear(); }
    private BattlePerimeter() {}
}
