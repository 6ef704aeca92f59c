// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.LayerDefinition (not served here): only the members this mod calls.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** A mesh with the size of the texture sheet its boxes map onto. */
public class LayerDefinition {
    private final MeshDefinition mesh;
    private final int textureWidth;
    private final int textureHeight;

    private LayerDefinition(MeshDefinition mesh, int textureWidth, int textureHeight) {
        this.mesh = mesh;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public static LayerDefinition create(MeshDefinition mesh, int textureWidth, int textureHeight) {
        return new LayerDefinition(mesh, textureWidth, textureHeight);
    }

    /**
     * Texture size is unused here; the game bakes box UVs against it.
     */
    public ModelPart bakeRoot() {
        return mesh.getRoot().bake();
    }

    @Override
    public String toString() {
        return textureWidth + "x" + textureHeight + " " + mesh.getRoot();
    }
}
