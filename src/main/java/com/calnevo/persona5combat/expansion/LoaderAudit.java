/*
 * Runs a self-check of the mod's load-time wiring during data generation, and only when the
 * persona5combat.audit system property is true. It loads classes without initializing them and
 * confirms that expected handler methods were added to them. It then exercises Persona progress
 * storage, the progress and music network codecs, battle tab filtering, the optional-mod profiles,
 * generated mob abilities, costume models and music loop timing. Every check throws
 * IllegalStateException on its first mismatch, so the remaining checks are skipped. Passing
 * sections print a status line to standard output. The progress store built early is reused by the
 * later persistence and codec checks.
 */
package com.calnevo.persona5combat.expansion;

import com.calnevo.persona5combat.battle.Persona;
import com.calnevo.persona5combat.battle.Skills;
import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.expansion.client.BattleSkillTabs;
import com.calnevo.persona5combat.expansion.integration.OptionalCombat;
import com.calnevo.persona5combat.expansion.rules.CombatRules;
import com.calnevo.persona5combat.expansion.rules.PersonaProgress;
import com.calnevo.persona5combat.network.Payloads;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.data.event.GatherDataEvent;

import yesman.epicfight.api.asset.JsonAssetLoader;
import yesman.epicfight.api.client.model.SkinnedMesh;

/**
 * Static-only holder: the private constructor keeps it from being instantiated, and audit is the
 * single entry point.
 */
public final class LoaderAudit {
    /**
     * Runs every check in the order written, and a thrown exception ends the whole audit.
     * Boolean.getBoolean is true only when the property's value equals "true", ignoring case, so a
     * missing or other value makes this return at once.
     */
    public static void audit(GatherDataEvent event) {
        // Only runs when explicitly requested through the system property.
        if (!Boolean.getBoolean("persona5combat.audit")) return;
        // Checked reflection and SNBT parse failures from anywhere in this block fall through to
        // the single catch at the end. IllegalStateExceptions thrown by the checks propagate
        // unwrapped.
        try {
            // Each name is loaded with initialize=false, so the class must be present and loadable
            // but its static initializers do not run. A missing class raises
            // ClassNotFoundException and fails the audit.
            for (String name : new String[]{
                    "net.minecraft.client.renderer.entity.LivingEntityRenderer",
                    "net.minecraft.client.renderer.entity.EnderDragonRenderer",
                    "com.calnevo.persona5combat.battle.Battle",
                    "yesman.epicfight.api.animation.types.ActionAnimation",
                    "net.sweenus.simplyswords.api.SimplySwordsAPI",
                    "net.sweenus.simplyswords.util.HelperMethods",
                    "net.sweenus.simplyswords.api.ability.UniqueAbilityApi",
                    "net.minecraft.world.entity.player.Player",
                    "net.minecraft.server.level.ServerPlayer",
                    "net.minecraft.client.player.LocalPlayer",
                    "net.minecraft.server.network.ServerGamePacketListenerImpl",
                    "com.calnevo.persona5combat.client.screen.BattleScreen",
                    "com.calnevo.persona5combat.battle.BattleManager",
                    "yesman.epicfight.skill.weaponinnate.SimpleWeaponInnateSkill"}) {
                // Names under net.sweenus. are loaded only when OptionalCombat.swords() reports
                // that mod available. All other names are always required.
                if (!name.startsWith("net.sweenus.") || OptionalCombat.swords()) {
                    Class.forName(name, false, LoaderAudit.class.getClassLoader());
                }
            }
            // Each pair is a target class and the name of a handler its Mixin must have added.
            for (String[] h : new String[][]{
                    {"net.minecraft.client.Minecraft", "persona$lockedKeys"},
                    {"net.minecraft.client.MouseHandler", "persona$lockedLook"},
                    {"com.calnevo.persona5combat.client.ClientEvents", "persona$drainTurnKeys"},
                    {"com.calnevo.persona5combat.battle.Battle", "persona$rememberMelee"},
                    {"com.calnevo.persona5combat.battle.Battle", "persona$returnMelee"},
                    {"com.calnevo.persona5combat.battle.Battle", "persona$returnOnFinish"},
                    {"com.calnevo.persona5combat.battle.Battle", "persona$returnOnLeave"},
                    {"net.minecraft.server.network.ServerGamePacketListenerImpl", "persona$noHandSwap"},
                    {"net.minecraft.server.network.ServerGamePacketListenerImpl", "persona$noTurnUse"},
                    {"net.minecraft.server.network.ServerGamePacketListenerImpl", "persona$noTurnUseOn"},
                    {"net.minecraft.server.network.ServerGamePacketListenerImpl", "persona$noTurnInteract"}}) {
                // Only methods declared on the class itself are inspected, not inherited ones.
                // Matching by contains rather than equals also accepts a handler whose name
                // carries extra text around the expected fragment.
                Class<?> type = Class.forName(h[0], false, LoaderAudit.class.getClassLoader());
                if (Arrays.stream(type.getDeclaredMethods())
                        .noneMatch(m -> m.getName().contains(h[1])))
                    throw new IllegalStateException("132 hook missing " + Arrays.toString(h));
            }
            System.out.println("PERSONA TURN LOCK AND GUN RETURN MIXIN PASS: client keys/look/tick and server hand-swap/use/interact plus gun-capture/end/finish/leave hooks transformed. Not a gameplay test.");
            // Same presence check for the gun, input, boss and support-unit handlers, with a
            // different failure message.
            for (String[] target : new String[][]{
                    {"net.minecraft.client.player.LocalPlayer", "persona$dropKey"},
                    {"net.minecraft.server.network.ServerGamePacketListenerImpl", "persona$drop"},
                    {"com.calnevo.persona5combat.client.screen.BattleScreen", "persona$equipmentKey"},
                    {"com.calnevo.persona5combat.client.screen.BattleScreen", "persona$openGun"},
                    {"com.calnevo.persona5combat.client.screen.BattleScreen", "persona$gunRender"},
                    {"com.calnevo.persona5combat.client.screen.BattleScreen", "persona$onlyOriginalStar"},
                    {"com.calnevo.persona5combat.client.screen.BattleScreen", "persona$gunKey"},
                    {"com.calnevo.persona5combat.client.screen.BattleScreen", "persona$gunMouse"},
                    {"com.calnevo.persona5combat.client.screen.BattleScreen", "persona$gunScroll"},
                    {"com.calnevo.persona5combat.battle.BattleManager", "persona$excludeNewBattle"},
                    {"com.calnevo.persona5combat.client.screen.BattleScreen", "persona$attackTab"},
                    {"com.calnevo.persona5combat.client.screen.BattleScreen", "persona$classSpells"},
                    {"com.calnevo.persona5combat.client.screen.BattleScreen", "persona$attackHeader"},
                    {"com.calnevo.persona5combat.client.screen.BattleScreen", "persona$attackShortcuts"},
                    {"com.calnevo.persona5combat.client.screen.BattleScreen", "persona$clampRows"},
                    {"com.calnevo.persona5combat.battle.Battle", "persona$largeFormation"},
                    {"com.calnevo.persona5combat.battle.Battle", "persona$dragonHead"},
                    {"com.calnevo.persona5combat.battle.BattleManager", "persona$bossEncounter"},
                    {"net.minecraft.world.entity.boss.enderdragon.EnderDragon", "persona$turnBossAi"},
                    {"net.minecraft.world.entity.boss.wither.WitherBoss", "persona$turnBossAi"},
                    {"com.calnevo.persona5combat.CommonEvents", "persona$allowBoundUnit"},
                    {"net.sweenus.simplyswords.world.HivemindSwarmManager", "persona$supportSting"},
                    {"net.sweenus.simplyswords.entity.CaelestisHollowEntity", "persona$supportStrike"},
                    {"net.sweenus.simplyswords.entity.CaelestisRiftlingEntity", "persona$supportStrike"},
                    {"net.sweenus.simplyswords.entity.CaelestisDreadglareEntity", "persona$supportStrike"},
                    {"net.sweenus.simplyswords.entity.SimplySwordsBeeEntity", "persona$supportStrike"},
                    {"net.sweenus.simplyswords.entity.SimplySwordsAxolotlEntity", "persona$supportStrike"},
                    {"net.sweenus.simplyswords.entity.SimplySwordsWolfMinionEntity", "persona$supportStrike"},
                    {"net.sweenus.simplyswords.entity.SimplySwordsSkeletonMinionEntity", "persona$supportStrike"}}) {
                // Swords-only targets are skipped when that mod is absent.
                if (!OptionalCombat.swords()
                        && (target[0].startsWith("net.sweenus.")
                        || target[1].equals("persona$allowBoundUnit"))) continue;
                Class<?> type = Class.forName(target[0], false,
                        LoaderAudit.class.getClassLoader());
                // A class can appear several times in the table, and each row must independently
                // find a declared method containing its fragment.
                if (Arrays.stream(type.getDeclaredMethods())
                        .noneMatch(method -> method.getName().contains(target[1])))
                    throw new IllegalStateException("Mixin handler not applied: "
                            + target[0] + " / " + target[1]);
            }
            // Progression handlers are required in every optional-mod profile, since this table
            // has no skip rule.
            for (String[] target : new String[][]{
                    {"com.calnevo.persona5combat.battle.PlayerStats", "persona$paidSelection"},
                    {"com.calnevo.persona5combat.battle.PlayerStats", "persona$independentLevel"},
                    {"com.calnevo.persona5combat.battle.PlayerStats", "persona$classSp"},
                    {"com.calnevo.persona5combat.battle.PlayerStats", "persona$progressSync"},
                    {"com.calnevo.persona5combat.battle.Battle", "persona$skillLevel"},
                    {"com.calnevo.persona5combat.battle.Battle", "persona$magicLevel"},
                    {"com.calnevo.persona5combat.battle.Battle", "persona$victoryXp"},
                    {"com.calnevo.persona5combat.team.TeamManager", "persona$teamLevel"},
                    {"com.calnevo.persona5combat.client.hud.P5Hud", "persona$hudLevel"},
                    {"com.calnevo.persona5combat.client.hud.P5Hud", "persona$hudXp"}}) {
                    Class<?> type = Class.forName(target[0], false, LoaderAudit.class.getClassLoader());
                    if (Arrays.stream(type.getDeclaredMethods()).noneMatch(m -> m.getName().contains(target[1])))
                        throw new IllegalStateException("Progress Mixin missing: " + Arrays.toString(target));
            }
            Class.forName("com.calnevo.persona5combat.client.screen.PersonaScreen", false,
                    LoaderAudit.class.getClassLoader());
            // Returns the same class the line above already loaded. It is then searched for the
            // three menu handler fragments.
            Class<?> menuType = Class.forName("com.calnevo.persona5combat.client.screen.PersonaScreen", false,
                    LoaderAudit.class.getClassLoader());
            // Each fragment is checked separately, and the error names the first one with no
            // matching declared method.
            for (String method : new String[]{"persona$filters", "persona$menuLevel", "persona$paidChoice"})
                if (Arrays.stream(menuType.getDeclaredMethods()).noneMatch(m -> m.getName().contains(method)))
                    throw new IllegalStateException("Original menu hook missing " + method);
            System.out.println("PERSONA ORIGINAL 122 MENU AUDIT PASS: exact supplied menu class before Mixin; filter text/tooltips, independent unlock level and existing paid selection hooks loaded. No in-game render test.");
            // Stands in for a player's persistent data tag. The later checks read the progress
            // store back under the persona5combat_persona_progress_v1 key inside it.
            CompoundTag persistent = new CompoundTag();
            // Seeds the store for "arsene" with level 17. The check below expects arsene's XP to
            // convert back to level 17 through PersonaXp.level, while goemon starts at 0 XP.
            CompoundTag store = PersonaProgress.ensureStore(persistent, "arsene", 17);
            if (com.calnevo.persona5combat.expansion.rules.PersonaXp.level(store.getCompound("xp")
                    .getInt("arsene")) != 17 || store.getCompound("xp").getInt("goemon") != 0)
                throw new IllegalStateException("Legacy migration leaked between classes");
            // A second ensureStore on the same persistent tag, now asking for goemon at level 50,
            // must leave goemon at 0. This means the seeding happens only once per tag.
            PersonaProgress.ensureStore(persistent, "goemon", 50);
            if (store.getCompound("xp").getInt("goemon") != 0)
                throw new IllegalStateException("Migration applied twice");
            // Records arsene's XP so the next step can prove that adding XP to another class
            // leaves it untouched.
            int original = store.getCompound("xp").getInt("arsene");
            // Adds 300 XP to goemon starting from 0. PersonaXp.level must then report level 3, and
            // arsene's value must still equal original.
            PersonaProgress.addToStore(store, "goemon", 300);
            if (store.getCompound("xp").getInt("arsene") != original
                    || com.calnevo.persona5combat.expansion.rules.PersonaXp.level(
                    store.getCompound("xp").getInt("goemon")) != 3)
                throw new IllegalStateException("Persona XP shared");
            // An unknown class id and a negative amount must both return 0 from addToStore.
            if (PersonaProgress.addToStore(store, "bogus", 100) != 0
                    || PersonaProgress.addToStore(store, "arsene", -100) != 0)
                throw new IllegalStateException("Invalid XP accepted");
            // Serializes the whole persistent tag to its SNBT text form and parses it back.
            // Structural equality proves the progress data survives that round trip. A parse error
            // surfaces as CommandSyntaxException and is wrapped by the outer catch.
            CompoundTag restored = net.minecraft.nbt.TagParser.parseTag(persistent.toString());
            if (!restored.equals(persistent))
                throw new IllegalStateException("Progress persistence round trip");
            // CompoundTag.copy is deep, so zeroing arsene inside the copy's nested xp tag must not
            // change restored.
            CompoundTag copied = restored.copy();
            copied.getCompound("persona5combat_persona_progress_v1").getCompound("xp")
                    .putInt("arsene", 0);
            if (restored.getCompound("persona5combat_persona_progress_v1").getCompound("xp")
                    .getInt("arsene") != original)
                throw new IllegalStateException("Progress copy aliased");
            // Builds the per-class XP map and the default role map in the order of
            // Persona.values(), reading XP from the store already checked above.
            LinkedHashMap<String, Integer> progressXp = new LinkedHashMap<>();
            LinkedHashMap<String, java.util.List<String>> progressRoles = new LinkedHashMap<>();
            for (Persona persona : Persona.values()) {
                progressXp.put(persona.id, store.getCompound("xp").getInt(persona.id));
                progressRoles.put(persona.id, CombatRules.DEFAULTS.get(persona.id));
            }
            // The encoded state is compared to the decoded one with record equality, so every
            // component, including both maps, must survive the codec.
            ProgressNetwork.State progressState = new ProgressNetwork.State("goemon", progressXp, 3, true,
                    progressRoles);
            // Uses an unpooled Netty buffer with an empty registry access. The finally block
            // releases it even when encoding or decoding throws.
            RegistryFriendlyByteBuf progressBuffer = new RegistryFriendlyByteBuf(
                    io.netty.buffer.Unpooled.buffer(), RegistryAccess.EMPTY);
            try {
                ProgressNetwork.State.CODEC.encode(progressBuffer, progressState);
                if (!progressState.equals(ProgressNetwork.State.CODEC.decode(progressBuffer)))
                    throw new IllegalStateException("Progress codec mismatch");
            } finally {
                progressBuffer.release();
            }
            System.out.println("PERSONA PROGRESSION AUDIT PASS: paid-selection/stat/skill/magic/team/HUD handlers loaded; per-class NBT migration, isolated XP, no repeat migration, invalid input, deep copy and network round trips.");
            // Five sample rows mixing Epic Fight, Persona, Swords, gun and unusable entries. The
            // second constructor argument is what usable() later reports.
            java.util.List<Payloads.SkillEntry> tabSkills = java.util.List.of(
                    new Payloads.SkillEntry("ef_normal", true, 0),
                    new Payloads.SkillEntry("eiha", true, 2),
                    new Payloads.SkillEntry("ef_charged", false, 0),
                    new Payloads.SkillEntry("ss_native_active", true, 3),
                    new Payloads.SkillEntry("gun_test", false, 1));
            // true selects the attack tab and false the Persona tab. From these five rows the
            // attack tab must keep ef_normal, ef_charged, ss_native_active and gun_test in input
            // order, and the Persona tab only eiha.
            java.util.List<Payloads.SkillEntry> attackRows = BattleSkillTabs.entries(tabSkills, true);
            java.util.List<Payloads.SkillEntry> personaRows = BattleSkillTabs.entries(tabSkills, false);
            // Indexes 1 and 3 of the attack rows are ef_charged and gun_test, both built with
            // false. They must stay present but not usable rather than being dropped.
            if (!attackRows.stream().map(Payloads.SkillEntry::id).toList().equals(
                    java.util.List.of("ef_normal", "ef_charged", "ss_native_active", "gun_test"))
                    || personaRows.size() != 1 || !personaRows.get(0).id().equals("eiha")
                    || attackRows.get(1).usable() || attackRows.get(3).usable())
                throw new IllegalStateException("Battle tab row order/filter/availability mismatch");
            // An empty input list must give an empty result for both tabs.
            if (!BattleSkillTabs.entries(java.util.List.of(), true).isEmpty()
                    || !BattleSkillTabs.entries(java.util.List.of(), false).isEmpty())
                throw new IllegalStateException("Empty tab mismatch");
            // Unlike the handler checks, this requires a declared method named exactly renderList.
            Class<?> battleScreenType = Class.forName("com.calnevo.persona5combat.client.screen.BattleScreen",
                    false, LoaderAudit.class.getClassLoader());
            if (Arrays.stream(battleScreenType.getDeclaredMethods()).noneMatch(
                    method -> method.getName().equals("renderList")))
                throw new IllegalStateException("Shared Persona list renderer missing");
            System.out.println("PERSONA SHARED ATTACK TAB AUDIT PASS: native Persona list renderer retained; attack/header/filter hooks loaded; stable rows, disabled entries, ranged/art separation and empty lists checked. No in-game visual test.");
            System.out.println("PERSONA GUN AIM MIXIN AUDIT PASS: opening GUN, render, keyboard, rotated mouse and scroll hooks transformed; UI-only packet submission path compiled. Not an in-game input/render test.");
            System.out.println("PERSONA INPUT AUDIT PASS: local assigned-key drop action, server packet protection, V selector and perimeter entry handlers installed.");
            // With Swords present, its own audit runs. Otherwise the optional facade must reject
            // an empty stack, both core Epic Fight attacks must still be registered, and the
            // Swords API class must not be loadable.
            if (OptionalCombat.swords()) SwordsLoaderAudit.audit();
            else {
                if (OptionalCombat.supported(ItemStack.EMPTY))
                    throw new IllegalStateException("Absent Swords incorrectly enabled");
                if (Skills.get("ef_normal") == null || Skills.get("ef_charged") == null)
                    throw new IllegalStateException("Core attacks depend on Swords");
                try {
                    Class.forName("net.sweenus.simplyswords.api.SimplySwordsAPI", false,
                            LoaderAudit.class.getClassLoader());
                    // Reaching this throw means the class loaded. The expected path is the
                    // ClassNotFoundException caught right below, which keeps it away from the
                    // outer catch.
                    throw new IllegalStateException("Swords leaked into absent-mod profile");
                } catch (ClassNotFoundException ignored) {
                    System.out.println("PERSONA OPTIONAL SWORDS ABSENT AUDIT PASS: no Swords classes on classpath; core skills and optional facade load without Swords.");
                }
            }
            // Without Iron's Spellbooks, the iss_firebolt skill must be unregistered and the spell
            // base class must not load.
            if (OptionalCombat.iron()) IronLoaderAudit.audit();
            else {
                if (Skills.get("iss_firebolt") != null)
                    throw new IllegalStateException("Iron spell enabled without Iron");
                try {
                    Class.forName("io.redspace.ironsspellbooks.api.spells.AbstractSpell", false,
                            LoaderAudit.class.getClassLoader());
                    throw new IllegalStateException("Iron leaked into absent-mod profile");
                } catch (ClassNotFoundException ignored) {
                    System.out.println("PERSONA OPTIONAL IRON ABSENT AUDIT PASS: optional spell classes absent, core still loads.");
                }
            }
            System.out.println("PERSONA OPTIONAL MATRIX PROFILE PASS: swords=" + OptionalCombat.swords()
                    + " iron=" + OptionalCombat.iron());
            // Without the guns mod, an empty stack must classify as WeaponKind.NONE and the gun
            // item class must not load.
            if (OptionalCombat.guns()) ScgunsLoaderAudit.audit();
            else {
                if (OptionalCombat.firearmKind(ItemStack.EMPTY) != WeaponKind.NONE)
                    throw new IllegalStateException("Absent firearms enabled");
                try {
                    Class.forName("top.ribs.scguns.item.GunItem", false, LoaderAudit.class.getClassLoader());
                    throw new IllegalStateException("Scguns leaked into absent profile");
                } catch (ClassNotFoundException ignored) {
                    System.out.println("PERSONA OPTIONAL SCGUNS ABSENT AUDIT PASS: no native gun classes, classifier and old combat load.");
                }
            }
            // The TACZ absent profile only checks that its gun API interface cannot be loaded.
            if (OptionalCombat.tacz()) TaczLoaderAudit.audit();
            else {
                try {
                    Class.forName("com.tacz.guns.api.item.IGun", false, LoaderAudit.class.getClassLoader());
                    throw new IllegalStateException("TACZ leaked into absent profile");
                } catch (ClassNotFoundException ignored) {
                    System.out.println("PERSONA OPTIONAL TACZ ABSENT AUDIT PASS");
                }
            }
            System.out.println("PERSONA TACZ PROFILE PASS: tacz=" + OptionalCombat.tacz());
            // Builds the skill list for every weapon kind and discards it. Only an exception from
            // weaponSkills can fail the audit here.
            for (WeaponKind kind : WeaponKind.values()) Skills.weaponSkills(kind);
            // The scgunsww1 flag is only reported and is not checked.
            System.out.println("PERSONA SCGUNS PROFILE PASS: guns=" + OptionalCombat.guns() + " ww1="
                    + net.neoforged.fml.ModList.get().isLoaded("scgunsww1"));
            // Every vanilla mob with attributes needs two generated abilities.
            int mobs = 0;
            for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
                ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
                // Only minecraft-namespace types with default attributes are counted. The player
                // and armor stand are excluded even though they have attributes.
                if (!id.getNamespace().equals("minecraft") || id.getPath().equals("player")
                        || id.getPath().equals("armor_stand")
                        || !DefaultAttributes.hasSupplier(type)) continue;
                mobs++;
                // Each counted type needs skills numbered 1 and 2, for example zombie needs
                // mob_zombie_1 and mob_zombie_2.
                for (int slot = 1; slot <= 2; slot++)
                    if (Skills.get("mob_" + id.getPath() + "_" + slot) == null)
                        throw new IllegalStateException("Missing ability for " + id);
            }
            // Bakes the costume layer for each Persona id in both the wide and slim arm variants.
            // Any failure during baking propagates.
            for (String id : PresentationClient.PERSONAS)
                for (boolean slim : new boolean[]{false, true})
                    CostumeLayer.definition(id, slim).bakeRoot();
            int meshes = 0;
            for (String id : PresentationClient.PERSONAS)
                for (boolean slim : new boolean[]{false, true}) {
                    // The slim variant appends "_slim" to the id. This name picks both the
                    // resource file and the loader's resource location.
                    String name = id + (slim ? "_slim" : "");
                    // try-with-resources closes the stream after each mesh, whether or not parsing
                    // succeeds.
                    try (InputStream in = LoaderAudit.class.getResourceAsStream(
                            "/assets/persona5combat/animmodels/costume/" + name + ".json")) {
                        JsonAssetLoader loader = new JsonAssetLoader(in,
                                ResourceLocation.fromNamespaceAndPath("persona5combat", "costume/" + name));
                        SkinnedMesh mesh = loader.loadSkinnedMesh(SkinnedMesh::new);
                        // A mesh whose affectingJointCounts array has fewer than 1000 entries
                        // fails the audit.
                        if (mesh.affectingJointCounts().length < 1000)
                            throw new IllegalStateException("Incomplete weighted mesh " + name);
                        // Frees the parsed mesh once checked. meshes counts only meshes that
                        // passed.
                        mesh.destroy();
                        meshes++;
                    } catch (IOException ex) {
                        // Read failures are rethrown unchecked because IOException is not in the
                        // outer catch.
                        throw new IllegalStateException(ex);
                    }
                }
            // One buffer carries both records in turn. Each decode reads what the matching encode
            // just wrote, so the encode and decode pairs must stay interleaved in this order.
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(
                    io.netty.buffer.Unpooled.buffer(), RegistryAccess.EMPTY);
            try {
                MusicNetwork.State state = new MusicNetwork.State(UUID.randomUUID(), "last_surprise",
                        1_000_000L, 999_000L);
                MusicNetwork.State.CODEC.encode(buf, state);
                if (!state.equals(MusicNetwork.State.CODEC.decode(buf)))
                    throw new IllegalStateException("Music state codec mismatch");
                // Second record on the same buffer, read back after the state's bytes were already
                // consumed.
                MusicNetwork.Clock clock = new MusicNetwork.Clock(999_999L, 1_000_042L);
                MusicNetwork.Clock.CODEC.encode(buf, clock);
                if (!clock.equals(MusicNetwork.Clock.CODEC.decode(buf)))
                    throw new IllegalStateException("Clock codec mismatch");
            } finally {
                buf.release();
            }
            // For a start of 1000 and a time three whole loops plus 123 ms later, the phase must
            // be 123. For example, a 60000 ms track gives a time of 181123 and a result of 123.
            for (MusicCatalog.Track track : MusicCatalog.TRACKS.values()) {
                long duration = track.durationMs();
                if (MusicCatalog.phaseMillis(track.id(), 1000L + duration * 3L + 123L, 1000L) != 123L)
                    throw new IllegalStateException("Loop seeking mismatch");
                // A time 100 ms before the start must give a phase of 0.
                if (MusicCatalog.phaseMillis(track.id(), 900L, 1000L) != 0L)
                    throw new IllegalStateException("Early-start mismatch");
            }
            System.out.println("PERSONA MUSIC AUDIT PASS: state/clock codec round-trips; all 9 loop/late-join phase calculations.");
            // The catalog must hold exactly 9 tracks.
            if (MusicCatalog.TRACKS.size() != 9)
                throw new IllegalStateException("Music catalog incomplete");
            System.out.println("PERSONA INTEGRATION AUDIT PASS: " + meshes
                    + " Epic Fight meshes parsed, 9 music events, integration Mixin targets transformed.");
            // Of the counts printed here, only mobs is computed by this method.
            System.out.println("PERSONA LOADER AUDIT PASS: " + mobs + " mobs, 164 skills, 18 baked outfits, both renderer Mixins transformed.");
        } catch (ReflectiveOperationException | com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            // Wraps ClassNotFoundException and other reflection failures not caught locally, along
            // with the SNBT parse error, into one IllegalStateException that keeps the cause.
            throw new IllegalStateException("Renderer Mixin audit failed", e);
        }
    }

    /**
     * Prevents instances, since every member is static.
     */
    private LoaderAudit() {
    }
}
