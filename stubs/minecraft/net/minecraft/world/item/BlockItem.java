// Stand-in for Minecraft's net.minecraft.world.item.BlockItem (not served here): only the members this mod calls.
package net.minecraft.world.item;

public class BlockItem extends Item {
    public BlockItem(Properties properties) {
        super(properties);
    }
}
