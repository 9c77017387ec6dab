// Stand-in for the mod loader's record of a loaded mod.
package modloader;

import java.util.List;

/**
 * Stand-in for the mod loader's record of one loaded mod.
 * @param modid The mod's id
 * @param name The mod's display name
 * @param jarJarParent The id of the mod whose jar holds this one, or null
 * @param dependencies The ids of the mods it depends on
 * @param icon The class path resource of its icon, or null
 * @param entryClass The class the loader creates at start, or null
 */
public record ModInfo(String modid, String name, String jarJarParent, List<String> dependencies, String icon, String entryClass) {
}
