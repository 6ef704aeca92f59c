package com.calnevo.persona5combat.client;

import com.calnevo.persona5combat.config.P5Config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Client rendering style toggles read from config. */
public final class P5Style {
    /** Whether styled buttons are enabled; true if the config cannot be read. */
    public static boolean buttons() {
        try {
            // If the config cannot be read, for example before it has loaded, this falls back to
            // the styled look.
            return P5Config.CLIENT.styleButtons.get();
        } catch (Exception e) {
            return true;
        }
    }

    /** True if the value is set or cannot be read (styling defaults on). */
    public static boolean on(ModConfigSpec.BooleanValue v) {
        try {
            // Any exception while reading counts as on.
            return v.get();
        } catch (Exception e) {
            return true;
        }
    }

    private P5Style() {
    }
}
