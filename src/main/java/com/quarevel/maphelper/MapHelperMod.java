/*
 * Serves as the common mod entry point, holding the shared mod id and logger and logging one
 * message when initialized.
 */
package com.quarevel.maphelper;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MapHelperMod implements ModInitializer {
	public static final String MOD_ID = "maphelper";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("MapAtlas initialized");
	}
}
