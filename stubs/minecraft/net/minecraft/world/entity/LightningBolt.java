// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt (not served here): a short-lived bolt entity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    /** Lives a few ticks, then goes away. */
    @Override
    public void tick() {
        super.tick();
        // Never burns or hurts anything here, unlike vanilla's bolt.
        if (tickCount >= 8) discard();
    }
}
