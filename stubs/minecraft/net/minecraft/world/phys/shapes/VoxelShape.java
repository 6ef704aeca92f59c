// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape (not served here): a block-local box, or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private static final VoxelShape EMPTY = new VoxelShape(null);
    private static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));

    private final AABB box;

    private VoxelShape(AABB box) { this.box = box; }

    /**
     * Minecraft offers these factories on Shapes (Shapes.empty(), Shapes.block()), not on
     * VoxelShape itself.
     */
    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }

    public boolean isEmpty() { return box == null; }

    /** Highest extent along the axis in block-local units (0 for an empty shape). */
    public double max(Direction.Axis axis) {
        if (box == null) return 0;
        return axis == Direction.Axis.X ? box.maxX : axis == Direction.Axis.Y ? box.maxY : box.maxZ;
    }
}
