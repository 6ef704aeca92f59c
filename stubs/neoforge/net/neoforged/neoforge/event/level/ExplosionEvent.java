// Stand-in for NeoForge/FML's net.neoforged.neoforge.event.level.ExplosionEvent (not served here): only the members this mod calls.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.neoforged.bus.api.Event;

public abstract class ExplosionEvent extends Event {
    private final Explosion explosion;

    protected ExplosionEvent(Explosion explosion) {
        this.explosion = explosion;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    /** Fired after an explosion has found what it hits; the lists can be changed to spare entities and blocks. */
    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entities;
        private final List<BlockPos> blocks;

        public Detonate(Explosion explosion, List<Entity> entities, List<BlockPos> blocks) {
            super(explosion);
            this.entities = entities;
            this.blocks = blocks;
        }

        public List<Entity> getAffectedEntities() {
            return entities;
        }

        public List<BlockPos> getAffectedBlocks() {
            return blocks;
        }
    }
}
