// Stand-in for Simply Swords' net.sweenus.simplyswords.entity.CaelestisDreadglareEntity (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A Caelestis breach dreadglare. */
public class CaelestisDreadglareEntity extends CaelestisCreature {
    public CaelestisDreadglareEntity(EntityType<? extends CaelestisDreadglareEntity> type, Level level) {
        super(type, level);
    }

    public boolean doHurtTarget(Entity target) {
        return strike(target);
    }
}
