// Stand-in for TaCZ's com.tacz.guns.api.entity.ShootResult (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.api.entity;

public enum ShootResult {
    SUCCESS, COOL_DOWN, IS_DRAWING, IS_BOLTING, NEED_BOLT, IS_SPRINTING, IS_RELOADING, NO_AMMO, NOT_DRAW, FORGE_EVENT_CANCEL
}
