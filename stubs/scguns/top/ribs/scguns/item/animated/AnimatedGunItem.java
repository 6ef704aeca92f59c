// Stand-in for Scguns's top.ribs.scguns.item.animated.AnimatedGunItem (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.item.animated;

import net.minecraft.world.entity.Entity;

import top.ribs.scguns.item.GunItem;

/** A gun with keyframed animations; animations are not played here. */
public class AnimatedGunItem extends GunItem {
    public AnimatedGunItem(Properties properties) {
        super(properties);
    }

    public void triggerAnim(Entity relatedEntity, long instanceId, String controllerName, String animName) {
    }
}
