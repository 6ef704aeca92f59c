/*
 * Adds a costume mesh on top of Epic Fight's patched player renderer. register hooks the
 * renderer-modification event and attaches one layer under the CostumeLayer class key, only when
 * the player renderer is a PPlayerRenderer. For each player, renderLayer looks up the costume id
 * by UUID. It then loads a skinned mesh for that id, using a slim variant for slim skins, and
 * draws it against the patch's armature and the current pose matrices with a texture named after
 * the id.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.mojang.blaze3d.vertex.PoseStack;
import com.calnevo.persona5combat.expansion.CostumeLayer;
import com.calnevo.persona5combat.expansion.PresentationClient;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.event.EpicFightClientEventHooks;
import yesman.epicfight.api.client.event.types.registry.RegisterPatchedRenderersEvent;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.entity.PPlayerRenderer;
import yesman.epicfight.client.renderer.patched.layer.PatchedLayer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

/** Additive costume layer drawn over Epic Fight's patched player model. */
public final class EpicCostumeLayer
extends PatchedLayer<AbstractClientPlayer, AbstractClientPlayerPatch<AbstractClientPlayer>, PlayerModel<AbstractClientPlayer>, CostumeLayer> {
    /**
     * The callback receives an untyped event, which is cast to the ModifyEntity type, so raw and
     * unchecked warnings are suppressed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void register() {
        EpicFightClientEventHooks.Registry.MODIFY_PATCHED_ENTITY.registerEvent(raw -> {
            RegisterPatchedRenderersEvent.ModifyEntity event = (RegisterPatchedRenderersEvent.ModifyEntity) raw;
            if (event.get(EntityType.PLAYER) instanceof PPlayerRenderer renderer) renderer.addPatchedLayerAlways(CostumeLayer.class, new EpicCostumeLayer());
        }, "persona5combat:costumes");
    }
    @Override protected void renderLayer(AbstractClientPlayerPatch<AbstractClientPlayer> patch, AbstractClientPlayer player, CostumeLayer original, PoseStack pose, MultiBufferSource buffers, int light, OpenMatrix4f[] poses, float bob, float yaw, float pitch, float partial) {
        // Invisible and spectating players get no costume.
        if (player.isInvisible() || player.isSpectator()) return;
        // An empty id means the player has no costume.
        String id = PresentationClient.costume(player.getUUID()); if (id.isEmpty()) return;
        // For example, id abc on a slim skin loads the mesh costume/abc_slim, while the texture
        // stays textures/costume/abc.png for both models.
        boolean slim = player.getSkin().model().id().equals("slim");
        // Meshes.getOrCreate is given a loader that builds a SkinnedMesh from the loaded name,
        // data, parent and options.
        AssetAccessor<SkinnedMesh> mesh = Meshes.getOrCreate(ResourceLocation.fromNamespaceAndPath("persona5combat", "costume/" + id + (slim ? "_slim" : "")), loader -> loader.loadSkinnedMesh((name, data, parent, options) -> new SkinnedMesh(name, data, (SkinnedMesh) parent, options)));
        // The mesh is drawn with cutout rendering and no face culling, with no tint and full
        // opacity, and follows the armature poses.
        mesh.get().draw(pose, buffers, RenderType.entityCutoutNoCull(ResourceLocation.fromNamespaceAndPath("persona5combat", "textures/costume/" + id + ".png")), light, 1, 1, 1, 1, OverlayTexture.NO_OVERLAY, patch.getArmature(), poses);
    }
}
