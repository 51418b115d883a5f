// Stand-in for Minecraft's TextFieldWidget (class_342): typed characters are added at the end,
// Backspace removes the last one.
package net.minecraft;

public class class_342 extends class_339 {
	private String text = "";
	private int maxLength = 32;
	private class_2561 placeholder = class_2561.method_43473();

	public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
		super(x, y, width, height, text);
	}

	public void method_1880(int maxLength) {
		this.maxLength = maxLength;
	}

	public void method_47404(class_2561 placeholder) {
		this.placeholder = placeholder;
	}

	public void method_1852(String text) {
		this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
	}

	public String method_1882() {
		return this.text;
	}

	@Override
	protected String kind() {
		return "field";
	}

	@Override
	protected String label() {
		return this.text.isEmpty() ? this.placeholder.getString() : this.text;
	}

	@Override
	protected void onClick(double mouseX, double mouseY) {
	}

	@Override
	public boolean method_25400(char character, int modifiers) {
		// Takes every character, unlike TextFieldWidget, which skips invalid characters and
		// ignores typing while inactive.
		this.method_1852(this.text + character);
		return true;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// 259 = GLFW backspace
		if (keyCode != 259) {
			return false;
		}
		if (!this.text.isEmpty()) {
			this.text = this.text.substring(0, this.text.length() - 1);
		}
		return true;
	}
}
