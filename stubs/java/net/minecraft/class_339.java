// Stand-in for Minecraft's ClickableWidget (class_339): position, size, label and the active flag.
package net.minecraft;

public abstract class class_339 {
	protected int x;
	protected int y;
	protected final int width;
	protected final int height;
	private class_2561 message;
	public boolean field_22763 = true;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public void method_48229(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		context.drawWidget(this.kind(), this.label(), this.x, this.y, this.width, this.height, this.field_22763);
	}

	protected abstract String kind();

	protected String label() {
		return this.message.getString();
	}

	/** A left click inside an active widget reaches onClick. */
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// No visibility check or click sound, unlike ClickableWidget.
		if (!this.field_22763 || button != 0 || mouseX < this.x || mouseY < this.y || mouseX >= this.x + this.width || mouseY >= this.y + this.height) {
			return false;
		}
		this.onClick(mouseX, mouseY);
		return true;
	}

	protected abstract void onClick(double mouseX, double mouseY);

	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		return false;
	}

	public boolean method_25400(char character, int modifiers) {
		return false;
	}
}
