/*
 * Replaces Battle.findGun entirely with PersonaWeapons.gun, so the gun found for a player in
 * battle is whatever those rules choose.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.expansion.rules.PersonaWeapons;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Battle.class)
public abstract class PersonaWeaponRulesMixin {
    @Inject(method = "findGun", at = @At("HEAD"), cancellable = true)
    private static void persona$allowedGun(Player player, CallbackInfoReturnable<ItemStack> cir) {
        // The stack from PersonaWeapons.gun is returned as is, and the original search never runs.
        cir.setReturnValue(PersonaWeapons.gun(player));
    }
}
