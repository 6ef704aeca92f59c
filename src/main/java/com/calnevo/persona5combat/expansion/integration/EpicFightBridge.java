/*
 * Keeps players in Epic Fight mode during battles and picks the attack animation a combatant plays
 * for a skill, all on the server. Each post-tick, a player in battle has their prior mode saved
 * once in PREVIOUS and is switched into Epic Fight mode. That mode is restored and the combo
 * counter dropped when they leave battle or log out. play chooses a shooting animation, a spell
 * cast, a weapon motion cycled through COMBOS for players, or a fixed per-mob attack. Both maps
 * are wiped when the server stops.
 */
package com.calnevo.persona5combat.expansion.integration;

import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.Skill;
import com.calnevo.persona5combat.expansion.integration.mixin.SimpleInnateAccessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.skill.weaponinnate.SimpleWeaponInnateSkill;
import yesman.epicfight.skill.weaponinnate.SteelWhirlwindSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

@EventBusSubscriber(modid = "persona5combat")
public final class EpicFightBridge {
    /**
     * Mode each player had before battle, keyed by player UUID; an entry means a restore is still
     * owed.
     */
    private static final Map<UUID, PlayerPatch.PlayerMode> PREVIOUS = new HashMap<>();
    /**
     * Running count of auto-attack animations played per player UUID, used to cycle through weapon
     * motions.
     */
    private static final Map<UUID, Integer> COMBOS = new HashMap<>();

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer p) {
            ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(p);
            if (patch == null) return;
            if (BattleManager.inBattle(p)) {
                // putIfAbsent keeps the first recorded mode, so later ticks never overwrite it
                // with the forced Epic Fight mode.
                PREVIOUS.putIfAbsent(p.getUUID(), patch.getPlayerMode());
                if (!patch.isEpicFightMode()) patch.toEpicFightMode(true);
            } else {
                // remove yields null for players with nothing saved, so players who were never in
                // battle are left alone.
                PlayerPatch.PlayerMode mode = PREVIOUS.remove(p.getUUID());
                if (mode != null) patch.toMode(mode, true);
                // Dropping the counter makes the next battle start again from the first motion.
                COMBOS.remove(p.getUUID());
            }
        }
    }

    @SubscribeEvent
    public static void leave(PlayerEvent.PlayerLoggedOutEvent event) {
        Player p = event.getEntity();
        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(p);
        // Logout is the last chance to restore, since tick no longer runs for this player; entries
        // are removed even when no patch exists so the maps don't hold departed players.
        PlayerPatch.PlayerMode mode = PREVIOUS.remove(p.getUUID());
        if (patch != null && mode != null) patch.toMode(mode, true);
        COMBOS.remove(p.getUUID());
    }

    public static void play(LivingEntity entity, Skill skill) {
        // Returns on the client so animation choice and the combo counter only advance on the
        // server.
        if (entity.level().isClientSide()) return;
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch == null) return;
        // Stays null unless a branch picks one; a null or absent asset at the end means nothing is
        // played.
        AssetAccessor animation = null;
        if (skill.style() == Skill.Style.SHOT) {
            patch.playShootingAnimation();
            return;
        }
        // Only humanoid armatures get the cast animation; other armatures reach the fallback block
        // with null.
        if (skill.style() == Skill.Style.MAGIC || skill.style() == Skill.Style.SUPPORT) {
            if (patch.getArmature() instanceof HumanoidArmature)
                animation = Animations.EVOKER_CAST_SPELL;
        } else if (patch instanceof PlayerPatch<?> player) {
            CapabilityItem cap = EpicFightCapabilities.getItemStackCapability(entity.getMainHandItem());
            List<AnimationManager.AnimationAccessor<? extends AttackAnimation>> motions = cap.getAutoAttackMotion(player);
            // A charged skill prefers the held weapon's innate skill animation, otherwise the
            // third-from-last motion: 5 motions give index 2, while 2 motions give max(0, -1) = 0.
            if (skill.id().equals("ef_charged")) {
                yesman.epicfight.skill.Skill innate = cap.getInnateSkill(player, entity.getMainHandItem());
                if (innate instanceof SimpleWeaponInnateSkill simple)
                    animation = ((SimpleInnateAccessor) simple).persona$attackAnimation();
                else if (innate instanceof SteelWhirlwindSkill)
                    animation = Animations.STEEL_WHIRLWIND;
                if (animation == null && motions != null && !motions.isEmpty())
                    animation = motions.get(Math.max(0, motions.size() - 3));
            }
            if (animation == null && motions != null && !motions.isEmpty()) {
                // merge returns the new count, so subtracting 1 gives a zero-based combo index.
                // The last two motions are left out of the cycle: with 5 motions, count is 3 and
                // combos 0,1,2,3 map to indices 0,1,2,0; with 1 or 2 motions every hit uses index
                // 0.
                int combo = COMBOS.merge(entity.getUUID(), 1, Integer::sum) - 1;
                int count = Math.max(1, motions.size() - 2);
                animation = motions.get(Math.floorMod(combo, count));
            } else if (animation == null) animation = Animations.BIPED_MOB_ONEHAND1;
        } else if (entity instanceof Spider) animation = Animations.SPIDER_ATTACK;
        else if (entity instanceof EnderMan) animation = Animations.ENDERMAN_KICK1;
        else if (entity instanceof IronGolem) animation = Animations.GOLEM_ATTACK1;
        else if (entity instanceof Ravager) animation = Animations.RAVAGER_ATTACK1;
        else if (entity instanceof Zombie) animation = Animations.ZOMBIE_ATTACK1;
        else if (patch.getArmature() instanceof HumanoidArmature)
            animation = skill.style() == Skill.Style.SMASH ? Animations.BIPED_MOB_GREATSWORD : Animations.BIPED_MOB_ONEHAND1;
        // Reached by MAGIC or SUPPORT skills on non-humanoid armatures, giving these four mob
        // types their normal attack instead of nothing.
        if (animation == null) {
            if (entity instanceof Spider) animation = Animations.SPIDER_ATTACK;
            else if (entity instanceof EnderMan) animation = Animations.ENDERMAN_KICK1;
            else if (entity instanceof IronGolem) animation = Animations.GOLEM_ATTACK1;
            else if (entity instanceof Ravager) animation = Animations.RAVAGER_ATTACK1;
        }
        // Skips assets that report not present, so an unavailable animation is silently ignored.
        if (animation != null && animation.isPresent()) patch.playAnimationInClientSide(animation, 0.08F);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Clearing on server stop keeps saved modes and combo counts from carrying into a later
        // server session in the same process.
        PREVIOUS.clear(); COMBOS.clear();
    }

    private EpicFightBridge() {}
}
