// Stand-in for Minecraft's net.minecraft.world.item.AxeItem (not served here): only the members this mod calls.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Properties properties) {
        super(properties);
    }
}
