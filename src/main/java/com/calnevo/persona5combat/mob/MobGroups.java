package com.calnevo.persona5combat.mob;

import com.calnevo.persona5combat.Persona5Combat;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.config.P5Config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Squads of enemy mobs. Group membership lives in a data attachment holding the leader's UUID,
 * so different mob types can share one squad. On natural spawn, an enemy may spawn the rest of
 * a squad around it.
 */
public final class MobGroups {

    private record SquadRequest(ServerLevel level, UUID leader, int count) {}

    private static final List<SquadRequest> QUEUE = new ArrayList<>();

    public static String group(Mob m) { return m.getData(Persona5Combat.MOB_GROUP); }

    public static void setGroup(Mob m, String g) { m.setData(Persona5Combat.MOB_GROUP, g); }

    /** The group id is the leader's UUID, so the leader recognizes itself. */
    public static boolean isLeader(Mob m) { return m.getUUID().toString().equals(group(m)); }

    /** Form the initial group of an enemy mob entering the world: join a nearby squad that isn't full,
        preferring one of the same type, else start your own. */
    public static void onJoin(Mob mob, ServerLevel level) {
        if (!(mob instanceof Enemy)) return;
        if (group(mob).isEmpty()) {  // otherwise already set (e.g. coming off a saved chunk)
            Mob best = null;
            double r = P5Config.SERVER.groupJoinRadius.get();
            if (r > 0) {
                for (Mob other : level.getEntitiesOfClass(Mob.class, mob.getBoundingBox().inflate(r),
                        o -> o != mob && o instanceof Enemy
                                && !group(o).isEmpty())) {
                    // A candidate squad counts as full when the members within 32 blocks of that
                    // candidate reach maxGroupSize; members farther away are not counted.
                    if (members(level, group(other), other.getBoundingBox().inflate(32)).size()
                            >= P5Config.SERVER.maxGroupSize.get()) {
                        continue;
                    }
                    // The first non-full squad found is kept unless a later one matches the
                    // joining mob's type while the current pick does not.
                    if (best == null || (other.getType() == mob.getType() && best.getType() != mob.getType())) {
                        best = other;
                    }
                }
            }
            // With no squad to join, the mob's own UUID becomes the group id, making it a leader
            // by isLeader.
            setGroup(mob, best != null ? group(best) : mob.getUUID().toString());
        }
        if (mob instanceof PathfinderMob pm
                && P5Config.SERVER.squadFollowLeader.get()) {
            // Every enemy PathfinderMob gets the goal, leaders included; leaderOf returns null for
            // them, so their goal never runs.
            pm.goalSelector.addGoal(6, new FollowLeaderGoal(pm));
        }
    }

    /** All mobs of a squad within an area. */
    public static List<Mob> members(Level level, String group, AABB area) {
        if (group.isEmpty()) return List.of();
        return level.getEntitiesOfClass(Mob.class, area,
                m -> m.isAlive() && group.equals(group(m)));
    }

    /**
     * The allies of a mob for a shared battle — the mob itself plus the available rest of its squad
     * near where the fight starts, nearest first, capped.
     */
    public static List<LivingEntity> battleGroup(Mob target) {
        List<LivingEntity> out = new ArrayList<>();
        out.add(target);
        String g = group(target);
        if (g.isEmpty()) return out;
        double r = P5Config.SERVER.enemyGroupRadius.get();
        int max = P5Config.SERVER.maxEnemies.get();
        List<Mob> list = new ArrayList<>(
                members(target.level(), g, target.getBoundingBox().inflate(r)));
        // Sorted nearest first so the maxEnemies cap keeps the closest allies; target itself
        // already fills one slot.
        list.sort(Comparator.comparingDouble(m -> m.distanceToSqr(target)));
        for (Mob m : list) {
            // With max 1 or less, the result is the target alone.
            if (out.size() >= max) break;
            if (m != target && BattleManager.available(m)) out.add(m);
        }
        return out;
    }

    /** The leader of this mob's squad if it is alive; null for leaders and ungrouped mobs. */
    public static Mob leaderOf(Mob m) {
        String g = group(m);
        // Entity lookup by UUID needs a ServerLevel; elsewhere no leader is reported.
        if (g.isEmpty() || isLeader(m) || !(m.level() instanceof ServerLevel sl)) return null;
        try {
            Entity e = sl.getEntity(UUID.fromString(g));
            return e instanceof Mob l && l.isAlive() ? l : null;
        } catch (IllegalArgumentException ex) { return null; }
    }

    // --- spawning a squad around a natural enemy spawn ---

    /** Spawn a squad around a natural enemy spawn: this mob becomes the leader, followers are queued. */
    public static void onNaturalSpawn(Mob mob, ServerLevel level) {
        if (!P5Config.SERVER.squadSpawning.get()) return;
        if (!(mob instanceof Enemy)) return;
        if (mob.getData(Persona5Combat.SQUAD_MEMBER)) return;  // followers don't spawn their own
        RandomSource r = level.getRandom();
        if (r.nextDouble() >= P5Config.SERVER.squadChance.get()) return;
        int min = P5Config.SERVER.squadMin.get();
        // max is clamped to min so the nextInt bound is at least 1; with min 2, max 4 the size is
        // 2, 3 or 4.
        int max = Math.max(min, P5Config.SERVER.squadMax.get());
        int size = min + r.nextInt(max - min + 1);
        // A squad of one is just this mob, so nothing is grouped or queued.
        if (size <= 1) return;
        setGroup(mob, mob.getUUID().toString());   // leader = this mob, defined at spawn time
        // Followers are queued instead of spawned here; tick() adds them later, after this spawn
        // has finished.
        QUEUE.add(new SquadRequest(level, mob.getUUID(), size - 1));  // followers spawn later in tick()
    }

    /** Spawns the queued squad followers around their leaders. */
    public static void tick() {
        if (QUEUE.isEmpty()) return;
        // Copied then cleared so requests added while spawning wait for the next tick instead of
        // changing the list mid-loop.
        List<SquadRequest> work = new ArrayList<>(QUEUE);
        QUEUE.clear();
        for (SquadRequest req : work) {
            // Requests whose leader has died or left the level are dropped without spawning.
            if (!(req.level.getEntity(req.leader) instanceof Mob leader) || !leader.isAlive()) continue;
            for (int i = 0; i < req.count; i++) spawnMember(req.level, leader);
        }
    }

    private static EntityType<?> pickType(Mob leader, RandomSource r) {
        EntityType<?> t = leader.getType();
        if (!P5Config.SERVER.mixedSquads.get()
                || r.nextFloat() > 0.3f) return t;
        if (t == EntityType.ZOMBIE || t == EntityType.HUSK) {
            return r.nextBoolean() ? EntityType.ZOMBIE_VILLAGER : t;
        }
        if (t == EntityType.SKELETON) return r.nextBoolean() ? EntityType.ZOMBIE : t;
        if (t == EntityType.SPIDER) return r.nextBoolean() ? EntityType.SKELETON : t;
        if (t == EntityType.CREEPER) return EntityType.ZOMBIE;
        return t;
    }

    private static void spawnMember(ServerLevel level, Mob leader) {
        RandomSource r = level.getRandom();
        EntityType<?> type = pickType(leader, r);
        for (int attempt = 0; attempt < 10; attempt++) {
            // Tries a random column within 3 blocks of the leader on each axis, 7 by 7, up to 10
            // times.
            BlockPos base = leader.blockPosition().offset(r.nextInt(7) - 3, 0, r.nextInt(7) - 3);
            // Scans from 2 above to 2 below the leader's height for solid ground with two air
            // blocks over it.
            for (int dy = 2; dy >= -2; dy--) {
                BlockPos p = base.above(dy);
                if (!level.getBlockState(p.below()).isSolid()) continue;
                if (!level.getBlockState(p).isAir() || !level.getBlockState(p.above()).isAir()) continue;
                if (!level.noCollision(type.getSpawnAABB(p.getX() + 0.5, p.getY(), p.getZ() + 0.5))) continue;
                // If the type can't be created as a Mob, later attempts would fail too, so the
                // member is skipped.
                if (!(type.create(level) instanceof Mob m)) return;
                m.moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, r.nextFloat() * 360f, 0f);
                // The flag makes onNaturalSpawn ignore this follower so it can't start a squad of
                // its own.
                m.setData(Persona5Combat.SQUAD_MEMBER, true);
                setGroup(m, group(leader));
                // Finalized before addFreshEntity so spawn setup runs before the mob enters the
                // world.
                EventHooks.finalizeMobSpawn(m, level,
                        level.getCurrentDifficultyAt(p),
                        MobSpawnType.REINFORCEMENT, null);
                level.addFreshEntity(m);
                return;
            }
        }
    }

    private MobGroups() {}
}
