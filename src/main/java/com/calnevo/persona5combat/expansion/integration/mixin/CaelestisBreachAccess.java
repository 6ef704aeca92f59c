/*
 * Exposes the private nested ActiveBreach class of CaelestisBreachManager, named by a string
 * target because the class cannot be referenced directly. It gives read access to the breach's
 * actor id, visual id, creature and tentacle id sets, and ability execution. remap is false
 * because these are the mod's own names.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import java.util.Set;
import java.util.UUID;

import net.sweenus.simplyswords.api.ability.UniqueAbilityExecution;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.sweenus.simplyswords.world.CaelestisBreachManager$ActiveBreach", remap = false)
public interface CaelestisBreachAccess {
    @Accessor("actorId") UUID persona$actorId();
    @Accessor("visualId") UUID persona$visualId();
    @Accessor("creatureIds") Set<UUID> persona$creatureIds();
    @Accessor("tentacleIds") Set<UUID> persona$tentacleIds();
    @Accessor("execution") UniqueAbilityExecution persona$execution();
}
