// Stand-in for Simply Swords' net.sweenus.simplyswords.entity.CaelestisRiftlingEntity (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A Caelestis breach riftling. */
public class CaelestisRiftlingEntity extends CaelestisCreature {
    public CaelestisRiftlingEntity(EntityType<? extends CaelestisRiftlingEntity> type, Level level) {
        super(type, level);
    }

    public boolean doHurtTarget(Entity target) {
        return strike(target);
    }
}
