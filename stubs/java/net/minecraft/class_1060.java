// Stand-in for Minecraft's TextureManager (class_1060): registered textures by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1060 {
	private final Map<class_2960, class_1044> textures = new HashMap<>();

	/** A texture registered again under the same id closes the one it replaces. */
	public void method_4616(class_2960 id, class_1044 texture) {
		class_1044 replaced = this.textures.put(id, texture);
		if (replaced != null && replaced != texture) {
			replaced.close();
		}
	}

	public void method_4615(class_2960 id) {
		class_1044 texture = this.textures.remove(id);
		if (texture != null) {
			texture.close();
		}
	}

	public class_1044 getTexture(class_2960 id) {
		return this.textures.get(id);
	}
}
