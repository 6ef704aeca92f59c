// Stand-in for NeoForge's launcher: reads the mod's neoforge.mods.toml, applies its mixin configs with sponge-mixin,
// then hands over to host.Host inside the transforming class loader.
package host.boot;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    public static void main(String[] args) throws Throwable {
        boot();
        Class.forName("host.Host", true, ModClassLoader.INSTANCE).getMethod("main", String[].class)
                .invoke(null, (Object) args);
    }

    private static boolean booted;

    /** Applies the mod's mixin configs once; later class loads through ModClassLoader are transformed. */
    public static synchronized void boot() throws Exception {
        if (booted) return;
        booted = true;
        MixinBootstrap.init();
        for (String cfg : mixinConfigs()) Mixins.addConfiguration(cfg);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
    }

    /** The mod's META-INF/neoforge.mods.toml. */
    static String manifest() throws IOException {
        try (InputStream in = Launcher.class.getResourceAsStream("/META-INF/neoforge.mods.toml")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static List<String> mixinConfigs() throws Exception {
        List<String> out = new ArrayList<>();
        // Only a config key right after a [[mixins]] header is found; a TOML parser also finds it
        // after other keys.
        Matcher m = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(manifest());
        while (m.find()) out.add(m.group(1));
        return out;
    }

    /** Loads every mixin target (as the first use would) and returns the names of the mixins applied. */
    public static Set<String> appliedMixins() {
        MixinEnvironment.getCurrentEnvironment().audit();
        return MixinHost.APPLIED;
    }
}
