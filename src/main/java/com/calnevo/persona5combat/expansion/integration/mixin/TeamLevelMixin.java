package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.expansion.rules.PersonaProgress;
import com.calnevo.persona5combat.team.TeamManager;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(TeamManager.class)
public abstract class TeamLevelMixin {
    /** The team menu shows each member's persona level, as the HUD and battle do, not vanilla XP. */
    @Redirect(method = "sync", at = @At(value = "FIELD",
            target = "Lnet/minecraft/server/level/ServerPlayer;experienceLevel:I"))
    private static int persona$teamLevel(ServerPlayer member) {
        // Every read of experienceLevel inside sync is redirected, so no vanilla XP level reaches
        // the team data.
        return PersonaProgress.level(member);
    }
}
