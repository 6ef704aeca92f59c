// Part of the Iron's Spells 'n Spellbooks stand-in (optional mod, not served here): the summoned mob (an IMagicSummon).
package io.redspace.ironsspellbooks.entity.mobs;

import java.util.Comparator;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * A zombie raised by a spell: it fights for its summoner (attacking the nearest monster unless given
 * a target), hits once a second in melee, and crumbles when its time runs out.
 */
public class SummonedZombie extends Zombie implements IMagicSummon {
    private final LivingEntity summoner;
    private final float attackDamage;
    private int lifetime;
    private int attackCooldown;

    public SummonedZombie(Level level, LivingEntity summoner, float attackDamage, int lifetime) {
        super(EntityType.ZOMBIE, level);
        this.summoner = summoner;
        this.attackDamage = attackDamage;
        this.lifetime = lifetime;
    }

    @Override
    public LivingEntity getSummoner() { return summoner; }

    @Override
    public void onUnSummon() { discard(); }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || isRemoved()) return;
        if (--lifetime <= 0 || summoner.isRemoved()) {
            onUnSummon();
            return;
        }
        if (getTarget() == null)
            level().getEntitiesOfClass(Mob.class, getBoundingBox().inflate(16),
                            m -> m instanceof Enemy && !(m instanceof IMagicSummon) && m.isAlive())
                    .stream().min(Comparator.comparingDouble(this::distanceToSqr)).ifPresent(this::setTarget);
        LivingEntity target = getTarget();
        if (attackCooldown > 0) attackCooldown--;
        if (target == null) return;
        if (distanceToSqr(target) > 4) getNavigation().moveTo(target, 1.0);
        else if (attackCooldown == 0) {
            target.hurt(damageSources().mobAttack(this), attackDamage);
            attackCooldown = 20;
        }
    }
}
