/*
 * Walks a squad follower back toward its live leader, found through MobGroups.leaderOf, whenever
 * the follower has no target of its own. The leader found in canUse is kept in a field that tick
 * and canContinueToUse read and stop clears. canUse also hands the leader's target to the
 * follower, so a follower joins its leader's fight.
 */
package com.calnevo.persona5combat.mob;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/** Keeps followers near their squad leader while they have no target of their own. */
public class FollowLeaderGoal extends Goal {
    private final PathfinderMob mob;
    private Mob leader;
    private int recalc;

    public FollowLeaderGoal(PathfinderMob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // The leader lookup runs only once every 20 ticks.
        if (mob.tickCount % 20 != 0) return false;
        leader = MobGroups.leaderOf(mob);
        if (leader == null) return false;
        // The leader joined a fight — join it instead of trailing.
        LivingEntity lt = leader.getTarget();
        // This is a side effect even when the goal does not start; once a target is set, the check
        // below fails.
        if (lt != null && mob.getTarget() == null && lt.isAlive()) mob.setTarget(lt);
        // Both bounds compare squared distances, so a follower 10 blocks away (100) qualifies.
        return mob.getTarget() == null
                && mob.distanceToSqr(leader) > 36.0      // > 6 blocks: close the gap
                && mob.distanceToSqr(leader) < 2304.0;   // < 48 blocks
    }

    @Override
    public boolean canContinueToUse() {
        // It starts beyond 6 blocks but stops only inside 3 blocks (9 = 3²), which keeps it from
        // toggling at one edge; it also ends when the navigation path finishes or fails.
        return leader != null && leader.isAlive()
                && mob.getTarget() == null
                && mob.distanceToSqr(leader) > 9.0       // stop within 3 blocks
                && !mob.getNavigation().isDone();
    }

    @Override
    public void start() {
        // Zero makes the first tick path at once.
        recalc = 0;
    }

    @Override
    public void tick() {
        if (leader == null) return;
        mob.getLookControl().setLookAt(leader, 10.0F, mob.getMaxHeadXRot());
        // It repaths every 10 ticks so a moving leader is tracked.
        if (--recalc <= 0) {
            recalc = 10;
            mob.getNavigation().moveTo(leader, 1.0);
        }
    }

    @Override
    public void stop() {
        // Clearing the leader leaves tick idle until canUse picks a leader again.
        leader = null;
        mob.getNavigation().stop();
    }
}
