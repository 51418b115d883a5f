// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): a texture made from a class_1011.
package net.minecraft;

import java.util.function.Supplier;

public final class class_1043 extends class_1044 {
	private final class_1011 image;

	public class_1043(Supplier<String> name, class_1011 image) {
		this.image = image;
	}

	public void method_4524() {
		this.width = this.image.width;
		this.height = this.image.height;
		this.pixels = this.image.pixels.clone();
	}
}
