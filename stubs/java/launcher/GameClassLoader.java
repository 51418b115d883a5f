// Part of the launcher stand-in (for Fabric's Knot class loader): defines the game's and the mods'
// classes itself, passing their bytes through Mixin's transformer; Mixin, ASM, Guava, Gson, slf4j,
// the JDK and the launcher come from the parent loaders.
package launcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class GameClassLoader extends URLClassLoader {
	private static final String[] PARENT_PACKAGES = {"launcher.", "org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.slf4j."};

	static {
		ClassLoader.registerAsParallelCapable();
	}

	private final ClassLoader launcherLoader = GameClassLoader.class.getClassLoader();
	private IMixinTransformer transformer;

	GameClassLoader(URL[] classPath) {
		super(classPath, ClassLoader.getPlatformClassLoader());
	}

	void setTransformer(IMixinTransformer transformer) {
		this.transformer = transformer;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (this.getClassLoadingLock(name)) {
			Class<?> loaded = this.findLoadedClass(name);
			if (loaded == null) {
				for (String parentPackage : PARENT_PACKAGES) {
					if (name.startsWith(parentPackage)) {
						return this.launcherLoader.loadClass(name);
					}
				}
				URL url = this.findResource(name.replace('.', '/') + ".class");
				if (url == null) {
					return super.loadClass(name, resolve);
				}
				loaded = this.define(name, url);
			}
			if (resolve) {
				this.resolveClass(loaded);
			}
			return loaded;
		}
	}

	private Class<?> define(String name, URL url) throws ClassNotFoundException {
		byte[] bytes;
		try (InputStream in = url.openStream()) {
			bytes = in.readAllBytes();
		} catch (IOException exception) {
			throw new ClassNotFoundException(name, exception);
		}
		if (this.transformer != null) {
			bytes = this.transformer.transformClassBytes(name, name, bytes);
		}
		return this.defineClass(name, bytes, 0, bytes.length);
	}

	/** The class file's bytes as they stand on the class path, for Mixin's bytecode provider. */
	InputStream openClassFile(String name) {
		String path = name.replace('.', '/') + ".class";
		InputStream in = this.getResourceAsStream(path);
		return in != null ? in : this.launcherLoader.getResourceAsStream(path);
	}
}
