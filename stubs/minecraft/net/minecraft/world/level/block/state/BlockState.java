// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (not served here): a block space, air or a full solid block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    public static final BlockState AIR = new BlockState(false);
    public static final BlockState STONE = new BlockState(true);

    private final boolean solid;

    private BlockState(boolean solid) { this.solid = solid; }

    public boolean isAir() { return !solid; }
    public boolean isSolid() { return solid; }

    /** A full block is sturdy on every face. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return solid; }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return solid ? VoxelShape.block() : VoxelShape.empty();
    }
}
