// Stand-in for Simply Swords' net.sweenus.simplyswords.entity.RiftmaneChargerEntity (optional mod, not served here): only the members persona5combat calls.
package net.sweenus.simplyswords.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A Riftmane charger summoned for its owner. */
public class RiftmaneChargerEntity extends Summon implements SimplySwordsMinion {
    public RiftmaneChargerEntity(EntityType<? extends RiftmaneChargerEntity> type, Level level) {
        super(type, level);
    }
}
