// Stand-in for Minecraft's net.minecraft.world.item.HoeItem (not served here): only the members this mod calls.
package net.minecraft.world.item;

public class HoeItem extends Item {
    public HoeItem(Properties properties) {
        super(properties);
    }
}
