// Stand-in for Minecraft's WorldCreationUiState: the choices on the "Create New World" screen; listeners hear every change.
package net.minecraft.client.gui.screens.worldselection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.core.RegistryAccess;

public class WorldCreationUiState {
	private final List<Consumer<WorldCreationUiState>> listeners = new CopyOnWriteArrayList<>();
	private final WorldCreationContext settings = new WorldCreationContext(RegistryAccess.Frozen.vanillaWorldgen());
	/**
	 * Nothing here changes the name, unlike the game, where the name box sets it.
	 */
	private String name = "New World";
	private boolean hardcore;

	public void addListener(Consumer<WorldCreationUiState> listener) {
		listeners.add(listener);
	}

	private void onChanged() {
		for (Consumer<WorldCreationUiState> listener : listeners) {
			listener.accept(this);
		}
	}

	public String getName() {
		return name;
	}

	public boolean isHardcore() {
		return hardcore;
	}

	public void setHardcore(boolean hardcore) {
		this.hardcore = hardcore;
		onChanged();
	}

	public WorldCreationContext getSettings() {
		return settings;
	}
}
