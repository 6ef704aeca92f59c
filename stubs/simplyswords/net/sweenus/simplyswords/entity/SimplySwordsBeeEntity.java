// Stand-in for Simply Swords' net.sweenus.simplyswords.entity.SimplySwordsBeeEntity (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;

/** A Hiveheart bee owned by its summoner. */
public class SimplySwordsBeeEntity extends Summon implements OwnableEntity {
    public SimplySwordsBeeEntity(EntityType<? extends SimplySwordsBeeEntity> type, Level level) {
        super(type, level);
    }

    public boolean doHurtTarget(Entity target) {
        return strike(target);
    }
}
