package com.calnevo.persona5combat.battle;

import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** Picks a skill for a mob attacker based on its entity type. */
public final class MobSkills {

    public static Skill pick(LivingEntity mob, RandomSource r, boolean alliesHurt) {
        EntityType<?> t = mob.getType();

        if (t == EntityType.CREEPER) {
            // Creepers: usually a normal attack, sometimes blow up.
            return r.nextFloat() < 0.45F ? Skills.SELF_DESTRUCT : Skills.ATTACK;
        }
        if (t == EntityType.WITCH) {
            // Heals only when allies are hurt, and then half the time; otherwise it's an even
            // split between the two debuffs.
            if (alliesHurt && r.nextFloat() < 0.5F) return Skills.get("media");
            return r.nextBoolean() ? Skills.get("eiha") : Skills.get("tarunda");
        }

        String special = null;
        if (t == EntityType.BLAZE || t == EntityType.GHAST || t == EntityType.MAGMA_CUBE)
            special = r.nextFloat() < 0.3F ? "maragi" : "agilao";
        else if (t == EntityType.STRAY) special = "bufu";
        else if (t == EntityType.DROWNED || t == EntityType.GUARDIAN || t == EntityType.ELDER_GUARDIAN)
            special = "zio";
        else if (t == EntityType.PHANTOM || t == EntityType.BREEZE || t == EntityType.VEX)
            special = r.nextFloat() < 0.3F ? "magaru" : "garu";
        else if (t == EntityType.ENDERMAN || t == EntityType.SHULKER) special = "psi";
        else if (t == EntityType.EVOKER || t == EntityType.WITHER_SKELETON || t == EntityType.WITHER)
            special = r.nextFloat() < 0.3F ? "maeiha" : "eiga";
        else if (t == EntityType.WARDEN) special = "megido";
        // Fallbacks keyed on entity type tags.
        else if (t.is(EntityTypeTags.UNDEAD) && r.nextFloat() < 0.15F) special = "eiha";
        else if (t.is(EntityTypeTags.ARTHROPOD) && r.nextFloat() < 0.2F) special = "rampage";

        // A special is used 40% of the time when one is set, so a blaze uses maragi about 12% of
        // the time and agilao about 28%.
        if (special != null && r.nextFloat() < 0.4F) return Skills.get(special);
        // Ranged mobs that don't use a special always shoot, and never cleave.
        if (mob instanceof RangedAttackMob) return Skills.SHOOT;
        if (r.nextFloat() < 0.15F) return Skills.get("cleave");
        return Skills.ATTACK;
    }

    private MobSkills() {}
}
