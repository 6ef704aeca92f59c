/*
 * Declares the mod's NeoForge configuration as two independent specs, one for server-side combat
 * rules and one for client-side presentation. A static initializer runs each holder class's
 * constructor against a fresh ModConfigSpec.Builder. That constructor records every option under a
 * named section, and the builder returns both the typed value handles and the finished spec. Other
 * code reads settings through the public SERVER and CLIENT handles, while SERVER_SPEC and
 * CLIENT_SPEC are the spec objects to register. Every option key also goes through a shared helper
 * that attaches a translation key built from the same name.
 */
package com.calnevo.persona5combat.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Static-only holder: the private constructor at the end blocks instances, and all four public
 * fields are fixed once class initialization finishes.
 */
public final class P5Config {

    /**
     * Built from the same builder as SERVER, so the handles in SERVER refer to entries of this
     * spec and not of CLIENT_SPEC.
     */
    public static final ModConfigSpec SERVER_SPEC;
    public static final Server SERVER;
    public static final ModConfigSpec CLIENT_SPEC;
    public static final Client CLIENT;

    static {
        // configure passes the builder to the Server constructor, which defines every entry, and
        // then builds the spec from that builder. The returned Pair carries the filled holder on
        // the left and the spec on the right. Each spec gets its own builder, so section names
        // such as "battle" can repeat between server and client without clashing.
        Pair<Server, ModConfigSpec> s = new ModConfigSpec.Builder().configure(Server::new);
        SERVER = s.getLeft();
        SERVER_SPEC = s.getRight();

        Pair<Client, ModConfigSpec> c = new ModConfigSpec.Builder().configure(Client::new);
        CLIENT = c.getLeft();
        CLIENT_SPEC = c.getRight();
    }

    /**
     * Sets the translation key for the next define call to the mod prefix plus key, so
     * "critChance" gives "persona5combat.configuration.critChance". Every caller passes the same
     * string as the define path, so renaming an option means changing both strings to keep the
     * label matched to its entry.
     */
    private static ModConfigSpec.Builder t(ModConfigSpec.Builder b, String key) {
        return b.translation("persona5combat.configuration." + key);
    }

    /**
     * Server-side rule handles. The grouping comments on the fields do not follow the config
     * sections: the health section holds only the three health multipliers, and every other
     * multiplier, including guard, crit and all-out attack, lives in the damage section.
     */
    public static final class Server {
        // Health / damage
        public final ModConfigSpec.DoubleValue playerHealthMultiplier;
        public final ModConfigSpec.DoubleValue mobHealthMultiplier;
        public final ModConfigSpec.DoubleValue bossHealthMultiplier;
        public final ModConfigSpec.DoubleValue playerDamageMultiplier;
        public final ModConfigSpec.DoubleValue mobDamageMultiplier;
        public final ModConfigSpec.DoubleValue skillDamageMultiplier;
        public final ModConfigSpec.DoubleValue magicDamageMultiplier;
        public final ModConfigSpec.DoubleValue gunDamageMultiplier;
        public final ModConfigSpec.DoubleValue weaknessMultiplier;
        public final ModConfigSpec.DoubleValue resistMultiplier;
        public final ModConfigSpec.DoubleValue guardMultiplier;
        public final ModConfigSpec.DoubleValue critChance;
        public final ModConfigSpec.DoubleValue critMultiplier;
        public final ModConfigSpec.DoubleValue allOutAttackMultiplier;
        public final ModConfigSpec.DoubleValue pvpDamageMultiplier;
        // Battle behavior
        public final ModConfigSpec.BooleanValue battleFormation;
        public final ModConfigSpec.BooleanValue meleeDash;
        public final ModConfigSpec.BooleanValue rangedAnimation;
        public final ModConfigSpec.DoubleValue formationDistance;
        public final ModConfigSpec.DoubleValue formationSpacing;
        public final ModConfigSpec.BooleanValue enableBattles;
        public final ModConfigSpec.BooleanValue battlesWithPassiveMobs;
        public final ModConfigSpec.BooleanValue battlesWithBosses;
        public final ModConfigSpec.BooleanValue gatherCombatants;
        public final ModConfigSpec.BooleanValue protectFromOutsiders;
        public final ModConfigSpec.BooleanValue protectFromEnvironment;
        public final ModConfigSpec.BooleanValue lethalPvp;
        public final ModConfigSpec.BooleanValue alliesJoinBattles;
        public final ModConfigSpec.BooleanValue mobsCanAmbush;
        public final ModConfigSpec.BooleanValue axesAreWeapons;
        public final ModConfigSpec.BooleanValue consumeArrows;
        public final ModConfigSpec.IntValue partyJoinRadius;
        public final ModConfigSpec.IntValue enemyGroupRadius;
        public final ModConfigSpec.IntValue maxEnemies;
        public final ModConfigSpec.IntValue turnTimeLimit;
        public final ModConfigSpec.IntValue mobTurnDelay;
        public final ModConfigSpec.IntValue actionDelay;
        public final ModConfigSpec.IntValue gunAmmoPerBattle;
        public final ModConfigSpec.IntValue battleCooldown;
        public final ModConfigSpec.IntValue maxRounds;
        public final ModConfigSpec.DoubleValue escapeChance;
        public final ModConfigSpec.DoubleValue bowBaseDamage;
        public final ModConfigSpec.DoubleValue crossbowBaseDamage;
        public final ModConfigSpec.DoubleValue magicBaseDamage;
        public final ModConfigSpec.DoubleValue magicPerLevel;
        public final ModConfigSpec.ConfigValue<List<? extends String>> extraWeapons;
        public final ModConfigSpec.ConfigValue<List<? extends String>> notWeapons;
        // SP
        public final ModConfigSpec.IntValue baseSp;
        public final ModConfigSpec.IntValue spPerLevel;
        public final ModConfigSpec.IntValue spRegenInterval;
        // Intent
        public final ModConfigSpec.BooleanValue intentDetection;
        public final ModConfigSpec.DoubleValue minAttackCharge;
        public final ModConfigSpec.DoubleValue aimPrecision;
        public final ModConfigSpec.DoubleValue intentThreshold;
        public final ModConfigSpec.IntValue minAimTicks;
        public final ModConfigSpec.IntValue confirmWindow;
        public final ModConfigSpec.IntValue parryWindow;
        // Teams / duels
        public final ModConfigSpec.IntValue maxTeamSize;
        public final ModConfigSpec.IntValue maxAlliances;
        public final ModConfigSpec.IntValue duelRange;
        public final ModConfigSpec.IntValue requestTimeout;
        // Mob squads
        public final ModConfigSpec.BooleanValue squadSpawning;
        public final ModConfigSpec.BooleanValue mixedSquads;
        public final ModConfigSpec.BooleanValue squadFollowLeader;
        public final ModConfigSpec.IntValue squadMin;
        public final ModConfigSpec.IntValue squadMax;
        public final ModConfigSpec.IntValue groupJoinRadius;
        public final ModConfigSpec.IntValue maxGroupSize;
        public final ModConfigSpec.DoubleValue squadChance;

        /**
         * Each final field must be assigned exactly once here, so a newly declared field compiles
         * only after it gets a define call. Every push must be matched by a pop before the next
         * push; otherwise later sections would nest inside the earlier one instead of sitting at
         * the top level.
         */
        Server(ModConfigSpec.Builder b) {
            b.push("health");
            // Its own description says 2.0 gives 40 HP, which implies a 20 HP base: the minimum
            // 0.5 then gives 10 HP and the maximum 20.0 gives 400 HP.
            playerHealthMultiplier = t(b, "playerHealthMultiplier")
                    .comment("Multiplier of player max health (2.0 = 40 HP)")
                    .defineInRange("playerHealthMultiplier", 2.0, 0.5, 20.0);
            mobHealthMultiplier = t(b, "mobHealthMultiplier")
                    .comment("Multiplier of mob max health")
                    .defineInRange("mobHealthMultiplier", 2.0, 0.1, 20.0);
            bossHealthMultiplier = t(b, "bossHealthMultiplier")
                    .comment("Multiplier of boss max health (Wither, Ender Dragon, Warden)")
                    .defineInRange("bossHealthMultiplier", 1.5, 0.1, 20.0);
            b.pop();

            b.push("damage");
            playerDamageMultiplier = t(b, "playerDamageMultiplier")
                    .comment("Damage dealt by players in battle")
                    .defineInRange("playerDamageMultiplier", 1.0, 0.0, 20.0);
            mobDamageMultiplier = t(b, "mobDamageMultiplier")
                    .comment("Damage dealt by mobs in battle")
                    .defineInRange("mobDamageMultiplier", 1.5, 0.0, 20.0);
            pvpDamageMultiplier = t(b, "pvpDamageMultiplier")
                    .comment("Damage multiplier between players (PvP battles and duels)")
                    .defineInRange("pvpDamageMultiplier", 0.75, 0.0, 20.0);
            skillDamageMultiplier = t(b, "skillDamageMultiplier")
                    .comment("Physical skill damage multiplier")
                    .defineInRange("skillDamageMultiplier", 1.0, 0.0, 20.0);
            magicDamageMultiplier = t(b, "magicDamageMultiplier")
                    .comment("Magic (Persona) skill damage multiplier")
                    .defineInRange("magicDamageMultiplier", 1.0, 0.0, 20.0);
            gunDamageMultiplier = t(b, "gunDamageMultiplier")
                    .comment("Gun (bow / crossbow) damage multiplier")
                    .defineInRange("gunDamageMultiplier", 1.0, 0.0, 20.0);
            // The floor of 1.0 keeps the weakness factor from going below the unmodified amount;
            // the default 1.5 turns 10 damage into 15.
            weaknessMultiplier = t(b, "weaknessMultiplier")
                    .defineInRange("weaknessMultiplier", 1.5, 1.0, 10.0);
            // Capped at 1.0, so as a multiplier resistance can only keep or lower damage; the
            // default 0.5 turns 10 damage into 5.
            resistMultiplier = t(b, "resistMultiplier")
                    .defineInRange("resistMultiplier", 0.5, 0.0, 1.0);
            // Same 0 to 1 bound as resistance, read as the fraction of damage still taken while
            // guarding: 0.5 lets 8 damage through as 4.
            guardMultiplier = t(b, "guardMultiplier")
                    .comment("Damage taken while guarding")
                    .defineInRange("guardMultiplier", 0.5, 0.0, 1.0);
            // A probability on a 0 to 1 scale: the default 0.08 is an 8% chance, and 1.0 makes it
            // certain.
            critChance = t(b, "critChance")
                    .defineInRange("critChance", 0.08, 0.0, 1.0);
            // Floored at 1.0 so a critical hit never scales damage down; with the default 1.75, 8
            // damage becomes 14.
            critMultiplier = t(b, "critMultiplier")
                    .defineInRange("critMultiplier", 1.75, 1.0, 10.0);
            // Unlike weakness and crit, the floor here is 0.5, below 1.0, so this multiplier can
            // also be set to shrink the attack.
            allOutAttackMultiplier = t(b, "allOutAttackMultiplier")
                    .defineInRange("allOutAttackMultiplier", 3.0, 0.5, 20.0);
            b.pop();

            // One section holds both battle-flow toggles and weapon rules. Durations below use
            // mixed units: seconds for turnTimeLimit, ticks for the delays and the cooldown.
            b.push("battle");
            enableBattles = t(b, "enableBattles")
                    .define("enableBattles", true);
            battlesWithPassiveMobs = t(b, "battlesWithPassiveMobs")
                    .comment("Hitting passive mobs (cows, pigs...) starts a battle")
                    .define("battlesWithPassiveMobs", false);
            battlesWithBosses = t(b, "battlesWithBosses")
                    .define("battlesWithBosses", false);
            mobsCanAmbush = t(b, "mobsCanAmbush")
                    .comment("A mob hitting a player starts a battle where enemies move first")
                    .define("mobsCanAmbush", true);
            battleFormation = t(b, "battleFormation")
                    .comment("At battle start the party and the enemies line up facing each other (Persona 5 style)")
                    .define("battleFormation", true);
            // formationDistance separates the two facing lines, while formationSpacing separates
            // neighbours inside one line. With the defaults 6.0 and 2.0, three party members stand
            // 2.0 apart, 6.0 from the enemy line.
            formationDistance = t(b, "formationDistance")
                    .comment("Distance between the party line and the enemy line")
                    .defineInRange("formationDistance", 6.0, 2.0, 16.0);
            formationSpacing = t(b, "formationSpacing")
                    .comment("Space between members of the same line")
                    .defineInRange("formationSpacing", 2.0, 1.0, 6.0);
            gatherCombatants = t(b, "gatherCombatants")
                    .comment("Pull far combatants closer to the battle center")
                    .define("gatherCombatants", true);
            meleeDash = t(b, "meleeDash")
                    .comment("Melee attackers dash to the target, strike, and jump back to their place")
                    .define("meleeDash", true);
            rangedAnimation = t(b, "rangedAnimation")
                    .comment("Bow / crossbow attacks play a draw / charge animation before the shot")
                    .define("rangedAnimation", true);
            protectFromOutsiders = t(b, "protectFromOutsiders")
                    .comment("Entities outside a battle cannot damage those inside (and vice versa)")
                    .define("protectFromOutsiders", true);
            protectFromEnvironment = t(b, "protectFromEnvironment")
                    .comment("Combatants are immune to environmental damage during battle")
                    .define("protectFromEnvironment", true);
            lethalPvp = t(b, "lethalPvp")
                    .comment("Non-duel PvP battles can kill players")
                    .define("lethalPvp", true);
            alliesJoinBattles = t(b, "alliesJoinBattles")
                    .comment("Nearby members of allied teams join your battles")
                    .define("alliesJoinBattles", false);
            axesAreWeapons = t(b, "axesAreWeapons")
                    .define("axesAreWeapons", true);
            consumeArrows = t(b, "consumeArrows")
                    .comment("Gun shots consume arrows from inventory")
                    .define("consumeArrows", false);
            partyJoinRadius = t(b, "partyJoinRadius")
                    .comment("Team members within this radius join the battle")
                    .defineInRange("partyJoinRadius", 16, 1, 128);
            enemyGroupRadius = t(b, "enemyGroupRadius")
                    .comment("Mob group members within this radius join the battle")
                    .defineInRange("enemyGroupRadius", 24, 1, 128);
            maxEnemies = t(b, "maxEnemies")
                    .defineInRange("maxEnemies", 6, 1, 32);
            // Measured in seconds, unlike its tick-based neighbours: the default 45 s equals 900
            // ticks at the standard 20 ticks per second.
            turnTimeLimit = t(b, "turnTimeLimit")
                    .comment("Seconds a player has for a turn (then auto-guard)")
                    .defineInRange("turnTimeLimit", 45, 5, 600);
            // The default 25 ticks is 1.25 seconds at 20 ticks per second; the floor of 1 keeps
            // the delay from being zero.
            mobTurnDelay = t(b, "mobTurnDelay")
                    .comment("Ticks before a mob acts")
                    .defineInRange("mobTurnDelay", 25, 1, 200);
            actionDelay = t(b, "actionDelay")
                    .comment("Ticks between actions (animation time)")
                    .defineInRange("actionDelay", 22, 1, 200);
            gunAmmoPerBattle = t(b, "gunAmmoPerBattle")
                    .defineInRange("gunAmmoPerBattle", 8, 1, 99);
            // Zero is allowed here, unlike the delays above; the default 100 ticks is 5 seconds
            // and the 6000-tick maximum is 5 minutes.
            battleCooldown = t(b, "battleCooldown")
                    .comment("Ticks after a battle/escape before the same entity can be pulled into a new battle")
                    .defineInRange("battleCooldown", 100, 0, 6000);
            maxRounds = t(b, "maxRounds")
                    .comment("Battle ends as a draw after this many rounds")
                    .defineInRange("maxRounds", 60, 1, 1000);
            // A 0 to 1 probability; the default 0.6 reads as 60%.
            escapeChance = t(b, "escapeChance")
                    .defineInRange("escapeChance", 0.6, 0.0, 1.0);
            bowBaseDamage = t(b, "bowBaseDamage")
                    .defineInRange("bowBaseDamage", 6.0, 0.0, 100.0);
            crossbowBaseDamage = t(b, "crossbowBaseDamage")
                    .defineInRange("crossbowBaseDamage", 7.0, 0.0, 100.0);
            magicBaseDamage = t(b, "magicBaseDamage")
                    .defineInRange("magicBaseDamage", 5.0, 0.0, 100.0);
            // By its description this adds damage per player XP level, so a level-20 player would
            // gain 20 × 0.25 = 5.0, the same as the default magicBaseDamage.
            magicPerLevel = t(b, "magicPerLevel")
                    .comment("Extra magic damage per player XP level")
                    .defineInRange("magicPerLevel", 0.25, 0.0, 10.0);
            // Empty by default. The supplier gives "minecraft:stick" only as the starter value for
            // a newly added element. The validator checks only that each element is a String, so a
            // misspelled or unknown id still passes.
            extraWeapons = t(b, "extraWeapons")
                    .comment("Item ids that always count as weapons")
                    .defineListAllowEmpty("extraWeapons", List.of(), () -> "minecraft:stick", o -> o instanceof String);
            // Same list shape, starter element and String-only check as extraWeapons.
            notWeapons = t(b, "notWeapons")
                    .comment("Item ids that never count as weapons")
                    .defineListAllowEmpty("notWeapons", List.of(), () -> "minecraft:stick", o -> o instanceof String);
            b.pop();

            b.push("sp");
            // SP settings sit in their own section; these two integers carry no description text,
            // only the translation key from t.
            baseSp = t(b, "baseSp")
                    .defineInRange("baseSp", 40, 0, 10000);
            spPerLevel = t(b, "spPerLevel")
                    .defineInRange("spPerLevel", 2, 0, 1000);
            // Zero is the documented off switch. Otherwise the default 60 ticks means one SP every
            // 3 seconds, and the 72000-tick maximum means one per hour.
            spRegenInterval = t(b, "spRegenInterval")
                    .comment("Ticks per 1 SP regenerated outside battle (0 = off)")
                    .defineInRange("spRegenInterval", 60, 0, 72000);
            b.pop();

            // Intent settings mix fractions on a 0 to 1 scale with tick counts, so each bound must
            // be read against its own unit.
            b.push("intent");
            intentDetection = t(b, "intentDetection")
                    .comment("Detect accidental hits and don't start battles from them")
                    .define("intentDetection", true);
            // Charge is on a 0 to 1 scale, so the default 0.8 requires the attack to be at least
            // 80% recharged to count as deliberate.
            minAttackCharge = t(b, "minAttackCharge")
                    .comment("Minimum attack cooldown charge (0-1) for a deliberate hit")
                    .defineInRange("minAttackCharge", 0.8, 0.0, 1.0);
            // For unit vectors, a dot product of 0.9 allows about 26 degrees between the look
            // direction and the target direction. 1.0 demands dead-centre aim, and 0.0 accepts
            // anything up to 90 degrees.
            aimPrecision = t(b, "aimPrecision")
                    .comment("How precisely the player must look at the target (dot product)")
                    .defineInRange("aimPrecision", 0.9, 0.0, 1.0);
            // The default 4 ticks is 0.2 seconds; 0 is within range.
            minAimTicks = t(b, "minAimTicks")
                    .comment("Ticks the target must be under the crosshair")
                    .defineInRange("minAimTicks", 4, 0, 100);
            // A combined score threshold, not a single measurement: 0.0 would let every hit
            // through and 1.0 would demand a perfect score.
            intentThreshold = t(b, "intentThreshold")
                    .comment("Intent score required (0-1)")
                    .defineInRange("intentThreshold", 0.65, 0.0, 1.0);
            // Zero is within range; the default 50 ticks is 2.5 seconds at 20 ticks per second.
            confirmWindow = t(b, "confirmWindow")
                    .comment("Ticks in which a second hit on the same target confirms the attack")
                    .defineInRange("confirmWindow", 50, 0, 400);
            // The default 14 ticks is 0.7 seconds; the floor of 1 always leaves at least one tick
            // to parry.
            parryWindow = t(b, "parryWindow")
                    .comment("Ticks a player has to parry an attack by a non-team player")
                    .defineInRange("parryWindow", 14, 1, 100);
            b.pop();

            b.push("teams");
            // Default and maximum are both 4, so the team size can be lowered but never raised
            // past four.
            maxTeamSize = t(b, "maxTeamSize")
                    .defineInRange("maxTeamSize", 4, 1, 4);
            // Zero is within range, unlike the team size, whose floor is 1.
            maxAlliances = t(b, "maxAlliances")
                    .defineInRange("maxAlliances", 5, 0, 64);
            duelRange = t(b, "duelRange")
                    .defineInRange("duelRange", 48, 2, 512);
            // Seconds again, not ticks: 60 s by default, up to 3600 s, which is one hour.
            requestTimeout = t(b, "requestTimeout")
                    .comment("Seconds before a duel request expires")
                    .defineInRange("requestTimeout", 60, 5, 3600);
            b.pop();

            // Mob squad settings; the three toggles come first, then the numeric limits.
            b.push("mobs");
            squadSpawning = t(b, "squadSpawning")
                    .comment("Naturally spawned monsters come in squads")
                    .define("squadSpawning", true);
            mixedSquads = t(b, "mixedSquads")
                    .comment("Squads may contain related mob types")
                    .define("mixedSquads", true);
            squadFollowLeader = t(b, "squadFollowLeader")
                    .comment("Squad members follow and assist their leader")
                    .define("squadFollowLeader", true);
            // A 0 to 1 probability; the default 0.5 reads as 50%.
            squadChance = t(b, "squadChance")
                    .defineInRange("squadChance", 0.5, 0.0, 1.0);
            // squadMin and squadMax share the 1 to 16 range, and each is checked on its own
            // against it.
            squadMin = t(b, "squadMin")
                    .defineInRange("squadMin", 1, 1, 16);
            squadMax = t(b, "squadMax")
                    .defineInRange("squadMax", 4, 1, 16);
            // Zero is within range; the default is 10.
            groupJoinRadius = t(b, "groupJoinRadius")
                    .comment("Radius in which a newly spawned mob joins an existing group")
                    .defineInRange("groupJoinRadius", 10, 0, 64);
            maxGroupSize = t(b, "maxGroupSize")
                    .defineInRange("maxGroupSize", 5, 1, 32);
            b.pop();
        }
    }

    /**
     * Client-only presentation handles, defined in an "interface" section and a "battle" section
     * of CLIENT_SPEC.
     */
    public static final class Client {
        public final ModConfigSpec.BooleanValue replaceTitleScreen;
        public final ModConfigSpec.BooleanValue replacePauseScreen;
        public final ModConfigSpec.BooleanValue styleButtons;
        public final ModConfigSpec.BooleanValue styleBackgrounds;
        public final ModConfigSpec.BooleanValue styleInventory;
        public final ModConfigSpec.BooleanValue replaceHud;
        public final ModConfigSpec.BooleanValue replaceHotbar;
        public final ModConfigSpec.BooleanValue battleCamera;
        public final ModConfigSpec.BooleanValue toasts;
        public final ModConfigSpec.BooleanValue damageNumbers;
        public final ModConfigSpec.BooleanValue rotateToTarget;
        public final ModConfigSpec.DoubleValue cameraSideOffset;
        public final ModConfigSpec.DoubleValue cameraHeightOffset;
        public final ModConfigSpec.DoubleValue cameraDistance;
        public final ModConfigSpec.DoubleValue backgroundOpacity;
        public final ModConfigSpec.IntValue toastSeconds;

        /**
         * Entries with no description chain t and define on one line. Entries that have one call
         * comment between t and define, so the translation and the text both attach to that same
         * define.
         */
        Client(ModConfigSpec.Builder b) {
            b.push("interface");
            replaceTitleScreen = t(b, "replaceTitleScreen").define("replaceTitleScreen", true);
            replacePauseScreen = t(b, "replacePauseScreen").define("replacePauseScreen", true);
            styleButtons = t(b, "styleButtons")
                    .comment("Persona 5 style for all buttons and sliders")
                    .define("styleButtons", true);
            styleBackgrounds = t(b, "styleBackgrounds").define("styleBackgrounds", true);
            styleInventory = t(b, "styleInventory")
                    .comment("Persona 5 style for the survival and creative inventory")
                    .define("styleInventory", true);
            // A 0 to 1 fraction: the default 0.55 is 55% opaque.
            backgroundOpacity = t(b, "backgroundOpacity").defineInRange("backgroundOpacity", 0.55, 0.0, 1.0);
            replaceHud = t(b, "replaceHud")
                    .comment("Persona 5 HP/SP panel instead of hearts / hunger / armor / XP")
                    .define("replaceHud", true);
            replaceHotbar = t(b, "replaceHotbar").define("replaceHotbar", true);
            toasts = t(b, "toasts").define("toasts", true);
            // Seconds, from 1 to 60, with a default of 5.
            toastSeconds = t(b, "toastSeconds").defineInRange("toastSeconds", 5, 1, 60);
            b.pop();

            b.push("battle");
            battleCamera = t(b, "battleCamera").define("battleCamera", true);
            // Signed value: positive shifts the camera right, negative shifts it left, limited to
            // ±4.
            cameraSideOffset = t(b, "cameraSideOffset")
                    .comment("Camera shift to the right during battles (negative = left)")
                    .defineInRange("cameraSideOffset", 1.1, -4.0, 4.0);
            cameraDistance = t(b, "cameraDistance")
                    .comment("How far behind the active character the battle camera is")
                    .defineInRange("cameraDistance", 3.2, 1.0, 10.0);
            // Signed like the side offset, allowed from -3 to 3 with a small default of 0.15.
            cameraHeightOffset = t(b, "cameraHeightOffset")
                    .defineInRange("cameraHeightOffset", 0.15, -3.0, 3.0);
            rotateToTarget = t(b, "rotateToTarget").define("rotateToTarget", true);
            damageNumbers = t(b, "damageNumbers").define("damageNumbers", true);
            b.pop();
        }
    }

    /**
     * Private so the class stays a static holder of the two specs and their handles.
     */
    private P5Config() {
    }
}
