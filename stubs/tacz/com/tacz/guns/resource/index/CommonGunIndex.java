// Stand-in for TaCZ's com.tacz.guns.resource.index.CommonGunIndex (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.GunIndexPOJO;
import com.tacz.guns.resource.pojo.data.gun.GunData;

/** A loaded gun: its index entry together with the data file it points to. */
public class CommonGunIndex {
    private final GunIndexPOJO pojo;
    private final GunData gunData;

    public CommonGunIndex(GunIndexPOJO pojo, GunData gunData) {
        this.pojo = pojo;
        this.gunData = gunData;
    }

    public String getType() { return pojo.getType(); }

    public GunData getGunData() { return gunData; }
}
