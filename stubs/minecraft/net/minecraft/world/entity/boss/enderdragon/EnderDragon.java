// Stand-in for Minecraft's net.minecraft.world.entity.boss.enderdragon.EnderDragon (not served here): only the members this mod calls.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob implements Enemy {
    public final EnderDragonPart head;
    public final EnderDragonPart body;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        head = new EnderDragonPart(this, "head", 1.0f, 1.0f);
        // Vanilla has eight parts, adding neck, tail and wings; this stub has only head and body.
        body = new EnderDragonPart(this, "body", 5.0f, 3.0f);
    }

    /** Hits on the head count in full, elsewhere a quarter, plus one. */
    public boolean hurt(EnderDragonPart part, DamageSource source, float amount) {
        if (part != head) amount = amount / 4.0f + Math.min(amount, 1.0f);
        return hurt(source, amount);
    }

    /** Keeps the parts on the dragon: the head ahead along its facing, the body at its centre. */
    @Override
    public void aiStep() {
        super.aiStep();
        double yaw = Math.toRadians(getYRot());
        head.moveTo(getX() - Math.sin(yaw) * 6.5, getY() + 1.0, getZ() + Math.cos(yaw) * 6.5);
        body.moveTo(getX(), getY() + 2.0, getZ());
    }
}
