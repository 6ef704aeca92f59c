// Stand-in for Minecraft's net.minecraft.world.DifficultyInstance (not served here): only the members this mod calls.
package net.minecraft.world;

/** How hard the world is at a spot: normal difficulty rising with the level's age. */
public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance(long gameTime) {
        // Normal difficulty and game time only; Minecraft also weighs chunk time and moon phase.
        effectiveDifficulty = 2.0f * (0.75f + Math.min(gameTime / 1_440_000f, 0.25f));
    }

    public float getEffectiveDifficulty() { return effectiveDifficulty; }
}
