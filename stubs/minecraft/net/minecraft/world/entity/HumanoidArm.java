// Stand-in for Minecraft's net.minecraft.world.entity.HumanoidArm (not served here): only the members this mod calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
