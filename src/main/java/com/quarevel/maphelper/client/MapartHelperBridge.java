/*
 * Opens the editor screen of a separate mod through reflection, so this mod runs with or without
 * that mod installed. openMapartEditor checks that the mod is loaded, loads the class by name,
 * calls its no-argument constructor and switches to the result only if it is a class_437. Each
 * failure posts a status message instead of throwing.
 */
package com.quarevel.maphelper.client;

import java.lang.reflect.Constructor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
final class MapartHelperBridge {
    private static final String MOD_ID = "maparthelper";
    private static final String EDITOR_CLASS = "rh.maparthelper.gui.MapartEditorScreen";

    private MapartHelperBridge() {
    }

    static void openMapartEditor(class_310 client) {
        if (client == null) {
            return;
        }

        if (!FabricLoader.getInstance().isModLoaded(MOD_ID)) {
            sendStatus(client, "Install the Mapart Helper mod alongside this mod to open its editor here.");
            return;
        }

        try {
            Class<?> screenClass = Class.forName(EDITOR_CLASS);
            Constructor<?> constructor = screenClass.getDeclaredConstructor();
            Object screen = constructor.newInstance();
            if (screen instanceof class_437 editorScreen) {
                client.method_1507(editorScreen);
                return;
            }

            sendStatus(client, "Mapart Helper was found, but its editor screen could not be opened.");
        } catch (ReflectiveOperationException | LinkageError exception) {
            sendStatus(client, "Failed to open the Mapart Helper editor.");
        }
    }

    static boolean isAvailable() {
        return FabricLoader.getInstance().isModLoaded(MOD_ID);
    }

    private static void sendStatus(class_310 client, String message) {
        // With field_1724 null the message is dropped and nothing is shown.
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470(message), false);
        }
    }
}
