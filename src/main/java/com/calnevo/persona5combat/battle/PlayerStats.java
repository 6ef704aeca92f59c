/*
 * Keeps each player's skill points and chosen persona in attached player data, clamps SP to a
 * maximum derived from experience level, and sends a stats payload to the client whenever either
 * changes and every 100 ticks. tickPlayer drives SP regeneration outside battle through getSp and
 * setSp, which do the clamping. The entity half scales max health by a configured multiplier
 * through one reused attribute modifier, and derives a battle level from max health and attack
 * damage.
 */
package com.calnevo.persona5combat.battle;

import com.calnevo.persona5combat.Persona5Combat;
import com.calnevo.persona5combat.config.P5Config;
import com.calnevo.persona5combat.network.Payloads;
import com.calnevo.persona5combat.team.Notification;
import com.calnevo.persona5combat.team.TeamManager;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/** Server-side player SP, persona, and entity scaling. */
public final class PlayerStats {
    /** Identifier reused on attribute modifiers so updates replace rather than stack. */
    public static final ResourceLocation HEALTH_ID = Persona5Combat.id("health_boost");

    /** Entity types that get the boss health multiplier. */
    public static final TagKey<EntityType<?>> BOSSES =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("c", "bosses"));

    private static int regenTick;

    // ── SP & Persona ────────────────────────────────────────────────────────
    public static int maxSp(Player p) {
        // For example, baseSp 20 and spPerLevel 2 give a level-10 player 20 + 10 × 2 = 40 SP.
        return P5Config.SERVER.baseSp.get() + p.experienceLevel * P5Config.SERVER.spPerLevel.get();
    }

    public static int getSp(Player p) {
        int sp = p.getData(Persona5Combat.SP);
        int max = maxSp(p);
        if (sp < 0 || sp > max) { // negative: initialise to full; above max: clamp after a max-SP change
            sp = max;
            p.setData(Persona5Combat.SP, sp);
        }
        return sp;
    }

    public static void setSp(ServerPlayer p, int sp) {
        // Clamps into 0..maxSp before storing, so with a max of 40 a request for 45 stores 40 and
        // one for -3 stores 0; sync then pushes the result to the client.
        p.setData(Persona5Combat.SP, Math.max(0, Math.min(maxSp(p), sp)));
        sync(p);
    }

    public static Persona persona(Player p) {
        String id = p.getData(Persona5Combat.PERSONA);
        // An empty id means no persona has been chosen, so a default is picked from the UUID hash;
        // floorMod keeps the index non-negative for negative hashes, and the same player keeps
        // getting the same persona until they choose one.
        if (id.isEmpty()) {
            Persona[] all = Persona.values();
            return all[Math.floorMod(p.getUUID().hashCode(), all.length)];
        }
        return Persona.byId(id);
    }

    public static void selectPersona(ServerPlayer p, String id) {
        // Persona changes are refused during battle and explained in the action bar instead.
        if (BattleManager.inBattle(p)) {
            p.displayClientMessage(Component.translatable("persona5combat.err.in_battle"), true);
            return;
        }
        Persona persona = Persona.byId(id);
        // Stores the id of the persona byId returned rather than the raw argument.
        p.setData(Persona5Combat.PERSONA, persona.id);
        sync(p);
        TeamManager.notify(p.getUUID(), Notification.Type.INFO,
                "persona5combat.notif.persona", null, persona.nameKey());
    }

    public static void sync(ServerPlayer p) {
        PacketDistributor.sendToPlayer(p, new Payloads.Stats(getSp(p), maxSp(p), persona(p).id));
    }

    /** Regenerates SP outside battle and periodically syncs stats to the client. */
    public static void tickPlayer(ServerPlayer p) {
        int interval = P5Config.SERVER.spRegenInterval.get();
        // An interval of 0 or less disables regeneration; with 20, SP rises by one every 20 ticks
        // until it reaches the maximum.
        if (interval > 0 && p.tickCount % interval == 0 && !BattleManager.inBattle(p)) {
            int sp = getSp(p);
            if (sp < maxSp(p)) setSp(p, sp + 1);
        }
        if (p.tickCount % 100 == 0) sync(p); // keep HUD fresh
    }

    // ── Entity scaling ──────────────────────────────────────────────────────
    public static boolean isBoss(LivingEntity e) {
        return e.getType().is(BOSSES)
                || e.getType() == EntityType.WITHER
                || e.getType() == EntityType.ENDER_DRAGON
                || e.getType() == EntityType.WARDEN;
    }

    public static void applyHealth(LivingEntity e, boolean healToFull) {
        AttributeInstance inst = e.getAttribute(Attributes.MAX_HEALTH);
        if (inst == null) return;
        // Players are checked before bosses, so a player never gets the boss or mob multiplier.
        double mult = e instanceof Player ? P5Config.SERVER.playerHealthMultiplier.get()
                : isBoss(e) ? P5Config.SERVER.bossHealthMultiplier.get()
                : P5Config.SERVER.mobHealthMultiplier.get();
        // ADD_MULTIPLIED_BASE adds amount × base, so a multiplier of 2.0 becomes +1.0 and doubles
        // base max health, while 1.0 yields 0 and no modifier is added.
        double amount = mult - 1.0;
        AttributeModifier existing = inst.getModifier(HEALTH_ID);
        // Returns early when the current modifier already matches, so repeated calls leave health
        // untouched.
        if (existing != null && Math.abs(existing.amount() - amount) < 1.0e-6) return;
        // The health fraction is taken before the modifier changes max health, so 10 of 20 becomes
        // 20 of 40 after doubling.
        float ratio = e.getMaxHealth() > 0 ? e.getHealth() / e.getMaxHealth() : 1f;
        inst.removeModifier(HEALTH_ID);
        if (Math.abs(amount) > 1.0e-6) {
            inst.addPermanentModifier(new AttributeModifier(HEALTH_ID, amount, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        if (healToFull) e.setHealth(e.getMaxHealth());
        else e.setHealth(Math.max(1f, Math.min(e.getMaxHealth(), ratio * e.getMaxHealth())));
    }

    /** Battle level of a living entity: player level for players, derived for mobs. */
    public static int level(LivingEntity e) {
        if (e instanceof Player p) return Math.max(1, p.experienceLevel);
        // Entities without an attack damage attribute count as having 2.0.
        double atk = e.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE)
                ? e.getAttributeValue(Attributes.ATTACK_DAMAGE) : 2.0;
        // For example, 20 max health and 3 attack give round(2.5 + 4.5) = 7.
        return Math.max(1, (int) Math.round(e.getMaxHealth() / 8.0 + atk * 1.5));
    }

    private PlayerStats() {}
}
