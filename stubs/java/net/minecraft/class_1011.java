// Stand-in for Minecraft's NativeImage (class_1011): ARGB pixels in memory.
package net.minecraft;

public final class class_1011 implements AutoCloseable {
	final int width;
	final int height;
	final int[] pixels;

	public class_1011(int width, int height, boolean useStb) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	public void method_61941(int x, int y, int argb) {
		this.pixels[y * this.width + x] = argb;
	}

	/**
	 * Frees nothing, unlike NativeImage's native memory.
	 */
	@Override
	public void close() {
	}
}
