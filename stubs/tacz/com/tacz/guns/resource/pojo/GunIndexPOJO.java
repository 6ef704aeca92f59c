// Stand-in for TaCZ's com.tacz.guns.resource.pojo.GunIndexPOJO (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.resource.pojo;

import net.minecraft.resources.ResourceLocation;

/** A gun's index file: its type ("pistol", "rifle", ...) and the id of its data file. */
public class GunIndexPOJO {
    private String type;
    private ResourceLocation data;

    public String getType() { return type; }

    public ResourceLocation getData() { return data; }
}
