// Stand-in for TaCZ's com.tacz.guns.api.TimelessAPI (optional mod, not served here): only the members persona5combat calls.
package com.tacz.guns.api;

import com.tacz.guns.resource.CommonAssetsManager;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.GunIndexPOJO;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final String PACK = "assets/tacz/custom/tacz_default_gun/data/";
    private static final Map<ResourceLocation, Optional<CommonGunIndex>> GUNS = new HashMap<>();

    /** The gun with this id from the default gun pack on the class path, loaded once. */
    public static synchronized Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        // Guns are read lazily from the default gun pack on the class path and cached for good,
        // including misses, unlike TaCZ, which serves guns from every gun pack it loads and
        // refreshes them when resources reload.
        return GUNS.computeIfAbsent(gunId, TimelessAPI::load);
    }

    private static Optional<CommonGunIndex> load(ResourceLocation id) {
        GunIndexPOJO index = read(PACK + id.getNamespace() + "/index/guns/" + id.getPath() + ".json", GunIndexPOJO.class);
        if (index == null || index.getData() == null) return Optional.empty();
        GunData data = read(PACK + index.getData().getNamespace() + "/data/guns/" + index.getData().getPath() + ".json", GunData.class);
        return data == null ? Optional.empty() : Optional.of(new CommonGunIndex(index, data));
    }

    private static <T> T read(String path, Class<T> type) {
        try (InputStream in = TimelessAPI.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : CommonAssetsManager.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        } catch (IOException e) {
            return null;
        }
    }

    private TimelessAPI() {}
}
