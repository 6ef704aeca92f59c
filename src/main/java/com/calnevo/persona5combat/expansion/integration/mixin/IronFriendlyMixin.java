/*
 * Lets IronSpellBridge override the friendly-fire check between two entities in Iron's Spells.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.integration.IronSpellBridge;

import io.redspace.ironsspellbooks.damage.DamageSources;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DamageSources.class, remap = false)
public abstract class IronFriendlyMixin {
    @Inject(method = "isFriendlyFireBetween", at = @At("HEAD"), cancellable = true)
    private static void persona$spellTeamFilter(Entity actor, Entity target, CallbackInfoReturnable<Boolean> cir) {
        Boolean result = IronSpellBridge.friendly(actor, target);
        // A null verdict leaves the original isFriendlyFireBetween to run, while true or false
        // replaces it outright, unlike the area-entity hook, which acts only on true.
        if (result != null) cir.setReturnValue(result);
    }
}
