// Stand-in for Minecraft's ScreenHandler (class_1703): the slots of a handled screen and the stack
// carried on the cursor, which the stand-in never picks up.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
	public final List<class_1735> field_7761 = new ArrayList<>();

	public class_1799 method_34255() {
		return class_1799.field_8037;
	}
}
