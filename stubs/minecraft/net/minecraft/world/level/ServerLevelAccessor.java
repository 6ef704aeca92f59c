// Stand-in for Minecraft's net.minecraft.world.level.ServerLevelAccessor (not served here): only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel getLevel();
}
