// Stand-in for Minecraft's HandledScreen (class_465), a mixin target: it draws its slots, keeps the
// slot under the mouse in field_2787 and draws that slot's tooltip in method_2380.
package net.minecraft;

public abstract class class_465 extends class_437 {
	protected class_1735 field_2787;
	protected final class_1703 field_2797;

	protected class_465(class_1703 handler, class_2561 title) {
		super(title);
		this.field_2797 = handler;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
		super.method_25394(context, mouseX, mouseY, deltaTicks);
		this.field_2787 = null;
		for (class_1735 slot : this.field_2797.field_7761) {
			context.method_25294(slot.x, slot.y, slot.x + 16, slot.y + 16, 0xFF8B8B8B);
			if (!slot.method_7677().method_7960()) {
				context.method_51427(slot.method_7677(), slot.x, slot.y);
			}
			if (mouseX >= slot.x && mouseY >= slot.y && mouseX < slot.x + 16 && mouseY < slot.y + 16) {
				this.field_2787 = slot;
			}
		}
		this.method_2380(context, mouseX, mouseY);
	}

	protected void method_2380(class_332 context, int mouseX, int mouseY) {
		if (this.field_2797.method_34255().method_7960() && this.field_2787 != null && !this.field_2787.method_7677().method_7960()) {
			context.method_51446(this.field_22793, this.field_2787.method_7677(), mouseX, mouseY);
		}
	}

	/** E, the inventory key, closes the screen as Escape does. */
	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		if (keyCode == 69) {
			this.method_25419();
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public void method_25432() {
	}
}
