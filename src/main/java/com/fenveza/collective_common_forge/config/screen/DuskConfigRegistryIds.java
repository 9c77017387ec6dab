/*
 * Supplies the config screen with the ids, display names, icons and labels for a setting's
 * registry, keyed by a registry name string. Two names are pseudo-registries: "mod" lists mods
 * from the mod loader, and "dimension" lists the levels of the current connection. Every other
 * name is resolved by getRegistry, which tries the built-in registries, then the world-creation
 * registries, then the client connection, then the integrated server. getIds stores live ids in
 * DuskConfigRegistryCache and reads them back when nothing is live. For entity ids that are not
 * registered themselves, the variant helpers map the id to a main entity and use that entity's
 * icon and name.
 */
package com.fenveza.collective_common_forge.config.screen;

import com.fenveza.collective_common_forge.config.DuskConfigModToggles;
import com.fenveza.collective_common_forge.services.Services;
import com.fenveza.collective_common_neoforge.functions.FilterFunctions;
import com.fenveza.collective_common_neoforge.functions.StringFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;

public class DuskConfigRegistryIds {

	// Registries of a world being created; checked before the connection's registries.
	public static RegistryAccess worldCreationRegistries = null;

	/**
	 * Only "mod" can be listed without a world, because its ids come from the mod loader. Every
	 * other name, including "dimension", counts as world-backed for caching.
	 */
	public static boolean needsWorld(String registry) {
		return !registry.equals("mod");
	}

	/**
	 * Live ids are preferred and stored in the cache. The cache is used only when nothing is live,
	 * such as on the title screen. The result is sorted in place.
	 */
	public static List<String> getIds(String registry) {
		List<String> ids = getLiveIds(registry);
		// An empty live result is read from the cache rather than saved, so an empty list never
		// overwrites ids cached from an earlier world. "mod" is never saved to or loaded from the
		// cache.
		if (ids.isEmpty() && needsWorld(registry)) {
			ids = DuskConfigRegistryCache.loadIds(registry);
		} else if (needsWorld(registry)) {
			DuskConfigRegistryCache.saveIds(registry, ids);
		}
		Collections.sort(ids);
		return ids;
	}

	/**
	 * The two pseudo-registries are handled before any registry lookup. An unparsable or
	 * unavailable registry yields an empty mutable list rather than null, which is what lets
	 * getIds fall back to the cache.
	 */
	public static List<String> getLiveIds(String registry) {
		List<String> ids = new ArrayList<>();

		if (registry.equals("dimension")) {
			addDimensionIds(ids);
		} else if (registry.equals("mod")) {
			addModIds(ids);
		} else {
			Registry<?> reg = getRegistry(registry);
			if (reg != null) {
				for (Identifier key : reg.keySet()) {
					ids.add(key.toString());
				}
			}
		}
		return ids;
	}

	/**
	 * Unparsable names give false. Registries that are reachable only through a world's registry
	 * access are not counted here.
	 */
	public static boolean isBuiltInRegistry(String registry) {
		Identifier registryKey = Identifier.tryParse(registry);
		if (registryKey == null) {
			return false;
		}
		return BuiltInRegistries.REGISTRY.containsKey(registryKey);
	}

	@SuppressWarnings("all")
	public static List<String> getSuggestedIds(String registry, String query) {
		List<String> suggestions = new ArrayList<>();
		Registry<?> reg = getRegistry(registry);

		if (query.isEmpty() || reg == null) {
			return suggestions;
		}

		// item suggestions need bound item components
		if (reg == BuiltInRegistries.ITEM && !areItemComponentsBound()) {
			return suggestions;
		}

		try {
			for (Identifier key : reg.keySet()) {
				if (FilterFunctions.isInFilter(query, reg.getValue(key))) {
					suggestions.add(key.toString());
				}
			}
		} catch (Exception ex) {
			suggestions.clear();
		}

		Collections.sort(suggestions);
		return suggestions;
	}

	/**
	 * "mod" never has an icon. No ItemStack is built while item components are unbound. Dimensions
	 * use the fixed table in getDimensionIcon, and all other entries are matched by the type of
	 * the registry value, with ItemLike checked first so that items and blocks show themselves.
	 */
	public static ItemStack getIcon(String registry, String id) {
		if (registry.equals("mod") || !areItemComponentsBound()) {
			return ItemStack.EMPTY;
		}

		Identifier key = Identifier.tryParse(id);

		if (key != null && registry.equals("dimension")) {
			return getDimensionIcon(key.toString());
		}

		Registry<?> reg = getRegistry(registry);
		if (key == null || reg == null || !reg.containsKey(key)) {
			return ItemStack.EMPTY;
		}

		Object entry = reg.getValue(key);

		if (entry instanceof ItemLike itemLike) {
			return new ItemStack(itemLike);
		}

		// For example, an entity with a spawn egg shows that egg. A mob without one that is not in
		// MobCategory.MISC shows a plain egg. A MISC entity without an egg matches none of the
		// later checks and gets ItemStack.EMPTY.
		if (entry instanceof EntityType<?> entityType) {
			Optional<Holder<Item>> spawnEgg = SpawnEggItem.byId(entityType);
			if (spawnEgg.isPresent()) {
				return new ItemStack(spawnEgg.get());
			}
			// Mobs without a spawn egg fall back to a plain egg
			if (entityType.getCategory() != MobCategory.MISC) {
				return new ItemStack(Items.EGG);
			}
		}

		if (entry instanceof Enchantment) {
			return new ItemStack(Items.ENCHANTED_BOOK);
		}

		if (entry instanceof SoundEvent) {
			return new ItemStack(Items.NOTE_BLOCK);
		}

		return ItemStack.EMPTY;
    }

	/**
	 * Only the three vanilla dimension ids have icons. Any other dimension, including modded ones,
	 * gets ItemStack.EMPTY.
	 */
	private static ItemStack getDimensionIcon(String id) {
		return switch (id) {
			case "minecraft:overworld" -> new ItemStack(Items.GRASS_BLOCK);
			case "minecraft:the_nether" -> new ItemStack(Items.NETHERRACK);
			case "minecraft:the_end" -> new ItemStack(Items.END_STONE);
			default -> ItemStack.EMPTY;
		};
	}

	/**
	 * Only registered MobEffect values get a sprite id, made by prefixing the path:
	 * minecraft:speed becomes minecraft:mob_effect/speed. Everything else returns null.
	 */
	public static Identifier getEffectSprite(String registry, String id) {
		Identifier key = Identifier.tryParse(id);
		Registry<?> reg = getRegistry(registry);
		if (key == null || reg == null || !reg.containsKey(key)) {
			return null;
		}
		if (!(reg.getValue(key) instanceof MobEffect)) {
			return null;
		}
		return key.withPrefix("mob_effect/");
	}

	/**
	 * An empty string means no name was found, and getSingleIdLabel in the settings row then shows
	 * the raw id instead. Items are translated from their description id. Biomes build their key
	 * with toLanguageKey, so minecraft:plains looks up biome.minecraft.plains.
	 */
	public static String getName(String registry, String id) {
		if (registry.equals("mod")) {
			return Services.MODLOADER.getModName(id);
		}

		Identifier key = Identifier.tryParse(id);

		if (key != null && registry.equals("dimension")) {
			return getDimensionName(key);
		}

		Registry<?> reg = getRegistry(registry);
		if (key == null || reg == null || !reg.containsKey(key)) {
			return "";
		}

		Object entry = reg.getValue(key);

		if (entry instanceof Item item) {
			return Component.translatable(item.getDescriptionId()).getString();
		}
		if (entry instanceof Block block) {
			return block.getName().getString();
		}
		if (entry instanceof EntityType<?> entityType) {
			return entityType.getDescription().getString();
		}
		if (entry instanceof Biome) {
			return Component.translatable(key.toLanguageKey("biome")).getString();
		}
		if (entry instanceof MobEffect mobEffect) {
			return mobEffect.getDisplayName().getString();
		}
		if (entry instanceof Enchantment enchantment) {
			return enchantment.description().getString();
		}
		if (entry instanceof SoundEvent) {
			return getSoundSubtitle(key);
		}

		return "";
	}

	/**
	 * Dimension names come from the path, not from a translation. minecraft:the_nether becomes
	 * "the nether" before capitalizeEveryWord, and the namespace is dropped.
	 */
	private static String getDimensionName(Identifier key) {
		return StringFunctions.capitalizeEveryWord(key.getPath().replace("_", " "));
	}

	// Uses the icon of the main entity when the id is a variant of one
	public static ItemStack getIconWithVariants(String registry, String id) {
		String baseEntityId = getMainEntityId(registry, id);
		if (baseEntityId != null) {
			return getIcon(registry, baseEntityId);
		}
		return getIcon(registry, id);
	}

	// Uses the name of the main entity followed by the variant in brackets when the id is a variant of one
	public static String getNameWithVariants(String registry, String id) {
		String baseEntityId = getMainEntityId(registry, id);
		if (baseEntityId != null) {
			return getName(registry, baseEntityId) + " (" + getVariantName(id, baseEntityId) + ")";
		}
		return getName(registry, id);
	}

	// Resolves an entity id that is not itself registered to the entity it is a variant of:
	//   professions  -> minecraft:villager
	//   zombie forms -> minecraft:zombie_villager
	//   variants     -> the entity of the same namespace with the longest path the id ends with after an underscore
	// Returns null otherwise
	public static String getMainEntityId(String registry, String id) {
		Identifier key = Identifier.tryParse(id);
		Registry<?> reg = getRegistry(registry);

		// Only ids in the entity type registry that are not registered themselves are resolved. A
		// registered id returns null, so it keeps its own name and icon.
		if (key == null || reg != BuiltInRegistries.ENTITY_TYPE || BuiltInRegistries.ENTITY_TYPE.containsKey(key)) {
			return null;
		}

		String path = key.getPath();

		if (isVillagerProfession(path)) {
			return "minecraft:villager";
		}

		// A path such as zombie_farmer is checked by its text after "zombie_", so each zombified
		// profession maps to the zombie villager.
		if (path.startsWith("zombie_") && isVillagerProfession(StringFunctions.getTextAfter(path, "zombie_"))) {
			return "minecraft:zombie_villager";
		}

		// The longest matching path wins, and the namespace must match, so a modded variant never
		// maps to a vanilla entity. For example, minecraft:baby_zombie_villager ends with both
		// "_villager" and "_zombie_villager". The longer path, minecraft:zombie_villager, replaces
		// the shorter one whichever order the keys come in.
		Identifier bestMatch = null;
		for (Identifier entityKey : BuiltInRegistries.ENTITY_TYPE.keySet()) {
			boolean longerMatch = bestMatch == null || entityKey.getPath().length() > bestMatch.getPath().length();
			if (entityKey.getNamespace().equals(key.getNamespace()) && path.endsWith("_" + entityKey.getPath()) && longerMatch) {
				bestMatch = entityKey;
			}
		}

		return bestMatch == null ? null : bestMatch.toString();
	}

	// Matches the path against the paths of all registered villager professions
	private static boolean isVillagerProfession(String path) {
		for (Identifier professionKey : BuiltInRegistries.VILLAGER_PROFESSION.keySet()) {
			if (professionKey.getPath().equals(path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both ids are expected to parse, as they do when they come from getMainEntityId. For
	 * baby_zombie_villager with base zombie_villager, the text before the last "_zombie_villager"
	 * gives "baby". For zombie_farmer, the second branch gives "farmer". A profession such as
	 * farmer with base villager matches neither branch, so the whole path is used.
	 */
	private static String getVariantName(String id, String baseEntityId) {
		String path = Identifier.tryParse(id).getPath();
		String basePath = Identifier.tryParse(baseEntityId).getPath();

		String variantPath = path;
		if (path.endsWith("_" + basePath)) {
			variantPath = StringFunctions.getTextBeforeLast(path, "_" + basePath);
		} else if (basePath.equals("zombie_villager")) {
			variantPath = StringFunctions.getTextAfter(path, "zombie_");
		}

		return StringFunctions.capitalizeEveryWord(variantPath.replace("_", " "));
	}

	/**
	 * The key is built from the path alone, so minecraft:entity.cow.ambient looks up
	 * subtitles.entity.cow.ambient. The Language.has check returns an empty string instead of the
	 * raw key when no subtitle exists.
	 */
	private static String getSoundSubtitle(Identifier key) {
		String langKey = "subtitles." + key.getPath();
		if (!Language.getInstance().has(langKey)) {
			return "";
		}
		return Component.translatable(langKey).getString();
	}

	/**
	 * Pairs the registry's label with the count through the generic value format, for example the
	 * item label with 3.
	 */
	public static Component getAmountLabel(String registry, int amount) {
		return Component.translatable("options.generic_value", getRegistryLabel(registry), amount);
	}

	public static Component getSuggestedLabel() {
		return Component.translatable("collective.collective.gui.suggested");
	}

	public static Component getAllLabel(String registry) {
		return Component.translatable("options.generic_value", getRegistryLabel(registry), Component.translatable("gui.all"));
	}

	/**
	 * Everything up to the first colon is dropped, so "minecraft:item" and "item" both match. A
	 * name without a colon gives indexOf -1 plus 1 equals 0, which keeps the whole string. Unknown
	 * registries fall back to the generic entries label.
	 */
	private static Component getRegistryLabel(String registry) {
		String path = registry.substring(registry.indexOf(':') + 1);
		return switch (path) {
			case "item" -> Component.translatable("stat.itemsButton");
			case "block" -> Component.translatable("collective.collective.gui.blocks");
			case "entity_type" -> Component.translatable("collective.collective.gui.entities");
			case "dimension" -> Component.translatable("collective.collective.gui.dimensions");
			case "worldgen/biome" -> Component.translatable("collective.collective.gui.biomes");
			case "mob_effect" -> Component.translatable("collective.collective.gui.effects");
			case "enchantment" -> Component.translatable("collective.collective.gui.enchantments");
			case "sound_event" -> Component.translatable("collective.collective.gui.sounds");
			case "mod" -> Component.translatable("collective.collective.gui.mods");
			default -> Component.translatable("collective.collective.gui.entries");
		};
	}

	/**
	 * An unknown filter is shown as its own text through capitalizeFirst instead of a translation.
	 */
	public static Component getFilterLabel(String filter) {
		return switch (filter) {
			case "tools" -> Component.translatable("collective.collective.gui.filtertools");
			case "axes" -> Component.translatable("collective.collective.gui.filteraxes");
			case "pickaxes" -> Component.translatable("collective.collective.gui.filterpickaxes");
			case "shovels" -> Component.translatable("collective.collective.gui.filtershovels");
			case "hoes" -> Component.translatable("collective.collective.gui.filterhoes");
			case "swords" -> Component.translatable("collective.collective.gui.filterswords");
			case "blocks" -> Component.translatable("collective.collective.gui.blocks");
			case "logs" -> Component.translatable("collective.collective.gui.filterlogs");
			case "leaves" -> Component.translatable("collective.collective.gui.filterleaves");
			case "flowers" -> Component.translatable("collective.collective.gui.filterflowers");
			case "ores" -> Component.translatable("collective.collective.gui.filterores");
			case "mobs" -> Component.translatable("collective.collective.gui.filtermobs");
			case "monsters" -> Component.translatable("collective.collective.gui.filtermonsters");
			case "animals" -> Component.translatable("collective.collective.gui.filteranimals");
			default -> Component.literal(StringFunctions.capitalizeFirst(filter));
		};
	}

	private static boolean areItemComponentsBound() {
		return BuiltInRegistries.ITEM.wrapAsHolder(Items.AIR).areComponentsBound();
	}

	/**
	 * The first registry found wins, in this order: built-in, world being created, client
	 * connection, integrated server. An unparsable name returns null.
	 */
	private static Registry<?> getRegistry(String registry) {
		Identifier key = Identifier.tryParse(registry);
		if (key == null) {
			return null;
		}

		Registry<?> builtInRegistry = BuiltInRegistries.REGISTRY.getValue(key);
		if (builtInRegistry != null) {
			return builtInRegistry;
		}

		ResourceKey<Registry<Object>> registryKey = ResourceKey.createRegistryKey(key);

		if (worldCreationRegistries != null) {
			Optional<Registry<Object>> worldCreationRegistry = worldCreationRegistries.lookup(registryKey);
			if (worldCreationRegistry.isPresent()) {
				return worldCreationRegistry.get();
			}
		}

		// With no connection, as on the title screen, the lookup stops here and the integrated
		// server is not checked.
		ClientPacketListener connection = Minecraft.getInstance().getConnection();
		if (connection == null) {
			return null;
		}

		Optional<Registry<Object>> worldRegistry = connection.registryAccess().lookup(registryKey);
		if (worldRegistry.isPresent()) {
			return worldRegistry.get();
		}

		return getSingleplayerServerRegistry(registryKey);
	}

	private static Registry<?> getSingleplayerServerRegistry(ResourceKey<Registry<Object>> registryKey) {
		IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
		if (server == null) {
			return null;
		}

		Optional<Registry<Object>> serverRegistry = server.registryAccess().lookup(registryKey);
		if (serverRegistry.isPresent()) {
			return serverRegistry.get();
		}
		return null;
	}

	private static void addModIds(List<String> ids) {
		ids.addAll(DuskConfigModToggles.getListableModIds());
	}

	/**
	 * Dimension ids come only from the connection's level list. The list stays empty when not
	 * connected, and getIds then reads the cached dimension ids instead.
	 */
	private static void addDimensionIds(List<String> ids) {
		ClientPacketListener connection = Minecraft.getInstance().getConnection();
		if (connection == null) {
			return;
		}

		for (ResourceKey<Level> levelKey : connection.levels()) {
			ids.add(levelKey.identifier().toString());
		}
	}
}
