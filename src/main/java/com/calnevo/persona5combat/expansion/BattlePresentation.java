/*
 * Turns battle FX packets into short client-side actions, then plays each one as particles and
 * model poses. accept() records one Action per actor in ACTIVE, keyed by entity id, so a newer
 * skill from the same actor replaces the older one. tick() drops expired actions and spawns
 * particles around actors and their targets. pose() is paired with restore(): pose() saves the
 * rotations of every part of a model in SAVED before bending them, and restore() puts them back.
 * dragonPose() moves a whole PoseStack instead of parts. clear() empties both maps when the level
 * goes away.
 */
package com.calnevo.persona5combat.expansion;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.battle.Element;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.battle.Skills;
import com.calnevo.persona5combat.compat.BetterCombatCompat;
import com.calnevo.persona5combat.compat.PlayerAnimCompat;
import com.calnevo.persona5combat.network.Payloads;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Client-side skill poses and particles driven by battle FX packets. */
public final class BattlePresentation {
    /**
     * started is the level game time when the packet arrived. duration is in ticks. seed offsets
     * the ring's starting angle. targets are the entity ids that get hit effects.
     */
    private record Action(Skill skill, long started, int duration, int seed,
                          List<Integer> targets) {}

    /**
     * Keyed by actor entity id; entries are removed by tick() once expired or once their actor is
     * no longer in the level.
     */
    private static final Map<Integer, Action> ACTIVE = new HashMap<>();
    /**
     * Caches the ModelPart fields found per model class, so the reflective scan runs once per
     * class.
     */
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    /**
     * Called with each battle FX packet. It returns early without a loaded level or with an
     * unknown skill id, so the actor's current action stays as it is.
     */
    public static void accept(Payloads.BattleFx packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Skill skill = Skills.get(packet.skillId());
        if (skill == null) return;
        // Missed and nullified hits get no target effects; each remaining target is listed once
        // even if hit several times.
        List<Integer> targets = packet.hits().stream()
                .filter(h -> (h.flags() & (Battle.F_MISS | Battle.F_NULL)) == 0)
                .map(Payloads.Hit::targetId).distinct().toList();
        // Magic skills play for 26 ticks and all others for 18. The skill id's hash seeds the ring
        // angle, so every use of the same skill starts its ring at the same offset.
        ACTIVE.put(packet.actorId(), new Action(skill, mc.level.getGameTime(),
                skill.style() == Skill.Style.MAGIC ? 26 : 18,
                packet.skillId().hashCode(), targets));
    }

    /**
     * Empties SAVED as well as ACTIVE, so no saved rotations are kept for a later restore().
     */
    public static void clear() { ACTIVE.clear(); SAVED.clear(); }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Without a level, entity ids mean nothing, so all state is dropped.
        if (mc.level == null) { clear(); return; }
        // Expire actions before the effects setting is checked, and drop actions whose actor is gone.
        long now = mc.level.getGameTime();
        ACTIVE.entrySet().removeIf(e -> now - e.getValue().started > e.getValue().duration
                || mc.level.getEntity(e.getKey()) == null);
        if (!PresentationClient.EFFECTS.get()) return;
        for (var entry : ACTIVE.entrySet()) {
            Entity actor = mc.level.getEntity(entry.getKey());
            Action a = entry.getValue();
            int age = (int) (now - a.started);
            // Only ages in [0, duration) draw anything. prog runs from 0 up to just under 1.
            if (age < 0 || age >= a.duration) continue;
            float prog = (float) age / a.duration;
            int rgb = a.skill.element().color;
            // Splits the element's 0xRRGGBB colour into 0..1 channels; for example 0xFF8000 gives
            // (1.0, 0.502, 0.0).
            Vector3f dustColor = new Vector3f((rgb >> 16 & 255) / 255f, (rgb >> 8 & 255) / 255f,
                    (rgb & 255) / 255f);
            DustParticleOptions dust = new DustParticleOptions(dustColor, 0.85f);
            Vec3 c = actor.position().add(0, actor.getBbHeight() * 0.5, 0);
            // Magic and support draw an 8-point ring at the actor's feet. Other styles draw 4
            // points on a vertical wave around mid-height with a wider radius of 0.9.
            boolean circular = a.skill.style() == Skill.Style.MAGIC
                    || a.skill.style() == Skill.Style.SUPPORT;
            int arms = circular ? 8 : 4;
            for (int i = 0; i < arms; i++) {
                // The ring turns 0.23 rad per tick. seed % 31 can be negative for a negative hash,
                // so the fixed offset lies between -3.0 and 3.0 rad.
                double angle = Math.PI * 2 * i / arms + age * 0.23 + (a.seed % 31) * 0.1;
                double rr = circular ? 0.65 : 0.9;
                double yy = circular ? actor.getY() + 0.1 : c.y + Math.sin(angle) * 0.5;
                mc.level.addParticle(dust, actor.getX() + Math.cos(angle) * rr, yy,
                        actor.getZ() + Math.sin(angle) * rr, 0, 0.018, 0);
            }
            if (age % 2 != 0) continue; // target effects only every other tick
            for (int targetId : a.targets) {
                Entity target = mc.level.getEntity(targetId);
                if (target == null) continue;
                // Effects aim slightly above the target's mid-height, at 0.55 of its bounding box.
                Vec3 end = target.position().add(0, target.getBbHeight() * 0.55, 0);
                // During the first 10 ticks of a circular skill, 5 dust points form an arc from
                // actor to target that rises up to 0.35 at its middle (u = 0.5).
                if (circular && age < 10) for (int n = 0; n < 5; n++) {
                    double u = (n + (age % 2) * 0.5) / 5.0;
                    Vec3 p = c.lerp(end, u);
                    mc.level.addParticle(dust, p.x, p.y + Math.sin(u * Math.PI) * 0.35,
                            p.z, 0, 0, 0);
                }
                // Picks the vanilla particle for the skill's element. Any element not listed falls
                // back to enchant glyphs.
                ParticleOptions effect = switch (a.skill.element()) {
                    case FIRE -> ParticleTypes.FLAME; case ICE -> ParticleTypes.SNOWFLAKE;
                    case ELEC -> ParticleTypes.ELECTRIC_SPARK; case WIND -> ParticleTypes.CLOUD;
                    case CURSE -> ParticleTypes.WITCH; case BLESS -> ParticleTypes.END_ROD;
                    case HEAL -> ParticleTypes.HAPPY_VILLAGER;
                    case NUKE -> ParticleTypes.SOUL_FIRE_FLAME;
                    case PSY -> ParticleTypes.PORTAL; case GUN -> ParticleTypes.CRIT;
                    case PHYS -> ParticleTypes.SWEEP_ATTACK;
                    default -> ParticleTypes.ENCHANT;
                };
                // Physical hits spawn a single sweep particle. Other elements spawn 4 particles
                // spaced a quarter turn apart.
                int burst = a.skill.element() == Element.PHYS ? 1 : 4;
                for (int n = 0; n < burst; n++) {
                    double angle = age * 0.45 + n * Math.PI * 2 / burst;
                    // The burst widens over the action, from radius 0.35 at the start to nearly
                    // 0.65 at the end.
                    double radius = 0.35 + prog * 0.3;
                    mc.level.addParticle(effect, end.x + Math.cos(angle) * radius,
                            end.y + Math.sin(age * 0.4 + n) * 0.3,
                            end.z + Math.sin(angle) * radius, 0, 0.02, 0);
                }
            }
        }
    }

    // Original part rotations per model instance, put back by restore().
    private record Saved(ModelPart part, float x, float y, float z) {}
    /**
     * Identity-keyed, because each model instance is posed and restored on its own.
     */
    private static final Map<EntityModel<?>, List<Saved>> SAVED =
            new IdentityHashMap<>();

    /**
     * Bends the parts of a model for the entity's current action, with partial-tick smoothing. If
     * it returns before saving, restore() later finds nothing and does nothing. Entities with an
     * Epic Fight patch are left to that mod.
     */
    public static void pose(LivingEntity entity, EntityModel<?> model,
                            float partial) {
        if (!PresentationClient.ANIMATIONS.get()) return;
        if (EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class) != null) return;
        Action a = ACTIVE.get(entity.getId());
        if (a == null) return;

        // Worked example: a magic action 13 ticks old with partial 0 gives p = 0.5. There envelope
        // is 1 and strike is sin(0.9π) ≈ 0.31.
        float age = entity.level().getGameTime() - a.started + partial;
        float p = Mth.clamp(age / a.duration, 0, 1);
        // Symmetric forward-and-return envelope, plus a faster strike pulse.
        float envelope = Mth.sin(p * Mth.PI);
        // strike peaks at p ≈ 0.28 and stays at 0 from p ≈ 0.56 on, so the strike motion ends in
        // the first half of the action.
        float strike = Mth.sin(Math.min(1f, p * 1.8f) * Mth.PI);
        Skill.Style style = a.skill.style();
        // Physical skills of players holding a Better Combat weapon are left to its attack animations.
        if (entity instanceof AbstractClientPlayer && a.skill.isPhysical()
                && style != Skill.Style.SHOT && PlayerAnimCompat.isLoaded()
                && !BetterCombatCompat.attacks(
                entity.getMainHandItem()).isEmpty()) return;

        // Every part's rotation is recorded before any change. The additive edits below (+=, -=)
        // therefore build on the pose already set for this frame, and restore() can undo them.
        List<Saved> saved = new ArrayList<>();
        for (ModelPart part : modelParts(model)) saved.add(new Saved(part, part.xRot, part.yRot, part.zRot));
        SAVED.put(model, saved);

        if (model instanceof HumanoidModel<?> h) {
            // arm is the main-hand arm. Signs flip with handedness so left-handed entities mirror
            // the motion.
            boolean right = entity.getMainArm() == HumanoidArm.RIGHT;
            ModelPart arm = right ? h.rightArm : h.leftArm;
            ModelPart off = right ? h.leftArm : h.rightArm;
            switch (style) {
                case MAGIC -> { arm.xRot = -1.7f * envelope; arm.zRot = (right ? 1 : -1) * .65f * envelope; off.xRot = -.6f * envelope; h.head.xRot -= .12f * envelope; }
                case SUPPORT -> { arm.xRot = -1.15f * envelope; off.xRot = -1.15f * envelope; arm.zRot = (right ? 1 : -1) * .7f * envelope; off.zRot = (right ? -1 : 1) * .7f * envelope; }
                case STAB -> { arm.xRot = -1.55f * envelope; arm.yRot = (right ? 1 : -1) * .35f * envelope; h.body.xRot += .2f * envelope; }
                case SMASH -> { arm.xRot = -2.8f * strike + .7f * envelope; off.xRot = -2.35f * strike; h.body.xRot += .25f * envelope; }
                // The slash sweep (1.25 - 2.4p) changes sign at p ≈ 0.52, so the arm swings across
                // the body through the action.
                case SLASH -> { arm.xRot = -1.45f * envelope; arm.yRot = (right ? 1 : -1) * (1.25f - 2.4f * p) * envelope; h.body.yRot += (right ? 1 : -1) * .45f * strike; }
                case SHOT -> { arm.xRot = -1.5f * envelope; off.xRot = -1.2f * envelope; }
                default -> {}
            }
            // The legs split in opposite directions, 0.18 rad at the peak, for every style
            // including unlisted ones.
            h.rightLeg.xRot += .18f * envelope; h.leftLeg.xRot -= .18f * envelope;
        } else {
            // Other models: move parts chosen by field name (head/jaw/nose recoil, wings flare,
            // legs, arms and tentacles swing, body/root tilts with the strike).
            for (Field f : parts(model.getClass())) {
                try {
                    Object value = f.get(model);
                    // A field may hold one part or an array. Array entries get a phase from their
                    // index: cos(0), cos(0.7) ≈ 0.76, cos(1.4) ≈ 0.17, and so on.
                    ModelPart[] targets = value instanceof ModelPart p0 ? new ModelPart[]{p0}
                            : value instanceof ModelPart[] ps ? ps : new ModelPart[0];
                    String n = f.getName().toLowerCase(Locale.ROOT);
                    for (int i = 0; i < targets.length; i++) {
                        ModelPart part = targets[i];
                        if (part == null) continue;
                        if (n.contains("head") || n.contains("jaw") || n.contains("nose"))
                            part.xRot -= .28f * envelope;
                        // A wing whose name contains "left" flares by +0.35 rad, and any other
                        // wing by -0.35.
                        if (n.contains("wing")) part.zRot += (n.contains("left") ? 1 : -1) * .35f * envelope;
                        if (n.contains("frontleg") || n.contains("tentacle") || n.contains("arm") || n.contains("leg"))
                            part.xRot -= .4f * envelope * Mth.cos(i * 0.7f);
                        // Exact names only, so fields such as "bodyPart" are not tilted here.
                        if (n.equals("body") || n.equals("root")) part.xRot += .1f * strike;
                    }
                } catch (IllegalAccessException ignored) {}
            }
        }
    }

    /**
     * Walks the class and its superclasses up to Object, collecting instance fields typed
     * ModelPart or ModelPart[], and makes them accessible for the later reads.
     */
    private static List<Field> parts(Class<?> type) {
        return FIELDS.computeIfAbsent(type, c -> {
            List<Field> out = new ArrayList<>();
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
                for (Field f : k.getDeclaredFields())
                    if ((f.getType() == ModelPart.class || f.getType() == ModelPart[].class)
                            && !Modifier.isStatic(f.getModifiers())) { f.setAccessible(true); out.add(f); }
            return out;
        });
    }

    /**
     * The identity set stores a part only once even when several fields or arrays refer to it, so
     * it is saved once. Null array slots are skipped.
     */
    private static Set<ModelPart> modelParts(EntityModel<?> model) {
        Set<ModelPart> result = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Field f : parts(model.getClass())) {
            try {
                Object v = f.get(model);
                if (v instanceof ModelPart p) result.add(p);
                else if (v instanceof ModelPart[] ps) for (ModelPart p : ps) if (p != null) result.add(p);
            } catch (IllegalAccessException ignored) {}
        }
        return result;
    }

    /**
     * Removes the model's entry so each saved snapshot is applied at most once. It must run after
     * rendering a model posed by pose(), or the bent rotations stay on the shared model.
     */
    public static void restore(EntityModel<?> model) {
        List<Saved> saved = SAVED.remove(model);
        if (saved == null) return;
        for (Saved s : saved) { s.part.xRot = s.x; s.part.yRot = s.y; s.part.zRot = s.z; }
    }

    /**
     * The dragon's action rises up to 0.18 blocks, pitches up to -5°, and yaws up to 4° through
     * one full sine cycle over the action (p·6.28 ≈ 2π).
     */
    public static void dragonPose(LivingEntity entity, PoseStack pose, float partial) {
        if (!PresentationClient.ANIMATIONS.get()) return;
        Action a = ACTIVE.get(entity.getId());
        if (a == null) return;
        float p = Mth.clamp((entity.level().getGameTime() - a.started + partial) / a.duration, 0, 1);
        float envelope = Mth.sin(p * Mth.PI);
        pose.translate(0, .18 * envelope, 0);
        pose.mulPose(Axis.XP.rotationDegrees(-5 * envelope));
        pose.mulPose(Axis.YP.rotationDegrees(4 * envelope * Mth.sin(p * 6.28f)));
    }

    private BattlePresentation() {}
}
