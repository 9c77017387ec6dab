package com.fenveza.collective_common_forge.config.screen;

import com.fenveza.collective_common_neoforge.functions.DataFunctions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The ids of registries seen in a world, kept in a file so they can be listed on the title screen.
 */
public class DuskConfigRegistryCache {
	private static final String cacheFileName = ".registry_cache.json";

	/**
	 * @return The ids last seen for the registry; empty when it was never seen
	 */
	public static synchronized List<String> loadIds(String registry) {
		List<String> ids = new ArrayList<>();
		JsonElement cachedIds = readCache().get(registry);
		if (cachedIds != null && cachedIds.isJsonArray()) {
			for (JsonElement id : cachedIds.getAsJsonArray()) {
				ids.add(id.getAsString());
			}
		}
		return ids;
	}

	public static synchronized void saveIds(String registry, List<String> ids) {
		JsonObject cache = readCache();
		JsonArray cachedIds = new JsonArray();
		ids.forEach(cachedIds::add);
		if (cachedIds.equals(cache.get(registry))) {
			return;
		}
		cache.add(registry, cachedIds);

		try {
			Files.createDirectories(getCachePath().getParent());
			Files.writeString(getCachePath(), cache.toString());
		} catch (IOException ignored) {
			// Without a cache the title screen only says that a world is needed.
		}
	}

	private static JsonObject readCache() {
		try {
			return JsonParser.parseString(Files.readString(getCachePath())).getAsJsonObject();
		} catch (Exception ex) {
			return new JsonObject();
		}
	}

	private static Path getCachePath() {
		return DataFunctions.getConfigDirectoryPath().resolve(cacheFileName);
	}
}
