// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot (not served here): only the members this mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * Hand slots only; vanilla also has armour slots.
     */
    MAINHAND, OFFHAND
}
