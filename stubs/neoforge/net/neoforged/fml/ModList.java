// Stand-in for NeoForge/FML's net.neoforged.fml.ModList (not served here): only the members this mod calls.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.neoforged.neoforgespi.language.IModFileInfo;

/** The mods of the running profile; the host sets the loaded ids (and where each mod's files are). */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>();
    private final Map<String, Path> roots = new HashMap<>();
    private final Map<String, ModContainer> containers = new HashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public void setLoaded(Collection<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
        containers.keySet().retainAll(loaded);
    }

    /** Root folder (or jar file system root) a loaded mod's resources are read from. */
    public void setModRoot(String modId, Path root) {
        roots.put(modId, root);
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        if (!isLoaded(modId)) return Optional.empty();
        // A container is made on first request; in NeoForge each loaded mod's container already
        // exists.
        return Optional.of(containers.computeIfAbsent(modId, ModContainer::new));
    }

    public IModFileInfo getModFileById(String modId) {
        Path root = roots.get(modId);
        if (!isLoaded(modId) || root == null) return null;
        return () -> path -> {
            Path p = root;
            for (String part : path) p = p.resolve(part);
            return p;
        };
    }
}
