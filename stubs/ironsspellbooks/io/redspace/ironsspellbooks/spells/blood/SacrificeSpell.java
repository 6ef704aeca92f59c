// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.spells.blood.SacrificeSpell (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.spells.blood;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Detonates one of the caster's own summons (the one aimed at), hurting everything within 4 blocks of it. */
public class SacrificeSpell extends AbstractSpell {
    private static final double RADIUS = 4;

    public SacrificeSpell() {
        super("sacrifice", new Stats("blood", 5, 10, CastType.INSTANT, 0, 30, 5, 8, 3));
    }

    @Override
    public boolean checkPreCastConditions(Level level, int rank, LivingEntity caster, MagicData data) {
        if (!findTarget(caster, data, 32)) return false;
        LivingEntity target = data.getAdditionalCastData().getTarget();
        if (target instanceof IMagicSummon summon && summon.getSummoner() == caster) return true;
        data.setAdditionalCastData(null);
        if (caster instanceof Player player)
            player.displayClientMessage(Component.translatable("ui.irons_spellbooks.cast_error_target"), true);
        return false;
    }

    @Override
    protected void onCast(Level level, int rank, LivingEntity caster, MagicData data) {
        TargetEntityCastData cast = data.getAdditionalCastData();
        if (cast == null || !(cast.getTarget() instanceof IMagicSummon summon) || cast.getTarget().isRemoved()) return;
        LivingEntity victim = cast.getTarget();
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, victim.getBoundingBox().inflate(RADIUS)))
            if (e != victim && e != caster && e.distanceToSqr(victim) <= RADIUS * RADIUS)
                DamageSources.applyDamage(e, getSpellPower(rank), new SpellDamageSource(caster, caster, this));
        summon.onUnSummon();
    }
}
