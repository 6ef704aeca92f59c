// Stand-in for Simply Swords' net.sweenus.simplyswords.api.WeaponAbilityContext (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.api;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Everything a weapon ability needs to run: where, with what, by whom (and through which delegate), at whom. */
public record WeaponAbilityContext(ServerLevel level, ItemStack stack, LivingEntity actor, LivingEntity delegate,
        LivingEntity target, Vec3 origin, Vec3 direction, InteractionHand hand, WeaponAbilityActivationSource source) {
}
