// Stand-in for Fabric Loader's Knot launcher, the program's main class: boots Mixin with this
// launcher's own service, defines the game's classes through GameClassLoader, applying the mixins
// that the mods' fabric.mod.json files name, then starts the client's main.
// Options: --mod PATH (repeatable) adds an installed mod's folder or jar; the rest go to the client.
package launcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
	private static GameClassLoader gameLoader;
	private static List<JsonObject> mods = Collections.emptyList();

	private Launcher() {
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
		List<URL> classPath = new ArrayList<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			classPath.add(new File(entry).toURI().toURL());
		}
		List<String> gameArgs = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--mod")) {
				classPath.add(new File(args[++i]).toURI().toURL());
			} else {
				gameArgs.add(args[i]);
			}
		}
		gameLoader = new GameClassLoader(classPath.toArray(new URL[0]));
		Thread.currentThread().setContextClassLoader(gameLoader);
		mods = readMods();

		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		for (JsonObject mod : mods) {
			if (mod.has("mixins")) {
				for (JsonElement config : mod.getAsJsonArray("mixins")) {
					Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
				}
			}
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

		Class<?> clientMain = gameLoader.loadClass("net.minecraft.client.main.Main");
		// Loads every mixin target now, so that a mixin that does not apply stops the launch here.
		MixinEnvironment.getCurrentEnvironment().audit();
		clientMain.getMethod("main", String[].class).invoke(null, (Object) gameArgs.toArray(new String[0]));
		System.exit(0);
	}

	static GameClassLoader gameLoader() {
		return gameLoader;
	}

	/** The fabric.mod.json of every mod on the game's class path, in class path order. */
	public static List<JsonObject> mods() {
		return mods;
	}

	private static List<JsonObject> readMods() throws IOException {
		List<JsonObject> found = new ArrayList<>();
		for (URL url : Collections.list(gameLoader.findResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				found.add(new JsonParser().parse(reader).getAsJsonObject());
			}
		}
		return found;
	}
}
