/*
 * Loads the bundled JSON music catalog once, when the class is initialised, into two tables:
 * tracks by id in catalog order, and rule names mapped to immutable sets of strings. A missing
 * resource or a malformed entry throws an ExceptionInInitializerError, so the class never loads
 * with partial data. group filters tracks by group, keeping catalog order. phaseMillis turns the
 * server time elapsed since an epoch into a position inside a track's loop.
 */
package com.calnevo.persona5combat.expansion;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Tracks are read from the bundled music catalog. Every cue knows its
 * length, so a joiner's offset is derived from the same server epoch instead
 * of starting the next loop at the packet-arrival instant.
 */
public final class MusicCatalog {
    public record Track(String id, String group, long durationMs) {}

    public static final Map<String, Track> TRACKS = new LinkedHashMap<>();
    public static final Map<String, Set<String>> RULES = new LinkedHashMap<>();
    static {
        try (InputStream in = MusicCatalog.class.getResourceAsStream(
                "/assets/persona5combat/music_catalog.json")) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(
                    Objects.requireNonNull(in), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement el : root.getAsJsonArray("tracks")) {
                JsonObject t = el.getAsJsonObject();
                Track track = new Track(t.get("id").getAsString(), t.get("group").getAsString(),
                        t.get("durationMs").getAsLong());
                // A repeated id replaces the earlier Track but keeps the position where that id
                // was first inserted.
                TRACKS.put(track.id, track);
            }
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("rules").entrySet()) {
                Set<String> ids = new HashSet<>();
                for (JsonElement el : entry.getValue().getAsJsonArray()) ids.add(el.getAsString());
                // Set.copyOf freezes each rule set, so callers that read RULES cannot change
                // membership.
                RULES.put(entry.getKey(), Set.copyOf(ids));
            }
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }
    /**
     * Returns an unmodifiable list, which is empty when no track has this group.
     */
    public static List<Track> group(String group) {
        return TRACKS.values().stream().filter(t -> t.group.equals(group)).toList();
    }
    /** Server clock modulo duration = phase for every synchronized client. */
    public static long phaseMillis(String id, long serverNow, long epoch) {
        Track t = TRACKS.get(id);
        // An unknown id gives 0, and a serverNow before the epoch is clamped to 0. Example:
        // durationMs 60000 with serverNow - epoch = 130000 gives floorMod(130000, 60000) = 10000.
        // durationMs must be positive, because floorMod by zero throws ArithmeticException.
        return t == null ? 0L : Math.floorMod(Math.max(0L, serverNow - epoch), t.durationMs);
    }
    private MusicCatalog() {}
}
