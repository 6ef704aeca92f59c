// Stand-in for NeoForge/FML's net.neoforged.api.distmarker.Dist (not served here): only the members this mod calls.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
