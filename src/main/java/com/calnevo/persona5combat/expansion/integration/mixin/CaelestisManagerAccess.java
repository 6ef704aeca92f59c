/*
 * Exposes CaelestisBreachManager's static ACTIVE map, which holds each level's active breaches
 * keyed by UUID. Its values are typed Object because ActiveBreach is not visible, and they can be
 * read through CaelestisBreachAccess.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.sweenus.simplyswords.world.CaelestisBreachManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = CaelestisBreachManager.class, remap = false)
public interface CaelestisManagerAccess {
    @Accessor("ACTIVE")
    static Map<ServerLevel, Map<UUID, Object>> persona$activeBreaches() {
        // Mixin replaces this body when it applies the accessor, so the error is thrown only if
        // the mixin did not apply.
        throw new AssertionError();
    }
}
