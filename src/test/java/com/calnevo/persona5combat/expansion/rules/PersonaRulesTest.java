/*
 * Tests the persona progression rules: the XP curve in PersonaXp, the per-persona XP store that
 * PersonaProgress keeps in a CompoundTag, and SP clamping in PlayerStats. The curve and store
 * tests call static helpers with plain values. The SP test runs inside a Host server through
 * host.InMod, because it needs a real ServerPlayer with attached data.
 */
package com.calnevo.persona5combat.expansion.rules;

import static org.junit.jupiter.api.Assertions.*;

import com.calnevo.persona5combat.Persona5Combat;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.config.P5Config;

import java.nio.file.Files;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class PersonaRulesTest {
    @Test
    void xpCurveAndLevels() {
        assertEquals(0, PersonaXp.threshold(1));
        // Threshold values for levels 1, 2 and 3 are 0, 100 and 300. level maps any XP inside a
        // band back to that band's level and treats negative XP as level 1.
        assertEquals(100, PersonaXp.threshold(2));
        assertEquals(300, PersonaXp.threshold(3));
        assertEquals(1, PersonaXp.level(99));
        assertEquals(2, PersonaXp.level(100));
        assertEquals(2, PersonaXp.level(299));
        assertEquals(3, PersonaXp.level(300));
        assertEquals(1, PersonaXp.level(-50));
        // The XP cap is the threshold of MAX_LEVEL. level never goes past MAX_LEVEL, even at
        // Integer.MAX_VALUE XP.
        int cap = PersonaXp.threshold(PersonaXp.MAX_LEVEL);
        assertEquals(485_100, cap);
        assertEquals(PersonaXp.MAX_LEVEL, PersonaXp.level(Integer.MAX_VALUE));
        // cap - 10 + Integer.MAX_VALUE would wrap around in int arithmetic, so add must clamp
        // rather than sum.
        assertEquals(cap, PersonaXp.add(cap - 10, Integer.MAX_VALUE)); // no overflow past the cap
        assertEquals(150, PersonaXp.add(150, -40)); // negative amounts add nothing
        // 150 XP lies in the level-2 band from 100 to 299. Another 150 reaches 300, and 50 of the
        // band's 200 gives the fraction 0.25.
        assertEquals(150, PersonaXp.needed(150));
        assertEquals(0.25f, PersonaXp.fraction(150));
        // At the cap, nothing more is needed and the fraction reads as a full 1.0.
        assertEquals(0, PersonaXp.needed(cap));
        assertEquals(1.0f, PersonaXp.fraction(cap));
    }

    @Test
    void legacyLevelMigratesOnceToTheCurrentPersona() {
        CompoundTag persisted = new CompoundTag();
        // Old level 10 becomes threshold(10) XP under zorro only, and the store is marked schema 1
        // so it is not rebuilt.
        CompoundTag store = PersonaProgress.ensureStore(persisted, "zorro", 10);
        assertEquals(PersonaXp.threshold(10), store.getCompound("xp").getInt("zorro"));
        assertEquals(0, store.getCompound("xp").getInt("arsene"));
        assertEquals(1, store.getInt("schema"));
        // built only once: a later call with another persona and level changes nothing
        assertSame(store, PersonaProgress.ensureStore(persisted, "carmen", 30));
        assertEquals(0, store.getCompound("xp").getInt("carmen"));
        // an unknown current persona hands the old level to Arsene
        CompoundTag unknown = PersonaProgress.ensureStore(new CompoundTag(), "", 3);
        assertEquals(PersonaXp.threshold(3), unknown.getCompound("xp").getInt("arsene"));
    }

    @Test
    void xpIsKeptPerPersona() {
        CompoundTag store = PersonaProgress.ensureStore(new CompoundTag(), "arsene", 1);
        // addToStore returns the XP actually added. Each persona keeps its own total, so goemon's
        // gain leaves arsene at 0.
        assertEquals(120, PersonaProgress.addToStore(store, "goemon", 120));
        assertEquals(120, store.getCompound("xp").getInt("goemon"));
        assertEquals(0, store.getCompound("xp").getInt("arsene"));
        // An unknown persona id gains nothing and gets no entry; 3 is the NBT int tag type.
        assertEquals(0, PersonaProgress.addToStore(store, "nobody", 50));
        assertFalse(store.getCompound("xp").contains("nobody", 3));
        assertEquals(0, PersonaProgress.addToStore(store, "goemon", 0));
        int cap = PersonaXp.threshold(PersonaXp.MAX_LEVEL);
        // goemon already holds 120, so offering a whole cap's worth adds only cap - 120.
        assertEquals(cap - 120, PersonaProgress.addToStore(store, "goemon", cap)); // only what fits under the cap
    }

    @Test
    void spIsClampedToThePersonaMax() throws Exception { host.InMod.run(Sp.class); }

    public static class Sp implements Runnable {
        @Override
        public void run() {
            try {
                // A fresh temporary directory keeps this server's world apart from any other run.
                host.Host h = host.Host.open(Files.createTempDirectory("j6sp"));
                ServerPlayer a = h.player("A");
                int max = PlayerStats.maxSp(a);
                // the expansion's max follows the persona level, not the vanilla level (0 here)
                assertEquals(P5Config.SERVER.baseSp.get() + PersonaProgress.level(a) * P5Config.SERVER.spPerLevel.get(), max);
                // Raw data above max reads back as max through getSp, and the stored value is then
                // max too, so the read writes the clamp back.
                a.setData(Persona5Combat.SP, max + 500);
                assertEquals(max, PlayerStats.getSp(a));
                assertEquals(max, a.getData(Persona5Combat.SP));
                // A stored -1 reads as max, while setSp with a negative amount stores 0 and an
                // over-max amount stores max.
                a.setData(Persona5Combat.SP, -1);
                assertEquals(max, PlayerStats.getSp(a));
                PlayerStats.setSp(a, -7);
                assertEquals(0, PlayerStats.getSp(a));
                PlayerStats.setSp(a, max + 1);
                assertEquals(max, PlayerStats.getSp(a));
                // a switch keeps SP but caps it at the new persona's lower max
                String from = PlayerStats.persona(a).id, to = from.equals("milady") ? "zorro" : "milady";
                // 20,000 XP raises the current persona's level and with it maxSp, which the next
                // assertion checks.
                PersonaProgress.award(a, from, 20_000);
                int high = PlayerStats.maxSp(a);
                assertTrue(high > max);
                PlayerStats.setSp(a, high);
                // The vanilla experience level is set to 3 so the test can see selectPersona reset
                // it to 0.
                a.experienceLevel = 3;
                PlayerStats.selectPersona(a, to);
                assertEquals(to, PlayerStats.persona(a).id);
                assertEquals(max, PlayerStats.getSp(a));
                assertEquals(0, a.experienceLevel);
                h.stop();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
