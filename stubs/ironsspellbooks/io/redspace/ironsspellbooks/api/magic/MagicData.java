// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.magic.MagicData (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * A caster's magic state: mana, the spells of their spellbook, cooldowns and the cast in progress.
 * Kept per UUID, so the server player and the local client player of one JVM share it (as if synced).
 */
public class MagicData {
    public static final float MAX_MANA = 100;
    private static final Map<UUID, MagicData> DATA = new HashMap<>();

    static {
        // Long casts, cooldowns and mana regeneration advance with the server player's tick.
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, event -> {
            if (event.getEntity() instanceof ServerPlayer player) getPlayerMagicData(player).tick(player);
        });
    }

    private float mana = MAX_MANA;
    private final List<SpellData> spellbook = new ArrayList<>();
    private final Map<String, Integer> cooldowns = new HashMap<>();
    private TargetEntityCastData castData;
    private AbstractSpell castingSpell;
    private int castingLevel;
    private int castRemaining;
    private CastSource castSource;
    private boolean castCooldown;

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return DATA.computeIfAbsent(entity.getUUID(), id -> new MagicData());
    }

    public float getMana() { return mana; }

    public void addMana(float amount) { mana = Math.max(0, Math.min(MAX_MANA, mana + amount)); }

    /** The spellbook's slots, in order; a host equips spells by adding to this list. */
    public List<SpellData> getSpellbook() { return spellbook; }

    public int getCooldown(AbstractSpell spell) { return cooldowns.getOrDefault(spell.getSpellId(), 0); }

    public void addCooldown(AbstractSpell spell, int ticks) {
        if (ticks > 0) cooldowns.put(spell.getSpellId(), ticks);
    }

    public void setAdditionalCastData(TargetEntityCastData data) { castData = data; }

    public TargetEntityCastData getAdditionalCastData() { return castData; }

    public boolean isCasting() { return castingSpell != null; }

    public String getCastingSpellId() { return castingSpell == null ? "irons_spellbooks:none" : castingSpell.getSpellId(); }

    public int getCastDurationRemaining() { return castRemaining; }

    public void initiateCast(AbstractSpell spell, int level, int ticks, CastSource source, boolean triggerCooldown) {
        castingSpell = spell;
        castingLevel = level;
        castRemaining = ticks;
        castSource = source;
        castCooldown = triggerCooldown;
    }

    public void resetCastingState() {
        castingSpell = null;
        castingLevel = 0;
        castRemaining = 0;
        castSource = null;
        castData = null;
    }

    private void tick(ServerPlayer player) {
        addMana(MAX_MANA / 400);
        cooldowns.replaceAll((id, ticks) -> ticks - 1);
        cooldowns.values().removeIf(ticks -> ticks <= 0);
        if (castingSpell != null && --castRemaining <= 0) {
            AbstractSpell spell = castingSpell;
            int level = castingLevel;
            CastSource source = castSource;
            boolean cooldown = castCooldown;
            castingSpell = null;
            spell.castSpell(player.level(), level, player, source, cooldown);
            resetCastingState();
        }
    }
}
