// Stand-in for NeoForge/FML's net.neoforged.fml.config.ModConfig (not served here): only the members this mod calls.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/** One registered config file: loads the spec's defaults, then the file's entries when the file exists. */
public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    /** Folder the config files are read from; the host may point it elsewhere. */
    public static Path configDir = Path.of("config");

    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(ModConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    public void load() {
        Path file = configDir.resolve(fileName);
        try {
            // A missing file gives defaults and is never written, unlike NeoForge, which creates
            // it with the defaults.
            spec.load(Files.exists(file) ? readToml(Files.readAllLines(file)) : Map.of());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads [section] headers and key = value lines (booleans, numbers, "strings", [lists]) into dotted paths. */
    static Map<String, Object> readToml(List<String> lines) {
        Map<String, Object> out = new HashMap<>();
        String section = "";
        for (String raw : lines) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                section = line.substring(1, line.indexOf(']')).strip() + ".";
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0) continue;
            out.put(section + line.substring(0, eq).strip(), value(line.substring(eq + 1).strip()));
        }
        return out;
    }

    private static Object value(String text) {
        if (text.startsWith("\"")) return text.substring(1, text.lastIndexOf('"'));
        if (text.startsWith("[")) {
            List<Object> list = new ArrayList<>();
            String body = text.substring(1, text.lastIndexOf(']')).strip();
            if (!body.isEmpty()) for (String part : body.split(",")) if (!part.isBlank()) list.add(value(part.strip()));
            return list;
        }
        if (text.equals("true") || text.equals("false")) return Boolean.parseBoolean(text);
        int hash = text.indexOf('#');
        if (hash >= 0) text = text.substring(0, hash).strip();
        try {
            return text.contains(".") || text.contains("e") || text.contains("E") ? (Object) Double.parseDouble(text) : (Object) Long.parseLong(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
