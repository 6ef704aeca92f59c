// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.magic.SpellSelectionManager (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;

/** The spells a player can pick from, one option per spellbook slot. */
public class SpellSelectionManager {
    public static class SelectionOption {
        public final SpellData spellData;
        public final String slot;
        public final int slotIndex;

        public SelectionOption(SpellData spellData, String slot, int slotIndex) {
            this.spellData = spellData;
            this.slot = slot;
            this.slotIndex = slotIndex;
        }

        public CastSource getCastSource() { return CastSource.SPELLBOOK; }
    }

    private final List<SelectionOption> options = new ArrayList<>();

    public SpellSelectionManager(Player player) {
        List<SpellData> book = MagicData.getPlayerMagicData(player).getSpellbook();
        for (int i = 0; i < book.size(); i++) options.add(new SelectionOption(book.get(i), "spellbook", i));
    }

    public List<SelectionOption> getAllSpells() { return options; }
}
