// Stand-in for Scguns's top.ribs.scguns.client.util.Easings (optional mod, not served here): only the members persona5combat calls.
package top.ribs.scguns.client.util;

/** Animation easing curves named in gun files. */
public enum Easings {
    LINEAR, EASE_IN_QUAD, EASE_OUT_QUAD;

    public static Easings byName(String name) {
        for (Easings e : values()) if (e.name().equalsIgnoreCase(name)) return e;
        return LINEAR;
    }
}
