// Stand-in for Minecraft's net.minecraft.client.MouseHandler (not served here): only the members this mod calls.
package net.minecraft.client;

public class MouseHandler {
}
