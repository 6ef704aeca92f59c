// Stand-in for Minecraft's net.minecraft.world.item.CrossbowItem (not served here): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

/**
 * Vanilla's use duration is the charge time plus 3 ticks, not 72000.
 */
public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }

    /** Drawn for as long as the user holds it. */
    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 72000; }
}
