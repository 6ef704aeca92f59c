// Stand-in for Simply Swords' net.sweenus.simplyswords.entity.StarsEdgeConstellationVisualEntity (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A Star's Edge constellation visual: a star node at a point or a link between two points; it removes itself when its lifetime ends. */
public class StarsEdgeConstellationVisualEntity extends Entity {
    private static final String ID = "simplyswords:stars_edge_constellation_visual";
    private static final EntityType<StarsEdgeConstellationVisualEntity> TYPE = BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(ID),
            EntityType.Builder.<StarsEdgeConstellationVisualEntity>of(StarsEdgeConstellationVisualEntity::new, MobCategory.MISC)
                    .sized(0.5F, 0.5F).build(ID));

    private Vec3 from, to;
    private int lifetime, phase;

    public StarsEdgeConstellationVisualEntity(EntityType<? extends StarsEdgeConstellationVisualEntity> type, Level level) {
        super(type, level);
    }

    public static StarsEdgeConstellationVisualEntity node(ServerLevel level, Vec3 point, int lifetime) {
        return link(level, point, point, lifetime);
    }

    /** Placed at the midpoint of the two ends. */
    public static StarsEdgeConstellationVisualEntity link(ServerLevel level, Vec3 from, Vec3 to, int lifetime) {
        StarsEdgeConstellationVisualEntity visual = new StarsEdgeConstellationVisualEntity(TYPE, level);
        visual.from = from;
        visual.to = to;
        visual.lifetime = lifetime;
        Vec3 middle = from.add(to).scale(0.5);
        visual.setPos(middle.x, middle.y, middle.z);
        return visual;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount >= lifetime) discard();
    }
}
