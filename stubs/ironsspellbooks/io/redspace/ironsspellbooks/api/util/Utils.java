// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.util.Utils (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.server.level.ServerPlayer;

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
}
