// Stand-in for Minecraft's net.minecraft.world.food.FoodProperties (not served here): only the members this mod calls.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation) {
}
