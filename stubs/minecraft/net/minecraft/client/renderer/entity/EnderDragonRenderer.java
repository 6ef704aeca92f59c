// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EnderDragonRenderer (not served here): only the members this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** The ender dragon's renderer: draws the model on a pose of its own, pushed and popped; no model is drawn. */
public class EnderDragonRenderer extends EntityRenderer<EnderDragon> {
    @Override
    public void render(EnderDragon entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        pose.popPose();
    }
}
