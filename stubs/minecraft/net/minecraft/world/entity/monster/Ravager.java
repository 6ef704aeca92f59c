// Stand-in for Minecraft's net.minecraft.world.entity.monster.Ravager (not served here): only the members this mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Ravager extends PathfinderMob implements Enemy {
    public Ravager(EntityType<? extends Ravager> type, Level level) {
        super(type, level);
    }
}
