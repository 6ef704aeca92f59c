package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The loader audit in a data run, as the launcher runs it, in the profile with every optional mod and with none. */
class LoaderAuditJobTest {
    /**
     * Both profiles must print these passes first and in this order; the comparison is on the
     * whole list.
     */
    private static final List<String> SHARED = List.of(
            "PERSONA TURN LOCK AND GUN RETURN MIXIN PASS", "PERSONA ORIGINAL 122 MENU AUDIT PASS",
            "PERSONA PROGRESSION AUDIT PASS", "PERSONA SHARED ATTACK TAB AUDIT PASS",
            "PERSONA GUN AIM MIXIN AUDIT PASS", "PERSONA INPUT AUDIT PASS");

    private static String dataRun(String mods) throws Exception {
        Path world = Files.createTempDirectory("audit-" + mods);
        // The audit runs in a separate JVM with this JVM's java and class path, so its start does
        // not touch the test's own loader state.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dpersona5combat.world=" + world, "-Dpersona5combat.data=true", "-Dpersona5combat.audit=true",
                "-Dpersona5combat.mods=" + mods, "-cp", System.getProperty("java.class.path"), "host.boot.Launcher")
                .redirectErrorStream(true).start();
        // Closing stdin keeps the child from ever waiting for input.
        p.getOutputStream().close();
        // All output is read before waitFor, so a full pipe cannot stall the child.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The exit code is not checked. Both profiles are expected to end in an exception that is
        // asserted from the text.
        p.waitFor();
        return out;
    }

    private static List<String> passes(String out) {
        // Only the text before the first colon counts, so details after it do not change the list.
        return out.lines().filter(l -> l.startsWith("PERSONA ")).map(l -> l.split(":")[0]).collect(Collectors.toList());
    }

    @Test
    void allModsProfile() throws Exception {
        String out = dataRun("all");
        // Every mixin the configs list applies (a missing target method would abort the start).
        assertTrue(out.contains("[mixin] 77 mixins applied"), out);
        assertEquals(SHARED, passes(out), out);
        // Simply Swords' 133 registered swords are real mod content that the stand-in does not hold.
        assertTrue(out.contains("IllegalStateException: Unexpected weapon inventory 1 / 1"), out);
    }

    @Test
    void noOptionalModsProfile() throws Exception {
        String out = dataRun("none");
        // The no-mods profile applies fewer mixins than the all-mods one: 43 against 77.
        assertTrue(out.contains("[mixin] 43 mixins applied"), out);
        List<String> expected = new java.util.ArrayList<>(SHARED);
        // The optional-mod passes follow the shared ones, in exactly this order.
        expected.addAll(List.of("PERSONA OPTIONAL SWORDS ABSENT AUDIT PASS", "PERSONA OPTIONAL IRON ABSENT AUDIT PASS",
                "PERSONA OPTIONAL MATRIX PROFILE PASS", "PERSONA OPTIONAL SCGUNS ABSENT AUDIT PASS",
                "PERSONA OPTIONAL TACZ ABSENT AUDIT PASS", "PERSONA TACZ PROFILE PASS", "PERSONA SCGUNS PROFILE PASS"));
        assertEquals(expected, passes(out), out);
        assertTrue(out.contains("PERSONA OPTIONAL MATRIX PROFILE PASS: swords=false iron=false"), out);
        // Every vanilla mob has its two abilities; the costume meshes are blank placeholder art, which stops the audit.
        assertTrue(out.contains("IllegalStateException: Incomplete weighted mesh arsene"), out);
    }
}
