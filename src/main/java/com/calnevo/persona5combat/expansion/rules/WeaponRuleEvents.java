/*
 * Server-side listeners that cancel attacks and item right-clicks made with a weapon the player's
 * persona may not use. They also turn a hit on any part of a large multipart entity into a battle
 * request against its parent. Both run at highest priority, so they see the event before other
 * listeners.
 */
package com.calnevo.persona5combat.expansion.rules;

import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.IntentTracker;
import com.calnevo.persona5combat.compat.WeaponClassifier;
import com.calnevo.persona5combat.expansion.integration.LargeCombatants;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Server-side class-weapon guard plus battle start on large multipart bosses. */
@EventBusSubscriber(modid = "persona5combat")
public final class WeaponRuleEvents {
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (WeaponClassifier.isWeapon(p.getMainHandItem()) && !PersonaWeapons.allowed(p, p.getMainHandItem())) {
            event.setCanceled(true);
            PersonaWeapons.reject(p);
            // Returning here keeps a forbidden swing from also starting a battle.
            return;
        }
        // Hitting a part of a large boss starts a battle instead of dealing direct damage.
        if (event.getTarget() instanceof PartEntity<?> part && part.getParent() instanceof LivingEntity boss
                && LargeCombatants.large(boss)) {
            // The hit is cancelled even when no battle starts, so melee on a part never deals
            // direct damage. A battle needs both sides free, the mob battleable and the hit judged
            // intentional.
            event.setCanceled(true);
            if (BattleManager.available(p) && BattleManager.available(boss) && BattleManager.canBattleMob(boss)
                    && IntentTracker.isIntentional(p, boss)) BattleManager.startPve(p, boss, true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void use(PlayerInteractEvent.RightClickItem event) {
        // Checks the stack actually used, which may be in either hand.
        if (event.getEntity() instanceof ServerPlayer p && WeaponClassifier.isWeapon(event.getItemStack())
                && !PersonaWeapons.allowed(p, event.getItemStack())) {
            event.setCanceled(true);
            PersonaWeapons.reject(p);
        }
    }

    private WeaponRuleEvents() {
    }
}
