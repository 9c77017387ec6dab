/*
 * Builds the in-game editor for one mod's settings and extra config files, working on either the
 * local copy or a copy received from the server. The constructor records each entry's text in
 * initialValues, and later change checks compare against it by index. init rebuilds every widget,
 * wraps each entry and file in a DuskConfigSetting, and fills the list through refreshRows.
 * refreshRows filters by the search text of whichever tab is showing, and the settings and files
 * tabs each keep their own search string. Done writes local settings and changed files, or sends
 * only the changed values to the server; closing without Done either reloads from disk or ends
 * server editing.
 */
package com.fenveza.collective_common_fabric.config.screen;

import com.google.gson.JsonObject;
import com.fenveza.collective.config.DuskConfigEntry;
import com.fenveza.collective.config.screen.DuskConfigBaseScreen;
import com.fenveza.collective.config.screen.DuskConfigButton;
import com.fenveza.collective_common_fabric.networking.packets.ConfigServerClientHandler;
import com.fenveza.collective_common_fabric.networking.packets.ConfigSyncClientHandler;
import com.fenveza.collective_common_forge.config.DuskConfig;
import com.fenveza.collective_common_forge.config.DuskConfigCustomFile;
import com.fenveza.collective_common_forge.config.DuskConfigCustomFileEntry;
import com.fenveza.collective_common_forge.config.DuskConfigFile;
import com.fenveza.collective_common_forge.config.DuskConfigMod;
import com.fenveza.collective_common_forge.config.DuskConfigModToggles;
import com.fenveza.collective_common_forge.config.DuskConfigServerConfig;
import com.fenveza.collective_common_forge.config.screen.DuskConfigList;
import com.fenveza.collective_common_forge.config.screen.DuskConfigRow;
import com.fenveza.collective_common_forge.config.screen.DuskConfigSetting;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

public class DuskConfigEditScreen extends DuskConfigBaseScreen {
	/**
	 * Static, so the choice outlives this screen and its rebuilds; the ? button flips it and calls
	 * rebuildWidgets.
	 */
	public static boolean showTooltips = false;

	private final Screen parent;
	private final DuskConfigMod configMod;
	private final boolean isServerConfig;
	private final List<DuskConfigCustomFileEntry> fileEntries = new ArrayList<DuskConfigCustomFileEntry>();
	private final List<DuskConfigSetting> settings = new ArrayList<DuskConfigSetting>();
	private final List<DuskConfigSetting> fileSettings = new ArrayList<DuskConfigSetting>();
	/**
	 * Text of each entry in configMod.entries, in the same order, so index i here matches
	 * entries.get(i); it is captured once in the constructor and init does not refresh it.
	 */
	private final List<String> initialValues = new ArrayList<String>();
	/**
	 * Replaced on every init; the old instance is only read to carry its scroll position over.
	 */
	private DuskConfigList list;
	private EditBox searchBox;
	private Button doneButton;
	private Tab filesTab;
	private String settingsSearch = "";
	private String filesSearch = "";
	/**
	 * True while the files tab is shown; it decides which settings list and which search string
	 * are in use.
	 */
	private boolean showFiles = false;

	public DuskConfigEditScreen(Screen parent, DuskConfigMod configMod) {
		this(parent, configMod, null);
	}

	/**
	 * A non-null serverConfig switches to server mode, where the server's values are applied to
	 * configMod before initialValues is captured, so the baseline is the server's values.
	 */
	public DuskConfigEditScreen(Screen parent, DuskConfigMod configMod, JsonObject serverConfig) {
		super(getConfigTitle(configMod, serverConfig != null));
		this.parent = parent;
		this.configMod = configMod;
		this.isServerConfig = serverConfig != null;

		if (this.isServerConfig) {
			useServerConfig(serverConfig);
		}
		else {
			// Local mode lists every custom file known for the modid, while server mode lists only
			// the files the server sent.
			for (DuskConfigCustomFile customFile : DuskConfigCustomFile.getCustomFiles(configMod.modid)) {
				this.fileEntries.add(new DuskConfigCustomFileEntry(customFile));
			}
		}

		for (DuskConfigEntry entry : configMod.entries) {
			this.initialValues.add(entry.getText());
		}

		// A list-only mod that has extra files opens straight on the files tab.
		this.showFiles = configMod.isListOnly && !this.fileEntries.isEmpty();
	}

	private static Component getConfigTitle(DuskConfigMod configMod, boolean isServerConfig) {
		String modName = StringUtils.capitalize(configMod.name);
		if (isServerConfig) {
			return Component.translatable("collective.collective.gui.serverconfigtitle", modName);
		}
		return Component.translatable("collective.collective.gui.configtitle", modName);
	}

	/**
	 * Expects "settings" and "files" objects; a file key with no matching local custom file is
	 * skipped, and each kept entry takes the server's string as its text.
	 */
	private void useServerConfig(JsonObject serverConfig) {
		DuskConfigServerConfig.useServerSettings(this.configMod, serverConfig.getAsJsonObject("settings"));

		JsonObject serverFiles = serverConfig.getAsJsonObject("files");
		for (String key : serverFiles.keySet()) {
			DuskConfigCustomFile customFile = DuskConfigCustomFile.getCustomFile(this.configMod.modid, key);
			if (customFile != null) {
				this.fileEntries.add(new DuskConfigCustomFileEntry(customFile, serverFiles.get(key).getAsString()));
			}
		}
	}

	@Override
	protected boolean hasUnsavedChanges() {
		for (int i = 0; i < this.configMod.entries.size(); i++) {
			if (!this.configMod.entries.get(i).getText().equals(this.initialValues.get(i))) {
				return true;
			}
		}

		for (DuskConfigCustomFileEntry fileEntry : this.fileEntries) {
			if (!fileEntry.isDefault()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the parent itself when the mod has no config screen; it asks about server or client
	 * editing only when server editing is allowed.
	 */
	public static Screen getScreen(Screen parent, String modid) {
		if (!DuskConfigModToggles.hasConfigScreen(modid)) {
			return parent;
		}

		DuskConfigMod configMod = prepareConfigMod(modid);
		if (!ConfigServerClientHandler.canEditServerConfig()) {
			return new DuskConfigEditScreen(parent, configMod);
		}

		return getServerOrClientPrompt(parent, configMod);
	}

	private static Screen getServerOrClientPrompt(Screen parent, DuskConfigMod configMod) {
		Component title = getConfigTitle(configMod, false);
		Component question = Component.translatable("collective.collective.gui.servereditquestion");
		Component serverButton = Component.translatable("collective.collective.gui.serverconfig");
		Component clientButton = Component.translatable("collective.collective.gui.clientconfig");
		// The first button passes true and only sends a request for the server copy, so no screen
		// is opened here; false opens the local editor straight away.
		return new ConfirmScreen(editServerConfig -> {
			if (editServerConfig) {
				ConfigServerClientHandler.requestServerConfig(parent, configMod.modid);
			}
			else {
				net.minecraft.client.Minecraft.getInstance().setScreen(new DuskConfigEditScreen(parent, configMod));
			}
		}, title, question, serverButton, clientButton);
	}

	public static DuskConfigMod prepareConfigMod(String modid) {
		ConfigSyncClientHandler.restoreOwnValuesAfterLeavingServer();
		DuskConfigMod configMod = DuskConfigMod.addListOnlyMod(modid);
		DuskConfigFile.reload(configMod);
		return configMod;
	}

	@Override
	protected void init() {
		super.init();

		this.settings.clear();
		for (DuskConfigEntry entry : this.getShownEntries()) {
			this.settings.add(new DuskConfigSetting(this, entry, this.width - 3));
		}

		this.fileSettings.clear();
		for (DuskConfigCustomFileEntry fileEntry : this.fileEntries) {
			this.fileSettings.add(new DuskConfigSetting(this, fileEntry, this.width - 3));
		}

		this.searchBox = this.addRenderableWidget(new EditBox(this.font, this.width / 2 - 70, 28, 140, 20, Component.translatable("gui.recipebook.search_hint")));
		this.searchBox.setHint(Component.translatable("gui.recipebook.search_hint").withStyle(ChatFormatting.DARK_GRAY));
		// The text is set before the responder is attached, so restoring the saved search does not
		// reset the scroll position.
		this.searchBox.setValue(this.getSearch());
		// Typing stores the text for the active tab, refilters, and jumps back to the top so
		// matches are not hidden below the current scroll.
		this.searchBox.setResponder(text -> {
			this.setSearch(text);
			this.refreshRows();
			this.list.setScrollAmount(0.0);
		});

		ChatFormatting tooltipColour = ChatFormatting.DARK_GRAY;
		Component tooltipState = CommonComponents.OPTION_OFF;
		if (DuskConfigEditScreen.showTooltips) {
			tooltipColour = ChatFormatting.WHITE;
			tooltipState = CommonComponents.OPTION_ON;
		}

		Button tooltipButton = this.addRenderableWidget(Button.builder(Component.literal("?").withStyle(tooltipColour), button -> {
			DuskConfigEditScreen.showTooltips = !DuskConfigEditScreen.showTooltips;
			this.rebuildWidgets();
		}).pos(this.width - 67, 28).size(20, 20).build());
		tooltipButton.setTooltip(Tooltip.create(Component.translatable("collective.collective.gui.tooltips", tooltipState)));

		// The first handler calls cycleGuiScale(false) and the second calls cycleGuiScale(true).
		Button guiScaleButton = this.addRenderableWidget(new DuskConfigButton(this.width - 43, 28, 30, 20, this.getGuiScaleLabel(), button -> {
			this.cycleGuiScale(false);
		}, button -> {
			this.cycleGuiScale(true);
		}));
		guiScaleButton.setTooltip(Tooltip.create(Component.translatable("options.generic_value", Component.translatable("options.guiScale"), this.getGuiScaleLabel())));

		// Only offered in local mode, since it opens the directory that holds configMod.path on
		// this machine.
		if (!this.isServerConfig) {
			Component folderLabel = Component.translatable("collective.collective.gui.folder");
			int folderRight = tooltipButton.getX() - 4;
			// Laid out right to left from the tooltip button, so it must be created after that
			// button.
			int folderWidth = this.getFolderButtonWidth(folderLabel, folderRight);
			Button folderButton = this.addRenderableWidget(new DuskConfigButton(folderRight - folderWidth, 28, folderWidth, 20, folderLabel, button -> {
				net.minecraft.util.Util.getPlatform().openPath(this.configMod.path.getParent());
			}));
			folderButton.setTooltip(Tooltip.create(Component.translatable("collective.collective.gui.foldertooltip")));
		}

		Component patreonLabel = Component.literal("❤ ").withStyle(ChatFormatting.RED).append(Component.literal("Patreon").withStyle(ChatFormatting.WHITE));
		this.addRenderableWidget(new DuskConfigButton(10, 28, this.font.width(patreonLabel) + 12, 20, patreonLabel, ConfirmLinkScreen.confirmLink(this, URI.create("https://link.example/patreon"), true)));

		// Read before the list is replaced so a rebuild keeps the user's scroll position.
		double scroll = 0.0;
		if (this.list != null) {
			scroll = this.list.scrollAmount();
		}

		this.list = new DuskConfigList(this.minecraft, this.width, this.height - 92, 56, 25);
		this.addWidget(this.list);
		this.refreshRows();
		this.list.setScrollAmount(scroll);

		// A tab bar appears only when file entries exist; otherwise extractRenderState draws the
		// title.
		if (this.hasTabs()) {
			this.addTabBar();
		}

		this.addCancelButton(this.width / 2 - 154, this.height - 28);
		this.doneButton = this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> {
			this.saveAndClose();
		}).pos(this.width / 2 + 4, this.height - 28).size(150, 20).build());
		// onSettingChanged returns early while doneButton is null, so this call, made once
		// everything exists, sets the reset buttons and the Done state.
		this.onSettingChanged();
	}

	private List<DuskConfigEntry> getShownEntries() {
		// Copied so that removing the enable entry in server mode leaves configMod's own list
		// untouched; sendChangesToServer skips that entry too.
		List<DuskConfigEntry> shownEntries = new ArrayList<DuskConfigEntry>(this.configMod.getActiveEntries());
		if (this.isServerConfig) {
			shownEntries.remove(this.configMod.enableEntry);
		}
		return shownEntries;
	}

	private boolean hasTabs() {
		return !this.fileEntries.isEmpty();
	}

	private void addTabBar() {
		Tab settingsTab = new GridLayoutTab(this.title);
		this.filesTab = new GridLayoutTab(Component.translatable("collective.collective.gui.extraconfigfiles"));
		// Tab changes only swap content through onTabSelected; the last callback does nothing.
		TabManager tabManager = new TabManager(this::addRenderableWidget, this::removeWidget, this::onTabSelected, tab -> {});
		TabNavigationBar tabBar = TabNavigationBar.builder(tabManager, this.width).addTabs(settingsTab, this.filesTab).build();
		tabBar.arrangeElements();
		this.addRenderableWidget(tabBar);

		if (this.showFiles) {
			tabBar.selectTab(1, false);
		}
		else {
			tabBar.selectTab(0, false);
		}
	}

	private void onTabSelected(Tab tab) {
		// Reselecting the shown tab does nothing. showFiles is switched before setValue, so
		// getSearch returns the new tab's saved text.
		boolean filesSelected = tab == this.filesTab;
		if (filesSelected == this.showFiles) {
			return;
		}

		this.showFiles = filesSelected;
		this.searchBox.setValue(this.getSearch());
		this.refreshRows();
		this.list.setScrollAmount(0.0);
	}

	private int getFolderButtonWidth(Component label, int rightEdge) {
		// Wants the label width plus 12 of padding, capped by the free space right of the search
		// box plus a 4-pixel gap, but never under 20. At width 400 the box ends at 270, so space
		// starts at 274; folderRight is 329, leaving 55, and a 60-pixel label gets min(72, 55) =
		// 55.
		int spaceAfterSearchBox = rightEdge - (this.searchBox.getX() + this.searchBox.getWidth() + 4);
		return Math.min(this.font.width(label) + 12, Math.max(20, spaceAfterSearchBox));
	}

	private List<DuskConfigSetting> getShownSettings() {
		if (this.showFiles) {
			return this.fileSettings;
		}

		return this.settings;
	}

	private String getSearch() {
		if (this.showFiles) {
			return this.filesSearch;
		}

		return this.settingsSearch;
	}

	private void setSearch(String text) {
		if (this.showFiles) {
			this.filesSearch = text;
		}
		else {
			this.settingsSearch = text;
		}
	}

	private List<DuskConfigSetting> getAllSettings() {
		List<DuskConfigSetting> allSettings = new ArrayList<DuskConfigSetting>(this.settings);
		allSettings.addAll(this.fileSettings);
		return allSettings;
	}

	private void refreshRows() {
		// Trimmed and lowercased in the root locale; an empty search matches every row because
		// contains("") is true.
		String searchText = this.getSearch().strip().toLowerCase(Locale.ROOT);
		List<DuskConfigRow> rows = new ArrayList<DuskConfigRow>();

		for (DuskConfigSetting setting : this.getShownSettings()) {
			String displayName = setting.entry.getDisplayName();
			// A row is kept when the search text appears in either its display name or its
			// internal name.
			if (!displayName.toLowerCase(Locale.ROOT).contains(searchText) && !setting.entry.getName().toLowerCase(Locale.ROOT).contains(searchText)) {
				continue;
			}

			// Rows reuse each setting's existing widgets, so edits made while a row is filtered
			// out are kept.
			rows.add(new DuskConfigRow(displayName, setting.widgets));
		}

		this.list.setRows(rows);
	}

	/**
	 * Checks both tabs, including filtered rows, so Done stays disabled while any setting anywhere
	 * is invalid; it also refreshes every reset button.
	 */
	public void onSettingChanged() {
		if (this.doneButton == null) {
			return;
		}

		this.doneButton.active = true;

		for (DuskConfigSetting setting : this.getAllSettings()) {
			setting.updateResetButton();
			if (!setting.isValid) {
				this.doneButton.active = false;
			}
		}
	}

	private void saveAndClose() {
		if (this.isServerConfig) {
			this.sendChangesToServer();
			ConfigServerClientHandler.stopEditingServerConfig();
		}
		else {
			// Settings and custom files are written separately; files are saved only when changed.
			DuskConfig.write(this.configMod.modid);
			this.saveChangedFiles();
		}

		this.minecraft.setScreen(this.parent);
	}

	private void saveChangedFiles() {
		IntegratedServer singleplayerServer = this.minecraft.getSingleplayerServer();
		for (DuskConfigCustomFileEntry fileEntry : this.fileEntries) {
			// Files still at their default are not saved.
			if (fileEntry.isDefault()) {
				continue;
			}

			if (singleplayerServer != null) {
				// In singleplayer the save is queued onto the integrated server via execute and
				// receives that server; otherwise it gets null.
				singleplayerServer.execute(() -> fileEntry.save(singleplayerServer));
			}
			else {
				fileEntry.save(null);
			}
		}
	}

	/**
	 * Sends only entries whose text differs from the snapshot, keyed by entry name and converted
	 * by getJsonValue; nothing is sent when no setting or file changed.
	 */
	private void sendChangesToServer() {
		JsonObject changedSettings = new JsonObject();
		for (int i = 0; i < this.configMod.entries.size(); i++) {
			DuskConfigEntry entry = this.configMod.entries.get(i);
			if (entry == this.configMod.enableEntry) {
				continue;
			}

			if (!entry.getText().equals(this.initialValues.get(i))) {
				changedSettings.add(entry.getName(), DuskConfigServerConfig.getJsonValue(entry));
			}
		}

		JsonObject changedFiles = new JsonObject();
		for (DuskConfigCustomFileEntry fileEntry : this.fileEntries) {
			if (!fileEntry.isDefault()) {
				changedFiles.addProperty(fileEntry.customFile.getKey(), fileEntry.getText());
			}
		}

		if (changedSettings.size() > 0 || changedFiles.size() > 0) {
			ConfigServerClientHandler.sendChanges(this.configMod.modid, changedSettings, changedFiles);
		}
	}

	@Override
	public boolean mouseClicked(@NotNull MouseButtonEvent event, boolean doubleClick) {
		// Collected before the click is dispatched, so resets armed by earlier clicks are
		// cancelled afterwards, while a reset armed by this very click is not in the list and
		// stays pending.
		List<DuskConfigSetting> settingsPendingReset = this.getSettingsPendingReset();
		boolean handled;
		// A right click on the search box clears it; setValue fires the responder, which refilters
		// and scrolls to the top.
		if (event.button() == 1 && this.searchBox.isMouseOver(event.x(), event.y())) {
			this.searchBox.setValue("");
			handled = true;
		}
		else {
			handled = super.mouseClicked(event, doubleClick);
		}

		for (DuskConfigSetting setting : settingsPendingReset) {
			setting.cancelPendingReset();
		}

		return handled;
	}

	private List<DuskConfigSetting> getSettingsPendingReset() {
		List<DuskConfigSetting> settingsPendingReset = new ArrayList<DuskConfigSetting>();
		for (DuskConfigSetting setting : this.getAllSettings()) {
			if (setting.isResetPending()) {
				settingsPendingReset.add(setting);
			}
		}
		return settingsPendingReset;
	}

	@Override
	public void onClose() {
		if (this.isServerConfig) {
			ConfigServerClientHandler.stopEditingServerConfig();
		}
		else {
			DuskConfigFile.reload(this.configMod);
		}

		this.minecraft.setScreen(this.parent);
	}

	@Override
	public void extractRenderState(@NotNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
		this.list.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
		// With tabs present, the settings tab already shows the title as its label.
		if (!this.hasTabs()) {
			guiGraphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
		}
	}
}
