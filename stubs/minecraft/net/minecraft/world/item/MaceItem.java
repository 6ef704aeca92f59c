// Stand-in for Minecraft's net.minecraft.world.item.MaceItem (not served here): only the members this mod calls.
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(Properties properties) {
        super(properties);
    }
}
