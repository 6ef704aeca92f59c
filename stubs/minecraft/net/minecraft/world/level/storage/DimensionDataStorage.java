// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage (not served here): a level's saved data, as SNBT files in a folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder, HolderLookup.Provider registries) {
        this.folder = folder;
        this.registries = registries;
    }

    /** The data under this name: already loaded, else read from its file, else new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData d = cache.get(name);
        if (d == null) {
            Path file = file(name);
            d = Files.exists(file) ? factory.deserializer().apply(read(file), registries) : factory.constructor().get();
            cache.put(name, d);
        }
        return (T) d;
    }

    /** Writes every changed entry to its file. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            try {
                Files.createDirectories(folder);
                Files.writeString(file(e.getKey()), e.getValue().save(new CompoundTag(), registries).toString(),
                        StandardCharsets.UTF_8);
            } catch (IOException ex) {
                // A write failure throws here and stops saving the rest, while Minecraft logs the
                // error and goes on.
                throw new UncheckedIOException(ex);
            }
            e.getValue().setDirty(false);
        }
    }

    private Path file(String name) { return folder.resolve(name + ".snbt"); }

    private static CompoundTag read(Path file) {
        try {
            return TagParser.parseTag(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        } catch (CommandSyntaxException ex) {
            // A corrupt file throws here, where Minecraft logs the error and starts with fresh
            // data.
            throw new IllegalStateException("Bad saved data in " + file, ex);
        }
    }
}
