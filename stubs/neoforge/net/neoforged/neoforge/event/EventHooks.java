// Stand-in for NeoForge/FML's net.neoforged.neoforge.event.EventHooks (not served here): only the members this mod calls.
package net.neoforged.neoforge.event;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

public class EventHooks {
    /** Posts the spawn to the game bus and hands back the spawn group data unchanged. */
    public static SpawnGroupData finalizeMobSpawn(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty,
            MobSpawnType spawnType, SpawnGroupData spawnData) {
        // Unlike NeoForge, never calls the mob's finalizeSpawn.
        NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(mob, level, spawnType));
        return spawnData;
    }
}
