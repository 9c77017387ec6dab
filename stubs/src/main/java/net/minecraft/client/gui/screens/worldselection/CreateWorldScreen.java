// Stand-in for Minecraft's "Create New World" screen: Game, World and More tabs, then Create or Cancel.
package net.minecraft.client.gui.screens.worldselection;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import modloader.LoaderEvents;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.tabs.GridLayoutTab;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
	private static final int FOOTER_HEIGHT = 36;

	private final Screen lastScreen;
	private final WorldCreationUiState uiState = new WorldCreationUiState();
	private final TabManager tabManager = new TabManager(this::addRenderableWidget, this::removeWidget, tab -> {}, tab -> {});

	public CreateWorldScreen(Screen lastScreen) {
		super(Component.translatable("selectWorld.create"));
		this.lastScreen = lastScreen;
	}

	public WorldCreationUiState getUiState() {
		return uiState;
	}

	/** Mods get the tabs after their grids are built and before they are laid out. */
	@Override
	protected void init() {
		Tab[] tabs = {new GameTab(), new WorldTab(), new MoreTab()};
		TabNavigationBar tabNavigationBar = TabNavigationBar.builder(tabManager, width).addTabs(tabs).build();
		addRenderableWidget(tabNavigationBar);
		for (BiConsumer<CreateWorldScreen, Tab[]> listener : LoaderEvents.CREATE_WORLD_TABS) {
			listener.accept(this, tabs);
		}

		addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"), button -> {
				closed();
				// Starts the world from its name alone, so hardcore and the other tab choices
				// change nothing here, unlike the game, which builds the world from them.
				IntegratedServer.start(minecraft, uiState.getName());
			})
			.pos(width / 2 - 155, height - 28).size(150, 20).build());
		addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
			.pos(width / 2 + 5, height - 28).size(150, 20).build());

		tabNavigationBar.arrangeElements();
		tabManager.setTabArea(0, 24, width, height - 24 - FOOTER_HEIGHT);
		tabNavigationBar.selectTab(0, false);
	}

	/** Cancel (or Escape) leaves the screen; a child screen it opens, such as a picker, does not. */
	@Override
	public void onClose() {
		closed();
		minecraft.setScreen(lastScreen);
	}

	/** Mods hear the screen close on Cancel and on Create, as in the game. */
	private void closed() {
		for (Consumer<CreateWorldScreen> listener : LoaderEvents.CREATE_WORLD_CLOSED) {
			listener.accept(this);
		}
	}

	private class GameTab extends GridLayoutTab {
		GameTab() {
			super(Component.translatable("createWorld.tab.game.title"));
			layout.addChild(CycleButton.onOffBuilder(uiState.isHardcore())
				.create(0, 0, 210, 20, Component.translatable("selectWorld.hardcore"), (button, value) -> uiState.setHardcore(value)), 0, 0, 1, 1);
		}
	}

	private class WorldTab extends GridLayoutTab {
		WorldTab() {
			super(Component.translatable("createWorld.tab.world.title"));
			// The seed typed here is stored nowhere; the game passes it into the world settings.
			layout.addChild(new EditBox(font, 0, 0, 308, 20, Component.translatable("selectWorld.enterSeed")), 0, 0, 1, 2);
		}
	}

	private class MoreTab extends GridLayoutTab {
		MoreTab() {
			super(Component.translatable("createWorld.tab.more.title"));
			// Does nothing when pressed, while the game opens its game rules editor.
			layout.addChild(Button.builder(Component.translatable("selectWorld.gameRules"), button -> {}).width(210).build(), 0, 0, 1, 1);
		}
	}
}
