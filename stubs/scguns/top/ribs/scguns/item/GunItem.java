// Stand-in for Scguns's top.ribs.scguns.item.GunItem (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.item;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.ribs.scguns.client.util.Easings;
import top.ribs.scguns.common.FireMode;
import top.ribs.scguns.common.GripType;
import top.ribs.scguns.common.Gun;
import top.ribs.scguns.common.JsonDeserializers;
import top.ribs.scguns.common.ReloadType;

/** A gun item; its properties come from data/&lt;namespace&gt;/guns/&lt;path&gt;.json for its registry id. */
public class GunItem extends Item {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ResourceLocation.class, JsonDeserializers.RESOURCE_LOCATION)
            .registerTypeAdapter(FireMode.class, JsonDeserializers.FIRE_MODE)
            .registerTypeAdapter(ReloadType.class, JsonDeserializers.RELOAD_TYPE)
            .registerTypeAdapter(GripType.class, JsonDeserializers.GRIP_TYPE)
            .registerTypeAdapter(Easings.class, JsonDeserializers.EASING)
            .create();

    private Gun gun;

    public GunItem(Properties properties) {
        super(properties);
    }

    /** The gun's properties (no attachments modify them here), or null when the item has no gun file. */
    public Gun getModifiedGun(ItemStack stack) {
        if (gun == null) gun = load(BuiltInRegistries.ITEM.getKey(this));
        return gun;
    }

    private static Gun load(ResourceLocation id) {
        if (id == null) return null;
        String path = "data/" + id.getNamespace() + "/guns/" + id.getPath() + ".json";
        try (InputStream in = GunItem.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Gun.class);
        } catch (IOException e) {
            return null;
        }
    }
}
