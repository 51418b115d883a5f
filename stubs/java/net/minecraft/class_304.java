// Stand-in for Minecraft's KeyBinding (class_304): counts the presses of its key.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_304 {
	private static final List<class_304> REGISTERED = new ArrayList<>();

	private final int keyCode;
	private int timesPressed;

	public class_304(String translationKey, class_3675.class_307 type, int keyCode, String category) {
		this.keyCode = keyCode;
	}

	/** True once for each press not yet taken. */
	public boolean method_1436() {
		if (this.timesPressed == 0) {
			return false;
		}
		this.timesPressed--;
		return true;
	}

	/** The game's option list that keeps the bindings registered by mods. */
	public static void register(class_304 binding) {
		REGISTERED.add(binding);
	}

	/** KeyBinding.onKeyPressed: a press of the key reaches every binding registered for it. */
	public static boolean onKeyPressed(int keyCode) {
		boolean bound = false;
		for (class_304 binding : REGISTERED) {
			if (binding.keyCode == keyCode) {
				binding.timesPressed++;
				bound = true;
			}
		}
		return bound;
	}
}
