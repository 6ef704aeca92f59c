// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer (not served here): only the members this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

/** Draws entities of one kind each frame; the stand-in draws no geometry. */
public abstract class EntityRenderer<T extends Entity> {
    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
    }
}
