// Stand-in for Simply Swords' net.sweenus.simplyswords.world.HivemindSwarmManager (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.world;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplyswords.api.SimplySwordsAPI;
import net.sweenus.simplyswords.entity.SimplySwordsBeeEntity;
import net.sweenus.simplyswords.util.HelperMethods;

/** The Hiveheart swarm: bees sting targets in reach for a quarter of their owner's attack. */
public final class HivemindSwarmManager {
    private static final double STING_REACH_SQR = 4.0;

    public static void trySting(ServerLevel level, LivingEntity owner, SimplySwordsBeeEntity bee, LivingEntity target) {
        if (!bee.isAlive() || bee.distanceToSqr(target) > STING_REACH_SQR) return;
        ItemStack weapon = owner.getMainHandItem();
        SimplySwordsAPI.applyDelegatedWeaponHit(weapon, target, owner, bee,
                HelperMethods.abilityScaledDamage("", owner, weapon, 0.25F, 0.0F));
    }

    private HivemindSwarmManager() {}
}
