// Stand-in for Scguns's top.ribs.scguns.common.GunEffectsHandler (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.common;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;

/** The noise of a shot: hostile mobs within the gun's noise radius that have no target turn on the shooter. */
public final class GunEffectsHandler {
    public static void handleGunEffects(ServerPlayer player, ItemStack stack, Gun gun) {
        double radius = gun.getGeneral().getNoiseRadius();
        for (Mob mob : player.level().getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(radius)))
            if (mob instanceof Enemy && mob.getTarget() == null && mob.distanceTo(player) <= radius) mob.setTarget(player);
    }

    private GunEffectsHandler() {}
}
