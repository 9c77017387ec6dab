package com.fenveza.collective_common_forge.config;

import com.fenveza.collective_common_forge.data.Constants;
import com.fenveza.collective_common_neoforge.functions.DataFunctions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.server.MinecraftServer;

/**
 * An extra config file of a mod, in serilum/&lt;modid&gt;/&lt;key&gt;: a list of registry ids, one per
 * line, or a map of "key;values" lines whose values are ids of another registry. Lines starting
 * with "//" are comments.
 */
public class DuskConfigCustomFile {
	private static final Map<String, List<DuskConfigCustomFile>> customFiles = new ConcurrentHashMap<>();

	public final String modid;
	public final List<String> description;
	public final String registry;
	public final String filter;
	public final boolean isMap;
	public final String valueRegistry;
	private final String key;
	private final List<String> defaultLines;
	private final BiConsumer<MinecraftServer, List<String>> onSave;

	private DuskConfigCustomFile(String modid, String key, List<String> description, String registry, String filter, String valueRegistry, List<String> defaultLines, BiConsumer<MinecraftServer, List<String>> onSave) {
		this.modid = modid;
		this.key = key;
		this.description = description;
		this.registry = registry;
		this.filter = filter;
		this.isMap = valueRegistry != null;
		this.valueRegistry = valueRegistry;
		this.defaultLines = defaultLines;
		this.onSave = onSave;
	}

	/**
	 * Registers a file of registry ids, written with its default ids when it is missing.
	 * @param onSave Runs with the server (null outside a world) and the file's lines when the file was saved from a config screen
	 */
	public static DuskConfigCustomFile registerIdList(String modid, String key, List<String> description, String registry, String filter, List<String> defaultIds, BiConsumer<MinecraftServer, List<String>> onSave) {
		return register(new DuskConfigCustomFile(modid, key, description, registry, filter, null, defaultIds, onSave));
	}

	/**
	 * Registers a file of "key;values" lines, whose keys are ids of one registry and values ids of another.
	 */
	public static DuskConfigCustomFile registerIdMap(String modid, String key, List<String> description, String keyRegistry, String valueRegistry, List<String> defaultLines, BiConsumer<MinecraftServer, List<String>> onSave) {
		return register(new DuskConfigCustomFile(modid, key, description, keyRegistry, "", valueRegistry, defaultLines, onSave));
	}

	private static DuskConfigCustomFile register(DuskConfigCustomFile customFile) {
		customFiles.computeIfAbsent(customFile.modid, modid -> new CopyOnWriteArrayList<>()).add(customFile);
		if (!Files.exists(customFile.getPath())) {
			customFile.write(customFile.defaultLines);
		}
		return customFile;
	}

	public static List<DuskConfigCustomFile> getCustomFiles(String modid) {
		return customFiles.getOrDefault(modid, List.of());
	}

	public static DuskConfigCustomFile getCustomFile(String modid, String key) {
		for (DuskConfigCustomFile customFile : getCustomFiles(modid)) {
			if (customFile.key.equals(key)) {
				return customFile;
			}
		}
		return null;
	}

	public String getKey() {
		return this.key;
	}

	public Path getPath() {
		return DataFunctions.getConfigDirectoryPath().resolve(this.modid).resolve(this.key);
	}

	/**
	 * @return The file's lines without comments and blank lines; the defaults when it cannot be read
	 */
	public List<String> read() {
		try {
			List<String> lines = new ArrayList<>();
			for (String line : Files.readAllLines(this.getPath())) {
				if (!line.isBlank() && !line.strip().startsWith("//")) {
					lines.add(line.strip());
				}
			}
			return lines;
		} catch (IOException ex) {
			return this.defaultLines;
		}
	}

	public void write(List<String> lines) {
		List<String> fileLines = new ArrayList<>();
		for (String descriptionLine : this.description) {
			fileLines.add("// " + descriptionLine);
		}
		fileLines.addAll(lines);

		try {
			Files.createDirectories(this.getPath().getParent());
			Files.write(this.getPath(), fileLines);
		} catch (IOException ex) {
			Constants.LOG.warn("[" + this.modid + "] Unable to save " + this.key + " (" + ex.getMessage() + ").");
		}
	}

	/**
	 * Writes the lines and tells the mod that owns the file.
	 */
	public void save(MinecraftServer server, List<String> lines) {
		this.write(lines);
		if (this.onSave != null) {
			this.onSave.accept(server, lines);
		}
	}
}
