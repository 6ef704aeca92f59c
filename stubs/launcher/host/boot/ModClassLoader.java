// Stand-in for the host's transforming class loader: defines the mod's and the stand-ins' classes through the
// mixin transformer; libraries come from the parent. An optional mod that the profile does not load is not found.
package host.boot;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModClassLoader extends ClassLoader {
    public static final ModClassLoader INSTANCE = new ModClassLoader(ModClassLoader.class.getClassLoader());
    private static final String[] SHARED = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.", "io.netty.", "net.neoforged.bus.", "net.jodah.", "org.slf4j.", "com.google.",
            "org.joml.", "org.apache.", "org.lwjgl.", "org.junit.", "org.opentest4j.", "host.boot."};
    /** Mod id -> the package its stand-in classes live in. */
    public static final Map<String, String> OPTIONAL_MODS = Map.of(
            "simplyswords", "net/sweenus/simplyswords/", "irons_spellbooks", "io/redspace/ironsspellbooks/",
            "tacz", "com/tacz/guns/", "scguns", "top/ribs/scguns/", "epicfight", "yesman/epicfight/",
            "bettercombat", "net/bettercombat/", "playeranimator", "dev/kosmx/playerAnim/",
            "geckolib", "software/bernie/geckolib/", "framework", "com/mrcrayfish/framework/");
    /**
     * The other mods of this profile: every one unless -Dpersona5combat.mods names others ("none" for none); a
     * dependency that neoforge.mods.toml marks required is always there, as NeoForge refuses to start without it.
     */
    public static final Set<String> LOADED = loadedMods();

    private ModClassLoader(ClassLoader parent) { super("persona5combat-mods", parent); }

    private static Set<String> loadedMods() {
        String p = System.getProperty("persona5combat.mods", "all");
        if (p.equals("all")) return OPTIONAL_MODS.keySet();
        Set<String> mods = new HashSet<>(p.isBlank() || p.equals("none") ? List.of() : List.of(p.split(",")));
        try {
            Matcher m = Pattern.compile("modId = \"(\\w+)\"\\s*type = \"required\"").matcher(Launcher.manifest());
            while (m.find()) if (OPTIONAL_MODS.containsKey(m.group(1))) mods.add(m.group(1));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    static boolean hidden(String path) {
        for (var e : OPTIONAL_MODS.entrySet())
            if (path.startsWith(e.getValue()) && !LOADED.contains(e.getKey())) return true;
        return false;
    }

    private static boolean shared(String name) {
        for (String s : SHARED) if (name.startsWith(s)) return true;
        return false;
    }

    byte[] bytes(String name) throws IOException {
        String path = name.replace('.', '/') + ".class";
        if (hidden(path)) return null;
        try (InputStream in = getParent().getResourceAsStream(path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (shared(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] b;
                try { b = bytes(name); } catch (IOException e) { throw new ClassNotFoundException(name, e); }
                if (b == null) throw new ClassNotFoundException(name);
                b = MixinHost.transformer().transformClassBytes(name, name, b);
                c = defineClass(name, b, 0, b.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    public URL getResource(String name) { return hidden(name) ? null : super.getResource(name); }
}
