// Stand-in for TaCZ's com.tacz.guns.resource.CommonAssetsManager (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.resource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import net.minecraft.resources.ResourceLocation;

public final class CommonAssetsManager {
    /** Reads gun-pack index and data files; ids are written as "namespace:path". */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ResourceLocation.class, (JsonDeserializer<ResourceLocation>) (json, type, ctx) -> ResourceLocation.parse(json.getAsString()))
            .create();

    private CommonAssetsManager() {}
}
