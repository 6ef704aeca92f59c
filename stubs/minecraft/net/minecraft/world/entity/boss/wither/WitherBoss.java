// Stand-in for Minecraft's net.minecraft.world.entity.boss.wither.WitherBoss (not served here): only the members this mod calls.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.level.Level;

public class WitherBoss extends PathfinderMob implements Enemy, RangedAttackMob {
    private int invulnerableTicks;

    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
    }

    public int getInvulnerableTicks() { return invulnerableTicks; }

    public void setInvulnerableTicks(int ticks) { invulnerableTicks = ticks; }

    /** Counts down the summoning shield before the normal AI. */
    @Override
    public void aiStep() {
        // Vanilla also heals during the countdown and explodes at zero.
        if (invulnerableTicks > 0) invulnerableTicks--;
        super.aiStep();
    }
}
