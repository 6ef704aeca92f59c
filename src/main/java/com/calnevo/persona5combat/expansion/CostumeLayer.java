/*
 * Builds and draws Persona outfits over the player model. definition() reads an outfit's JSON box
 * list into a mesh with six groups named like the player's parts, and location() names that layer
 * for the slim or default arm variant. The constructor bakes one outfit and texture path per id in
 * PresentationClient.PERSONAS. render() looks up the player's costume id, copies each player
 * part's pose and visibility onto the matching group, and draws it. The PARTS order must match the
 * order of the sources array in render().
 */
package com.calnevo.persona5combat.expansion;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** Renders a player's Persona costume, built from per-outfit JSON box lists, over the player model. */
public final class CostumeLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final Map<String, ModelPart> outfits = new HashMap<>();
    private final Map<String, ResourceLocation> textures = new HashMap<>();
    /**
     * Group names, in the same order as the parent model parts used in render().
     */
    private static final String[] PARTS = {"head", "body", "right_arm", "left_arm", "right_leg", "left_leg"};

    public CostumeLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                        EntityModelSet models, boolean slim) {
        super(parent);
        for (String id : PresentationClient.PERSONAS) {
            // Bakes every outfit for this arm variant, so the layers for all ids and both variants
            // must already be registered.
            outfits.put(id, models.bakeLayer(location(id, slim)));
            textures.put(id, ResourceLocation.fromNamespaceAndPath(
                    "persona5combat", "textures/costume/" + id + ".png"));
        }
    }

    public static ModelLayerLocation location(String id, boolean slim) {
        return new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath(
                "persona5combat", "costume/" + id), slim ? "slim" : "default");
    }

    /**
     * Each box needs part, name, pos, size, uv, rotation and dilate; pivot is optional and
     * defaults to 0. A missing field, a bad value or an unknown part name throws, and the catch
     * below wraps the error with the outfit id.
     */
    public static LayerDefinition definition(String id, boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        Map<String, PartDefinition> groups = new HashMap<>();
        for (String name : PARTS)
            groups.put(name, root.addOrReplaceChild(name, CubeListBuilder.create(), PartPose.ZERO));

        try (InputStream in = CostumeLayer.class.getResourceAsStream(
                "/assets/persona5combat/costumes/" + id + ".json")) {
            if (in == null) throw new IOException("Missing outfit " + id);
            JsonArray boxes = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("boxes");
            for (JsonElement element : boxes) {
                JsonObject b = element.getAsJsonObject();
                String part = b.get("part").getAsString();
                JsonArray p = b.getAsJsonArray("pos"), s = b.getAsJsonArray("size");
                JsonArray uv = b.getAsJsonArray("uv"), rot = b.getAsJsonArray("rotation");
                float x = p.get(0).getAsFloat(), w = s.get(0).getAsFloat();
                JsonArray pivot = b.getAsJsonArray("pivot");
                float px = pivot == null ? 0 : pivot.get(0).getAsFloat();
                float py = pivot == null ? 0 : pivot.get(1).getAsFloat();
                float pz = pivot == null ? 0 : pivot.get(2).getAsFloat();
                float dilation = b.get("dilate").getAsFloat();
                // For slim models a 4-wide arm box is shifted half a unit and shrunk 0.5 per side
                // on x. For example, a right_arm box at x = -3 spanning -3..1 ends up spanning
                // -2..1.
                boolean slimArm = slim && part.endsWith("arm") && w == 4;
                if (slimArm) x += part.equals("right_arm") ? .5f : -.5f;
                CubeListBuilder cube = CubeListBuilder.create()
                        .texOffs(uv.get(0).getAsInt(), uv.get(1).getAsInt())
                        .addBox(x - px, p.get(1).getAsFloat() - py, p.get(2).getAsFloat() - pz,
                                w, s.get(1).getAsFloat(), s.get(2).getAsFloat(),
                                new CubeDeformation(dilation - (slimArm ? .5f : 0), dilation, dilation));
                // The box is placed at pos minus pivot inside a child offset by the pivot.
                // Unrotated, it stays at pos, and the rotation turns it about the pivot.
                groups.get(part).addOrReplaceChild(b.get("name").getAsString(), cube,
                        PartPose.offsetAndRotation(px, py, pz,
                        rot.get(0).getAsFloat(), rot.get(1).getAsFloat(), rot.get(2).getAsFloat()));
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Cannot bake Persona outfit " + id, e);
        }
        // UVs are read against a 256×256 texture.
        return LayerDefinition.create(mesh, 256, 256);
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                       float limbSwing, float limbAmount, float partial,
                       float age, float yaw, float pitch) {
        if (player.isInvisible() || player.isSpectator()) return;
        // Players with no known costume, or with an id that has no baked outfit, get no layer.
        String id = PresentationClient.costume(player.getUUID());
        ModelPart outfit = outfits.get(id);
        if (outfit == null) return;
        PlayerModel<AbstractClientPlayer> parent = getParentModel();
        ModelPart[] sources = {parent.head, parent.body, parent.rightArm, parent.leftArm,
                parent.rightLeg, parent.leftLeg};
        VertexConsumer vc = buffers.getBuffer(RenderType.entityCutoutNoCull(textures.get(id)));
        for (int i = 0; i < PARTS.length; i++) {
            ModelPart target = outfit.getChild(PARTS[i]);
            // Copying the player part's pose makes the costume follow the current animation.
            // Copying visible hides the costume wherever the player part is hidden.
            target.copyFrom(sources[i]);
            target.visible = sources[i].visible;
            target.render(pose, vc, light, OverlayTexture.NO_OVERLAY);
        }
    }
}
