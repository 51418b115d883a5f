// Stand-in for Minecraft's client main: creates the client with a world and a player, calls the
// mods' "main" and then "client" entrypoints as Fabric does, then runs typed commands (README).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_22;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_9209;
import net.minecraft.class_9334;
import net.minecraft.class_9779;

/**
 * Unlike the real client entry point, which opens a window and runs its own game loop, this one
 * reads standard input line by line, splitting each line into a command word and its arguments for
 * run. A command that fails prints an error and the loop carries on; quit or end of input stops
 * it. Frames are drawn only at start-up and by the frame command, so screen and shot show the last
 * drawn frame, not the result of later commands.
 */
public final class Main {
	private static final Map<String, Integer> KEY_NAMES = Map.of("escape", 256, "enter", 257, "tab", 258, "backspace", 259);
	private static final class_9779 TICK_COUNTER = new class_9779() {
	};

	private final class_310 client;
	private int mouseX;
	private int mouseY;
	private class_332 lastFrame;

	private Main(class_310 client) {
		this.client = client;
	}

	public static void main(String[] args) throws IOException {
		int gameDirIndex = Arrays.asList(args).indexOf("--gameDir");
		// Only --gameDir is read, and it defaults to a run folder, while the real client parses
		// many options and defaults the game directory to the working directory.
		class_310 client = new class_310(new File(gameDirIndex < 0 ? "run" : args[gameDirIndex + 1]).getAbsoluteFile());
		client.field_1687 = new class_638();
		client.field_1724 = new class_746();
		FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
		Main main = new Main(client);
		main.lastFrame = main.frame();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
			if (!line.isBlank()) {
				try {
					main.run(line.trim().split("\\s+", 2));
				} catch (RuntimeException | IOException exception) {
					System.out.println("error: " + exception);
				}
			}
		}
	}

	private void run(String[] command) throws IOException {
		String[] args = command.length > 1 ? command[1].split("\\s+") : new String[0];
		class_1661 inventory = this.client.field_1724.method_31548();
		switch (command[0]) {
			case "map" -> {
				class_22 state = new class_22();
				Arrays.fill(state.field_122, (byte) Integer.parseInt(args[1]));
				for (int i = 2; i + 4 < args.length; i += 5) {
					int x = Integer.parseInt(args[i]);
					int y = Integer.parseInt(args[i + 1]);
					for (int row = y; row < Math.min(128, y + Integer.parseInt(args[i + 3])); row++) {
						Arrays.fill(state.field_122, row * 128 + x, row * 128 + Math.min(128, x + Integer.parseInt(args[i + 2])), (byte) Integer.parseInt(args[i + 4]));
					}
				}
				this.client.field_1687.putMapState(Integer.parseInt(args[0]), state);
			}
			case "give" -> {
				class_1799 stack = class_1799.field_8037;
				if (!args[1].equals("none")) {
					stack = new class_1799(class_1802.field_8204);
					stack.set(class_9334.field_49646, new class_9209(Integer.parseInt(args[1])));
				}
				if (args[0].equals("offhand")) {
					inventory.offHand = stack;
				} else {
					inventory.main[Integer.parseInt(args[0])] = stack;
				}
			}
			case "select" -> inventory.selectedSlot = Math.max(0, Math.min(8, Integer.parseInt(args[0])));
			case "key" -> {
				String name = args[0].toLowerCase();
				int keyCode = KEY_NAMES.getOrDefault(name, name.length() == 1 ? (int) Character.toUpperCase(name.charAt(0)) : -1);
				if (keyCode < 0) {
					throw new IllegalArgumentException("unknown key " + args[0]);
				}
				for (int i = args.length > 1 ? Integer.parseInt(args[1]) : 1; i > 0; i--) {
					this.client.onKey(keyCode);
				}
			}
			case "type" -> {
				for (char character : command[1].toCharArray()) {
					if (this.client.field_1755 != null) {
						this.client.field_1755.method_25400(character, 0);
					}
				}
			}
			case "move", "click" -> {
				this.mouseX = Integer.parseInt(args[0]);
				this.mouseY = Integer.parseInt(args[1]);
				if (command[0].equals("click") && this.client.field_1755 != null) {
					this.client.field_1755.method_25402(this.mouseX, this.mouseY, 0);
				}
			}
			case "frame" -> {
				for (int i = args.length > 0 ? Integer.parseInt(args[0]) : 1; i > 0; i--) {
					this.client.method_1574();
					this.lastFrame = this.frame();
				}
			}
			case "screen" -> {
				class_437 screen = this.client.field_1755;
				System.out.println("screen " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\""));
				for (class_332.Op op : this.lastFrame.ops) {
					if (!op.kind().equals("fill") && !op.kind().equals("border")) {
						System.out.println("  " + op);
					}
				}
			}
			case "shot" -> {
				File file = new File(command[1]);
				ImageIO.write(this.lastFrame.paint(this.client.method_1531()), "PNG", file);
				System.out.println("saved " + file);
			}
			case "size" -> {
				this.client.windowWidth = Integer.parseInt(args[0]);
				this.client.windowHeight = Integer.parseInt(args[1]);
				if (this.client.field_1755 != null) {
					this.client.field_1755.method_25423(this.client, this.client.windowWidth, this.client.windowHeight);
				}
			}
			default -> System.out.println("unknown command: " + command[0]);
		}
	}

	/** One frame with one tick of delta: the HUD, then the current screen at the mouse. */
	private class_332 frame() {
		class_332 context = new class_332(this.client.windowWidth, this.client.windowHeight);
		this.client.field_1705.method_1753(context, TICK_COUNTER);
		if (this.client.field_1755 != null) {
			this.client.field_1755.method_25394(context, this.mouseX, this.mouseY, 1.0F);
		}
		return context;
	}
}
