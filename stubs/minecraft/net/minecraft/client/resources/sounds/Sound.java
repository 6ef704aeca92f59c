// Stand-in for Minecraft's net.minecraft.client.resources.sounds.Sound (not served here): only the members this mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/** One audio file of a sound event, named like "ns:path" for assets/ns/sounds/path.ogg. */
public class Sound {
    private final ResourceLocation location;

    public Sound(ResourceLocation location) {
        this.location = location;
    }

    /** The file's path inside the resources. */
    public ResourceLocation getPath() {
        return ResourceLocation.fromNamespaceAndPath(location.getNamespace(), "sounds/" + location.getPath() + ".ogg");
    }
}
