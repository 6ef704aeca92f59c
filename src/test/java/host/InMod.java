package host;

import host.boot.Launcher;
import host.boot.ModClassLoader;

/**
 * Runs a check inside the mod's class loader, where the mod's classes carry their mixins as in the game: the check
 * class is loaded again there, so what it names is the transformed code. Host.open starts a server for it.
 */
public final class InMod {
    public static void run(Class<? extends Runnable> check) throws Exception {
        // Boot comes before the load. Looking the class up by name in the mod's loader runs that
        // loader's copy, not the caller's.
        Launcher.boot();
        ((Runnable) Class.forName(check.getName(), true, ModClassLoader.INSTANCE).getDeclaredConstructor().newInstance()).run();
    }

    private InMod() {}
}
