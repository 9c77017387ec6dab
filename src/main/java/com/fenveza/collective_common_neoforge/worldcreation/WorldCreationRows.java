package com.fenveza.collective_common_neoforge.worldcreation;

import com.fenveza.collective_common_forge.config.DuskConfigValueEntry;
import com.fenveza.collective_common_forge.config.screen.DuskConfigRegistryIds;
import com.fenveza.collective_common_forge.config.screen.DuskConfigRegistryScreen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.layouts.GridLayout;
import net.minecraft.client.gui.layouts.LayoutSettings;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldCreationUiState;
import net.minecraft.network.chat.Component;

/**
 * Static class to add new rows in a world creation tab.<br>
 * All the rows are added to the "Create New World" screen.<br>
 * <button class="bdms-button" onclick="activateTab('tab-neoforge');">NeoForge version only!</button>
 */
public class WorldCreationRows {
	/**
	 * Rows are only ever added, never removed, so every row added stays on all later create world
	 * screens. Copy-on-write lets refreshRows iterate while rows are being added.
	 */
	private static final List<WorldCreationRow> rows = new CopyOnWriteArrayList<>();

	/**
	 * Add a new button row to the given tab.<br>
	 * The button can open a screen or trigger an event when pressed.<br>
	 * @param tab The tab to add the row to.
	 * @param label The label of the row.
	 * @param valueText The text next to the label.
	 * @param tooltip The tooltip of the button (can be null for no tooltip).
	 * @param onPress The action to perform when the button is pressed.
	 */
	public static void addButtonRow(WorldCreationTab tab, Component label, Supplier<Component> valueText, Supplier<Component> tooltip, Consumer<CreateWorldScreen> onPress) {
		// Passes a null description, so this row has no description tooltip.
		addButtonRow(tab, label, null, valueText, tooltip, onPress);
	}

	/**
	 * Add a new button row to the given tab.<br>
	 * The button can open a screen or trigger an event when pressed.<br>
	 * @param tab The tab to add the row to.
	 * @param label The label of the row.
	 * @param description The description of the option (can be null).
	 * @param valueText The text next to the label.
	 * @param tooltip The tooltip of the button (can be null).
	 * @param onPress The action to perform when the button is pressed.
	 */
	public static void addButtonRow(WorldCreationTab tab, Component label, Component description, Supplier<Component> valueText, Supplier<Component> tooltip, Consumer<CreateWorldScreen> onPress) {
		rows.add(new WorldCreationButtonRow(tab, label, description, valueText, tooltip, onPress));
	}

	/**
	 * Add a new switch row to the given tab.<br>
	 * @param tab The tab to add the row to.
	 * @param label The label of the row.
	 * @param switchState The state of the switch.
	 * @param onSwitch The action to perform when the switch state changes.
	 */
	public static void addSwitchRow(WorldCreationTab tab, Component label, BooleanSupplier switchState, Consumer<Boolean> onSwitch) {
		addSwitchRow(tab, label, null, switchState, onSwitch);
	}

	/**
	 * Add a new switch row to the given tab.<br>
	 * @param tab The tab to add the row to.
	 * @param label The label of the row.
	 * @param description The description of the option (can be null).
	 * @param switchState The state of the switch.
	 * @param onSwitch The action to perform when the switch state changes.
	 */
	public static void addSwitchRow(WorldCreationTab tab, Component label, Component description, BooleanSupplier switchState, Consumer<Boolean> onSwitch) {
		rows.add(new WorldCreationSwitchRow(tab, label, description, switchState, onSwitch));
	}

	/**
	 * Add a new switch row to the given tab.<br>
	 * @param tab The tab to add the row to.
	 * @param label The label of the row.
	 * @param description The description of the option (can be null).
	 * @param activeCondition A predicate that returns false when the option is inactive.
	 * @param inactiveDescription The description to display when the option is inactive (can be null to keep the description).
	 * @param switchState The state of the switch.
	 * @param onSwitch The action to perform when the switch state changes.
	 */
	public static void addSwitchRow(WorldCreationTab tab, Component label, Component description, Predicate<WorldCreationUiState> activeCondition, Component inactiveDescription, BooleanSupplier switchState, Consumer<Boolean> onSwitch) {
		rows.add(new WorldCreationSwitchRow(tab, label, description, activeCondition, inactiveDescription, switchState, onSwitch));
	}

	/**
	 * Open a registry picker from a world creation screen.<br>
	 * Call this method when a button is clicked to switch to the picker screen.<br>
	 * Example:
	 * <pre>{@code
	 * Consumer<CreateWorldScreen> onPress = (CreateWorldScreen createWorldScreen) ->
	 * 	openRegistryPicker(createWorldScreen, "Select Structure", "structures", false, structureValue, newValue -> {
	 * 		structureValue = newValue;
	 * 	});
	 * }</pre>
	 * @param parent The parent screen.
	 * @param title The title of the screen.
	 * @param registry The registry to display.
	 * @param weights If true, a weight or chance value can be set for each item.
	 * @param value The current value.
	 * @param onChange The action to perform when a value is selected.
	 */
	public static void openRegistryPicker(Screen parent, String title, String registry, boolean weights, String value, Consumer<String> onChange) {
		// Update the buttons when the value changes.
		Consumer<String> onChangeAndRefresh = newValue -> {
			// Runs before refreshRows so the value suppliers already return the new value when the
			// buttons update.
			onChange.accept(newValue);
			refreshRows();
		};

		// Use the registries of the world creation screen, if it is the parent.
		if (parent instanceof CreateWorldScreen createWorldScreen) {
			// Set before the picker screen is built so it can list the worldgen registries of this
			// screen. With any other parent, the registries last stored are used.
			useRegistriesOf(createWorldScreen);
		}

		DuskConfigValueEntry pickerEntry = new DuskConfigValueEntry(title, registry, weights, value, onChangeAndRefresh);

		// Open the picker screen for the given registry.
		Minecraft.getInstance().setScreen(new DuskConfigRegistryScreen(parent, pickerEntry));
	}

	/**
	 * Refresh all the added rows.
	 */
	public static void refreshRows() {
		// Rows that were never displayed return early from refresh, so this is valid before any
		// screen exists.
		for (WorldCreationRow row : rows) {
			row.refresh();
		}
	}

	/**
	 * Internal method, used to display the added rows.
	 * @param screen The current screen.
	 * @param tabs The tabs of the screen.
	 */
	public static void addRowsToTabs(CreateWorldScreen screen, Tab[] tabs) {
		// With no rows, no listener is registered and the registries are not stored.
		if (rows.isEmpty()) {
			return; // no rows to add, do nothing
		}

		// Use the registries of the current world creation screen.
		useRegistriesOf(screen);

		// Update the rows label and value text when the settings change.
		screen.getUiState().addListener(uiState -> refreshRows());

		// Add the rows to the corresponding tabs.
		for (Tab tab : tabs) {
			// Tabs that fromTitle does not map return null and get no rows. Tabs that do not
			// implement WorldCreationTabLayout are skipped too.
			WorldCreationTab worldCreationTab = WorldCreationTab.fromTitle(tab.getTabTitle());

			if (worldCreationTab != null && tab instanceof WorldCreationTabLayout tabLayout) {
				addRowsToGrid(screen, worldCreationTab, tabLayout.collective$getLayout());
			}
		}
	}

	// Make the worldgen registries of the screen available to the DuskConfigRegistryScreen.
	private static void useRegistriesOf(CreateWorldScreen screen) {
		// A single static field, so it holds the registries of only the most recent screen until
		// forgetCreateWorldScreen clears it.
		DuskConfigRegistryIds.worldCreationRegistries = screen.getUiState().getSettings().worldgenLoadContext();
	}

	// Add each row to their designated tab.
	private static void addRowsToGrid(CreateWorldScreen screen, WorldCreationTab tab, GridLayout grid) {
		// The cast requires the grid to implement WorldCreationGrid. Rows start at its next free
		// row, below the existing content.
		int nextRow = ((WorldCreationGrid) grid).collective$getNextRow();

		for (WorldCreationRow row : rows) {
			if (row.tab != tab) {
				continue;
			}

			// Rows keep the order they were added in, one grid row each, spanning tab.columns
			// columns from column 0.
			grid.addChild(row.createElement(screen), nextRow, 0, 1, tab.columns, getCellSettings(grid, tab));
			nextRow++;
		}
	}

	private static LayoutSettings getCellSettings(GridLayout grid, WorldCreationTab tab) {
		if (tab == WorldCreationTab.WORLD) {
			// Reduce the padding above each row on the World tab.
			return grid.newCellSettings().paddingTop(-4);
		}
		return grid.newCellSettings();
	}

	/**
	 * Internal method, called when quitting a create world screen.
	 */
	public static void forgetCreateWorldScreen() {
		// After this, a picker opened without a CreateWorldScreen parent gets no worldgen
		// registries from here.
		DuskConfigRegistryIds.worldCreationRegistries = null;
	}
}
