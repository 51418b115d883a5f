// Stand-in for Minecraft's SliderWidget (class_357): a value from 0 to 1, set by a click's x.
package net.minecraft;

public abstract class class_357 extends class_339 {
	protected double field_22753;

	protected class_357(int x, int y, int width, int height, class_2561 text, double value) {
		super(x, y, width, height, text);
		this.field_22753 = value;
	}

	@Override
	protected String kind() {
		return "slider";
	}

	@Override
	protected void onClick(double mouseX, double mouseY) {
		this.field_22753 = Math.max(0.0, Math.min(1.0, (mouseX - this.x) / (this.width - 1)));
		this.method_25344();
		this.method_25346();
	}

	protected abstract void method_25346();

	protected abstract void method_25344();
}
