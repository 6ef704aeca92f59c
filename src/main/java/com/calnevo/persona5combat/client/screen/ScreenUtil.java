package com.calnevo.persona5combat.client.screen;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

/** Small helper to open NeoForge's config screen for our mod safely. */
public final class ScreenUtil {

	/**
	 * Returns the parent when the mod container is not found, so callers always get a screen to
	 * open.
	 */
	public static Screen configScreen(Screen parent) {
		return ModList.get().getModContainerById("persona5combat")
				.map(c -> (Screen) new ConfigurationScreen(c, parent))
				.orElse(parent);
	}

	private ScreenUtil() {}
}
