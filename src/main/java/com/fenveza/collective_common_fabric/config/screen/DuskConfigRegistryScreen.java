/*
 * A config editor screen for a list-valued entry. It keeps a working copy of the entry's ids,
 * edits it through row widgets, and writes it back to the entry only when Done is pressed. In the
 * picker layout, a selected column sits beside an available column drawn from registry or variant
 * ids. In the fixed layout, a single searchable list shows only the selected entries. Each change
 * to the working list goes through refreshSelectedList or refreshLists, which rebuild the rows,
 * the per-row value widgets and reset buttons, and the maps that track them.
 */
package com.fenveza.collective_common_fabric.config.screen;

import com.fenveza.collective.config.DuskConfigEntry;
import com.fenveza.collective.config.screen.DuskConfigBaseScreen;
import com.fenveza.collective.config.screen.DuskConfigButton;
import com.fenveza.collective_common_forge.config.DuskConfigCustomFileEntry;
import com.fenveza.collective_common_forge.config.DuskConfigValueEntry;
import com.fenveza.collective_common_forge.config.screen.DuskConfigChatColourScreen;
import com.fenveza.collective_common_forge.config.screen.DuskConfigIdList;
import com.fenveza.collective_common_forge.config.screen.DuskConfigModIcons;
import com.fenveza.collective_common_forge.config.screen.DuskConfigRegistryIds;
import com.fenveza.collective_common_forge.config.screen.DuskConfigRow;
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

public class DuskConfigRegistryScreen extends DuskConfigBaseScreen {
	/**
	 * Used as the colour for newly added chat-colour entries and as the fallback when an entry's
	 * colour text does not parse as an integer.
	 */
	private static final int whiteChatColourId = 15;
	
	/**
	 * The screen that onClose returns to, so nested screens can come back here.
	 */
	private final Screen parent;
	private final DuskConfigEntry entry;
	/**
	 * The working copy of the entry's list. Every edit changes this list, and only the Done button
	 * hands it to the entry.
	 */
	private final List<String> selectedIds = new ArrayList<>();
	/**
	 * A snapshot taken after de-duplication, compared by hasUnsavedChanges with order-sensitive
	 * list equality.
	 */
	private final List<String> initialIds;
	private final List<String> registryIds;
	private final List<String> suggestedIds;
	/**
	 * Caches for icon and name lookups keyed by id; nothing clears them while the screen lives.
	 */
	private final HashMap<String, ItemStack> icons = new HashMap<>();
	private final HashMap<String, String> names = new HashMap<>();
	/**
	 * Caches isLoaded results per id, so the registry scan runs once for each id shown.
	 */
	private final HashMap<String, Boolean> loadedIds = new HashMap<>();
	/**
	 * Keyed by id as written; refreshSelectedList clears it, and createAmountBox refills it in
	 * weight mode only.
	 */
	private final HashMap<String, EditBox> weightBoxes = new HashMap<>();
	/**
	 * Default entries keyed by their lower-cased id, matching the lookups in createResetButton and
	 * updateResetButton.
	 */
	private final HashMap<String, String> defaultEntries;
	private final HashMap<String, Button> resetButtons = new HashMap<>();
	
	private DuskConfigIdList selectedList;
	/**
	 * Stays null in the fixed layout, which refreshAvailableList and extractRenderState check for.
	 */
	private DuskConfigIdList availableList;
	private EditBox searchBox;
	
	private boolean showAll;
	/**
	 * The id whose remove button has been clicked once and now shows a confirm mark; null when
	 * nothing is armed.
	 */
	private String pendingRemovalId = null;
	/**
	 * Kept outside the search box so the text survives init rebuilding the widgets.
	 */
	private String search = "";
	
	public DuskConfigRegistryScreen(Screen parent, DuskConfigEntry entry) {
		super(Component.literal(entry.getDisplayName()));
		this.parent = parent;
		this.entry = entry;
		
		// Copies the entry's list, dropping later entries whose id, compared without case, is
		// already present.
		for (String id : entry.getIdList()) {
			if (!this.isSelected(id)) {
				this.selectedIds.add(id);
			}
		}
		
		this.initialIds = new ArrayList<>(this.selectedIds);
		this.registryIds = this.getAllIds();
		this.suggestedIds = this.getSuggestedIds();
		this.defaultEntries = this.getDefaultEntries();
		// With nothing suggested, the screen starts on the full registry list rather than an empty
		// filtered one.
		this.showAll = this.suggestedIds.isEmpty();
	}
	
	private List<String> getAllIds() {
		// Variant ids the registry lookup lacks are appended, so they can be shown and checked by
		// isLoaded.
		List<String> allIds = DuskConfigRegistryIds.getIds(this.entry.registry);
		
		for (String variantId : this.entry.getVariantIds()) {
			if (!allIds.contains(variantId)) {
				allIds.add(variantId);
			}
		}
		return allIds;
	}
	
	private List<String> getSuggestedIds() {
		if (this.hasVariantList()) {
			return new ArrayList<>(this.entry.getVariantIds());
		}
		return DuskConfigRegistryIds.getSuggestedIds(this.entry.registry, this.entry.filter);
	}
	
	private boolean hasVariantList() {
		return !this.entry.getVariantIds().isEmpty();
	}
	
	private boolean isFixedList() {
		// A fixed list only applies when each row carries a value to edit (numbers, chat colour or
		// map values). Otherwise rows could not be added or removed, leaving nothing to do.
		return this.entry.isFixedList() && (this.entry.hasIdNumbers() || this.entry.hasChatColourValues() || this.entry.isIdMap());
	}
	
	private boolean showsVariants() {
		return this.hasVariantList() || this.isFixedList();
	}
	
	@Override
	protected void init() {
		super.init();
		
		// init runs again on every resize, so both layouts rebuild their widgets from the current
		// selectedIds and search text.
		if (this.isFixedList()) {
			this.initFixedList();
		}
		else {
			this.initPickerLists();
		}
		
		this.addCancelButton(this.width / 2 - 154, this.height - 28);
		
		this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> {
			// Only this button commits the working list; onClose alone returns to the parent
			// without writing.
			this.entry.setIdList(this.selectedIds);
			this.onClose();
		}).pos(this.width / 2 + 4, this.height - 28).size(150, 20).build());
	}
	
	private void initPickerLists() {
		// Two columns that split the width. For example, width 400 gives listWidth 185, the
		// selected list at x 10 and the available list at x 205.
		int listWidth = this.width / 2 - 15;
		int listHeight = this.height - 122;
		double selectedScroll = 0;
		double availableScroll = 0;
		// A non-null list means this is a re-init, for example after a resize, so the old scroll
		// positions are read before the lists are replaced.
		if (this.selectedList != null) {
			selectedScroll = this.selectedList.scrollAmount();
			availableScroll = this.availableList.scrollAmount();
		}
		
		// These lists are added with addWidget, not as renderables, so extractRenderState draws
		// them itself.
		this.selectedList = this.addWidget(new DuskConfigIdList(this.minecraft, 10, 58, listWidth, listHeight));
		this.availableList = this.addWidget(new DuskConfigIdList(this.minecraft, this.width / 2 + 5, 58, listWidth, listHeight));
		
		int searchWidth = listWidth;
		if (!this.entry.filter.isEmpty() || this.hasVariantList()) {
			// Leaves 84 pixels for the 80-wide filter button plus a 4-pixel gap. With listWidth
			// 185, the search box is 101 wide and the button sits at x 310.
			searchWidth = listWidth - 84;
			this.addFilterButton(this.width / 2 + 5 + searchWidth + 4);
		}
		
		this.addSearchBox(this.width / 2 + 5, searchWidth, this.availableList);
		
		// The free-text pattern row is left out for the mod registry.
		if (!this.entry.registry.equals("mod")) {
			this.addPatternRow(listWidth);
		}
		
		this.refreshLists();
		// Scroll is restored only after refreshLists has filled the rows, so the amount is applied
		// to the full content.
		this.selectedList.setScrollAmount(selectedScroll);
		this.availableList.setScrollAmount(availableScroll);
	}
	
	private void initFixedList() {
		// The fixed layout uses one full-width list and never creates availableList.
		int listWidth = this.width - 20;
		int listHeight = this.height - 98;
		double selectedScroll = 0;
		if (this.selectedList != null) {
			selectedScroll = this.selectedList.scrollAmount();
		}
		
		this.selectedList = this.addWidget(new DuskConfigIdList(this.minecraft, 10, 58, listWidth, listHeight));
		
		// The search box sits at the right edge, 200 pixels wide.
		this.addSearchBox(this.width - 210, 200, this.selectedList);
		
		this.refreshLists();
		this.selectedList.setScrollAmount(selectedScroll);
	}
	
	private void addSearchBox(int x, int width, DuskConfigIdList searchedList) {
		this.searchBox = this.addRenderableWidget(new EditBox(this.font, x, 34, width, 20, Component.translatable("gui.recipebook.search_hint")));
		this.searchBox.setHint(Component.translatable("gui.recipebook.search_hint").withStyle(ChatFormatting.DARK_GRAY));
		this.searchBox.setValue(this.search);
		this.searchBox.setResponder(text -> {
			this.search = text;
			// The search filters whichever list it was built for. In the fixed layout that is the
			// selected list, which getShownSelectedEntries filters; in the picker layout it
			// filters only the available list.
			if (searchedList == this.selectedList) {
				this.refreshSelectedList();
			}
			else {
				this.refreshAvailableList();
			}
			// Back to the top, since the old offset may point past the shorter filtered list.
			searchedList.setScrollAmount(0);
		});
	}
	
	@Override
	protected boolean hasUnsavedChanges() {
		return !this.selectedIds.equals(this.initialIds);
	}
	
	private void addPatternRow(int listWidth) {
		EditBox patternBox = this.addRenderableWidget(new EditBox(this.font, 10, this.height - 54, listWidth - 65, 20, Component.translatable("collective.collective.gui.idpattern")));
		// No length limit, so long ids or patterns are not cut off.
		patternBox.setMaxLength(Integer.MAX_VALUE);
		patternBox.setHint(this.getHintThatFits(patternBox, Component.translatable("collective.collective.gui.idpattern").withStyle(ChatFormatting.DARK_GRAY)));
		
		this.addRenderableWidget(new DuskConfigButton(listWidth - 50, this.height - 54, 60, 20, Component.translatable("collective.collective.gui.add"), button -> {
			// Surrounding whitespace is stripped first. An empty box then does nothing, because
			// addId ignores empty ids.
			this.addId(patternBox.getValue().strip());
			patternBox.setValue("");
		}));
	}
	
	private void addFilterButton(int x) {
		Button filterButton = this.addRenderableWidget(new DuskConfigButton(x, 34, 80, 20, this.getFilterLabel(), this::toggleFilter, this::toggleFilter));
		// With no suggestions, showAll is already true and the filtered view would be empty, so
		// the toggle is disabled with a notice.
		if (this.suggestedIds.isEmpty()) {
			filterButton.active = false;
			filterButton.setTooltip(Tooltip.create(Component.translatable("collective.collective.gui.worldneeded")));
		}
	}
	
	private void toggleFilter(Button button) {
		this.showAll = !this.showAll;
		button.setMessage(this.getFilterLabel());
		this.refreshAvailableList();
		// Both views can differ greatly in length, so the scroll returns to the top.
		this.availableList.setScrollAmount(0);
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
		// Both maps are rebuilt below by createValueWidget and createResetButton, so stale widgets
		// from old rows are dropped first.
		this.weightBoxes.clear();
		this.resetButtons.clear();
		List<DuskConfigIdRow> selectedRows = new ArrayList<>();
		for (String selectedEntry : this.getShownSelectedEntries()) {
			String id = this.getEntryId(selectedEntry);
			int colour = 0xFF808080;
			// Ids not found in the registry are drawn grey instead of white.
			if (this.isLoaded(id)) {
				colour = 0xFFFFFFFF;
			}
			
			AbstractWidget valueWidget = this.createValueWidget(id, selectedEntry);
			Button resetButton = this.createResetButton(id, selectedEntry);
			// Fixed-list rows get no remove button; their set of ids cannot change here.
			if (this.isFixedList()) {
				selectedRows.add(new DuskConfigIdRow(this.getIcon(id), this.getModIcon(id), this.getEffectSprite(id), this.getName(id), id, colour, valueWidget, resetButton));
			}
			else {
				selectedRows.add(new DuskConfigIdRow(this.getIcon(id), this.getModIcon(id), this.getEffectSprite(id), this.getName(id), id, colour, this.getRemoveLabel(id), button -> this.pressRemove(id), valueWidget, resetButton));
			}
		}
		
		this.selectedList.setRows(selectedRows);
		// The weight boxes were just recreated, so their percentage tooltips must be set again.
		this.refreshWeightTooltips();
	}
	
	private Button createResetButton(String id, String selectedEntry) {
		String defaultEntry = this.defaultEntries.get(id.toLowerCase(Locale.ROOT));
		// Ids without a default get no reset button.
		if (defaultEntry == null) {
			return null;
		}
		
		Button resetButton = new DuskConfigButton(0, 0, 40, 20, Component.translatable("controls.reset").withStyle(ChatFormatting.RED), button -> this.resetToDefault(id, defaultEntry));
		resetButton.setTooltip(Tooltip.create(Component.translatable("collective.collective.message.configdefault", this.getDefaultValueText(defaultEntry))));
		// Disabled while the entry already equals its default.
		resetButton.active = !this.isDefaultEntry(selectedEntry, defaultEntry);
		this.resetButtons.put(id.toLowerCase(Locale.ROOT), resetButton);
		return resetButton;
	}
	
	private boolean isDefaultEntry(String selectedEntry, String defaultEntry) {
		// Ignores spaces and case, so "minecraft:cow = 5" matches "minecraft:cow=5".
		return selectedEntry.replace(" ", "").equalsIgnoreCase(defaultEntry.replace(" ", ""));
	}
	
	private void updateResetButton(String id) {
		Button resetButton = this.resetButtons.get(id.toLowerCase(Locale.ROOT));
		// No button exists for ids without a default, and then there is nothing to update.
		if (resetButton == null) {
			return;
		}
		
		// This lookup is non-null here, because a reset button is only created when a default
		// exists.
		String defaultEntry = this.defaultEntries.get(id.toLowerCase(Locale.ROOT));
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
				// Replaces every entry with this id with the stored default text; the rebuild then
				// shows the default in the value widget.
				this.selectedIds.set(i, defaultEntry);
			}
		}
		
		this.refreshSelectedList();
	}
	
	private HashMap<String, String> getDefaultEntries() {
		HashMap<String, String> entriesById = new HashMap<>();
		for (String defaultEntry : this.entry.getDefaultIdList()) {
			// If the defaults hold the same id twice, the later entry wins.
			entriesById.put(this.getEntryId(defaultEntry).toLowerCase(Locale.ROOT), defaultEntry);
		}
		return entriesById;
	}
	
	private List<String> getShownSelectedEntries() {
		List<String> shownEntries = new ArrayList<>();
		for (String selectedEntry : this.selectedIds) {
			// Search only filters this list in the fixed layout. An empty search matches
			// everything, since every string contains "".
			if (this.isFixedList() && !this.matchesSearch(this.getEntryId(selectedEntry))) {
				continue;
			}
			shownEntries.add(selectedEntry);
		}
		
		if (this.showsVariants()) {
			// Variant and fixed lists are sorted by display name; other lists keep their config
			// order.
			shownEntries.sort(Comparator.comparing(selectedEntry -> this.getSortName(this.getEntryId(selectedEntry))));
		}
		return shownEntries;
	}
	
	private boolean matchesSearch(String id) {
		String searchText = this.search.strip().toLowerCase(Locale.ROOT);
		// The lower-cased search text is compared against the id as written and against the
		// lower-cased display name.
		return id.contains(searchText) || this.getName(id).toLowerCase(Locale.ROOT).contains(searchText);
	}
	
	private String getSortName(String id) {
		// Ids without a name sort by their lower-cased id instead.
		if (this.getName(id).isEmpty()) {
			return id.toLowerCase(Locale.ROOT);
		}
		return this.getName(id).toLowerCase(Locale.ROOT);
	}
	
	private AbstractWidget createValueWidget(String id, String selectedEntry) {
		// Order of checks: map values (only for custom file entries), then chat colour, then
		// numbers. With none of these, the row has no value widget.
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
	
	private Button createChatColourButton(String id, String selectedEntry) {
		int colourId = this.getChatColourId(selectedEntry);
		Component title = Component.literal(this.getDisplayName(id));
		// Opens the colour picker with this screen as parent. The picked colour is stored through
		// setAmount as "id=colour".
		return new DuskConfigButton(0, 0, 80, 20, DuskConfigChatColourScreen.getColourLabel(colourId), button -> this.minecraft.setScreen(new DuskConfigChatColourScreen(this, title, colourId, pickedColourId -> this.setAmount(id, String.valueOf(pickedColourId)))));
	}
	
	private int getChatColourId(String selectedEntry) {
		try {
			// In idValues mode an entry without "=" yields "1", which parses as 1 rather than
			// falling back to white.
			return Integer.parseInt(this.getAmountText(selectedEntry));
		}
		catch (NumberFormatException ignored) {
			return whiteChatColourId;
		}
	}
	
	private Button createMapValuesButton(DuskConfigCustomFileEntry fileEntry, String key, String selectedEntry) {
		// Map entries have the form "key;values". The value entry receives the text after ";" and
		// writes edits back through setMapValues.
		DuskConfigValueEntry valueEntry = fileEntry.getMapValueEntry(this.getDisplayName(key), this.getMapValues(selectedEntry), values -> this.setMapValues(key, values));
		// The values are edited in a nested copy of this same screen, opened on the value entry.
		return new DuskConfigButton(0, 0, 80, 20, this.getMapValuesLabel(valueEntry), button -> this.minecraft.setScreen(new DuskConfigRegistryScreen(this, valueEntry)));
	}
	
	private Component getMapValuesLabel(DuskConfigValueEntry valueEntry) {
		List<String> values = valueEntry.getIdList();
		if (values.isEmpty()) {
			return Component.translatable("gui.none").withStyle(ChatFormatting.GRAY);
		}
		if (valueEntry.single) {
			// A single-value map shows the name of its one id; a multi-value map shows a count
			// label built from the size of its list.
			return Component.literal(DuskConfigRegistryIds.getName(valueEntry.registry, IdAmount.getId(values.get(0))));
		}
		return DuskConfigRegistryIds.getAmountLabel(valueEntry.registry, values.size());
	}
	
	private String getMapValues(String selectedEntry) {
		return StringFunctions.getTextAfter(selectedEntry, ";");
	}
	
	private void setMapValues(String key, String values) {
		for (int i = 0; i < this.selectedIds.size(); i++) {
			if (this.getEntryId(this.selectedIds.get(i)).equalsIgnoreCase(key)) {
				// Rewrites only the first entry with this key, and keeps the key as passed rather
				// than the entry's original spelling.
				this.selectedIds.set(i, key + ";" + values);
				return;
			}
		}
	}
	
	private String getDisplayName(String id) {
		if (this.getName(id).isEmpty()) {
			return id;
		}
		return this.getName(id);
	}
	
	private EditBox createAmountBox(String id, String selectedEntry) {
		EditBox amountBox = new EditBox(this.font, 0, 0, 44, 20, this.getAmountBoxLabel());
		amountBox.setValue(this.getAmountText(selectedEntry));
		
		if (this.entry.weights) {
			amountBox.setHint(this.getHintThatFits(amountBox, this.getAmountBoxLabel()));
			// Keyed by the same id that getEntryId later returns, so refreshWeightTooltips can
			// find the box for each entry.
			this.weightBoxes.put(id, amountBox);
		}
		else if (this.entry.hasLevelDurationValues()) {
			amountBox.setTooltip(Tooltip.create(this.getAmountBoxLabel()));
		}
		
		amountBox.setResponder(text -> {
			// Invalid text turns red and is not stored, so selectedIds keeps the last valid value
			// until the text is corrected.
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
	
	private String getAmountText(String selectedEntry) {
		if (this.entry.idValues) {
			// In idValues mode, an entry without "=" has an implied value of 1.
			if (!selectedEntry.contains("=")) {
				return "1";
			}
			// Takes the text after the last "=", so "minecraft:stone=2.5" gives "2.5".
			return StringFunctions.getTextAfterLast(selectedEntry, "=").strip();
		}
		return new IdAmount(selectedEntry).getAmountText();
	}
	
	private Component getHintThatFits(EditBox editBox, Component hint) {
		// Shortens the hint to the box's inner width so it is not drawn past the edge.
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
	
	private boolean isValidAmountBoxText(String text) {
		if (this.entry.weights) {
			return IdAmount.isValidWeightText(text);
		}
		if (this.entry.hasLevelDurationValues()) {
			// Digits, optionally followed by a colon and more digits: "2" and "2:30" pass, but
			// "2:" does not. The 9-digit cap keeps each part within int range.
			return text.matches("\\d{1,9}(:\\d{1,9})?");
		}
		if (this.entry.idValues) {
			// An optional minus sign, up to 9 digits, and an optional fraction: "-1.5" passes, but
			// ".5" and "1." do not.
			return text.matches("-?\\d{1,9}(\\.\\d{1,9})?");
		}
		return IdAmount.isValidAmountText(text);
	}
	
	private void refreshWeightTooltips() {
		if (this.weightBoxes.isEmpty()) {
			return;
		}
		
		// Adds up the weights of all selected entries, not only the rows shown by the search, so
		// shares are always out of the full list.
		int totalWeight = 0;
		for (String selectedEntry : this.selectedIds) {
			totalWeight += new IdAmount(selectedEntry).maximum;
		}
		
		for (String selectedEntry : this.selectedIds) {
			EditBox weightBox = this.weightBoxes.get(this.getEntryId(selectedEntry));
			if (weightBox == null) {
				continue;
			}
			
			double share = 0;
			// With weights 3 and 1 the total is 4, so the shares read 75.0 and 25.0. A zero total
			// leaves every share at 0 instead of dividing by zero.
			if (totalWeight > 0) {
				share = (new IdAmount(selectedEntry).maximum * 100.0) / totalWeight;
			}
			
			weightBox.setTooltip(Tooltip.create(Component.translatable("collective.collective.gui.weightshare", String.format(Locale.ROOT, "%.1f", share))));
		}
	}
	
	private void setAmount(String id, String amountText) {
		for (int i = 0; i < this.selectedIds.size(); i++) {
			if (this.getEntryId(this.selectedIds.get(i)).equalsIgnoreCase(id)) {
				// Changes only the first entry whose id matches, then refreshes that id's reset
				// button. The row is not rebuilt, so the focused box keeps its text.
				this.selectedIds.set(i, this.getAmountEntry(id, amountText));
				this.updateResetButton(id);
				return;
			}
		}
	}
	
	private String getAmountEntry(String id, String amountText) {
		if (this.entry.idValues) {
			// idValues entries keep the typed text as it is; other entries are normalised by a
			// round trip through IdAmount.
			return id + "=" + amountText;
		}
		return new IdAmount(id + "=" + amountText).toEntry();
	}
	
	private String getEntryId(String selectedEntry) {
		// Three entry formats: "id;values" for maps, a plain id when the entry has no numbers, and
		// an id parsed by IdAmount otherwise.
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
		
		// Starts from the suggested ids, or from the full registry when showAll is set.
		List<String> shownIds = new ArrayList<>(this.suggestedIds);
		if (this.showAll) {
			shownIds = new ArrayList<>(this.registryIds);
		}
		
		if (this.showsVariants()) {
			shownIds.sort(Comparator.comparing(this::getSortName));
		}
		
		Set<String> selectedEntryIds = this.getSelectedEntryIds();
		List<DuskConfigIdRow> availableRows = new ArrayList<>();
		for (String id : shownIds) {
			// Skips ids that are already selected, compared without case, and ids that do not
			// match the search.
			if (selectedEntryIds.contains(id.toLowerCase(Locale.ROOT)) || !this.matchesSearch(id)) {
				continue;
			}
			availableRows.add(new DuskConfigIdRow(this.getIcon(id), this.getModIcon(id), this.getEffectSprite(id), this.getName(id), id, 0xFFFFFFFF, Component.literal("+").withStyle(ChatFormatting.GREEN), button -> this.addId(id)));
		}
		
		this.availableList.setRows(availableRows);
	}
	
	private Set<String> getSelectedEntryIds() {
		Set<String> selectedEntryIds = new HashSet<>();
		for (String selectedEntry : this.selectedIds) {
			selectedEntryIds.add(this.getEntryId(selectedEntry).toLowerCase(Locale.ROOT));
		}
		return selectedEntryIds;
	}
	
	private boolean isSelected(String id) {
		// Compares by entry id, so an incoming "minecraft:cow=3" counts as selected when any
		// "minecraft:cow" entry exists.
		String comparedId = this.getEntryId(id);
		for (String selectedEntry : this.selectedIds) {
			if (this.getEntryId(selectedEntry).equalsIgnoreCase(comparedId)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isLoaded(String id) {
		return this.loadedIds.computeIfAbsent(id, loadedId -> {
			// In variant mode, a variant is checked through its main entity id when one is known.
			String checkedId = this.getMainEntityIdIfVariant(loadedId);
			for (String registryId : this.registryIds) {
				// True if the checked id and any registry id pass ConfigFunctions.isInIdList. The
				// result is cached per id.
				if (ConfigFunctions.isInIdList(checkedId, registryId)) {
					return true;
				}
			}
			return false;
		});
	}
	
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
	
	private ItemStack getIcon(String id) {
		if (this.showsVariants()) {
			// Variant-aware icon and name lookups are used whenever variants are shown; both are
			// cached by id.
			return this.icons.computeIfAbsent(id, iconId -> DuskConfigRegistryIds.getIconWithVariants(this.entry.registry, iconId));
		}
		return this.icons.computeIfAbsent(id, iconId -> DuskConfigRegistryIds.getIcon(this.entry.registry, iconId));
	}
	
	private DuskConfigModIcons getModIcon(String id) {
		// Mod icons are only looked up for the mod registry; other rows get null.
		if (!this.entry.registry.equals("mod")) {
			return null;
		}
		return DuskConfigModIcons.getIcon(id);
	}
	
	private Identifier getEffectSprite(String id) {
		return DuskConfigRegistryIds.getEffectSprite(this.entry.registry, id);
	}
	
	private String getName(String id) {
		if (this.showsVariants()) {
			return this.names.computeIfAbsent(id, nameId -> DuskConfigRegistryIds.getNameWithVariants(this.entry.registry, nameId));
		}
		return this.names.computeIfAbsent(id, nameId -> DuskConfigRegistryIds.getName(this.entry.registry, nameId));
	}
	
	private void addId(String id) {
		// Empty ids and ids already present do nothing, so a second add never duplicates an entry.
		if (id.isEmpty() || this.isSelected(id)) {
			return;
		}
		
		if (this.entry.single) {
			// A single-value entry rejects wildcard patterns and replaces its one selection, so it
			// never holds more than one id.
			if (id.contains("*")) {
				return;
			}
			this.selectedIds.clear();
		}
		
		if (this.entry.isIdMap()) {
			// New entries start with their empty or default value: an empty map value after ";",
			// white for chat colours, and IdAmount's default text for numbers.
			this.selectedIds.add(id + ";");
		}
		else if (this.entry.hasChatColourValues()) {
			this.selectedIds.add(id + "=" + whiteChatColourId);
		}
		else if (this.entry.hasIdNumbers()) {
			this.selectedIds.add(new IdAmount(id).toEntry());
		}
		else {
			this.selectedIds.add(id);
		}
		// Both lists are refreshed, so the id leaves the available column at once.
		this.refreshLists();
	}
	
	private Component getRemoveLabel(String id) {
		// An armed row shows a confirm mark instead of "-".
		if (id.equals(this.pendingRemovalId)) {
			return Component.literal("✔").withStyle(ChatFormatting.RED);
		}
		return Component.literal("-").withStyle(ChatFormatting.RED);
	}
	
	private void pressRemove(String id) {
		// Removal takes two clicks on the same row. The first click arms the row, and the second
		// click removes it.
		if (id.equals(this.pendingRemovalId)) {
			this.pendingRemovalId = null;
			this.removeId(id);
			return;
		}
		this.pendingRemovalId = id;
		this.refreshSelectedList();
	}
	
	private void removeId(String id) {
		// Removes every entry with this id, compared without case, then refreshes both lists so
		// the id is offered again.
		this.selectedIds.removeIf(selectedEntry -> this.getEntryId(selectedEntry).equalsIgnoreCase(id));
		this.refreshLists();
	}
	
	@Override
	public boolean mouseClicked(@NotNull MouseButtonEvent event, boolean doubleClick) {
		// The armed id is recorded before the click is dispatched, so afterwards we can see
		// whether the click changed it.
		String pendingBeforeClick = this.pendingRemovalId;
		boolean handled;
		// Right click on the search box clears it.
		if (event.button() == 1 && this.searchBox.isMouseOver(event.x(), event.y())) {
			// Clearing the value resets the stored search text and refreshes the searched list.
			this.searchBox.setValue("");
			handled = true;
		}
		else {
			handled = super.mouseClicked(event, doubleClick);
		}
		
		// If the click left the same id armed, it landed somewhere other than a remove button, so
		// the confirmation is cancelled. Arming a different row or confirming changes the id and
		// skips this.
		if (pendingBeforeClick != null && pendingBeforeClick.equals(this.pendingRemovalId)) {
			this.pendingRemovalId = null;
			this.refreshSelectedList();
		}
		return handled;
	}
	
	@Override
	public void onClose() {
		// Returns without writing, so unsaved edits are only kept through the Done button.
		this.minecraft.setScreen(this.parent);
	}
	
	@Override
	public void extractRenderState(@NotNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
		// The lists were added with addWidget, so they are drawn here explicitly; availableList is
		// absent in the fixed layout.
		this.selectedList.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
		if (this.availableList != null) {
			this.availableList.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
		}
		
		guiGraphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
		// The count is the size of the whole working list, not the rows left after search.
		guiGraphics.text(this.font, Component.translatable("pack.selected.title").append(" (" + this.selectedIds.size() + ")"), 12, 40, 0xFFA0A0A0);
		
		// The notices below only apply to registries that need a world.
		if (!DuskConfigRegistryIds.needsWorld(this.entry.registry)) {
			return;
		}
		
		// An empty registry shows the wrapped notice where the available column would be.
		if (this.registryIds.isEmpty()) {
			this.extractWorldNeededNotice(guiGraphics);
		}
		else if (this.minecraft.level == null && DuskConfigRegistryIds.worldCreationRegistries == null) {
			guiGraphics.pose().pushMatrix();
			guiGraphics.pose().translate(this.width / 2.0F, 23.0F);
			guiGraphics.pose().scale(0.75F, 0.75F);
			guiGraphics.centeredText(this.font, this.getOutOfWorldNotice(), 0, 0, 0xFFFFAA00);
			guiGraphics.pose().popMatrix();
		}
	}
	
	private Component getOutOfWorldNotice() {
		// Built-in registries ask for a world; others say the list shown is a cached one.
		if (DuskConfigRegistryIds.isBuiltInRegistry(this.entry.registry)) {
			return Component.translatable("collective.collective.gui.worldneeded");
		}
		return Component.translatable("collective.collective.gui.cachedlist");
	}
	
	private void extractWorldNeededNotice(GuiGraphicsExtractor guiGraphics) {
		int noticeX = this.width / 2 + 15;
		int noticeY = 70;
		// The text wraps to the right column's width, with lines spaced lineHeight plus 2 pixels.
		int noticeWidth = this.width / 2 - 35;
		for (FormattedCharSequence noticeLine : this.font.split(Component.translatable("collective.collective.gui.worldneeded"), noticeWidth)) {
			guiGraphics.text(this.font, noticeLine, noticeX, noticeY, 0xFFA0A0A0);
			noticeY += this.font.lineHeight + 2;
		}
	}
}
