package com.fenveza.collective_common_forge.config.screen;

import com.fenveza.collective.config.DuskConfigEntry;
import com.fenveza.collective.config.screen.DuskConfigBaseScreen;
import com.fenveza.collective.config.screen.DuskConfigButton;
import com.fenveza.collective_common_fabric.config.screen.DuskConfigIdRow;
import com.fenveza.collective_common_forge.config.DuskConfigCustomFileEntry;
import com.fenveza.collective_common_forge.config.DuskConfigValueEntry;
import com.fenveza.collective_common_forge.objects.IdAmount;
import com.fenveza.collective_common_neoforge.functions.ConfigFunctions;
import com.fenveza.collective_common_neoforge.functions.StringFunctions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * The list picker for registry id entries.
 * </p>
 * <p>
 * The chosen entries sit in a list on the left and a searchable list of what to add sits on the
 * right. The "+" button of an entry in the right-hand list adds it; the "-" button of one in the
 * left-hand list removes it after a second click.
 * </p>
 * <p>
 * Weighted lists get a weight box per entry, which also shows the entry's share of the total as
 * a tooltip. Lists of id numbers get an amount box instead. When nothing suggested exists, only
 * the complete list is shown.
 * </p>
 */
public class DuskConfigRegistryScreen extends DuskConfigBaseScreen {
    private static final int whiteChatColourId = 15;

    private final Screen parent;
    private final DuskConfigEntry entry;
    private final List<String> selectedIds = new ArrayList<>();
    private final List<String> initialIds;
    private final List<String> registryIds;
    private final List<String> suggestedIds;
    private final HashMap<String, ItemStack> icons = new HashMap<>();
    private final HashMap<String, String> names = new HashMap<>();
    private final HashMap<String, Boolean> loadedIds = new HashMap<>();
    private final HashMap<String, EditBox> weightBoxes = new HashMap<>();
    private final HashMap<String, String> defaultEntries;
    private final HashMap<String, Button> resetButtons = new HashMap<>();
    private DuskConfigIdList selectedList;
    private DuskConfigIdList availableList;
    private EditBox searchBox;
    private boolean showAll;
    /** The selected entry waiting for its second remove click. Others show a plain red minus. */
    private String pendingRemovalId = null;
    /** The text typed into the search box, kept when the screen is rebuilt. */
    private String search = "";

    public DuskConfigRegistryScreen(Screen parent, DuskConfigEntry entry) {
        super(Component.literal(entry.getDisplayName()));
        this.parent = parent;
        this.entry = entry;
        // Each id is added only once, compared by id part and ignoring case. This loop needs
        // this.entry to be assigned first, because isSelected reads the entry's format through
        // getEntryId.
        for (String id : entry.getIdList()) {
            if (!this.isSelected(id)) {
                selectedIds.add(id);
            }
        }
        // The snapshot is taken after duplicates are dropped. Dropping duplicates alone therefore
        // does not count as an unsaved change.
        this.initialIds = new ArrayList<>(selectedIds);
        this.registryIds = this.getAllIds();
        this.suggestedIds = this.getSuggestedIds();
        this.defaultEntries = this.getDefaultEntries();
        // With no suggestions, the right-hand list starts on the complete list, and the filter
        // button is disabled.
        this.showAll = this.suggestedIds.isEmpty();
    }

    /**
     * The complete registry list, with the entry's variant ids added.
     */
    private List<String> getAllIds() {
        // Variant ids are appended only when the registry list lacks them, so no id is listed
        // twice.
        List<String> ids = DuskConfigRegistryIds.getIds(this.entry.registry);
        for (String id : this.entry.getVariantIds()) {
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * The ids suggested for this list: the variant ids for a variant list, otherwise the
     * registry ids matching the entry's filter.
     */
    private List<String> getSuggestedIds() {
        if (this.hasVariantList()) {
            return new ArrayList<>(this.entry.getVariantIds());
        }
        return DuskConfigRegistryIds.getSuggestedIds(this.entry.registry, this.entry.filter);
    }

    private boolean hasVariantList() {
        return !this.entry.getVariantIds().isEmpty();
    }

    /**
     * True when the id list is fixed and its entries carry values, so the entries can only be
     * configured, never added or removed.
     */
    private boolean isFixedList() {
        return this.entry.isFixedList() && (this.entry.hasIdNumbers() || this.entry.hasChatColourValues() || this.entry.isIdMap());
    }

    private boolean showsVariants() {
        return this.hasVariantList() || this.isFixedList();
    }

    @Override
    protected void init() {
        super.init();
        if (this.isFixedList()) {
            this.initFixedList();
        } else {
            this.initPickerLists();
        }
        this.addCancelButton(this.width / 2 - 154, this.height - 28);
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> {
            this.entry.setIdList(this.selectedIds);
            this.onClose();
        }).pos(this.width / 2 + 4, this.height - 28).size(150, 20).build());
    }

    /**
     * The selected list on the left and the searchable full list on the right.
     */
    private void initPickerLists() {
        int listWidth = this.width / 2 - 15;
        int listHeight = this.height - 122;
        double selectedScroll = 0.0;
        double availableScroll = 0.0;
        // Minecraft re-runs init on resize and when a child screen returns here. Scroll positions
        // are kept across that rebuild. Both lists are created together here, so checking one is
        // enough.
        if (this.selectedList != null) {
            selectedScroll = this.selectedList.scrollAmount();
            availableScroll = this.availableList.scrollAmount();
        }
        this.selectedList = this.addWidget(new DuskConfigIdList(this.minecraft, 10, 58, listWidth, listHeight));
        this.availableList = this.addWidget(new DuskConfigIdList(this.minecraft, this.width / 2 + 5, 58, listWidth, listHeight));
        int searchWidth = listWidth;
        // The search box gives up 84 pixels: an 80-wide filter button plus a 4-pixel gap. For
        // example, listWidth 305 leaves a 221-wide box, with the button at width/2 + 230.
        if (!this.entry.filter.isEmpty() || this.hasVariantList()) {
            searchWidth = listWidth - 84;
            this.addFilterButton(this.width / 2 + 5 + searchWidth + 4);
        }
        this.addSearchBox(this.width / 2 + 5, searchWidth, this.availableList);
        // Mod lists get no row for typed ids or patterns.
        if (!this.entry.registry.equals("mod")) {
            this.addPatternRow(listWidth);
        }
        // Scroll is restored only after the rows are set, because the new lists are empty until
        // then.
        this.refreshLists();
        this.selectedList.setScrollAmount(selectedScroll);
        this.availableList.setScrollAmount(availableScroll);
    }

    /**
     * A single fixed list of entries. The search box filters entries by id or name here,
     * with no filter button to make room for.
     */
    private void initFixedList() {
        int listWidth = this.width - 20;
        int listHeight = this.height - 98;
        double selectedScroll = 0.0;
        if (this.selectedList != null) {
            selectedScroll = this.selectedList.scrollAmount();
        }
        this.selectedList = this.addWidget(new DuskConfigIdList(this.minecraft, 10, 58, listWidth, listHeight));
        this.addSearchBox(this.width - 210, 200, this.selectedList);
        this.refreshLists();
        this.selectedList.setScrollAmount(selectedScroll);
    }

    private void addSearchBox(int x, int width, DuskConfigIdList searchedList) {
        this.searchBox = this.addRenderableWidget(new EditBox(this.font, x, 34, width, 20, Component.translatable("gui.recipebook.search_hint")));
        this.searchBox.setHint(Component.translatable("gui.recipebook.search_hint").withStyle(ChatFormatting.DARK_GRAY));
        // Restores the typed search after a rebuild. The responder is set after this, so it does
        // not fire here.
        this.searchBox.setValue(this.search);
        this.searchBox.setResponder(text -> {
            this.search = text;
            // In a fixed list the search filters the selected list, which is the list passed in.
            // Otherwise it filters the right-hand list. Each init makes a new box with the new
            // list, so the identity check keeps matching.
            if (searchedList == this.selectedList) {
                this.refreshSelectedList();
            } else {
                this.refreshAvailableList();
            }
            searchedList.setScrollAmount(0.0);
        });
    }

    @Override
    protected boolean hasUnsavedChanges() {
        // Order-sensitive, so reordering or editing any value, even back and forth, is compared as
        // whole strings.
        return !this.selectedIds.equals(this.initialIds);
    }

    /**
     * A box and button to add a typed id or pattern, whether or not it is in the registry.
     */
    private void addPatternRow(int listWidth) {
        EditBox patternBox = this.addRenderableWidget(new EditBox(this.font, 10, this.height - 54, listWidth - 65, 20, Component.translatable("collective.collective.gui.idpattern")));
        // Lifts the box's default length limit so long ids and patterns are not cut short.
        patternBox.setMaxLength(Integer.MAX_VALUE);
        patternBox.setHint(this.getHintThatFits(patternBox, Component.translatable("collective.collective.gui.idpattern").withStyle(ChatFormatting.DARK_GRAY)));
        this.addRenderableWidget(new DuskConfigButton(listWidth - 50, this.height - 54, 60, 20, Component.translatable("collective.collective.gui.add"), button -> {
            // Blank input is ignored by addId.
            this.addId(patternBox.getValue().strip());
            patternBox.setValue("");
        }));
    }

    /**
     * Switches the right-hand list between the suggested ids and the complete list. Disabled
     * when there are no suggestions.
     */
    private void addFilterButton(int x) {
        Button filterButton = this.addRenderableWidget(new DuskConfigButton(x, 34, 80, 20, this.getFilterLabel(), this::toggleFilter, this::toggleFilter));
        if (this.suggestedIds.isEmpty()) {
            filterButton.active = false;
            filterButton.setTooltip(Tooltip.create(Component.translatable("collective.collective.gui.worldneeded")));
        }
    }

    private void toggleFilter(Button button) {
        this.showAll = !this.showAll;
        button.setMessage(this.getFilterLabel());
        this.refreshAvailableList();
        this.availableList.setScrollAmount(0.0);
    }

    private Component getFilterLabel() {
        if (this.showAll) {
            return DuskConfigRegistryIds.getAllLabel(this.entry.registry);
        }
        if (this.hasVariantList()) {
            return DuskConfigRegistryIds.getSuggestedLabel();
        }
        return DuskConfigRegistryIds.getFilterLabel(this.entry.filter);
    }

    private void refreshLists() {
        this.refreshSelectedList();
        this.refreshAvailableList();
    }

    private void refreshSelectedList() {
        // Value widgets are recreated for every row, so the old lookups are dropped before
        // rebuilding.
        this.weightBoxes.clear();
        this.resetButtons.clear();
        List<DuskConfigIdRow> rows = new ArrayList<>();
        for (String selectedEntry : this.getShownSelectedEntries()) {
            String id = this.getEntryId(selectedEntry);
            // Ids not found in the registry are drawn grey.
            int colour = 0xFF808080;
            if (this.isLoaded(id)) {
                colour = 0xFFFFFFFF;
            }
            AbstractWidget valueWidget = this.createValueWidget(id, selectedEntry);
            Button resetButton = this.createResetButton(id, selectedEntry);
            // Fixed-list rows have no remove button; entries can only be configured.
            if (this.isFixedList()) {
                rows.add(new DuskConfigIdRow(this.getIcon(id), this.getModIcon(id), this.getEffectSprite(id), this.getName(id), id, colour, valueWidget, resetButton));
            } else {
                rows.add(new DuskConfigIdRow(this.getIcon(id), this.getModIcon(id), this.getEffectSprite(id), this.getName(id), id, colour, this.getRemoveLabel(id), button -> this.pressRemove(id), valueWidget, resetButton));
            }
        }
        this.selectedList.setRows(rows);
        // Must run after the rows are rebuilt, since createValueWidget refills weightBoxes.
        this.refreshWeightTooltips();
    }

    /**
     * A button that resets the entry to its default, or null when the entry has no default.
     * It is disabled while the entry is already at its default.
     */
    private Button createResetButton(String id, String selectedEntry) {
        // Defaults are keyed by lower-case id, so the lookup lower-cases too.
        String defaultEntry = this.defaultEntries.get(id.toLowerCase(Locale.ROOT));
        if (defaultEntry == null) {
            return null;
        }
        Button resetButton = new DuskConfigButton(0, 0, 40, 20, Component.translatable("controls.reset").withStyle(ChatFormatting.RED), button -> this.resetToDefault(id, defaultEntry));
        resetButton.setTooltip(Tooltip.create(Component.translatable("collective.collective.message.configdefault", this.getDefaultValueText(defaultEntry))));
        resetButton.active = !this.isDefaultEntry(selectedEntry, defaultEntry);
        this.resetButtons.put(id.toLowerCase(Locale.ROOT), resetButton);
        return resetButton;
    }

    private boolean isDefaultEntry(String selectedEntry, String defaultEntry) {
        // Spaces and case are ignored. For example, "minecraft:stone = 5" equals
        // "minecraft:stone=5".
        return selectedEntry.replace(" ", "").equalsIgnoreCase(defaultEntry.replace(" ", ""));
    }

    private void updateResetButton(String id) {
        Button resetButton = this.resetButtons.get(id.toLowerCase(Locale.ROOT));
        if (resetButton == null) {
            return;
        }
        String defaultEntry = this.defaultEntries.get(id.toLowerCase(Locale.ROOT));
        // No break here. Ids are unique in selectedIds, so at most one entry matches.
        for (String selectedEntry : this.selectedIds) {
            if (this.getEntryId(selectedEntry).equalsIgnoreCase(id)) {
                resetButton.active = !this.isDefaultEntry(selectedEntry, defaultEntry);
            }
        }
    }

    private String getDefaultValueText(String defaultEntry) {
        if (this.entry.isIdMap()) {
            return this.getMapValues(defaultEntry);
        }
        return this.getAmountText(defaultEntry);
    }

    private void resetToDefault(String id, String defaultEntry) {
        for (int i = 0; i < this.selectedIds.size(); i++) {
            if (this.getEntryId(this.selectedIds.get(i)).equalsIgnoreCase(id)) {
                // The whole entry, value included, is replaced by the default string. The refresh
                // then rebuilds the widgets so they show it.
                this.selectedIds.set(i, defaultEntry);
            }
        }
        this.refreshSelectedList();
    }

    /**
     * The entry's default entries, keyed by lower-case id.
     */
    private HashMap<String, String> getDefaultEntries() {
        HashMap<String, String> defaults = new HashMap<>();
        for (String defaultEntry : this.entry.getDefaultIdList()) {
            defaults.put(this.getEntryId(defaultEntry).toLowerCase(Locale.ROOT), defaultEntry);
        }
        return defaults;
    }

    /**
     * The selected entries to show. Fixed lists are filtered by the search, and fixed and
     * variant lists are sorted by name; other lists keep the user's order.
     */
    private List<String> getShownSelectedEntries() {
        List<String> shown = new ArrayList<>();
        for (String selectedEntry : this.selectedIds) {
            // The search filters the selected side only for fixed lists. An empty search matches
            // everything, since every string contains "".
            if (this.isFixedList() && !this.matchesSearch(this.getEntryId(selectedEntry))) {
                continue;
            }
            shown.add(selectedEntry);
        }
        if (this.showsVariants()) {
            // Sorts a copy, so the stored order in selectedIds stays as the user made it.
            shown.sort(Comparator.comparing(selectedEntry -> this.getSortName(this.getEntryId(selectedEntry))));
        }
        return shown;
    }

    /**
     * Matches the lower-case search text against the id or the lower-case name.
     */
    private boolean matchesSearch(String id) {
        // Only the search text is lower-cased here; the id is compared as it stands.
        String searchText = this.search.strip().toLowerCase(Locale.ROOT);
        return id.contains(searchText) || this.getName(id).toLowerCase(Locale.ROOT).contains(searchText);
    }

    /**
     * The comparison name for sorting - the name, or the id when there is none.
     */
    private String getSortName(String id) {
        if (this.getName(id).isEmpty()) {
            return id.toLowerCase(Locale.ROOT);
        }
        return this.getName(id).toLowerCase(Locale.ROOT);
    }

    /**
     * The right-hand value widget of a selected entry, if the config has values: chat colour
     * button, map values button, or an amount/value edit box.
     */
    private AbstractWidget createValueWidget(String id, String selectedEntry) {
        // Map entries are checked first, then chat colours, then numbers. An entry matching more
        // than one kind gets the first widget.
        if (this.entry instanceof DuskConfigCustomFileEntry fileEntry && fileEntry.isIdMap()) {
            return this.createMapValuesButton(fileEntry, id, selectedEntry);
        }
        if (this.entry.hasChatColourValues()) {
            return this.createChatColourButton(id, selectedEntry);
        }
        if (this.entry.hasIdNumbers()) {
            return this.createAmountBox(id, selectedEntry);
        }
        return null;
    }

    /**
     * Shows the entry's current colour as a label on the button, and opens {@link
     * DuskConfigChatColourScreen} on press, which writes the pick back into the entry.
     */
    private Button createChatColourButton(String id, String selectedEntry) {
        int colourId = this.getChatColourId(selectedEntry);
        Component title = Component.literal(this.getDisplayName(id));
        return new DuskConfigButton(0, 0, 80, 20,
                DuskConfigChatColourScreen.getColourLabel(colourId),
                button -> this.minecraft.setScreen(new DuskConfigChatColourScreen(this, title, colourId, pickedColourId -> this.setAmount(id, String.valueOf(pickedColourId)))));
    }

    /**
     * The entry's colour id - white when the entry has no number.
     */
    private int getChatColourId(String selectedEntry) {
        try {
            return Integer.parseInt(this.getAmountText(selectedEntry));
        } catch (NumberFormatException ignored) {
            // A missing or non-numeric value falls back to white.
            return whiteChatColourId;
        }
    }

    private Button createMapValuesButton(DuskConfigCustomFileEntry fileEntry, String key, String selectedEntry) {
        DuskConfigValueEntry valueEntry = fileEntry.getMapValueEntry(this.getDisplayName(key), this.getMapValues(selectedEntry), values -> this.setMapValues(key, values));
        // Opens a nested picker for the map's values, with this screen as parent. Its result is
        // written by setMapValues. The button label refreshes when init runs again on return.
        return new DuskConfigButton(0, 0, 80, 20, this.getMapValuesLabel(valueEntry), button -> this.minecraft.setScreen(new DuskConfigRegistryScreen(this, valueEntry)));
    }

    private Component getMapValuesLabel(DuskConfigValueEntry valueEntry) {
        List<String> values = valueEntry.getIdList();
        if (values.isEmpty()) {
            return Component.translatable("gui.none").withStyle(ChatFormatting.GRAY);
        }
        if (valueEntry.single) {
            return Component.literal(DuskConfigRegistryIds.getName(valueEntry.registry, IdAmount.getId(values.get(0))));
        }
        return DuskConfigRegistryIds.getAmountLabel(valueEntry.registry, values.size());
    }

    private String getMapValues(String selectedEntry) {
        // Map entries have the form "key;values". Everything after the first ";" belongs to the
        // values.
        return StringFunctions.getTextAfter(selectedEntry, ";");
    }

    private void setMapValues(String key, String values) {
        for (int i = 0; i < this.selectedIds.size(); i++) {
            if (this.getEntryId(this.selectedIds.get(i)).equalsIgnoreCase(key)) {
                // Rewrites the key as given and replaces the whole value part.
                this.selectedIds.set(i, key + ";" + values);
                return;
            }
        }
    }

    /**
     * The name to show for an id - the id itself when no name is known.
     */
    private String getDisplayName(String id) {
        if (this.getName(id).isEmpty()) {
            return id;
        }
        return this.getName(id);
    }

    private EditBox createAmountBox(String id, String selectedEntry) {
        EditBox amountBox = new EditBox(this.font, 0, 0, 44, 20, this.getAmountBoxLabel());
        amountBox.setValue(this.getAmountText(selectedEntry));
        // Only weight boxes are tracked, because only they get share tooltips. Level-duration
        // boxes get a fixed tooltip instead of a hint.
        if (this.entry.weights) {
            amountBox.setHint(this.getHintThatFits(amountBox, this.getAmountBoxLabel()));
            this.weightBoxes.put(id, amountBox);
        } else if (this.entry.hasLevelDurationValues()) {
            amountBox.setTooltip(Tooltip.create(this.getAmountBoxLabel()));
        }
        amountBox.setResponder(text -> {
            // Invalid text turns red and is not stored, so selectedIds keeps the last valid value.
            if (!this.isValidAmountBoxText(text.strip())) {
                amountBox.setTextColor(0xFFFF0000);
                return;
            }
            amountBox.setTextColor(0xFFE0E0E0);
            this.setAmount(id, text.strip());
            this.refreshWeightTooltips();
        });
        return amountBox;
    }

    /**
     * The amount recorded for the entry; an id value entry without "=" counts as 1.
     */
    private String getAmountText(String selectedEntry) {
        if (this.entry.idValues) {
            if (!selectedEntry.contains("=")) {
                // An id value entry with no "=" counts as the value 1.
                return "1";
            }
            // Splits at the last "=", so an "=" inside the id part stays in the id.
            return StringFunctions.getTextAfterLast(selectedEntry, "=").strip();
        }
        return new IdAmount(selectedEntry).getAmountText();
    }

    /**
     * The hint shortened to fit the box's inner width, keeping its style.
     */
    private Component getHintThatFits(EditBox editBox, Component hint) {
        String fittedHint = DuskConfigRow.fitLabel(this.font, hint.getString(), editBox.getInnerWidth());
        return Component.literal(fittedHint).withStyle(hint.getStyle());
    }

    private Component getAmountBoxLabel() {
        if (this.entry.weights) {
            return Component.translatable("collective.collective.gui.weight");
        }
        if (this.entry.hasLevelDurationValues()) {
            return Component.translatable("collective.collective.gui.levelseconds");
        }
        if (this.entry.idValues) {
            return Component.translatable("collective.collective.gui.value");
        }
        return Component.translatable("collective.collective.gui.amount");
    }

    /**
     * Whether the typed text is valid for this list: a weight, a level:seconds pair, a decimal
     * value or an amount.
     */
    private boolean isValidAmountBoxText(String text) {
        if (this.entry.weights) {
            return IdAmount.isValidWeightText(text);
        }
        if (this.entry.hasLevelDurationValues()) {
            // A level with optional seconds, such as "5" or "5:30". Nine digits at most keeps each
            // part within int range.
            return text.matches("\\d{1,9}(:\\d{1,9})?");
        }
        if (this.entry.idValues) {
            // A whole or decimal number, optionally negative, such as "-2.5".
            return text.matches("-?\\d{1,9}(\\.\\d{1,9})?");
        }
        return IdAmount.isValidAmountText(text);
    }

    /**
     * Sets each weight box's tooltip to the entry's share of all the weights added up.
     */
    private void refreshWeightTooltips() {
        if (this.weightBoxes.isEmpty()) {
            return;
        }
        // The total covers every selected entry, including any hidden by the search.
        int totalWeight = 0;
        for (String selectedEntry : this.selectedIds) {
            totalWeight += new IdAmount(selectedEntry).maximum;
        }
        for (String selectedEntry : this.selectedIds) {
            // weightBoxes is keyed by the id exactly as getEntryId returns it, not lower-cased.
            EditBox weightBox = this.weightBoxes.get(this.getEntryId(selectedEntry));
            if (weightBox == null) {
                continue;
            }
            double share = 0.0;
            // A zero total would divide 0 by 0 and give NaN, so the share stays 0.0 instead. For
            // example, weights 3 and 1 give 75.0 and 25.0.
            if (totalWeight > 0) {
                share = new IdAmount(selectedEntry).maximum * 100.0 / totalWeight;
            }
            weightBox.setTooltip(Tooltip.create(Component.translatable("collective.collective.gui.weightshare", String.format(Locale.ROOT, "%.1f", share))));
        }
    }

    private void setAmount(String id, String amountText) {
        for (int i = 0; i < this.selectedIds.size(); i++) {
            if (this.getEntryId(this.selectedIds.get(i)).equalsIgnoreCase(id)) {
                this.selectedIds.set(i, this.getAmountEntry(id, amountText));
                // Updates the reset button to match the new value without rebuilding the row,
                // which would drop focus from the box being typed in.
                this.updateResetButton(id);
                return;
            }
        }
    }

    /**
     * The stored entry for an amount: id value entries are written as typed, others go through
     * {@link IdAmount}.
     */
    private String getAmountEntry(String id, String amountText) {
        if (this.entry.idValues) {
            // Id value entries are stored exactly as typed, as "id=value".
            return id + "=" + amountText;
        }
        // Other amounts are normalised through IdAmount before storing.
        return new IdAmount(id + "=" + amountText).toEntry();
    }

    /**
     * The id part of a selected entry, whatever its value part holds.
     */
    private String getEntryId(String selectedEntry) {
        // The order matters. Map keys come before ";"; lists without numbers use the whole entry;
        // numbered lists use the IdAmount id.
        if (this.entry.isIdMap()) {
            return StringFunctions.getTextBefore(selectedEntry, ";").strip();
        }
        if (!this.entry.hasIdNumbers()) {
            return selectedEntry;
        }
        return IdAmount.getId(selectedEntry);
    }

    private void refreshAvailableList() {
        if (this.availableList == null) {
            return;
        }
        // Both branches copy, so sorting never reorders the stored id lists.
        List<String> shownIds = new ArrayList<>(this.suggestedIds);
        if (this.showAll) {
            shownIds = new ArrayList<>(this.registryIds);
        }
        if (this.showsVariants()) {
            shownIds.sort(Comparator.comparing(this::getSortName));
        }
        Set<String> selectedEntryIds = this.getSelectedEntryIds();
        List<DuskConfigIdRow> rows = new ArrayList<>();
        for (String id : shownIds) {
            // Already selected ids are hidden, compared in lower case.
            if (selectedEntryIds.contains(id.toLowerCase(Locale.ROOT)) || !this.matchesSearch(id)) {
                continue;
            }
            rows.add(new DuskConfigIdRow(this.getIcon(id), this.getModIcon(id), this.getEffectSprite(id), this.getName(id), id, 0xFFFFFFFF, Component.literal("+").withStyle(ChatFormatting.GREEN), button -> this.addId(id)));
        }
        this.availableList.setRows(rows);
    }

    private Set<String> getSelectedEntryIds() {
        Set<String> selectedEntryIds = new HashSet<>();
        for (String selectedEntry : this.selectedIds) {
            selectedEntryIds.add(this.getEntryId(selectedEntry).toLowerCase(Locale.ROOT));
        }
        return selectedEntryIds;
    }

    private boolean isSelected(String id) {
        String comparedId = this.getEntryId(id);
        for (String selectedEntry : this.selectedIds) {
            if (this.getEntryId(selectedEntry).equalsIgnoreCase(comparedId)) {
                return true;
            }
        }
        return false;
    }

    private boolean isLoaded(String id) {
        // Cached per id for the life of the screen. registryIds never changes after construction,
        // so the cache stays valid.
        return this.loadedIds.computeIfAbsent(id, loadedId -> {
            String checkedId = this.getMainEntityIdIfVariant(loadedId);
            for (String registryId : this.registryIds) {
                if (ConfigFunctions.isInIdList(checkedId, registryId)) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * For lists with variants, the id of the variant's main entity, so the variant counts as
     * loaded when that entity is.
     */
    private String getMainEntityIdIfVariant(String id) {
        if (!this.showsVariants()) {
            return id;
        }
        String mainEntityId = DuskConfigRegistryIds.getMainEntityId(this.entry.registry, id);
        if (mainEntityId == null) {
            return id;
        }
        return mainEntityId;
    }

    /**
     * Lists with variants look their icons up with the variants taken into account.
     */
    private ItemStack getIcon(String id) {
        if (this.showsVariants()) {
            return this.icons.computeIfAbsent(id, iconId -> DuskConfigRegistryIds.getIconWithVariants(this.entry.registry, iconId));
        }
        return this.icons.computeIfAbsent(id, iconId -> DuskConfigRegistryIds.getIcon(this.entry.registry, iconId));
    }

    /**
     * The installed mod's own icon, for the mod lists only.
     */
    private DuskConfigModIcons getModIcon(String id) {
        if (!this.entry.registry.equals("mod")) {
            return null;
        }
        return DuskConfigModIcons.getIcon(id);
    }

    private Identifier getEffectSprite(String id) {
        return DuskConfigRegistryIds.getEffectSprite(this.entry.registry, id);
    }

    /**
     * Lists with variants look their names up with the variants taken into account.
     */
    private String getName(String id) {
        if (this.showsVariants()) {
            return this.names.computeIfAbsent(id, nameId -> DuskConfigRegistryIds.getNameWithVariants(this.entry.registry, nameId));
        }
        return this.names.computeIfAbsent(id, nameId -> DuskConfigRegistryIds.getName(this.entry.registry, nameId));
    }

    private void addId(String id) {
        // Blank ids and ids already selected, ignoring case, are ignored.
        if (id.isEmpty() || this.isSelected(id)) {
            return;
        }
        // A single-value list replaces its selection, and wildcard patterns are refused there.
        if (this.entry.single) {
            if (id.contains("*")) {
                return;
            }
            this.selectedIds.clear();
        }
        if (this.entry.isIdMap()) {
            // A new map entry starts with an empty value part.
            this.selectedIds.add(id + ";");
        } else if (this.entry.hasChatColourValues()) {
            // A new chat colour entry starts white.
            this.selectedIds.add(id + "=" + whiteChatColourId);
        } else if (this.entry.hasIdNumbers()) {
            this.selectedIds.add(new IdAmount(id).toEntry());
        } else {
            this.selectedIds.add(id);
        }
        this.refreshLists();
    }

    /**
     * A red minus, turning into a red check mark once the entry is waiting for the second
     * remove click.
     */
    private Component getRemoveLabel(String id) {
        if (id.equals(this.pendingRemovalId)) {
            return Component.literal("\u2714").withStyle(ChatFormatting.RED);
        }
        return Component.literal("-").withStyle(ChatFormatting.RED);
    }

    /**
     * Removes only on the second click, with any other click in between having reset the
     * wait.
     */
    private void pressRemove(String id) {
        // The first click only marks the entry and turns its minus into a check mark. The second
        // click on the same entry removes it.
        if (id.equals(this.pendingRemovalId)) {
            this.pendingRemovalId = null;
            this.removeId(id);
        } else {
            this.pendingRemovalId = id;
            this.refreshSelectedList();
        }
    }

    private void removeId(String id) {
        this.selectedIds.removeIf(selectedEntry -> this.getEntryId(selectedEntry).equalsIgnoreCase(id));
        this.refreshLists();
    }

    @Override
    public boolean mouseClicked(@NotNull MouseButtonEvent event, boolean doubleClick) {
        // Any click that leaves the marked entry unchanged clears the mark. The click that set a
        // mark changes it, so the mark survives that click. A confirming click has already cleared
        // it.
        String pendingBeforeClick = this.pendingRemovalId;
        boolean handled;
        // Right-clicking the search box empties it. init always creates the box, so it is not null
        // here.
        if (event.button() == 1 && this.searchBox.isMouseOver(event.x(), event.y())) {
            this.searchBox.setValue("");
            handled = true;
        } else {
            handled = super.mouseClicked(event, doubleClick);
        }
        if (pendingBeforeClick != null && pendingBeforeClick.equals(this.pendingRemovalId)) {
            this.pendingRemovalId = null;
            this.refreshSelectedList();
        }
        return handled;
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        this.selectedList.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        // Fixed lists have no right-hand list.
        if (this.availableList != null) {
            this.availableList.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        }
        guiGraphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
        guiGraphics.text(this.font, Component.translatable("pack.selected.title").append(" (" + this.selectedIds.size() + ")"), 12, 40, 0xFFA0A0A0);
        if (!DuskConfigRegistryIds.needsWorld(this.entry.registry)) {
            return;
        }
        // An empty registry list means nothing can be listed until a world is loaded, so a notice
        // fills the right-hand side.
        if (this.registryIds.isEmpty()) {
            this.extractWorldNeededNotice(guiGraphics);
        } else if (this.minecraft.level == null && DuskConfigRegistryIds.worldCreationRegistries == null) {
            // A smaller notice is drawn at three-quarter scale between the title and the search
            // row.
            guiGraphics.pose().pushMatrix();
            guiGraphics.pose().translate(this.width / 2.0F, 23.0F);
            guiGraphics.pose().scale(0.75F, 0.75F);
            guiGraphics.centeredText(this.font, this.getOutOfWorldNotice(), 0, 0, 0xFFFFAA00);
            guiGraphics.pose().popMatrix();
        }
    }

    /**
     * The notice shown outside a world: built-in registries say a world is needed, others that
     * the list is cached.
     */
    private Component getOutOfWorldNotice() {
        if (DuskConfigRegistryIds.isBuiltInRegistry(this.entry.registry)) {
            return Component.translatable("collective.collective.gui.worldneeded");
        } else {
            return Component.translatable("collective.collective.gui.cachedlist");
        }
    }

    private void extractWorldNeededNotice(GuiGraphicsExtractor guiGraphics) {
        int noticeX = this.width / 2 + 15;
        int noticeY = 70;
        int noticeWidth = this.width / 2 - 35;
        for (FormattedCharSequence noticeLine : this.font.split(Component.translatable("collective.collective.gui.worldneeded"), noticeWidth)) {
            guiGraphics.text(this.font, noticeLine, noticeX, noticeY, 0xFFA0A0A0);
            noticeY += this.font.lineHeight + 2;
        }
    }
}
