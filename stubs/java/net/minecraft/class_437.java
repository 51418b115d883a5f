// Stand-in for Minecraft's Screen (class_437): its widgets, focus, and the input it passes on.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
	protected final class_2561 field_22785;
	protected class_310 field_22787;
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793;
	private final List<class_339> children = new ArrayList<>();
	private class_339 focused;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	public class_2561 getTitle() {
		return this.field_22785;
	}

	/** Screen.init(client, width, height): the client shows this screen at that size. */
	public final void method_25423(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22793 = client.field_1772;
		this.field_22789 = width;
		this.field_22790 = height;
		this.method_41843();
	}

	protected void method_25426() {
	}

	protected void method_41843() {
		this.children.clear();
		this.focused = null;
		this.method_25426();
	}

	protected <T extends class_339> T method_37063(T widget) {
		this.children.add(widget);
		return widget;
	}

	protected void method_48265(class_339 widget) {
		this.focused = widget;
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		for (class_339 child : this.children) {
			child.method_25394(context, mouseX, mouseY, deltaTicks);
		}
	}

	public void method_52752(class_332 context) {
		this.method_57734();
	}

	/** The background blur; the stand-in draws none. */
	protected void method_57734() {
	}

	/** Escape closes the screen; other keys go to the focused widget. */
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode == 256) {
			this.method_25419();
			return true;
		}
		return this.focused != null && this.focused.method_25404(keyCode, scanCode, modifiers);
	}

	public boolean method_25400(char character, int modifiers) {
		return this.focused != null && this.focused.method_25400(character, modifiers);
	}

	/** The click goes to the first widget under the mouse, which takes the focus. */
	public boolean method_25402(double mouseX, double mouseY, int button) {
		for (class_339 child : List.copyOf(this.children)) {
			if (child.method_25402(mouseX, mouseY, button)) {
				this.focused = this.children.contains(child) ? child : this.focused;
				return true;
			}
		}
		return false;
	}

	public void method_25419() {
		this.field_22787.method_1507(null);
	}

	public boolean method_25421() {
		return true;
	}

	public void method_25432() {
	}
}
