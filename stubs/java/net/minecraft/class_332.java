// Stand-in for Minecraft's DrawContext (class_332): records what one frame draws, with the matrix
// translation applied, so that the client can list it and paint it into a PNG with java.awt.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public final class class_332 {
	private final int width;
	private final int height;
	private final class_4587 matrices = new class_4587();
	public final List<Op> ops = new ArrayList<>();

	public class_332(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int method_51421() {
		return this.width;
	}

	public int method_51443() {
		return this.height;
	}

	public class_4587 method_51448() {
		return this.matrices;
	}

	public void method_25294(int x1, int y1, int x2, int y2, int color) {
		this.add("fill", null, Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color, true, null, null);
	}

	public void method_49601(int x, int y, int width, int height, int color) {
		this.add("border", null, x, y, width, height, color, true, null, null);
	}

	public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
		int textWidth = textRenderer.getWidth(text.getString());
		this.add("text", text.getString(), x, y, textWidth, 9, color, true, null, null);
		return x + textWidth;
	}

	public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
		this.method_27535(textRenderer, text, centerX - textRenderer.getWidth(text.getString()) / 2, y, color);
	}

	/** Wrapped text: one entry, as wide as the wrap width. */
	public void method_65179(class_327 textRenderer, class_2561 text, int x, int y, int width, int color) {
		this.add("text", text.getString(), x, y, width, 9, color, true, null, null);
	}

	public void method_51446(class_327 textRenderer, class_1799 stack, int x, int y) {
		// Records one entry with the stack's toString, where the game builds and sizes the stack's
		// full tooltip lines.
		this.add("tooltip", stack.toString(), x, y, textRenderer.getWidth(stack.toString()), 9, 0, true, null, null);
	}

	/** DrawContext's drawItem. */
	public void method_51427(class_1799 stack, int x, int y) {
		// Records a 16 by 16 entry named by the stack instead of rendering the item model.
		this.add("item", stack.toString(), x, y, 16, 16, 0, true, null, null);
	}

	public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
		// u and v are cut to whole pixels here, while the game keeps them as floats.
		this.add("texture", texture.toString(), x, y, width, height, 0, true, texture, new int[] {(int) u, (int) v, regionWidth, regionHeight});
	}

	/** A widget draws itself as one entry: kind button, slider or field. */
	public void drawWidget(String kind, String label, int x, int y, int width, int height, boolean active) {
		this.add(kind, label, x, y, width, height, 0, active, null, null);
	}

	private void add(String kind, String text, int x, int y, int width, int height, int color, boolean active, class_2960 texture, int[] region) {
		this.ops.add(new Op(kind, text, this.matrices.translateX(x), this.matrices.translateY(y), width, height, color, active, texture, region));
	}

	/** The frame as a picture: fills, borders, widgets and textures; text is left out. */
	public BufferedImage paint(class_1060 textures) {
		BufferedImage image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(0xFF405060, true));
		graphics.fillRect(0, 0, this.width, this.height);
		for (Op op : this.ops) {
			switch (op.kind()) {
				case "fill" -> {
					graphics.setColor(new Color(op.color(), true));
					graphics.fillRect(op.x(), op.y(), op.width(), op.height());
				}
				case "border" -> {
					graphics.setColor(new Color(op.color(), true));
					graphics.drawRect(op.x(), op.y(), op.width() - 1, op.height() - 1);
				}
				case "button", "slider", "field" -> {
					graphics.setColor(new Color(op.active() ? 0xFF6F6F6F : 0xFF3A3A3A, true));
					graphics.fillRect(op.x(), op.y(), op.width(), op.height());
				}
				case "texture" -> {
					class_1044 texture = textures.getTexture(op.texture());
					if (texture == null || texture.pixels == null) {
						continue;
					}
					BufferedImage source = new BufferedImage(texture.width, texture.height, BufferedImage.TYPE_INT_ARGB);
					source.setRGB(0, 0, texture.width, texture.height, texture.pixels, 0, texture.width);
					int[] region = op.region();
					graphics.drawImage(source, op.x(), op.y(), op.x() + op.width(), op.y() + op.height(),
						region[0], region[1], region[0] + region[2], region[1] + region[3], null);
				}
				default -> {
				}
			}
		}
		graphics.dispose();
		return image;
	}

	/** One thing drawn; active is false only for a disabled widget. */
	public record Op(String kind, String text, int x, int y, int width, int height, int color, boolean active, class_2960 texture, int[] region) {
		@Override
		public String toString() {
			String where = " at " + this.x + "," + this.y + " size " + this.width + "x" + this.height;
			return switch (this.kind) {
				case "texture" -> "texture " + this.text + where;
				case "button", "slider", "field" -> this.kind + " \"" + this.text + "\"" + where + (this.active ? " active" : " inactive");
				default -> this.kind + " \"" + this.text + "\"" + where;
			};
		}
	}
}
