package com.calnevo.persona5combat.battle;

import com.calnevo.persona5combat.config.P5Config;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Intent detection: decides whether an attack deserves the battle transition or looks
 * accidental. Unclear attacks are confirmed by attacking the same target again within
 * the confirmation window; the first hit shows a prompt.
 */
public final class IntentTracker {

    private static final class State {
        int focusId = -1;
        /**
         * Counts the ticks the crosshair has stayed on focusId; it resets to 0 when the target
         * changes.
         */
        int focusTicks;
        int pendingTarget = -1;
        long pendingTime;
        UUID lastHurtBy;
        long lastHurtTime;
    }

    private static final Map<UUID, State> STATES = new HashMap<>();

    private static State state(ServerPlayer p) {
        return STATES.computeIfAbsent(p.getUUID(), k -> new State());
    }

    /** Per-tick crosshair tracking ("staring down" a target is intentional). */
    public static void tick(ServerPlayer p) {
        State s = state(p);
        Vec3 eye = p.getEyePosition();
        Vec3 look = p.getViewVector(1F);
        // The reach is one block longer than interaction range, so targets just out of reach still
        // count as aimed at.
        double reach = p.entityInteractionRange() + 1;
        Vec3 end = eye.add(look.scale(reach));
        AABB box = p.getBoundingBox().expandTowards(look.scale(reach)).inflate(1);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(p, eye, end, box,
                e -> !e.isSpectator() && e.isPickable(), reach * reach);
        int id = hit == null ? -1 : hit.getEntity().getId();
        // Looking at nothing never builds up focus time.
        if (id == s.focusId && id != -1) s.focusTicks++;
        else {
            s.focusId = id;
            s.focusTicks = 0;
        }
    }

    /** Records who hurt the player — attacking your attacker back is intentional. */
    public static void onPlayerHurt(ServerPlayer p, Entity attacker) {
        if (attacker == null) return;
        State s = state(p);
        s.lastHurtBy = attacker.getUUID();
        s.lastHurtTime = p.level().getGameTime();
    }

    /**
     * Scores the attack; returns true to trigger the battle. Otherwise the target is
     * remembered as pending and a confirmation prompt appears.
     */
    public static boolean isIntentional(ServerPlayer p, LivingEntity target) {
        P5Config.Server cfg = P5Config.SERVER;
        if (!cfg.intentDetection.get()) return true;
        State s = state(p);
        long now = p.level().getGameTime();

        // A repeat attack on the same target inside the window is an explicit confirmation.
        if (s.pendingTarget == target.getId()
                && now - s.pendingTime <= cfg.confirmWindow.get()) {
            // The pending target is cleared, so the third hit gets scored again from scratch.
            s.pendingTarget = -1;
            return true;
        }

        double score = 0;
        float charge = p.getAttackStrengthScale(0.5F);
        // A full-strength swing adds 0.35; weaker swings add at most 0.15, so a charge of 0.8
        // below the threshold adds 0.12.
        score += charge >= cfg.minAttackCharge.get() ? 0.35 : charge * 0.15;

        if (s.focusId == target.getId() && s.focusTicks >= cfg.minAimTicks.get()) score += 0.25;

        Vec3 toTarget = target.getBoundingBox().getCenter()
                .subtract(p.getEyePosition()).normalize();
        double dot = toTarget.dot(p.getViewVector(1F));
        // Aim between 0.6 and aimPrecision adds nothing; aiming further off than about 53 degrees
        // lowers the score.
        if (dot >= cfg.aimPrecision.get()) score += 0.2;
        else if (dot < 0.6) score -= 0.2;

        // Hitting back at whoever hurt you within 200 ticks (ten seconds) adds the largest bonus.
        if (target.getUUID().equals(s.lastHurtBy) && now - s.lastHurtTime < 200) score += 0.4;
        if (target instanceof Mob m && m.getTarget() == p) score += 0.15;

        if (p.isFallFlying() || p.isPassenger()) score -= 0.15;

        // Example: full charge plus steady aim plus precise aim gives 0.8; whether it passes
        // depends on intentThreshold.
        if (score >= cfg.intentThreshold.get()) return true;

        // Only one pending target is kept; a new unclear hit replaces the previous one.
        s.pendingTarget = target.getId();
        s.pendingTime = now;
        p.displayClientMessage(Component.translatable("persona5combat.msg.confirm_attack"), true);
        return false;
    }

    public static void forget(UUID player) { STATES.remove(player); }

    public static void reset() { STATES.clear(); }

    private IntentTracker() {}
}
