/*
 * Filters the entity list AcidOrb.burst gathers for its splash, removing every entity the bridge
 * reports as friendly to the orb's owner before Iron's code goes on with it.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.IronSpellBridge;

import io.redspace.ironsspellbooks.entity.spells.acid_orb.AcidOrb;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = AcidOrb.class, remap = false)
public abstract class IronAcidMixin {
    /** The acid splash only reaches entities the battle counts as hostile to the caster. */
    @Redirect(method = "burst", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"))
    private <T extends Entity> List<T> persona$hostileRend(Level level, Class<T> type, AABB area) {
        Entity owner = ((Projectile) (Object) this).getOwner();
        // Copied into a new list so removeIf works whatever kind of list the level returns.
        List<T> found = new ArrayList<>(level.getEntitiesOfClass(type, area));
        // Only an explicit TRUE removes a target; a null or FALSE answer keeps it in the splash.
        found.removeIf(target -> Boolean.TRUE.equals(IronSpellBridge.friendly(owner, target)));
        return found;
    }
}
