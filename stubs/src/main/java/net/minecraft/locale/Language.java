// Stand-in for Minecraft's Language: the en_us translations of every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public abstract class Language {
	private static final Pattern LANG_FILE = Pattern.compile("assets/([a-z0-9_.-]+)/lang/en_us\\.json");
	private static Language instance;

	public static synchronized Language getInstance() {
		if (instance == null) {
			instance = load();
		}
		return instance;
	}

	public abstract String getOrDefault(String key, String fallback);

	public abstract boolean has(String key);

	public String getOrDefault(String key) {
		return this.getOrDefault(key, key);
	}

	// Files of the minecraft namespace load first, so the other namespaces can override them.
	private static Language load() {
		Map<String, String> files = new HashMap<>();
		try {
			ClassLoader loader = Language.class.getClassLoader();
			for (URL assets : Collections.list(loader.getResources("assets"))) {
				if (assets.getProtocol().equals("file")) {
					File[] namespaces = new File(assets.toURI()).listFiles();
					for (File namespace : namespaces == null ? new File[0] : namespaces) {
						File file = new File(namespace, "lang/en_us.json");
						if (file.isFile()) {
							files.put(file.toURI().toString(), namespace.getName());
						}
					}
				}
			}
			for (URL manifest : Collections.list(loader.getResources("META-INF/MANIFEST.MF"))) {
				if (manifest.openConnection() instanceof JarURLConnection connection) {
					connection.setUseCaches(false);
					try (JarFile jar = connection.getJarFile()) {
						String base = "jar:" + connection.getJarFileURL() + "!/";
						jar.stream().map(entry -> LANG_FILE.matcher(entry.getName())).filter(m -> m.matches()).forEach(m -> files.put(base + m.group(), m.group(1)));
					}
				}
			}
			List<String> urls = new ArrayList<>(files.keySet());
			urls.sort((a, b) -> Boolean.compare(!files.get(a).equals("minecraft"), !files.get(b).equals("minecraft")));
			// Only en_us is read, whatever language is selected; the game's client takes the
			// chosen language from its resource packs and falls back to en_us.
			Map<String, String> translations = new HashMap<>();
			for (String url : urls) {
				try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
					for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
						translations.put(entry.getKey(), entry.getValue().getAsString());
					}
				}
			}
			return new Language() {
				@Override
				public String getOrDefault(String key, String fallback) {
					return translations.getOrDefault(key, fallback);
				}

				@Override
				public boolean has(String key) {
					return translations.containsKey(key);
				}
			};
		} catch (IOException | java.net.URISyntaxException ex) {
			// A file that fails to read stops all loading here, while the game logs the error and
			// keeps the other translations.
			throw new IllegalStateException("Unable to load the language files", ex);
		}
	}
}
