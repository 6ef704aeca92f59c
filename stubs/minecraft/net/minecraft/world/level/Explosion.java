// Stand-in for Minecraft's net.minecraft.world.level.Explosion (not served here): only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

/** An explosion and the entity that set it off (or none). */
public class Explosion {
    private final Entity source;

    public Explosion(Entity source) { this.source = source; }

    public Entity getDirectSourceEntity() { return source; }
}
