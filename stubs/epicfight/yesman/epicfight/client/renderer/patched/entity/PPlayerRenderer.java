// Stand-in for Epic Fight's yesman.epicfight.client.renderer.patched.entity.PPlayerRenderer (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.client.renderer.patched.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.layer.PatchedLayer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

/** Draws a patched player: its extra layers, each keyed by the vanilla layer class it replaces. */
public class PPlayerRenderer extends PatchedEntityRenderer {
    private final Map<Class<?>, PatchedLayer<AbstractClientPlayer, AbstractClientPlayerPatch<AbstractClientPlayer>, ?, ?>> layers =
            new LinkedHashMap<>();

    public void addPatchedLayerAlways(Class<?> originalLayerClass,
                                      PatchedLayer<AbstractClientPlayer, AbstractClientPlayerPatch<AbstractClientPlayer>, ?, ?> layer) {
        layers.put(originalLayerClass, layer);
    }

    /** Renders every layer with the armature's joint poses (no vanilla layer instance here). */
    public void render(AbstractClientPlayerPatch<AbstractClientPlayer> patch, PoseStack pose, MultiBufferSource buffers,
                       int light, float partial) {
        AbstractClientPlayer player = patch.getOriginal();
        OpenMatrix4f[] poses = new OpenMatrix4f[patch.getArmature().getJointNumber()];
        for (int i = 0; i < poses.length; i++) poses[i] = new OpenMatrix4f();
        for (PatchedLayer<AbstractClientPlayer, AbstractClientPlayerPatch<AbstractClientPlayer>, ?, ?> layer : layers.values())
            layer.render(patch, player, null, pose, buffers, light, poses, player.tickCount + partial,
                    player.getYRot(), player.getXRot(), partial);
    }
}
