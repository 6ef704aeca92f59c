// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment (not served here): only the members this mod calls.
package net.minecraft.world.item.enchantment;

/** An enchantment kind; only its highest level matters here. */
public record Enchantment(int maxLevel) {
}
