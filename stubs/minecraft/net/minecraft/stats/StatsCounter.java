// Stand-in for Minecraft's net.minecraft.stats.StatsCounter (not served here): only the members this mod calls.
package net.minecraft.stats;

/**
 * Empty here; Minecraft's counter stores a value per statistic.
 */
public class StatsCounter {
}
