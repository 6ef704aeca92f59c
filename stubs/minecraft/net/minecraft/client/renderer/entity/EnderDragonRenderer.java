// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EnderDragonRenderer (not served here): only the members this mod calls.
package net.minecraft.client.renderer.entity;

/** The ender dragon's renderer; the mod only checks that the class loads. */
public class EnderDragonRenderer {
}
