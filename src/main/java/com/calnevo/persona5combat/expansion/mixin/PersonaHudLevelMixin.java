/*
 * Replaces the vanilla XP level and XP-bar fill that the Persona HUD reads with the active
 * Persona's level and XP fraction. Both values come from the client progress cache, keyed by
 * ClientState.persona.
 */
package com.calnevo.persona5combat.expansion.mixin;

import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.hud.P5Hud;
import com.calnevo.persona5combat.expansion.ProgressNetwork;
import com.calnevo.persona5combat.expansion.rules.PersonaXp;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(P5Hud.class)
public abstract class PersonaHudLevelMixin {
    /**
     * Every read of experienceLevel inside render yields the Persona level instead, and the player
     * argument is ignored.
     */
    @Redirect(method = "render", at = @At(value = "FIELD", target = "Lnet/minecraft/client/player/LocalPlayer;experienceLevel:I"))
    private static int persona$hudLevel(LocalPlayer player) {
        return ProgressNetwork.Client.level(ClientState.persona);
    }

    /**
     * In hotbar the bar fill becomes PersonaXp.fraction of the Persona's XP instead of the vanilla
     * progress.
     */
    @Redirect(method = "hotbar", at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/player/Player;experienceProgress:F"))
    private static float persona$hudXp(Player player) {
        return PersonaXp.fraction(ProgressNetwork.Client.xp(ClientState.persona));
    }
}
