/*
 * Holds one combatant's per-battle state: flags for guard, knockdown, fleeing and knockout,
 * turn-counted buffs packed into a bitmask, tallies, and the health and position captured when the
 * combatant is created.
 */
package com.calnevo.persona5combat.battle;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** One combatant in a battle — player or mob. */
public class Combatant {

    public final LivingEntity entity;
    public final int side;
    public boolean guard;
    public boolean down;
    public boolean fled;
    public boolean ko;
    public boolean charged;
    public boolean leader;
    public boolean prevNoAi;        // NoAi state before the battle
    public int atkUp, defUp, atkDown, defDown;   // boost/debuff turn counters
    public int ammo;
    public int knownMask;
    public int kills;
    public float damageDealt;
    public float startHealth;
    public Vec3 anchor;
    public double agility;          // turn-order initiative

    public Combatant(LivingEntity entity, int side) {
        this.entity = entity;
        this.side = side;
        this.startHealth = entity.getHealth();
        this.anchor = entity.position();
        // Initiative is movement speed times 100, plus 14 for players, plus a random 0–6. A player
        // at speed 0.1 lands in 24–30; an entity without the attribute uses 0.2, giving 20–26.
        double speed = entity.getAttributes().hasAttribute(Attributes.MOVEMENT_SPEED)
                ? entity.getAttributeValue(Attributes.MOVEMENT_SPEED) : 0.2;
        this.agility = speed * 100 + (entity instanceof Player ? 14 : 0) + entity.getRandom().nextDouble() * 6;
    }

    public boolean isPlayer() { return entity instanceof ServerPlayer; }
    public ServerPlayer player() { return entity instanceof ServerPlayer p ? p : null; }

    public boolean active() {
        return !fled && !ko && entity.isAlive() && !entity.isRemoved();
    }

    public int buffMask() {
        // Bits 1, 2, 4 and 8 stand for atkUp, defUp, atkDown and defDown, and 16 for charged;
        // atkUp active together with charged gives 17.
        return (atkUp > 0 ? 1 : 0) | (defUp > 0 ? 2 : 0) | (atkDown > 0 ? 4 : 0) | (defDown > 0 ? 8 : 0)
                | (charged ? 16 : 0);
    }

    /**
     * Counts each active buff down by one, stopping at 0; charged is left as is.
     */
    public void tickBuffs() {
        if (atkUp > 0) atkUp--;
        if (defUp > 0) defUp--;
        if (atkDown > 0) atkDown--;
        if (defDown > 0) defDown--;
    }
}
