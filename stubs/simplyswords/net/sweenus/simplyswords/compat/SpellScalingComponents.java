// Stand-in for Simply Swords' net.sweenus.simplyswords.compat.SpellScalingComponents (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.compat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Which spell-scaling profile an ability hit uses: the given one, else the weapon's own id. */
public final class SpellScalingComponents {
    public static ResourceLocation weaponComponent(ItemStack stack, ResourceLocation profile) {
        return profile != null ? profile : BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    private SpellScalingComponents() {}
}
