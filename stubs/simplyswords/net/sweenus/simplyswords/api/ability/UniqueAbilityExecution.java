// Stand-in for Simply Swords' net.sweenus.simplyswords.api.ability.UniqueAbilityExecution (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.api.ability;

import net.sweenus.simplyswords.api.WeaponAbilityContext;

/** One running use of a unique ability; it ends at its end game time or when cancelled. */
public class UniqueAbilityExecution {
    private final WeaponAbilityContext context;
    private final long endTime;
    private boolean cancelled;

    public UniqueAbilityExecution(WeaponAbilityContext context, long endTime) {
        this.context = context;
        this.endTime = endTime;
    }

    public WeaponAbilityContext context() {
        return context;
    }

    public boolean isTerminal() {
        return cancelled || context.level().getGameTime() >= endTime;
    }

    void cancel() {
        cancelled = true;
    }
}
