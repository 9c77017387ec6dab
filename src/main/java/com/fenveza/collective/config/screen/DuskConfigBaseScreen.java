/*
 * Gives config screens a two-step cancel and their own GUI scale. When there are unsaved changes,
 * the first cancel (button or Escape) only relabels the cancel button in red, and a second cancel
 * closes the screen. Any other click in between resets the label. While the screen is shown, the
 * window's GUI scale comes from the stored config scale, where 0 or below means the game's own
 * scale, and removed() restores the game's scale. cycleGuiScale steps the stored value, writes it
 * to the config file and lays the screen out again through resize.
 */
package com.fenveza.collective.config.screen;

import com.mojang.blaze3d.platform.Window;
import com.fenveza.collective_common_forge.config.CollectiveConfigHandler;
import com.fenveza.collective_common_forge.config.DuskConfigFile;
import com.fenveza.collective_common_forge.config.DuskConfigMod;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public abstract class DuskConfigBaseScreen extends Screen {
	private Button cancelButton;
	/**
	 * True after a first cancel with unsaved changes and until either a second cancel closes the
	 * screen or any other click resets it.
	 */
	private boolean cancelPending = false;

	/**
	 * Lowest scale the screen allows; stepping below it wraps to the maximum.
	 */
	private static final int smallestGuiScale = 2;

	protected DuskConfigBaseScreen(Component title) {
		super(title);
	}

	protected abstract boolean hasUnsavedChanges();

	protected void addCancelButton(int x, int y) {
		// Reset because init (rerun by resize) builds a fresh button with the plain Cancel label,
		// and the flag must match that label.
		cancelPending = false;
		cancelButton = addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, (button) -> this.pressCancel())
				.pos(x, y)
				.size(150, 20)
				.build());
	}

	private void pressCancel() {
		// Closes at once when nothing would be lost or the red warning is already showing.
		if (cancelPending || !hasUnsavedChanges()) {
			onClose();
			return;
		}

		cancelPending = true;
		cancelButton.setMessage(Component.translatable("collective.collective.gui.discardchanges").withStyle(ChatFormatting.RED));
	}

	@Override
	public boolean keyPressed(@NotNull KeyEvent keyEvent) {
		if (keyEvent.isEscape() && shouldCloseOnEsc()) {
			pressCancel();
			return true;
		}

		return super.keyPressed(keyEvent);
	}

	@Override
	public boolean mouseClicked(@NotNull MouseButtonEvent mouseButtonEvent, boolean isDoubleClick) {
		// Captured before the click is handled, so the click that first sets the flag does not
		// clear it. Only a later click that leaves the flag set restores the plain label.
		boolean cancelPendingBeforeClick = cancelPending;
		boolean mouseClicked = super.mouseClicked(mouseButtonEvent, isDoubleClick);
		if (cancelPendingBeforeClick && cancelPending) {
			cancelPending = false;
			cancelButton.setMessage(CommonComponents.GUI_CANCEL);
		}

		return mouseClicked;
	}

	@Override
	public void added() {
		super.added();
		applyGuiScale();
	}

	@Override
	public void removed() {
		super.removed();
		// Puts back the game's own scale so the next screen is not drawn at this screen's scale.
		minecraft.getWindow().setGuiScale(getGameGuiScale());
	}

	@Override
	public void resize(int width, int height) {
		// The width and height passed in are scaled by the game's scale, so they are recomputed
		// from the window after this screen's scale is applied.
		applyGuiScale();
		Window window = minecraft.getWindow();
		super.resize(window.getGuiScaledWidth(), window.getGuiScaledHeight());
	}

	public void extractBackground(@NotNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		// The panorama is drawn only when no world is loaded; in a world, the blur covers the game
		// view.
		if (minecraft.level == null) {
			extractPanorama(guiGraphics, partialTick);
		}

		extractBlurredBackground(guiGraphics);
	}

	protected void cycleGuiScale(boolean smaller) {
		int guiScale = getScreenGuiScale();
		if (smaller) {
			guiScale--;
		}
		else {
			guiScale++;
		}

		// Example with game scale 3 and maximum 4: stepping up from 4 gives 5, which wraps to 2,
		// and stepping down from 2 gives 1, which wraps to 4.
		int maxGuiScale = getMaxGuiScale();
		if (guiScale < smallestGuiScale) {
			guiScale = maxGuiScale;
		}
		else if (guiScale > maxGuiScale) {
			guiScale = smallestGuiScale;
		}

		// A choice equal to the game's scale is stored as 0, so it keeps following the game
		// setting.
		if (guiScale == getGameGuiScale()) {
			guiScale = 0;
		}

		CollectiveConfigHandler.configScreenGuiScale = guiScale;
		DuskConfigMod collectiveDuskConfigMod = DuskConfigMod.configMods.get("collective");
		DuskConfigFile.writeValue(collectiveDuskConfigMod, collectiveDuskConfigMod.getEntry("configScreenGuiScale"));

		// Reapplies the new scale and reruns init so every widget is laid out at it.
		resize(this.width, this.height);
	}

	protected Component getGuiScaleLabel() {
		if (CollectiveConfigHandler.configScreenGuiScale <= 0) {
			return Component.translatable("options.guiScale.auto");
		}

		return Component.literal(String.valueOf(getScreenGuiScale()));
	}

	private void applyGuiScale() {
		minecraft.getWindow().setGuiScale(getScreenGuiScale());
	}

	private int getScreenGuiScale() {
		int guiScale = CollectiveConfigHandler.configScreenGuiScale;
		if (guiScale <= 0) {
			return getGameGuiScale();
		}

		// Clamps a stored value into the range from 2 to the maximum; for example, a stored 7 with
		// maximum 5 gives 5.
		return Math.max(smallestGuiScale, Math.min(guiScale, getMaxGuiScale()));
	}

	private int getGameGuiScale() {
		return minecraft.getWindow().calculateScale(minecraft.options.guiScale().get(), minecraft.isEnforceUnicode());
	}

	private int getMaxGuiScale() {
		// One step above the scale the game would pick on auto for this window.
		return minecraft.getWindow().calculateScale(0, minecraft.isEnforceUnicode()) + 1;
	}
}
