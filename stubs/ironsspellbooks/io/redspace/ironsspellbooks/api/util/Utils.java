// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.util.Utils (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.function.Predicate;

import net.minecraft.network.chat.Component;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class Utils {
    /** Drops the player's cast in progress; with triggerCooldown the spell's cooldown starts anyway. */
    public static void serverSideCancelCast(ServerPlayer player, boolean triggerCooldown) {
        MagicData data = MagicData.getPlayerMagicData(player);
        if (!data.isCasting()) return;
        if (triggerCooldown) {
            AbstractSpell spell = SpellRegistry.getSpell(data.getCastingSpellId());
            data.addCooldown(spell, (int) Math.round(spell.getDefaultConfig().cooldownInSeconds * 20));
        }
        data.resetCastingState();
    }

    /** Finds the living entity the caster aims at within range and keeps it as the cast's target; false (with Iron's message) when none. */
    public static boolean preCastTargetHelper(Level level, LivingEntity caster, MagicData data, AbstractSpell spell, int range, Predicate<LivingEntity> filter) {
        HitResult hit = new RaycastBuilder(caster, range).performRaycast();
        if (hit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity target && filter.test(target)) {
            data.setAdditionalCastData(new TargetEntityCastData(target));
            return true;
        }
        if (caster instanceof Player player)
            player.displayClientMessage(Component.translatable("ui.irons_spellbooks.cast_error_target"), true);
        return false;
    }

    /** A heal reaches the healer itself and the entities friendly fire would spare. */
    public static boolean shouldHealEntity(Entity healer, Entity target) {
        return healer == target || DamageSources.isFriendlyFireBetween(healer, target);
    }
}
