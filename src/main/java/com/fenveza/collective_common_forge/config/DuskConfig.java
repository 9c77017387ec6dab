package com.fenveza.collective_common_forge.config;

import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The entry point for a mod's config: its class's static fields marked with {@link Entry} become
 * the settings of serilum/&lt;modid&gt;.json.
 */
public class DuskConfig {
	/**
	 * Marks a static config field as a setting and says how it is checked and edited.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Entry {
		/** The smallest allowed number; Double.MIN_NORMAL means the entry has no range. */
		double min() default Double.MIN_NORMAL;
		double max() default Double.MAX_VALUE;
		/** The registry whose ids this text entry selects, such as "item" or "mod". */
		String registry() default "";
		/** The filter of the suggested ids, such as "tools" or "mobs". */
		String filter() default "";
		boolean single() default false;
		boolean amounts() default false;
		boolean rgb() default false;
		String[] options() default {};
		boolean multiline() default false;
		boolean weights() default false;
		boolean idValues() default false;
		boolean chatColours() default false;
		boolean levelDurations() default false;
		/** Whether the ids of the default value are all there is, so only their values are edited. */
		boolean fixed() default false;
		/** Ids of variants offered beside the registry's ids, such as villager professions. */
		String[] variants() default {};
	}

	/**
	 * Registers a mod's config class and loads its file, writing it when it is missing or out of
	 * date. A mod that is switched off only gets its enable entry.
	 * @param name The mod's display name
	 * @param modid The mod's id, which names its config file
	 * @param configClass The class holding the mod's static config fields
	 */
	public static void init(String name, String modid, Class<?> configClass) {
		DuskConfigMigration.moveToSerilumConfigDirectory(modid);
		if (!DuskConfigMod.isAlwaysEnabled(modid) && !ConfigFunctions.isModEnabled(modid)) {
			DuskConfigMod.addDisabledMod(modid);
		}

		DuskConfigMod configMod = DuskConfigMod.configMods.get(modid);
		if (configMod == null || !configMod.isDisabled) {
			configMod = new DuskConfigMod(name, modid, configClass);
			DuskConfigMod.configMods.put(modid, configMod);
		}
		DuskConfigFile.load(configMod);
	}

	/**
	 * Saves a mod's config file with its current values and applies a changed enable switch.
	 * @param modid The mod's id
	 */
	public static void write(String modid) {
		DuskConfigMod configMod = DuskConfigMod.configMods.get(modid);
		if (configMod == null) {
			return;
		}

		DuskConfigFile.write(configMod);
		DuskConfigModToggles.onConfigChanged(modid);
	}
}
