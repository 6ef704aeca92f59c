// Stand-in for Iron's Spells 'n Spellbooks' io.redspace.ironsspellbooks.api.spells.AbstractSpell (optional mod, not served here): only the members persona5combat calls.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A registered spell: school, levels, mana cost and cast time, and the effect run by castSpell. */
public abstract class AbstractSpell {
    /** Per-spell settings: school, highest level, cooldown and whether the spell may be cast. */
    public static final class DefaultConfig {
        public final ResourceLocation schoolResource;
        public final int maxLevel;
        public final double cooldownInSeconds;
        public final boolean enabled;

        public DefaultConfig(ResourceLocation schoolResource, int maxLevel, double cooldownInSeconds, boolean enabled) {
            this.schoolResource = schoolResource;
            this.maxLevel = maxLevel;
            this.cooldownInSeconds = cooldownInSeconds;
            this.enabled = enabled;
        }
    }

    public static final class SchoolType {
        private final ResourceLocation id;

        SchoolType(ResourceLocation id) { this.id = id; }

        public ResourceLocation getId() { return id; }
    }

    public record CastResult(boolean success, String message) {
        public boolean isSuccess() { return success; }
    }

    /** A spell's numbers: school path, levels, cooldown, cast type and time, mana and power (base and per level). */
    public record Stats(String school, int maxLevel, double cooldownSeconds, CastType castType, int castTime,
                        int mana, int manaPerLevel, float power, float powerPerLevel) {}

    private final String spellId;
    private final DefaultConfig config;
    private final SchoolType school;
    private final Stats stats;

    protected AbstractSpell(String name, Stats stats, boolean enabled) {
        this.spellId = "irons_spellbooks:" + name;
        this.stats = stats;
        this.config = new DefaultConfig(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", stats.school()),
                stats.maxLevel(), stats.cooldownSeconds(), enabled);
        this.school = new SchoolType(config.schoolResource);
    }

    protected AbstractSpell(String name, Stats stats) {
        this(name, stats, true);
    }

    public String getSpellId() { return spellId; }
    public DefaultConfig getDefaultConfig() { return config; }
    public SchoolType getSchoolType() { return school; }
    public CastType getCastType() { return stats.castType(); }
    public int getMaxLevel() { return config.maxLevel; }
    public boolean isEnabled() { return config.enabled; }

    /** The level actually cast: the slot's level clamped to 1..max. */
    public int getLevelFor(int level, LivingEntity caster) {
        return Math.max(1, Math.min(level, getMaxLevel()));
    }

    public int getManaCost(int level) {
        return stats.mana() + stats.manaPerLevel() * (level - 1);
    }

    /**
     * Ignores the entity; Iron's Spells shortens the cast time by the caster's cast time
     * reduction.
     */
    public int getEffectiveCastTime(int level, LivingEntity entity) {
        return stats.castType() == CastType.INSTANT ? 0 : stats.castTime();
    }

    public float getSpellPower(int level) {
        return stats.power() + stats.powerPerLevel() * (level - 1);
    }

    public CastResult canBeCastedBy(int level, CastSource source, MagicData data, Player player) {
        if (!isEnabled()) return new CastResult(false, "Spell disabled");
        if (data.isCasting()) return new CastResult(false, "Already casting");
        if (data.getCooldown(this) > 0) return new CastResult(false, "Spell on cooldown");
        if (data.getMana() < getManaCost(level)) return new CastResult(false, "Not enough mana");
        return new CastResult(true, "");
    }

    /** Runs before a cast starts; a spell that needs a target looks for it here. */
    public boolean checkPreCastConditions(Level level, int rank, LivingEntity caster, MagicData data) {
        return true;
    }

    public boolean attemptInitiateCast(ItemStack stack, int rank, Level level, Player player, CastSource source,
                                       boolean triggerCooldown, String castingEquipmentSlot) {
        if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) return false;
        MagicData data = MagicData.getPlayerMagicData(player);
        CastResult result = canBeCastedBy(rank, source, data, player);
        if (!result.isSuccess()) {
            player.displayClientMessage(Component.literal(result.message()), true);
            return false;
        }
        data.setAdditionalCastData(null);
        if (!checkPreCastConditions(level, rank, player, data)) return false;
        int time = getEffectiveCastTime(rank, player);
        if (time <= 0) {
            castSpell(level, rank, serverPlayer, source, triggerCooldown);
            data.setAdditionalCastData(null);
        } else {
            data.initiateCast(this, rank, time, source, triggerCooldown);
        }
        return true;
    }

    /** Spends the mana, starts the cooldown and runs the effect. */
    public void castSpell(Level level, int rank, ServerPlayer player, CastSource source, boolean triggerCooldown) {
        MagicData data = MagicData.getPlayerMagicData(player);
        data.addMana(-getManaCost(rank));
        if (triggerCooldown) data.addCooldown(this, (int) Math.round(config.cooldownInSeconds * 20));
        onCast(level, rank, player, data);
    }

    protected abstract void onCast(Level level, int rank, LivingEntity caster, MagicData data);

    /** Stores the living entity the caster looks at (within range) as the cast target. */
    protected boolean findTarget(LivingEntity caster, MagicData data, double range) {
        return Utils.preCastTargetHelper(caster.level(), caster, data, this, (int) range, target -> true);
    }

    /** The stored cast target, when it is still alive. */
    protected static LivingEntity target(MagicData data) {
        TargetEntityCastData cast = data.getAdditionalCastData();
        return cast == null || !cast.getTarget().isAlive() ? null : cast.getTarget();
    }

    @Override
    public String toString() { return spellId; }
}
