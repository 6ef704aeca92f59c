// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState (not served here): the fluid in a block space.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class FluidState {
    /** No fluid. */
    public static final FluidState EMPTY = new FluidState(new Fluid(Set.of()), true);

    private final Fluid fluid;
    private final boolean empty;

    public FluidState(Fluid fluid, boolean empty) {
        this.fluid = fluid;
        this.empty = empty;
    }

    public boolean is(TagKey<Fluid> tag) { return fluid.is(tag); }
    public boolean isEmpty() { return empty; }
}
