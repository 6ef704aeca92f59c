// Stand-in for TaCZ's com.tacz.guns.api.item.gun.FireMode (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.api.item.gun;

import com.google.gson.annotations.SerializedName;

public enum FireMode {
    @SerializedName("auto") AUTO,
    @SerializedName("semi") SEMI,
    @SerializedName("burst") BURST
}
