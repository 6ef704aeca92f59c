// Stand-in for Simply Swords' net.sweenus.simplyswords.api.AwakeningApi (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.api;

import net.minecraft.world.item.ItemStack;
import net.sweenus.simplyswords.item.interfaces.UniqueWeaponActiveAbility;

/** Whether a weapon's ability is unlocked: here every unique-ability weapon comes awakened. */
public final class AwakeningApi {
    public static boolean isAbilityUnlocked(ItemStack stack) {
        return stack.getItem() instanceof UniqueWeaponActiveAbility;
    }

    private AwakeningApi() {}
}
