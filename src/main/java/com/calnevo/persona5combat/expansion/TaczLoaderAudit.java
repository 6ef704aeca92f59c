/*
 * Audits the TACZ default gun pack starting from TaczBattleBridge.CATALOG. For each entry it reads
 * the gun's index JSON, then the data JSON that index names, from the tacz mod file with TACZ's
 * own Gson, and sanity-checks the data. It then builds a real modern kinetic gun stack with that
 * gun id and confirms that both classifiers and the firearm roles agree with the catalog. The
 * total and the distinct index types are compared with fixed counts. Reflective hook checks
 * follow, and two catalog entries are pinned to named kinds before one summary line prints.
 */
package com.calnevo.persona5combat.expansion;

import com.calnevo.persona5combat.battle.Skills;
import com.calnevo.persona5combat.battle.WeaponKind;
import com.calnevo.persona5combat.compat.WeaponClassifier;
import com.calnevo.persona5combat.expansion.integration.TaczBattleBridge;
import com.calnevo.persona5combat.expansion.rules.CombatRules;
import com.calnevo.persona5combat.expansion.rules.PersonaWeapons;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.init.ModItems;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.CommonAssetsManager;
import com.tacz.guns.resource.pojo.GunIndexPOJO;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.locating.IModFile;

public final class TaczLoaderAudit {
    public static void audit() throws ReflectiveOperationException {
        // The index and data files are all read from this one mod file.
        IModFile file = ModList.get().getModFileById("tacz").getFile();
        // count tallies catalog entries that pass every check; types collects distinct index
        // types.
        int count = 0; var types = new HashSet<String>();
        for (var e : TaczBattleBridge.CATALOG.entrySet()) {
            var id = ResourceLocation.parse(e.getKey());
            // For example, tacz:rhino357 gives the base
            // assets/tacz/custom/tacz_default_gun/data/tacz/ and the index file
            // index/guns/rhino357.json under it.
            String base="assets/tacz/custom/tacz_default_gun/data/"+id.getNamespace()+"/";
            try (var reader = Files.newBufferedReader(file.findResource(base+"index/guns/"+id.getPath()+".json"), StandardCharsets.UTF_8)) {
                GunIndexPOJO index = CommonAssetsManager.GSON.fromJson(reader, GunIndexPOJO.class);
                types.add(index.getType());
                // Only the path of the index's data id is used. The data file is read from the
                // catalog entry's namespace folder, not from the data id's own namespace.
                ResourceLocation dataid = index.getData();
                try (var datareader = Files.newBufferedReader(file.findResource(base+"data/guns/"+dataid.getPath()+".json"), StandardCharsets.UTF_8)) {
                    GunData data = CommonAssetsManager.GSON.fromJson(datareader, GunData.class);
                    // The data must name an ammo id and fire at least one round per minute. It
                    // also needs an ammo amount of at least one, a non-empty fire-mode set, and
                    // both bolt and reload data.
                    if (data.getAmmoId()==null || data.getAmmoAmount()<1 || data.getRoundsPerMinute()<1 || data.getFireModeSet().isEmpty() || data.getBolt()==null || data.getReloadData()==null) throw new IllegalStateException("Invalid TACZ data "+id);
                }
            } catch (IOException error) { throw new IllegalStateException(error); }
            // The catalog kind must be a firearm that at least one firearm role lists, and it must
            // have no weapon skills.
            if (!e.getValue().isFirearm() || CombatRules.FIREARM_DEFAULTS.values().stream().noneMatch(role->role.contains(e.getValue().name())) || !Skills.weaponSkills(e.getValue()).isEmpty()) throw new IllegalStateException("Invalid TACZ role "+e);
            // A fresh default stack is built for each entry, so the gun id set next is the only
            // thing that tells entries apart.
            var stack = ((ModernKineticGunItem)ModItems.MODERN_KINETIC_GUN.get()).getDefaultInstance();
            ((IGun)stack.getItem()).setGunId(stack,id);
            // Both classifiers must return the catalog kind for a real item stack, not only for
            // the catalog key.
            if (WeaponClassifier.kind(stack)!=e.getValue() || PersonaWeapons.kind(stack)!=e.getValue()) throw new IllegalStateException("Actual TACZ stack classification mismatch "+id);
            // Counts the personas whose firearm role list includes the stack's kind, and 1 to 8
            // personas pass. For example, a kind allowed for two personas passes, and one allowed
            // for nine personas throws.
            int allowed=0; for (String persona : CombatRules.FIREARM_DEFAULTS.keySet()) if (CombatRules.FIREARM_DEFAULTS.get(persona).contains(PersonaWeapons.kind(stack).name())) allowed++;
            if (allowed<1 || allowed>=9) throw new IllegalStateException("Unrestricted or unusable TACZ stack "+id);
            count++;
        }
        // Exactly 54 catalog entries must pass and they must span 7 distinct index types.
        if (count!=54 || types.size()!=7) throw new IllegalStateException("Incomplete supplied TACZ gun pack");
        for (String[] target : new String[][]{
            {"com.calnevo.persona5combat.battle.Battle","persona$taczGun"},{"com.calnevo.persona5combat.battle.Battle","persona$taczAmmo"},
            {"com.tacz.guns.entity.shooter.LivingEntityShoot","persona$taczShoot"},{"com.tacz.guns.entity.shooter.LivingEntityReload","persona$taczReload"},{"com.tacz.guns.entity.shooter.LivingEntityBolt","persona$taczBolt"},{"com.tacz.guns.entity.shooter.LivingEntityMelee","persona$taczMelee"},{"com.tacz.guns.util.EntityUtil","persona$taczHitFilter"},
            {"com.tacz.guns.entity.EntityKineticBullet","persona$taczImpact"},{"com.tacz.guns.entity.EntityKineticBullet","persona$taczDamage"},{"com.tacz.guns.entity.EntityKineticBullet","persona$taczTerrain"},{"com.tacz.guns.util.block.ProjectileExplosion","persona$taczExplosionDamage"}}) handler(target[0],target[1]);
        // Each of the seven ClientMessagePlayer packet classes must carry the persona$taczPacket
        // hook.
        for (String name : List.of("DrawGun","ReloadGun","CancelReload","BoltGun","Melee","Shoot","FireSelect")) handler("com.tacz.guns.network.message.ClientMessagePlayer"+name,"persona$taczPacket");
        // Pins two catalog entries to specific kinds: rhino357 must be MAGNUM and m320 must be
        // SPECIAL_GUN.
        if (!TaczBattleBridge.CATALOG.get("tacz:rhino357").equals(WeaponKind.MAGNUM) || !TaczBattleBridge.CATALOG.get("tacz:m320").equals(WeaponKind.SPECIAL_GUN)) throw new IllegalStateException("Named TACZ role overrides missing");
        System.out.println("PERSONA TACZ AUDIT PASS: 54 supplied gun-pack index/data profiles parsed with native Gson; 7 native types; restrictive Persona families; native shoot/reload/bolt, hit/explosion and 7 packet hooks transformed. Not an in-world firing test.");
    }
    /**
     * Loads the class without initializing it and needs a declared method whose name contains the
     * fragment. A class that cannot be found throws ClassNotFoundException.
     */
    private static void handler(String type,String name) throws ReflectiveOperationException { Class<?> t=Class.forName(type,false,TaczLoaderAudit.class.getClassLoader()); if (Arrays.stream(t.getDeclaredMethods()).noneMatch(m->m.getName().contains(name))) throw new IllegalStateException("Missing TACZ hook "+type+" / "+name); }
    private TaczLoaderAudit() {}
}
