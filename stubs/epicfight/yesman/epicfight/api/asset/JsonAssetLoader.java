// Stand-in for Epic Fight's yesman.epicfight.api.asset.JsonAssetLoader (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.api.asset;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.client.model.SkinnedMesh;

/**
 * Reads a mesh JSON: {"vertices": {"positions": [...], "indices": [...], "vcounts": [...],
 * "joints": [...], "weights": [...]}, "properties": {...}} (properties optional).
 */
public class JsonAssetLoader {
    private final ResourceLocation name;
    private final JsonObject root;

    public JsonAssetLoader(InputStream in, ResourceLocation name) {
        this.name = name;
        this.root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public SkinnedMesh loadSkinnedMesh(SkinnedMesh.Factory factory) {
        JsonObject vertices = root.getAsJsonObject("vertices");
        SkinnedMesh.Data data = new SkinnedMesh.Data(floats(vertices.getAsJsonArray("positions")),
                ints(vertices.getAsJsonArray("indices")), ints(vertices.getAsJsonArray("vcounts")),
                ints(vertices.getAsJsonArray("joints")), floats(vertices.getAsJsonArray("weights")));
        Map<String, String> options = new LinkedHashMap<>();
        if (root.has("properties"))
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("properties").entrySet())
                options.put(e.getKey(), e.getValue().getAsString());
        return factory.create(name, data, null, options);
    }

    private static float[] floats(JsonArray array) {
        float[] out = new float[array.size()];
        for (int i = 0; i < out.length; i++) out[i] = array.get(i).getAsFloat();
        return out;
    }

    private static int[] ints(JsonArray array) {
        int[] out = new int[array.size()];
        for (int i = 0; i < out.length; i++) out[i] = array.get(i).getAsInt();
        return out;
    }
}
