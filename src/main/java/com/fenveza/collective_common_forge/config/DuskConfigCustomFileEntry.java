package com.fenveza.collective_common_forge.config;

import com.fenveza.collective.config.DuskConfigEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

/**
 * The editable content of an extra config file. Its default is the content it was opened with, so
 * it counts as changed once edited. A map file keeps its "key;values" entries one per line, since
 * its values are themselves separated by commas.
 */
public class DuskConfigCustomFileEntry extends DuskConfigEntry {
	public final DuskConfigCustomFile customFile;

	public DuskConfigCustomFileEntry(DuskConfigCustomFile customFile) {
		this(customFile, String.join(getSeparator(customFile), customFile.read()));
	}

	public DuskConfigCustomFileEntry(DuskConfigCustomFile customFile, String serverText) {
		super(customFile.getKey(), customFile.description, customFile.registry, customFile.filter, false, false, serverText);
		this.customFile = customFile;
	}

	private static String getSeparator(DuskConfigCustomFile customFile) {
		return customFile.isMap ? "\n" : ",";
	}

	@Override
	public boolean isIdMap() {
		return this.customFile.isMap;
	}

	@Override
	public List<String> getIdList() {
		if (!this.isIdMap()) {
			return super.getIdList();
		}
		return getLines(this.getText());
	}

	@Override
	public void setIdList(List<String> idList) {
		if (!this.isIdMap()) {
			super.setIdList(idList);
			return;
		}
		this.setValue(String.join("\n", idList));
	}

	@Override
	public List<String> getDefaultIdList() {
		if (!this.isIdMap()) {
			return super.getDefaultIdList();
		}
		return getLines(this.getDefaultText());
	}

	/**
	 * Writes the entry's content into its file.
	 * @param server The running server, or null outside a world
	 */
	public void save(MinecraftServer server) {
		this.customFile.save(server, this.getIdList());
	}

	/**
	 * @return An entry for picking the values of one map key, from the file's value registry
	 */
	public DuskConfigValueEntry getMapValueEntry(String title, String values, Consumer<String> onChange) {
		return new DuskConfigValueEntry(title, this.customFile.valueRegistry, false, values, onChange);
	}

	private static List<String> getLines(String text) {
		List<String> lines = new ArrayList<>();
		for (String line : text.split("\n")) {
			if (!line.isBlank()) {
				lines.add(line.strip());
			}
		}
		return lines;
	}
}
