// Stand-in for Simply Swords' net.sweenus.simplyswords.world.CaelestisBreachManager (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.world;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.sweenus.simplyswords.api.ability.UniqueAbilityExecution;

/** Open Caelestis breaches per level, keyed by breach id. */
public final class CaelestisBreachManager {
    private static final Map<ServerLevel, Map<UUID, ActiveBreach>> ACTIVE = new HashMap<>();

    /** One open breach: who opened it, its visual, the creatures and tentacles it spawned, and the ability run behind it. */
    static final class ActiveBreach {
        private final UUID actorId;
        private final UUID visualId;
        private final Set<UUID> creatureIds = new HashSet<>();
        private final Set<UUID> tentacleIds = new HashSet<>();
        private final UniqueAbilityExecution execution;

        ActiveBreach(UUID actorId, UUID visualId, UniqueAbilityExecution execution) {
            this.actorId = actorId;
            this.visualId = visualId;
            this.execution = execution;
        }
    }

    private CaelestisBreachManager() {}
}
