// Stand-in for Minecraft's net.minecraft.locale.Language (not served here): only the members this mod calls.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The en_us translation table. A key's namespace is not known, so each dot-separated part of a key
 * (and "minecraft") is tried once as assets/<part>/lang/en_us.json on the classpath.
 */
public class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> table = new HashMap<>();
    private final Set<String> loaded = new HashSet<>();

    public static Language getInstance() { return INSTANCE; }

    public synchronized String getOrDefault(String key) {
        if (!table.containsKey(key)) {
            load("minecraft");
            for (String part : key.split("\\.")) load(part);
        }
        return table.getOrDefault(key, key);
    }

    private void load(String namespace) {
        if (!loaded.add(namespace)) return;
        String path = "assets/" + namespace + "/lang/en_us.json";
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try (InputStream in = (cl != null ? cl : Language.class.getClassLoader()).getResourceAsStream(path)) {
            if (in == null) return;
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
        } catch (Exception e) {
            throw new IllegalStateException("Bad language file " + path, e);
        }
    }
}
