// Stand-in for Minecraft's net.minecraft.world.item.ThrowablePotionItem (not served here): only the members this mod calls.
package net.minecraft.world.item;

/**
 * Drinkable here; Minecraft's throws the potion instead.
 */
public class ThrowablePotionItem extends PotionItem {
    public ThrowablePotionItem(Properties properties) {
        super(properties);
    }
}
