// Stand-in for the Mapart Helper mod's editor screen (another mod, not served): a titled screen
// with a public no-argument constructor. Built to target/maparthelper with its own fabric.mod.json.
package rh.maparthelper.gui;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class MapartEditorScreen extends class_437 {
	public MapartEditorScreen() {
		super(class_2561.method_43470("Mapart Editor"));
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);
		super.method_25394(context, mouseX, mouseY, deltaTicks);
	}
}
