/*
 * Runs the game as a separate headless JVM on this test's own class path, with launcher.Launcher
 * as main class and a fresh game folder. The test hands it a script of commands and gets back
 * everything it printed. A test may call run several times on one Game, so config and export files
 * written by one run are seen by the next. The static helpers pick apart the output text and the
 * files the game left behind.
 */
package com.quarevel.maphelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Starts the mod as the README does (the launcher stand-in, mixins applied, entrypoints from
 * fabric.mod.json) in a fresh game folder under target/, feeds it commands and returns its output.
 */
final class Game {
	final Path dir;
	private final List<String> options = new ArrayList<>();

	Game() throws IOException {
		// Each Game gets a new, uniquely named folder under target/games, so no two tests share
		// settings or exports.
		this.dir = Files.createTempDirectory(Files.createDirectories(Path.of("target", "games")), "game").toAbsolutePath();
	}

	Game withMapartHelper() {
		// This relative path resolves against the child's working directory, which is this JVM's
		// because the ProcessBuilder is given none.
		this.options.addAll(List.of("--mod", "target/maparthelper"));
		return this;
	}

	String run(String... commands) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "launcher.Launcher", "--gameDir", this.dir.toString()));
		command.addAll(this.options);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (OutputStream input = process.getOutputStream()) {
			// The whole script goes in at once, one command per line with a trailing newline, and
			// closing the stream at the end of the try gives the game end of input.
			input.write((String.join("\n", commands) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		// Reading to the end before waitFor keeps the child from stalling on a full output pipe.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, process.exitValue(), output);
		return output;
	}

	/** The listings that the output's `screen` commands printed, in order. */
	static List<String> screens(String output) {
		// Splits just before each line that begins with "screen ", so each piece keeps its own
		// heading; the piece before the first listing is then dropped, and output with no listing
		// gives an empty list.
		List<String> parts = new ArrayList<>(Arrays.asList(output.split("(?m)^(?=screen )")));
		parts.remove(0);
		return parts;
	}

	void write(String file, String content) throws IOException {
		Files.createDirectories(this.dir.resolve(file).getParent());
		Files.writeString(this.dir.resolve(file), content);
	}

	String read(String file) throws IOException {
		return Files.readString(this.dir.resolve(file));
	}

	/** Points the export folder config at a folder in the game folder, as the folder screen would. */
	Path exportFolder() throws IOException {
		Path folder = this.dir.resolve("exports");
		this.write("config/maphelper-export-directory.txt", folder.toString());
		return folder;
	}

	static List<Path> files(Path folder, String prefix) throws IOException {
		// A folder that was never created counts as holding no files.
		if (!Files.isDirectory(folder)) {
			return List.of();
		}
		try (Stream<Path> files = Files.list(folder)) {
			return files.filter(file -> file.getFileName().toString().startsWith(prefix)).toList();
		}
	}

	static BufferedImage onlyImage(Path folder, String prefix) throws IOException {
		List<Path> found = files(folder, prefix);
		assertEquals(1, found.size(), found.toString());
		assertTrue(found.get(0).getFileName().toString().endsWith(".png"));
		return ImageIO.read(found.get(0).toFile());
	}
}
