// Stand-in for Scguns's top.ribs.scguns.common.JsonDeserializers (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.common;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;

import net.minecraft.resources.ResourceLocation;

import top.ribs.scguns.client.util.Easings;

/** Gson readers for the id-valued fields of gun files. */
public final class JsonDeserializers {
    public static final JsonDeserializer<ResourceLocation> RESOURCE_LOCATION = (json, type, ctx) -> ResourceLocation.parse(json.getAsString());
    public static final JsonDeserializer<FireMode> FIRE_MODE = (json, type, ctx) -> known(FireMode.getType(ResourceLocation.parse(json.getAsString())), json.getAsString());
    public static final JsonDeserializer<ReloadType> RELOAD_TYPE = (json, type, ctx) -> known(ReloadType.getType(ResourceLocation.parse(json.getAsString())), json.getAsString());
    public static final JsonDeserializer<GripType> GRIP_TYPE = (json, type, ctx) -> known(GripType.getType(ResourceLocation.parse(json.getAsString())), json.getAsString());
    public static final JsonDeserializer<Easings> EASING = (json, type, ctx) -> Easings.byName(json.getAsString());

    private static <T> T known(T value, String id) {
        if (value == null) throw new JsonParseException("Unknown type " + id);
        return value;
    }

    private JsonDeserializers() {}
}
