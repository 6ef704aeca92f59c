// Stand-in for Epic Fight's yesman.epicfight.api.client.model.Meshes (optional mod, not served here): only the members persona5combat calls.
package yesman.epicfight.api.client.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.asset.JsonAssetLoader;

/** Meshes by id, read once from assets/<namespace>/animmodels/<path>.json on first use. */
public class Meshes {
    private static final Map<ResourceLocation, AssetAccessor<SkinnedMesh>> MESHES = new HashMap<>();

    private static final class Lazy implements AssetAccessor<SkinnedMesh> {
        private final ResourceLocation id;
        private final Function<JsonAssetLoader, SkinnedMesh> loader;
        private SkinnedMesh mesh;

        Lazy(ResourceLocation id, Function<JsonAssetLoader, SkinnedMesh> loader) {
            this.id = id;
            this.loader = loader;
        }

        @Override
        public SkinnedMesh get() {
            if (mesh == null) {
                String path = "assets/" + id.getNamespace() + "/animmodels/" + id.getPath() + ".json";
                try (InputStream in = Meshes.class.getClassLoader().getResourceAsStream(path)) {
                    if (in == null) throw new IOException("Missing mesh " + path);
                    mesh = loader.apply(new JsonAssetLoader(in, id));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return mesh;
        }

        @Override
        public boolean isPresent() {
            return mesh != null || Meshes.class.getClassLoader().getResource(
                    "assets/" + id.getNamespace() + "/animmodels/" + id.getPath() + ".json") != null;
        }
    }

    public static AssetAccessor<SkinnedMesh> getOrCreate(ResourceLocation id, Function<JsonAssetLoader, SkinnedMesh> loader) {
        return MESHES.computeIfAbsent(id, key -> new Lazy(key, loader));
    }
}
