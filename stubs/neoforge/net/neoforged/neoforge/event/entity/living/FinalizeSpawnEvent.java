// Stand-in for NeoForge/FML's net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent (not served here): only the members this mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.Event;

/** Fired when a mob's spawn is finalized, with the reason it spawned. */
public class FinalizeSpawnEvent extends Event {
    private final Mob entity;
    private final ServerLevelAccessor level;
    private final MobSpawnType spawnType;

    /**
     * Not cancellable here; NeoForge's event can cancel the spawn.
     */
    public FinalizeSpawnEvent(Mob entity, ServerLevelAccessor level, MobSpawnType spawnType) {
        this.entity = entity;
        this.level = level;
        this.spawnType = spawnType;
    }

    public Mob getEntity() {
        return entity;
    }

    public ServerLevelAccessor getLevel() {
        return level;
    }

    public MobSpawnType getSpawnType() {
        return spawnType;
    }
}
