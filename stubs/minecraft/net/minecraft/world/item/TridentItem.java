// Stand-in for Minecraft's net.minecraft.world.item.TridentItem (not served here): only the members this mod calls.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
