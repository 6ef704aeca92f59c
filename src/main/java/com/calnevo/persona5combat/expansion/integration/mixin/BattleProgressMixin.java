/*
 * At start, stores each player's current persona id by UUID. It redirects the experienceLevel
 * reads in base and skillsFor to PersonaProgress.level. At the head of finish, it turns the
 * defeated opposing mobs into one XP amount that goes to the stored persona of each surviving
 * winner.
 */
package com.calnevo.persona5combat.expansion.integration.mixin;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.expansion.rules.PersonaProgress;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Uses persona progression levels instead of vanilla XP levels for stats and
 * skills, and awards PvE victory XP to the persona used in the battle.
 */
@Mixin(Battle.class)
public abstract class BattleProgressMixin {
    /**
     * Filled at start for each player in the battle; at finish, a player missing from it falls
     * back to their current persona.
     */
    @Unique private final Map<UUID, String> persona$usedClasses = new HashMap<>();

    @Inject(method = "start", at = @At("HEAD"))
    private void persona$snapshotClasses(CallbackInfo ci) {
        for (var c : ((Battle) (Object) this).combatants) {
            if (c.isPlayer()) {
                ServerPlayer p = c.player();
                // Called before the snapshot, with its result unused.
                PersonaProgress.data(p);
                persona$usedClasses.put(p.getUUID(), PlayerStats.persona(p).id);
            }
        }
    }

    @Redirect(method = "base", at = @At(value = "FIELD",
            target = "Lnet/minecraft/world/entity/player/Player;experienceLevel:I"))
    private int persona$magicLevel(Player p) {
        return PersonaProgress.level(p);
    }

    @Redirect(method = "skillsFor", at = @At(value = "FIELD",
            target = "Lnet/minecraft/server/level/ServerPlayer;experienceLevel:I"))
    private int persona$skillLevel(ServerPlayer p) {
        return PersonaProgress.level(p);
    }

    @Inject(method = "finish", at = @At("HEAD"))
    private void persona$victoryXp(int winner, CallbackInfo ci) {
        Battle b = (Battle) (Object) this;
        // Awards nothing if the battle already ended, is not PVE, or the winner is not side 0 or
        // 1.
        if (b.ended() || b.type != Battle.Type.PVE || winner < 0 || winner > 1) return;
        long total = 0;
        for (var c : b.combatants) {
            if (!c.isPlayer() && c.side != winner && !c.fled && (c.ko || !c.entity.isAlive()))
                total += 20L + 5L * PlayerStats.level(c.entity);
        }
        // Capped at 100000 while still a long, so the cast to int cannot overflow.
        int amount = (int) Math.min(100_000, total);
        if (amount <= 0) return;
        for (var c : b.combatants) {
            // Each living, non-fled player on the winning side gets the whole amount, not a share
            // of it.
            if (c.isPlayer() && c.side == winner && !c.fled && c.entity.isAlive())
                PersonaProgress.award(c.player(),
                        persona$usedClasses.getOrDefault(c.entity.getUUID(), PlayerStats.persona(c.player()).id),
                        amount);
        }
    }
}
