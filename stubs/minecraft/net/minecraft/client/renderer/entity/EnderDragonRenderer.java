// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EnderDragonRenderer (not served here): only the members this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** The ender dragon's renderer: places the model on its own pose, turned to the dragon's yaw; no model is drawn. */
public class EnderDragonRenderer extends EntityRenderer<EnderDragon> {
    @Override
    public void render(EnderDragon entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.pushPose();
        pose.mulPose(Axis.YP.rotationDegrees(-yaw));
        pose.scale(-1.0F, -1.0F, 1.0F);
        pose.popPose();
    }
}
