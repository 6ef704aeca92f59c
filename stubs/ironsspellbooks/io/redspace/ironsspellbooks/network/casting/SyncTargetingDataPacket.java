// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.network.casting.SyncTargetingDataPacket (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.network.casting;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** Tells the caster's client which entity a spell being cast is aimed at. */
public record SyncTargetingDataPacket(int targetId, String spellId) implements CustomPacketPayload {
    public static final Type<SyncTargetingDataPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "sync_targeting_data"));

    public SyncTargetingDataPacket(LivingEntity target, AbstractSpell spell) {
        this(target.getId(), spell.getSpellId());
    }

    @Override
    public Type<SyncTargetingDataPacket> type() { return TYPE; }
}
