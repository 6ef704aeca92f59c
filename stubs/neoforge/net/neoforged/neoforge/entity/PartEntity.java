// Stand-in for NeoForge/FML's net.neoforged.neoforge.entity.PartEntity (not served here): only the members this mod calls.
package net.neoforged.neoforge.entity;

import net.minecraft.world.entity.Entity;

/** One hit box of a multipart entity; hits on it belong to the parent. */
public abstract class PartEntity<T extends Entity> extends Entity {
    private final T parent;

    protected PartEntity(T parent) {
        super(parent.getType(), parent.level());
        this.parent = parent;
    }

    public T getParent() {
        return parent;
    }
}
