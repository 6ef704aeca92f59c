// Stand-in for Simply Swords' net.sweenus.simplyswords.entity.CaelestisHollowEntity (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A Caelestis breach hollow. */
public class CaelestisHollowEntity extends CaelestisCreature {
    public CaelestisHollowEntity(EntityType<? extends CaelestisHollowEntity> type, Level level) {
        super(type, level);
    }

    public boolean doHurtTarget(Entity target) {
        return strike(target);
    }
}
