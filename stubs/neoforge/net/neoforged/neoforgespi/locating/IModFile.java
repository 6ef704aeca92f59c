// Stand-in for NeoForge/FML's net.neoforged.neoforgespi.locating.IModFile (not served here): only the members this mod calls.
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;

/** A mod's file: resources are resolved under its root. */
public interface IModFile {
    Path findResource(String... path);
}
