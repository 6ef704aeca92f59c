/*
 * Checks at load time that each gun item registered under the scguns and scgunsww1 namespaces is
 * catalogued, classified, role-restricted and backed by native JSON that parses. It then checks by
 * reflection that the expected persona$ hook methods exist on the battle classes and the scguns
 * classes. audit walks the item registry once. It parses each gun with a Gson built from scguns'
 * own deserializers and gathers fire modes, reload types and weapon families into sorted sets.
 * After the loop it compares the totals with fixed counts, and the hook checks go through handler.
 * Any failed check throws IllegalStateException at once, and full success prints one summary line.
 */
package com.calnevo.persona5combat.expansion;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.calnevo.persona5combat.battle.Skills;
import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.compat.WeaponClassifier;
import com.calnevo.persona5combat.expansion.integration.ScgunsBattleBridge;
import com.calnevo.persona5combat.expansion.rules.CombatRules;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import top.ribs.scguns.client.util.Easings;
import top.ribs.scguns.common.FireMode;
import top.ribs.scguns.common.GripType;
import top.ribs.scguns.common.Gun;
import top.ribs.scguns.common.JsonDeserializers;
import top.ribs.scguns.common.ReloadType;
import top.ribs.scguns.item.GunItem;

public final class ScgunsLoaderAudit {
    /**
     * Reads BuiltInRegistries.ITEM and ModList, so it needs both to be filled before it is called.
     * It stops at the first failed check instead of collecting every failure.
     */
    public static void audit() throws ReflectiveOperationException {
        // The adapters are scguns' own deserializers for resource locations, fire modes, reload
        // types, grip types and easings, so fromJson can build a Gun straight from the mod's data
        // files.
        var gson = new GsonBuilder()
            .registerTypeAdapter(ResourceLocation.class, JsonDeserializers.RESOURCE_LOCATION)
            .registerTypeAdapter(FireMode.class, JsonDeserializers.FIRE_MODE)
            .registerTypeAdapter(ReloadType.class, JsonDeserializers.RELOAD_TYPE)
            .registerTypeAdapter(GripType.class, JsonDeserializers.GRIP_TYPE)
            .registerTypeAdapter(Easings.class, JsonDeserializers.EASING)
            .excludeFieldsWithModifiers(java.lang.reflect.Modifier.TRANSIENT)
            .create();
        // Counts guns per namespace: main for scguns and addon for scgunsww1; both are compared
        // with fixed totals after the loop.
        int main = 0;
        int addon = 0;
        // TreeSets drop duplicates, so after the loop their sizes are counts of distinct values.
        var modes = new TreeSet<String>();
        var reloads = new TreeSet<String>();
        var families = new TreeSet<String>();
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            // Skips anything that is not a GunItem or lies outside the two gun namespaces.
            if (!(item instanceof GunItem) || !Set.of("scguns", "scgunsww1").contains(id.getNamespace())) continue;
            WeaponKind expected = ScgunsBattleBridge.CATALOG.get(id.toString());
            // Each registered gun must already have a catalog entry; an unknown gun stops the
            // audit.
            if (expected == null) throw new IllegalStateException("Unclassified registered gun " + id);
            WeaponKind kind = WeaponClassifier.kind(new ItemStack(item));
            // The kind read from a real stack must equal the catalog kind and must be a ranged
            // firearm with no weapon skills.
            if (kind != expected || !kind.isFirearm() || !kind.isRanged() || !Skills.weaponSkills(kind).isEmpty()) throw new IllegalStateException("Gun classifier/art mismatch " + id);
            // The kind's name must appear in at least one FIREARM_DEFAULTS role list and in fewer
            // than nine. For example, a kind listed by three roles passes, while zero roles or
            // nine roles throws.
            if (!CombatRules.FIREARM_DEFAULTS.values().stream().anyMatch(v -> v.contains(kind.name())) || CombatRules.FIREARM_DEFAULTS.values().stream().filter(v -> v.contains(kind.name())).count() >= 9) throw new IllegalStateException("Unrestricted/unassigned gun " + id);
            // Opens data/<namespace>/guns/<path>.json from the owning mod's own file, so the data
            // checked is the mod's bundled data.
            try (InputStream in = Files.newInputStream(ModList.get().getModFileById(id.getNamespace()).getFile().findResource("data", id.getNamespace(), "guns", id.getPath() + ".json"))) {
                if (in == null) throw new IllegalStateException("Native gun data missing " + id);
                Gun gun = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Gun.class);
                // Rejects a negative fire rate, fewer than one projectile, a magazine under one
                // round, and NaN or infinite damage.
                if (gun.getGeneral().getRate() < 0 || gun.getGeneral().getProjectileAmount() < 1 || gun.getReloads().getMaxAmmo() < 1 || !Float.isFinite(gun.getProjectile().getDamage())) throw new IllegalStateException("Invalid native parameters " + id);
                // Fire-mode and reload-type ids are gathered only for the summary counts.
                modes.add(gun.getGeneral().getFireMode().id().toString());
                reloads.add(gun.getReloads().getReloadType().id().toString());
                families.add(kind.name());
            } catch (IOException e) { throw new IllegalStateException(e); }
            // Any id that passes the namespace filter and is not scguns is counted as scgunsww1.
            if (id.getNamespace().equals("scguns")) main++; else addon++;
        }
        boolean ww1 = ModList.get().isLoaded("scgunsww1");
        // Needs exactly 141 core guns, 18 add-on guns when scgunsww1 is loaded or 0 when it is
        // not, and 13 distinct families. The message shows the actual totals.
        if (main != 141 || addon != (ww1 ? 18 : 0) || families.size() != 13) throw new IllegalStateException("Incomplete firearms registry " + main + " / " + addon + " / " + families);
        // Each pair is a class name and a method-name fragment that must appear among that class's
        // declared methods.
        for (String[] check : new String[][]{
            {"com.calnevo.persona5combat.battle.Battle","persona$nativeGun"},{"com.calnevo.persona5combat.battle.Battle","persona$gunAmmo"},
            {"com.calnevo.persona5combat.compat.WeaponClassifier","persona$firearm"},{"top.ribs.scguns.common.network.ServerPlayHandler","persona$noTurnNoiseAggro"},{"top.ribs.scguns.common.network.ServerPlayHandler","persona$authorizeShot"},{"top.ribs.scguns.common.network.ServerPlayHandler","persona$beamDamage"},
            {"top.ribs.scguns.common.ReloadTracker","persona$turnReload"},{"top.ribs.scguns.common.ReloadTracker","persona$reloadCallback"},
            {"top.ribs.scguns.entity.projectile.ProjectileEntity","persona$bulletTarget"},{"top.ribs.scguns.entity.projectile.ProjectileEntity","persona$outerImpact"},{"top.ribs.scguns.entity.projectile.ProjectileEntity","persona$bulletDamage"},
            {"top.ribs.scguns.entity.projectile.PlasmaProjectileEntity","persona$areaTargets"},{"top.ribs.scguns.entity.projectile.LightningProjectileEntity","persona$areaTargets"},{"top.ribs.scguns.entity.projectile.MicroJetEntity","persona$areaTargets"},{"top.ribs.scguns.entity.projectile.FireGrenadeRoundEntity","persona$areaTargets"},{"top.ribs.scguns.effect.PlasmaExplosion","persona$plasmaTargets"},
            {"top.ribs.scguns.entity.projectile.GasGrenadeRoundEntity","persona$ownedGas"},{"top.ribs.scguns.common.SulfurGasCloud","persona$gasTargets"},{"top.ribs.scguns.common.SulfurGasCloud","persona$gasDamage"}}) handler(check[0], check[1]);
        handler("top.ribs.scguns.entity.projectile.FireGrenadeRoundEntity","persona$noBattleTerrainFire");
        handler("top.ribs.scguns.entity.projectile.ShulkshotProjectileEntity","persona$homingTargets");
        // Each of the five reload and ammo packet classes must carry the same
        // persona$turnAmmoPacket hook.
        for (String name : List.of("C2SMessageReload","C2SMessageGunLoaded","C2SMessageReloadByproduct","C2SMessageLeftOverAmmo","C2SMessageSwapAmmo")) handler("top.ribs.scguns.network.message."+name,"persona$turnAmmoPacket");
        // The mortar hooks are required only when scgunsww1 is loaded, which matches the add-on
        // count rule above.
        if (ww1) {
            handler("net.roka.scgunsww1.entity.projectile.MortarRoundEntity","persona$mortarTarget");
            handler("net.roka.scgunsww1.entity.projectile.MortarRoundEntity","persona$mortarImpact");
        }
        com.google.gson.JsonArray cfg;
        // requireNonNull throws a NullPointerException if the bundled list is absent. The file
        // must hold a JSON array, or getAsJsonArray throws.
        try (InputStream in = Objects.requireNonNull(ScgunsLoaderAudit.class.getResourceAsStream("/data/persona5combat/scguns_impact_targets.json"))) { cfg = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray(); } catch (IOException e) { throw new IllegalStateException(e); }
        // Each element must be a string class name, and each such class needs a
        // persona$specialImpact hook.
        for (JsonElement c : cfg) handler(c.getAsString(), "persona$specialImpact");
        // Native world shooting is not invoked here.
        for (var role : CombatRules.FIREARM_DEFAULTS.values()) if (role.isEmpty() || role.size() > 3) throw new IllegalStateException("Invalid Persona role");
        System.out.println("PERSONA SCGUNS AUDIT PASS: " + main + " core / " + addon + " WW1 registered guns; 13 restricted families; native JSON parsed; " + modes.size() + " fire modes / " + reloads.size() + " reload types; " + cfg.size() + " special impact guards and native fire/reload/beam/area handlers transformed. No world shooting test.");
    }
    /**
     * Loads the class without running its static initializers and matches method names by
     * substring, so any declared method whose name contains the fragment passes. A class that
     * cannot be found throws ClassNotFoundException.
     */
    private static void handler(String target, String name) throws ReflectiveOperationException { Class<?> type = Class.forName(target, false, ScgunsLoaderAudit.class.getClassLoader()); if (Arrays.stream(type.getDeclaredMethods()).noneMatch(m -> m.getName().contains(name))) throw new IllegalStateException("Firearms handler missing: " + target + " / " + name); }
    private ScgunsLoaderAudit() {}
}
