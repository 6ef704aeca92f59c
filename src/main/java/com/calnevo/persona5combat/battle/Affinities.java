/*
 * Maps a living entity and an element to an affinity. Almighty, heal and support always map to
 * normal. Players then use their equipped Persona. Other entities pass through an ordered chain of
 * exact type checks, then fire immunity, then tags, and the first match wins, with normal as the
 * fallback. mask calls of once per element to pack those answers into a bitmask.
 */
package com.calnevo.persona5combat.battle;

import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Elemental affinities of entities: players use their Persona, mobs a fixed
 * table by entity type and tags.
 */
public final class Affinities {
	private Affinities() {
	}

	public static Affinity of(LivingEntity e, Element el) {
		// This check runs before the Persona lookup, so these three elements stay normal for
		// players too.
		if (el == Element.ALMIGHTY || el == Element.HEAL || el == Element.SUPPORT)
			return Affinity.NORMAL;
		if (e instanceof Player p)
			// Players: the equipped Persona's affinities.
			return PlayerStats.persona(p).affinity(el);
		EntityType<?> t = e.getType();

		// Exact types come first, so a match here shadows any later fire-immunity or tag row the
		// same type would also fit.
		if (t == EntityType.CREEPER)
			return el == Element.PSY ? Affinity.WEAK : el == Element.ELEC ? Affinity.RESIST : Affinity.NORMAL;
		if (t == EntityType.ENDERMAN || t == EntityType.ENDERMITE || t == EntityType.SHULKER)
			return el == Element.ICE ? Affinity.WEAK : el == Element.PSY ? Affinity.NULL
					: el == Element.NUKE ? Affinity.RESIST : Affinity.NORMAL;
		if (t == EntityType.SLIME)
			return el == Element.FIRE ? Affinity.WEAK : el == Element.PHYS ? Affinity.RESIST : Affinity.NORMAL;
		if (t == EntityType.PHANTOM || t == EntityType.VEX || t == EntityType.BAT
				|| t == EntityType.BREEZE)
			return el == Element.GUN || el == Element.ELEC ? Affinity.WEAK
					: el == Element.WIND ? Affinity.NULL : Affinity.NORMAL;
		if (t == EntityType.WITCH)
			return el == Element.GUN ? Affinity.WEAK : el == Element.CURSE ? Affinity.RESIST : Affinity.NORMAL;
		if (t == EntityType.STRAY)
			return el == Element.FIRE ? Affinity.WEAK : el == Element.ICE ? Affinity.NULL : Affinity.NORMAL;
		if (t == EntityType.WARDEN)
			return el == Element.BLESS ? Affinity.WEAK : el == Element.PHYS ? Affinity.RESIST : Affinity.NORMAL;
		if (t.fireImmune())
			return el == Element.ICE ? Affinity.WEAK : el == Element.FIRE ? Affinity.NULL : Affinity.NORMAL;
		if (t.is(EntityTypeTags.AQUATIC) || t == EntityType.DROWNED
				|| t == EntityType.GUARDIAN || t == EntityType.ELDER_GUARDIAN)
			return el == Element.ELEC ? Affinity.WEAK : el == Element.ICE ? Affinity.RESIST : Affinity.NORMAL;
		if (t.is(EntityTypeTags.UNDEAD))
			return el == Element.BLESS || el == Element.FIRE ? Affinity.WEAK
					: el == Element.CURSE ? Affinity.NULL : Affinity.NORMAL;
		if (t.is(EntityTypeTags.ARTHROPOD))
			return el == Element.FIRE || el == Element.WIND ? Affinity.WEAK
					: el == Element.PSY ? Affinity.RESIST : Affinity.NORMAL;
		if (t.is(EntityTypeTags.ILLAGER))
			return el == Element.PSY ? Affinity.WEAK : el == Element.GUN ? Affinity.RESIST : Affinity.NORMAL;
		// Only raiders outside the illager tag reach this row, because illagers return just above.
		if (t.is(EntityTypeTags.RAIDERS))
			return el == Element.NUKE ? Affinity.WEAK : Affinity.NORMAL;
		return Affinity.NORMAL;
	}

	/** Bitmask: bit per element where this affinity is held. */
	public static int mask(LivingEntity e, Affinity a) {
		int m = 0;
		// Each element sets the bit at its ordinal. For example, a creeper's WEAK mask holds only
		// the PSY bit, and its RESIST mask holds only the ELEC bit.
		for (Element el : Element.values())
			if (of(e, el) == a)
				m |= 1 << el.ordinal();
		return m;
	}
}
