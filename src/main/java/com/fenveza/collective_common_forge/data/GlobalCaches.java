package com.fenveza.collective_common_forge.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalCaches {
	/**
	 * Whether each bundled mod is enabled in its bundle's config file, keyed by mod id.
	 */
	public static final Map<String, Boolean> bundleConfigCache = new ConcurrentHashMap<>();
}
