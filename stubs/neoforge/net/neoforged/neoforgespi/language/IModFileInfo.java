// Stand-in for NeoForge/FML's net.neoforged.neoforgespi.language.IModFileInfo (not served here): only the members this mod calls.
package net.neoforged.neoforgespi.language;

import net.neoforged.neoforgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();
}
