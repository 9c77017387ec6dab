/*
 * Colour picker that edits one config entry's RGB value. It offers a saturation/brightness square,
 * a hue bar, red, green and blue boxes and a hex box, all kept in step around the colour field
 * plus matching hue, saturation and brightness floats. The drag areas set the float values and
 * derive the colour from them. The text boxes parse to a colour, and setColour derives the float
 * values from it. The updatingBoxes flag mutes the box responders while the screen writes the
 * boxes itself, so updates do not bounce back. Done stores the colour in the entry; Cancel uses
 * the base screen's two-step check against the starting colour.
 */
package com.fenveza.collective.config.screen;

import com.fenveza.collective.config.DuskConfigEntry;
import com.fenveza.collective_common_forge.config.screen.DuskConfigSwatch;
import com.fenveza.collective_common_neoforge.functions.ColourFunctions;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

public class DuskConfigColourScreen extends DuskConfigBaseScreen {
	private static final int areaSize = 120;

	private final Screen parent;
	private final DuskConfigEntry entry;
	/**
	 * Starting colour; it is shown as the old swatch and compared for unsaved changes.
	 */
	private final int originalColour;
	private int colour;
	/**
	 * Hue, saturation and brightness are each kept as fractions from 0 to 1.
	 */
	private float hue;
	private float saturation;
	private float brightness;

	private int areaX;
	private int hueBarX;
	private int fieldsX;
	private EditBox redBox;
	private EditBox greenBox;
	private EditBox blueBox;
	private EditBox hexBox;
	private boolean updatingBoxes = false;

	public DuskConfigColourScreen(Screen parent, DuskConfigEntry entry) {
		super(Component.literal(entry.getDisplayName()));
		this.parent = parent;
		this.entry = entry;

		int rgbColour = entry.getRgbColour();
		// A value of -1 is replaced by white.
		if (rgbColour == -1) {
			rgbColour = 0xFFFFFF;
		}
		this.originalColour = rgbColour;
		// Safe before init because setColour only sets fields and touches no boxes.
		setColour(rgbColour);
	}

	@Override
	protected void init() {
		super.init();

		// The square starts 130 px left of centre, the 12 px hue bar sits 8 px after it, and the
		// fields start 16 px after the bar.
		this.areaX = (this.width / 2) - (areaSize + 10);
		this.hueBarX = areaX + areaSize + 8;
		this.fieldsX = hueBarX + 28;

		addRenderableWidget(new DuskConfigDragArea(areaX, 40, areaSize, areaSize, (x, y) -> {
			this.saturation = x;
			// Drag y runs downward, so the top row is full brightness.
			this.brightness = 1.0f - y;
			this.colour = getColourFromHsv(this.hue, this.saturation, this.brightness);
			updateChannelBoxes();
			updateHexBox();
		}, this::drawSaturationBrightness));

		addRenderableWidget(new DuskConfigDragArea(hueBarX, 40, 12, areaSize, (x, y) -> {
			this.hue = y;
			this.colour = getColourFromHsv(this.hue, this.saturation, this.brightness);
			updateChannelBoxes();
			updateHexBox();
		}, this::drawHueBar));

		addRenderableWidget(new DuskConfigSwatch(fieldsX, 50, 50, 20, () -> colour));
		addRenderableWidget(new DuskConfigSwatch(fieldsX + 54, 50, 50, 20, () -> originalColour));

		this.redBox = addChannelBox(86, "color.minecraft.red");
		this.greenBox = addChannelBox(110, "color.minecraft.green");
		this.blueBox = addChannelBox(134, "color.minecraft.blue");

		this.hexBox = addRenderableWidget(new EditBox(font, fieldsX + 20, 158, 64, 20, Component.translatable("collective.collective.gui.hex")));
		hexBox.setMaxLength(7);
		hexBox.setResponder((value) -> onHexChanged());

		// Fills the boxes from the constructor's colour; updatingBoxes keeps the responders from
		// reacting.
		updateChannelBoxes();
		updateHexBox();

		addCancelButton(width / 2 - 154, height - 28);
		addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, (button) -> {
					entry.setValue(ColourFunctions.getRgbString(colour));
					this.onClose();
				})
				.pos(width / 2 + 4, height - 28)
				.size(150, 20)
				.build());
	}

	@Override
	protected boolean hasUnsavedChanges() {
		return colour != originalColour;
	}

	private EditBox addChannelBox(int y, String colourKey) {
		EditBox channelBox = addRenderableWidget(new EditBox(font, fieldsX + 20, y, 40, 20, Component.translatable(colourKey)));
		channelBox.setMaxLength(3);
		channelBox.setResponder((value) -> onChannelChanged());
		return channelBox;
	}

	private void onChannelChanged() {
		// Ignores the changes that updateChannelBoxes or updateHexBox make themselves.
		if (updatingBoxes) {
			return;
		}

		int parsedColour = ColourFunctions.getRgbColour(redBox.getValue() + "," + greenBox.getValue() + "," + blueBox.getValue());
		// A result of -1 means the three boxes do not parse yet, so the current colour is kept
		// while the user is still typing.
		if (parsedColour == -1) {
			return;
		}

		// Only the hex box is rewritten, since the channel boxes are the input and are left as
		// typed.
		setColour(parsedColour);
		updateHexBox();
	}

	private void onHexChanged() {
		if (updatingBoxes) {
			return;
		}

		// Accepts input with or without '#': "#ff8000" becomes "ff8000", which parses to 0xFF8000.
		String hex = hexBox.getValue().strip().replace("#", "");
		// Requires exactly six hex digits; anything shorter or longer keeps the old colour.
		if (!hex.matches("[0-9a-fA-F]{6}")) {
			return;
		}

		setColour(Integer.parseInt(hex, 16));
		updateChannelBoxes();
	}

	private void updateChannelBoxes() {
		updatingBoxes = true;
		redBox.setValue(String.valueOf((colour >> 16) & 0xFF));
		greenBox.setValue(String.valueOf((colour >> 8) & 0xFF));
		blueBox.setValue(String.valueOf(colour & 0xFF));
		updatingBoxes = false;
	}

	private void updateHexBox() {
		updatingBoxes = true;
		// Zero-padded upper case: 0x00FF00 becomes "#00FF00".
		hexBox.setValue(String.format(Locale.ROOT, "#%06X", colour));
		updatingBoxes = false;
	}

	/**
	 * RGB to HSV conversion: brightness is the largest channel, and saturation is the channel
	 * spread divided by it.
	 */
	private void setColour(int rgbColour) {
		this.colour = rgbColour;

		float red = ((rgbColour >> 16) & 0xFF) / 255.0f;
		float green = ((rgbColour >> 8) & 0xFF) / 255.0f;
		float blue = (rgbColour & 0xFF) / 255.0f;
		float max = Math.max(red, Math.max(green, blue));
		float min = Math.min(red, Math.min(green, blue));
		float delta = max - min;

		this.brightness = max;
		this.saturation = 0.0f;
		if (max > 0.0f) {
			this.saturation = delta / max;
		}

		// Greys have no hue; keep the previous one.
		if (delta == 0.0f) {
			return;
		}

		// Worked example for 0xFF8000: red is 1, green about 0.502 and blue 0, so delta is 1 and
		// the hue is about 0.502 / 6, roughly 0.084.
		if (max == red) {
			this.hue = ((green - blue) / delta) / 6.0f;
		}
		else if (max == green) {
			this.hue = (2.0f + ((blue - red) / delta)) / 6.0f;
		}
		else {
			this.hue = (4.0f + ((red - green) / delta)) / 6.0f;
		}
		// The red branch goes negative when blue exceeds green; for 0xFF0080, the hue is about
		// -0.084, which wraps to about 0.916.
		if (hue < 0.0f) {
			hue += 1.0f;
		}
	}

	private static int getColourFromHsv(float hue, float saturation, float brightness) {
		// Hue is capped at 0.999, so the bottom of the hue bar (hue 1) is passed on as a value
		// just below one; the mask keeps only the 24 RGB bits.
		return Mth.hsvToRgb(Math.min(hue, 0.999f), saturation, brightness) & 0xFFFFFF;
	}

	private void drawSaturationBrightness(GuiGraphicsExtractor guiGraphics) {
		for (int i = 0; i < areaSize; i++) {
			// Each column is a vertical gradient from full brightness at that saturation down to
			// black at the bottom.
			int gradientColour = 0xFF000000 | getColourFromHsv(hue, i / (float)(areaSize - 1), 1.0f);
			guiGraphics.fillGradient(areaX + i, 40, areaX + i + 1, 40 + areaSize, gradientColour, 0xFF000000);
		}

		// Reverses the drag mapping and uses the same size-minus-one scale as DuskConfigDragArea,
		// so full saturation lands on the last column.
		int markerX = areaX + Math.round(saturation * (areaSize - 1));
		int markerY = 40 + Math.round((1.0f - brightness) * (areaSize - 1));
		drawMarker(guiGraphics, markerX - 2, markerY - 2, markerX + 3, markerY + 3);
	}

	private void drawHueBar(GuiGraphicsExtractor guiGraphics) {
		for (int i = 0; i < areaSize; i++) {
			guiGraphics.fill(hueBarX, 40 + i, hueBarX + 12, 40 + i + 1, 0xFF000000 | getColourFromHsv(i / (float)(areaSize - 1), 1.0f, 1.0f));
		}

		int markerY = 40 + Math.round(hue * (areaSize - 1));
		// The marker reaches 1 px past each side of the 12 px bar.
		drawMarker(guiGraphics, hueBarX - 1, markerY - 1, hueBarX + 13, markerY + 2);
	}

	/**
	 * Draws a 1 px white outline just inside the given bounds.
	 */
	private static void drawMarker(GuiGraphicsExtractor guiGraphics, int left, int top, int right, int bottom) {
		guiGraphics.fill(left, top, right, top + 1, 0xFFFFFFFF);
		guiGraphics.fill(left, bottom - 1, right, bottom, 0xFFFFFFFF);
		guiGraphics.fill(left, top, left + 1, bottom, 0xFFFFFFFF);
		guiGraphics.fill(right - 1, top, right, bottom, 0xFFFFFFFF);
	}

	@Override
	public void onClose() {
		// Returns without saving; the Done button writes the entry before calling this.
		minecraft.setScreenAndShow(parent);
	}

	@Override
	public void extractRenderState(@NotNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);

		guiGraphics.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);
		guiGraphics.text(font, Component.translatable("collective.collective.gui.new"), fieldsX, 40, 0xFFA0A0A0);
		guiGraphics.text(font, Component.translatable("collective.collective.gui.old"), fieldsX + 54, 40, 0xFFA0A0A0);
		guiGraphics.text(font, getInitial("color.minecraft.red"), fieldsX, 92, 0xFFA0A0A0);
		guiGraphics.text(font, getInitial("color.minecraft.green"), fieldsX, 116, 0xFFA0A0A0);
		guiGraphics.text(font, getInitial("color.minecraft.blue"), fieldsX, 140, 0xFFA0A0A0);
		guiGraphics.text(font, Component.translatable("collective.collective.gui.hex"), fieldsX - 4, 164, 0xFFA0A0A0);
	}

	private static String getInitial(String colourKey) {
		String colourName = Component.translatable(colourKey).getString();
		// Takes the first code point, so a character outside the basic plane is not split; for
		// example, "Red" gives "R".
		return colourName.substring(0, colourName.offsetByCodePoints(0, 1));
	}
}
