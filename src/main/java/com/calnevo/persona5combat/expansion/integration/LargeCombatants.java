/*
 * Sizes up combatants and arranges a battle around the biggest one. large treats bosses and
 * entities at least 2.4 wide or 2.8 tall as large, and eligibleBoss adds config and state checks.
 * formation takes the active large combatant with the greatest width plus height as anchor. Each
 * active, unmounted small combatant is placed on a ring around it at ground level found by the
 * battle's ground lookup.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.Combatant;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.expansion.integration.mixin.BattleAccess;
import com.calnevo.persona5combat.expansion.rules.CombatRules;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.phys.Vec3;

public final class LargeCombatants {
    public static boolean large(LivingEntity e) {
        return PlayerStats.isBoss(e) || e.getBbWidth() >= 2.4 || e.getBbHeight() >= 2.8;
    }

    public static boolean eligibleBoss(LivingEntity e) {
        // Also excludes a wither still in its invulnerable ticks and a warden that is emerging or
        // digging.
        return CombatRules.BOSSES.get() && e instanceof Mob && PlayerStats.isBoss(e)
                && e.isAlive()
                && !(e instanceof WitherBoss w && w.getInvulnerableTicks() > 0)
                && !(e instanceof Warden && (e.getPose() == Pose.EMERGING || e.getPose() == Pose.DIGGING));
    }

    public static double clearance(LivingEntity a, LivingEntity b) {
        // Half the summed widths plus 1.2, never below 1.8: widths 0.6 and 3.0 give 3.0, two
        // widths of 0.6 give exactly 1.8.
        return Math.max(1.8, (a.getBbWidth() + b.getBbWidth()) * 0.5 + 1.2);
    }

    public static boolean formation(Battle battle) {
        Combatant anchor = battle.combatants.stream().filter(
                        member -> member.active() && large(member.entity))
                .max(Comparator.comparingDouble(
                        member -> member.entity.getBbWidth() + member.entity.getBbHeight())).orElse(null);
        // With no large active combatant there is no formation and false is returned.
        if (anchor == null) return false;
        Vec3 center = anchor.entity.position();
        BattleAccess access = (BattleAccess) battle;
        List<Combatant> small = battle.combatants.stream().filter(
                member -> member.active() && !large(member.entity)
                        && !member.entity.isPassenger() && !member.entity.isVehicle()).toList();
        Map<Integer, Integer> indices = new HashMap<>();
        for (Combatant c : small) {
            // Zero-based position of this member within its side, in combatant list order.
            int i = indices.merge(c.side, 1, Integer::sum) - 1;
            boolean opposing = c.side != anchor.side;
            Vec3 forward = c.entity.position().subtract(center).multiply(1, 0, 1).normalize();
            // A member standing on the anchor's center has no direction, so it falls back to +Z.
            // The angle keeps opposing members on their own bearing and flips the anchor's side by
            // pi; offsets step 0, -0.32, +0.32, -0.64 radians for i = 0, 1, 2, 3.
            if (forward.lengthSqr() < 0.01) forward = new Vec3(0, 0, 1);
            // Spread members of one side alternately left and right around their direction.
            double angle = Math.atan2(forward.z, forward.x) + (opposing ? 0 : Math.PI)
                    + ((i + 1) / 2 * (i % 2 == 0 ? 1 : -1)) * 0.32;
            // Integer division adds 2 blocks per three members (i 0 to 2 add 0, 3 to 5 add 2),
            // with 3 more around an ender dragon.
            double radius = clearance(c.entity, anchor.entity)
                    + (anchor.entity instanceof EnderDragon ? 3 : 0) + Math.abs(i / 3) * 2;
            Vec3 want = center.add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
            Vec3 floor = access.persona$ground(c.entity, want.x, want.z, c.entity.getY());
            // When no ground is found the member is left where it stands.
            if (floor == null) continue;
            // Players move through their connection with rotation kept, other entities by
            // teleportTo, and both lose their momentum.
            if (c.player() != null) c.player().connection.teleport(floor.x, floor.y, floor.z,
                    c.entity.getYRot(), c.entity.getXRot());
            else c.entity.teleportTo(floor.x, floor.y, floor.z);
            c.entity.setDeltaMovement(Vec3.ZERO);
        }
        // True whenever an anchor exists, even if some members could not be placed.
        return true;
    }

    private LargeCombatants() {
    }
}
