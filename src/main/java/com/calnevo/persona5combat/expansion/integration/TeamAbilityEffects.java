/*
 * Draws the battle visuals for a weapon's team ability. mark spawns constellation node and link
 * entities over every active opposing combatant when the profile's mode is "constellation", then
 * calls charge to ring each opponent with particles chosen by the profile's school. impact later
 * bursts particles on one target and, in constellation mode, moves the entities in the caller's
 * visuals list to phase 3 and plays a sound. The caller owns the visuals list: mark appends to it
 * and impact reads it, so both calls must receive the same list.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.Combatant;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.sweenus.simplyswords.entity.StarsEdgeConstellationVisualEntity;
import net.sweenus.simplyswords.registry.SoundRegistry;

public final class TeamAbilityEffects {
    /**
     * Recomputed on every call, so charge, whether called by mark or on its own, sees opponents as
     * they stand at that moment.
     */
    private static List<Combatant> enemies(Battle battle, Combatant actor) {
        return battle.combatants.stream().filter(Combatant::active).filter(c -> c.side != actor.side).toList();
    }

    private static ParticleOptions particle(WeaponProfiles.Profile profile) {
        // A null school becomes the empty string because a switch on a null String throws
        // NullPointerException; empty or unknown schools fall to END_ROD.
        return switch (profile.school() == null ? "" : profile.school()) {
            case "frost" -> ParticleTypes.SNOWFLAKE;
            case "fire" -> ParticleTypes.FLAME;
            case "lightning" -> ParticleTypes.ELECTRIC_SPARK;
            case "soul" -> ParticleTypes.SOUL;
            default -> ParticleTypes.END_ROD;
        };
    }

    /** Places linked constellation visuals over each enemy, then draws the charge rings. */
    public static void mark(Battle battle, Combatant actor, WeaponProfiles.Profile profile, List<Entity> visuals) {
        // Chains the links: the first enemy gets a short link from one block west to one block
        // east of its point, and each later enemy gets a link from the previous enemy's point to
        // its own. Enemies A, B and C give A-west to A-east, then A to B, then B to C.
        Vec3 previous = null;
        for (Combatant target : enemies(battle, actor)) {
            // The point is raised 0.15 above the target's feet, the same height charge uses for
            // its rings.
            Vec3 point = target.entity.position().add(0.0, 0.15, 0.0);
            if (profile.mode().equals("constellation")) {
                StarsEdgeConstellationVisualEntity node =
                        StarsEdgeConstellationVisualEntity.node(battle.level, point, profile.minimumTicks() + 30);
                node.setPhase(2);
                battle.level.addFreshEntity(node);
                visuals.add(node);
                Vec3 from = previous == null ? point.add(-1.0, 0.0, 0.0) : previous;
                Vec3 to = previous == null ? point.add(1.0, 0.0, 0.0) : point;
                StarsEdgeConstellationVisualEntity link =
                        StarsEdgeConstellationVisualEntity.link(battle.level, from, to, profile.minimumTicks() + 30);
                link.setPhase(2);
                battle.level.addFreshEntity(link);
                visuals.add(link);
                previous = point;
            }
        }
        // Runs for every mode, so profiles that are not constellation get only the particle rings.
        charge(battle, actor, profile);
    }

    /**
     * Draws a ring of the weapon school's particles around each enemy.
     */
    public static void charge(Battle battle, Combatant actor, WeaponProfiles.Profile profile) {
        for (Combatant target : enemies(battle, actor)) {
            for (int i = 0; i < 16; i++) {
                // Sixteen points spaced 22.5 degrees apart on a circle of radius 0.8; for example
                // i = 4 gives angle π/2, which offsets the point by +0.8 on z and 0 on x.
                double angle = Math.PI * 2.0 * i / 16.0;
                Vec3 point = target.entity.position();
                battle.level.sendParticles(particle(profile),
                        point.x + Math.cos(angle) * 0.8, point.y + 0.15, point.z + Math.sin(angle) * 0.8,
                        1, 0.01, 0.02, 0.01, 0.005);
            }
        }
    }

    public static void impact(Battle battle, Combatant actor, Combatant target, WeaponProfiles.Profile profile,
                              List<Entity> visuals) {
        Vec3 point = target.entity.position();
        // 24 particles centred 0.7 above the target's feet, spread about half a block on each
        // axis.
        battle.level.sendParticles(particle(profile), point.x, point.y + .7, point.z, 24, .5, .55, .5, .06);
        if (profile.mode().equals("constellation")) {
            for (Entity entity : visuals) {
                // Entities in the list that are not constellation visuals are skipped, not
                // removed.
                if (entity instanceof StarsEdgeConstellationVisualEntity visual) visual.setPhase(3);
            }
            battle.level.sendParticles(ParticleTypes.FIREWORK, point.x, point.y + .7, point.z, 28, .65, .6, .65, .1);
            // A null player argument means no nearby player is excluded from hearing the sound.
            battle.level.playSound(null, point.x, point.y, point.z, SoundRegistry.ELEMENTAL_BOW_SCIFI_SHOOT_IMPACT_03.get(),
                    actor.entity.getSoundSource(), .65f, 1.1f);
        }
    }

    private TeamAbilityEffects() {}
}
