// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector (not served here): the goal list a mob runs each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    /** A goal with its priority (lower runs first) and whether it is running. */
    private static final class WrappedGoal {
        final int priority;
        final Goal goal;
        boolean running;

        WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(w -> w.priority));
    }

    /** Stops goals that may not continue, starts usable ones whose flags are free, ticks the running ones. */
    public void tick() {
        for (WrappedGoal w : goals) {
            if (w.running && !w.goal.canContinueToUse()) {
                w.running = false;
                w.goal.stop();
            }
        }
        for (WrappedGoal w : goals) {
            if (w.running || !flagsFree(w) || !w.goal.canUse()) continue;
            w.running = true;
            w.goal.start();
        }
        for (WrappedGoal w : goals) if (w.running) w.goal.tick();
    }

    /**
     * A running goal keeps its flags here until it stops; vanilla lets a goal with a lower
     * priority number interrupt it.
     */
    private boolean flagsFree(WrappedGoal w) {
        for (WrappedGoal o : goals) {
            if (!o.running || o == w) continue;
            for (Goal.Flag f : w.goal.getFlags()) if (o.goal.getFlags().contains(f)) return false;
        }
        return true;
    }
}
