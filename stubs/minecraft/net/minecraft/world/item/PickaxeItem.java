// Stand-in for Minecraft's net.minecraft.world.item.PickaxeItem (not served here): only the members this mod calls.
package net.minecraft.world.item;

public class PickaxeItem extends Item {
    public PickaxeItem(Properties properties) {
        super(properties);
    }
}
