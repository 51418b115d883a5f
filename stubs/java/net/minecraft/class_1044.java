// Stand-in for Minecraft's AbstractTexture (class_1044): what was uploaded "to the GPU", until closed.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
	int width;
	int height;
	int[] pixels;

	@Override
	public void close() {
		this.pixels = null;
	}
}
