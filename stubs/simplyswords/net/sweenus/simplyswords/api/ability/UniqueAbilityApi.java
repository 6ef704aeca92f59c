// Stand-in for Simply Swords' net.sweenus.simplyswords.api.ability.UniqueAbilityApi (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.api.ability;

import java.util.ArrayList;
import java.util.List;

/** Keeps the unique ability executions that are running. */
public final class UniqueAbilityApi {
    private static final List<UniqueAbilityExecution> RUNNING = new ArrayList<>();

    public static void publishStartedExecution(UniqueAbilityExecution execution) {
        RUNNING.removeIf(UniqueAbilityExecution::isTerminal);
        RUNNING.add(execution);
    }

    public static void cancel(UniqueAbilityExecution execution) {
        execution.cancel();
        RUNNING.remove(execution);
    }

    private UniqueAbilityApi() {}
}
