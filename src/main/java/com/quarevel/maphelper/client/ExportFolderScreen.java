/*
 * Shows a centred panel where the player types an export folder path, prefilled with the
 * configured directory or else the default one. Submitting by button or Enter passes the text to
 * MapHelperClient.saveExportDirectory. A null result shows an error line and keeps the screen
 * open; any other result switches back to the parent screen. When built with exportAfterSave, a
 * successful save first switches back to the parent and then calls exportHeldMap. Escape and
 * Cancel return to the parent without saving.
 */
package com.quarevel.maphelper.client;

import java.nio.file.Path;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
final class ExportFolderScreen extends class_437 {
	private final class_437 parent;
	private final boolean exportAfterSave;
	private class_342 folderField;
	/**
	 * Drawn under the buttons; replaced with an error message when saving fails.
	 */
	private class_2561 statusText = class_2561.method_43470("Type a folder name or full path, then create/use it.");

	ExportFolderScreen(class_437 parent, boolean exportAfterSave) {
		super(class_2561.method_43470("Choose Export Folder"));
		this.parent = parent;
		this.exportAfterSave = exportAfterSave;
	}

	@Override
	protected void method_25426() {
		// The panel is 420x170 and centred, so an 854x480 screen gives panelX 217 and panelY 155;
		// the render method recomputes the same numbers, so both places must change together.
		int panelWidth = 420;
		int panelHeight = 170;
		int panelX = (this.field_22789 - panelWidth) / 2;
		int panelY = (this.field_22790 - panelHeight) / 2;

		this.folderField = new class_342(this.field_22793, panelX + 20, panelY + 58, panelWidth - 40, 20, class_2561.method_43470("Export Folder"));
		this.folderField.method_1880(256);
		this.folderField.method_47404(class_2561.method_43470("map-helper-exports"));
		class_310 client = class_310.method_1551();
		// With no client instance the field is left empty.
		if (client != null) {
			Path configured = MapHelperClient.readConfiguredExportDirectory(client);
			if (configured != null) {
				this.folderField.method_1852(configured.toString());
			} else {
				this.folderField.method_1852(MapHelperClient.getDefaultExportDirectory(client).toString());
			}
		}
		this.method_37063(this.folderField);
		this.method_48265(this.folderField);

		// One row at panelY + 86: widths 180, 90 and 90 with 10 px gaps span x offsets 20 to 400
		// inside the 420 px panel.
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Create / Use Folder"), button -> this.submitFolder())
			.method_46434(panelX + 20, panelY + 86, 180, 20)
			.method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Use Default"), button -> this.useDefault())
			.method_46434(panelX + 210, panelY + 86, 90, 20)
			.method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> this.method_25419())
			.method_46434(panelX + 310, panelY + 86, 90, 20)
			.method_46431());
	}

	/**
	 * Only refills the field; nothing is saved until the player submits.
	 */
	private void useDefault() {
		class_310 client = class_310.method_1551();
		if (client == null) {
			return;
		}
		this.folderField.method_1852(MapHelperClient.getDefaultExportDirectory(client).toString());
	}

	private void submitFolder() {
		class_310 client = class_310.method_1551();
		if (client == null) {
			return;
		}
		// A null path means the folder could not be created or used, so the screen stays open to
		// show the error.
		Path savedPath = MapHelperClient.saveExportDirectory(client, this.folderField.method_1882());
		if (savedPath == null) {
			this.statusText = class_2561.method_43470("Could not create that folder. Check the path and try again.");
			return;
		}
		// getFileName is null for a root path, so the full path is shown instead.
		this.statusText = class_2561.method_43470("Using folder: " + Objects.requireNonNullElse(savedPath.getFileName(), savedPath));
		if (this.exportAfterSave) {
			// The parent screen is restored before the export starts.
			this.method_25419();
			MapHelperClient.exportHeldMap(client);
		} else {
			this.method_25419();
		}
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		// Draws the full-screen dim, then the panel, border and text; super runs last so the
		// widgets sit on top.
		context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);

		int panelWidth = 420;
		int panelHeight = 170;
		int panelX = (this.field_22789 - panelWidth) / 2;
		int panelY = (this.field_22790 - panelHeight) / 2;
		context.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xB8141414);
		UiCompat.drawBorder(context, panelX, panelY, panelWidth, panelHeight, 0x55FFFFFF);

		context.method_27535(this.field_22793, class_2561.method_43470("EXPORT FOLDER"), panelX + 20, panelY + 18, 0xFFFFFF);
		context.method_27535(this.field_22793, class_2561.method_43470("Create a folder in-game or use an existing path."), panelX + 20, panelY + 34, 0xB8B8B8);

		// At panelY + 128, just below the button row, which ends at panelY + 106.
		context.method_27535(this.field_22793, this.statusText, panelX + 20, panelY + 128, 0xD8D8D8);

		super.method_25394(context, mouseX, mouseY, deltaTicks);
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Enter or keypad Enter submits, Escape closes.
		if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
			this.submitFolder();
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
			this.method_25419();
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public void method_25419() {
		// If field_22787 is null, closing does nothing and the screen stays open.
		if (this.field_22787 != null) {
			this.field_22787.method_1507(this.parent);
		}
	}

	@Override
	public boolean method_25421() {
		return true;
	}

	// Intentionally empty.
	@Override
	protected void method_57734() {
	}
}
