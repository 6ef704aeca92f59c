// Stand-in for Minecraft's net.minecraft.world.item.ShovelItem (not served here): only the members this mod calls.
package net.minecraft.world.item;

public class ShovelItem extends Item {
    public ShovelItem(Properties properties) {
        super(properties);
    }
}
