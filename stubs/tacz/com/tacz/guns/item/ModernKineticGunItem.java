// Stand-in for TaCZ's com.tacz.guns.item.ModernKineticGunItem (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.item;

import com.tacz.guns.api.item.gun.AbstractGunItem;

/** TaCZ's one gun item: every gun of a gun pack is a stack of it with its own gun id. */
public class ModernKineticGunItem extends AbstractGunItem {
    public ModernKineticGunItem() {
        super(new Properties().stacksTo(1));
    }
}
