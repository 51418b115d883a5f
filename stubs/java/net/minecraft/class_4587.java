// Stand-in for Minecraft's MatrixStack (class_4587): a stack of 2D translations.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public final class class_4587 {
	private final Deque<float[]> stack = new ArrayDeque<>();
	private float x;
	private float y;

	public void method_22903() {
		this.stack.push(new float[] {this.x, this.y});
	}

	public void method_22909() {
		float[] top = this.stack.pop();
		this.x = top[0];
		this.y = top[1];
	}

	/**
	 * z is dropped; MatrixStack translates in three dimensions.
	 */
	public void method_46416(float x, float y, float z) {
		this.x += x;
		this.y += y;
	}

	int translateX(int x) {
		return x + Math.round(this.x);
	}

	int translateY(int y) {
		return y + Math.round(this.y);
	}
}
