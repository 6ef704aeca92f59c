// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeListBuilder (not served here): only the members this mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/** Collects the boxes of one part, each with the texture offset current when it was added. */
public class CubeListBuilder {
    private final List<Box> boxes = new ArrayList<>();
    private int u;
    private int v;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, CubeDeformation grow) {
        boxes.add(new Box(u, v, x, y, z, width, height, depth, grow));
        return this;
    }

    List<Box> boxes() {
        return boxes;
    }

    record Box(int u, int v, float x, float y, float z, float width, float height, float depth, CubeDeformation grow) {
    }
}
