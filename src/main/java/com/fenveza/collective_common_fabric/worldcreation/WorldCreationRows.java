/*
 * Static list of extra rows for the create-world screen, plus the code that places them. Callers
 * register rows through the add methods. addRowsToTabs then puts every registered row onto the
 * grid of its matching tab, below the existing content. It also subscribes refreshRows to UI state
 * changes, so each row re-reads its suppliers when settings change. The screen's worldgen registry
 * context is published to DuskConfigRegistryIds.worldCreationRegistries. openRegistryPicker
 * updates that value, and forgetCreateWorldScreen clears it. Rows outlive screens: each new screen
 * builds fresh widgets, and each row's fields point at the latest ones.
 */
package com.fenveza.collective_common_fabric.worldcreation;

import com.fenveza.collective_common_forge.config.DuskConfigValueEntry;
import com.fenveza.collective_common_forge.config.screen.DuskConfigRegistryIds;
import com.fenveza.collective_common_forge.config.screen.DuskConfigRegistryScreen;
import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationButtonRow;
import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationGrid;
import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationRow;
import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationSwitchRow;
import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationTab;
import com.fenveza.collective_common_neoforge.worldcreation.WorldCreationTabLayout;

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

public class WorldCreationRows {
    /**
     * The copy-on-write list lets refreshRows and addRowsToGrid iterate over a snapshot while
     * other code adds rows, without a ConcurrentModificationException; nothing here removes rows.
     */
    private static final List<WorldCreationRow> rows = new CopyOnWriteArrayList<>();

    public static void addButtonRow(WorldCreationTab tab, Component label, Supplier<Component> valueText, Supplier<Component> tooltip, Consumer<CreateWorldScreen> onPress) {
        addButtonRow(tab, label, null, valueText, tooltip, onPress);
    }

    public static void addButtonRow(WorldCreationTab tab, Component label, Component description, Supplier<Component> valueText, Supplier<Component> tooltip, Consumer<CreateWorldScreen> onPress) {
        rows.add(new WorldCreationButtonRow(tab, label, description, valueText, tooltip, onPress));
    }

    public static void addSwitchRow(WorldCreationTab tab, Component label, BooleanSupplier switchState, Consumer<Boolean> onSwitch) {
        addSwitchRow(tab, label, null, switchState, onSwitch);
    }

    public static void addSwitchRow(WorldCreationTab tab, Component label, Component description, BooleanSupplier switchState, Consumer<Boolean> onSwitch) {
        rows.add(new WorldCreationSwitchRow(tab, label, description, switchState, onSwitch));
    }

    /**
     * This form lets a switch go inactive whenever activeCondition fails on the UI state, showing
     * inactiveDescription in place of the description.
     */
    public static void addSwitchRow(WorldCreationTab tab, Component label, Component description, Predicate<WorldCreationUiState> activeCondition, Component inactiveDescription, BooleanSupplier switchState, Consumer<Boolean> onSwitch) {
        rows.add(new WorldCreationSwitchRow(tab, label, description, activeCondition, inactiveDescription, switchState, onSwitch));
    }

    public static void openRegistryPicker(Screen parent, String title, String registry, boolean weights, String value, Consumer<String> onChange) {
        // Wrapping onChange means every picked id also refreshes all rows, so captions showing the
        // value update straight away.
        Consumer<String> onChangeAndRefresh = id -> {
            onChange.accept(id);
            refreshRows();
        };

        // Only a CreateWorldScreen parent has a UI state; for any other parent, whatever
        // registries were stored earlier stay in place.
        if (parent instanceof CreateWorldScreen createWorldScreen) {
            useRegistriesOf(createWorldScreen);
        }

        DuskConfigValueEntry entry = new DuskConfigValueEntry(title, registry, weights, value, onChangeAndRefresh);
        Minecraft.getInstance().setScreen(new DuskConfigRegistryScreen(parent, entry));
    }

    /**
     * Rows whose widget was never built return early inside refresh.
     */
    public static void refreshRows() {
        for (WorldCreationRow row : rows) {
            row.refresh();
        }
    }

    public static void addRowsToTabs(CreateWorldScreen createWorldScreen, Tab[] tabs) {
        // With no rows registered, nothing is touched: no listener and no registry context.
        if (rows.isEmpty()) {
            return;
        }

        useRegistriesOf(createWorldScreen);
        // A listener is added once per screen this is called for, and each UI state change
        // refreshes every row.
        createWorldScreen.getUiState().addListener(uiState -> refreshRows());

        for (Tab tab : tabs) {
            // Tabs whose title maps to no WorldCreationTab, or that do not expose a layout, are
            // skipped.
            WorldCreationTab creationTab = WorldCreationTab.fromTitle(tab.getTabTitle());
            if (creationTab == null) {
                continue;
            }
            if (!(tab instanceof WorldCreationTabLayout layoutTab)) {
                continue;
            }

            addRowsToGrid(createWorldScreen, creationTab, layoutTab.collective$getLayout());
        }
    }

    private static void useRegistriesOf(CreateWorldScreen createWorldScreen) {
        DuskConfigRegistryIds.worldCreationRegistries = createWorldScreen.getUiState().getSettings().worldgenLoadContext();
    }

    private static void addRowsToGrid(CreateWorldScreen createWorldScreen, WorldCreationTab tab, GridLayout layout) {
        // Starting at the grid's next free row puts the added rows under the tab's existing
        // content. The cast requires the layout to implement WorldCreationGrid.
        int rowIndex = ((WorldCreationGrid) layout).collective$getNextRow();

        for (WorldCreationRow row : rows) {
            if (row.tab != tab) {
                continue;
            }

            // Each row takes one grid row spanning tab.columns columns, in registration order. For
            // example, if the next free row is 5, two WORLD rows land at 5 and 6.
            layout.addChild(
                    row.createElement(createWorldScreen),
                    rowIndex,
                    0,
                    1,
                    tab.columns,
                    getCellSettings(layout, tab)
            );
            rowIndex++;
        }
    }

    private static LayoutSettings getCellSettings(GridLayout layout, WorldCreationTab tab) {
        if (tab == WorldCreationTab.WORLD) {
            // The -4 top padding pulls WORLD-tab rows closer together.
            return layout.newCellSettings().paddingTop(-4);
        }

        return layout.newCellSettings();
    }

    /**
     * After this, the registry picker has no world-creation registries until a CreateWorldScreen
     * sets them again.
     */
    public static void forgetCreateWorldScreen() {
        DuskConfigRegistryIds.worldCreationRegistries = null;
    }
}
