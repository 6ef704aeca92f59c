package host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.boot.Launcher;
import host.boot.ModClassLoader;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod as the README's start command does and plays a few lines through the host. */
class StartTest {
    /**
     * Host is reached by reflection through ModClassLoader.INSTANCE rather than imported, so Host
     * and the mod classes it touches load in that loader, not the test's. Launcher.boot() runs on
     * every call, since TeamJobTest plays the same world twice.
     */
    public static String play(Path world, String... lines) throws Exception {
        Launcher.boot();
        return (String) Class.forName("host.Host", true, ModClassLoader.INSTANCE)
                .getMethod("play", Path.class, String[].class).invoke(null, world, lines);
    }

    @Test
    void startsWithTheMixinsOfBothParts(@TempDir Path dir) throws Exception {
        Path shot = dir.resolve("inventory.png");
        String out = play(dir.resolve("world"), "/p5 team create Alpha", "/p5 nonsense", "/p5 persona zorro",
                "key E", "screenshot " + shot);
        assertTrue(out.contains("[toast] T | E | A | M | Team Alpha created."), out);
        // Position 3 is just after "p5": "nonsense" is no known subcommand, so the command fails
        // there.
        assertTrue(out.contains("[fail A] Unknown or incomplete command at position 3: p5 <--[HERE]"), out);
        // expansion: PersonaProgressMixin routes the selection through the paid path
        assertTrue(out.contains("[actionbar A] You need 3 levels to switch Persona."), out);
        // base: InventoryScreenMixin draws the styled panel in place of the vanilla grey background
        BufferedImage image = ImageIO.read(shot.toFile());
        // Counts only exact opaque 0xC6C6C6 pixels; up to 99 stray ones are tolerated.
        int grey = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) if (image.getRGB(x, y) == 0xFFC6C6C6) grey++;
        assertTrue(grey < 100, grey + " grey pixels"); // the vanilla background alone would fill over 60000
    }
}
