/*
 * Shows a full-screen text editor for one config entry and writes the edited text back to it only
 * when Done is pressed. The edited text starts from the entry's current value, with list entries
 * shown one item per line, and a value listener on the edit box keeps the text field up to date.
 * init lays out the wrapped description, then the box below it, then the buttons.
 * extractRenderState draws the title and description using the same 10-pixel line step that init
 * used to place the box. Closing returns to the parent screen.
 */
package com.fenveza.collective_common_neoforge.config.screen;

import com.fenveza.collective.config.DuskConfigEntry;
import com.fenveza.collective.config.screen.DuskConfigBaseScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

public class DuskConfigTextScreen extends DuskConfigBaseScreen {
    private final Screen parent;
    private final DuskConfigEntry entry;
    /**
     * Starts as an empty list so rendering before init draws no description lines; init replaces
     * it with the description wrapped to the box width.
     */
    private List<FormattedCharSequence> descriptionLines = new ArrayList<>();

    /**
     * Holds the working copy of the value; it differs from the entry until Done commits it, which
     * is what hasUnsavedChanges detects.
     */
    private String text;
    /**
     * Stored so extractRenderState can left-align the description with the edit box.
     */
    private int boxX;

    public DuskConfigTextScreen(Screen parent, DuskConfigEntry entry) {
        super(Component.literal(entry.getDisplayName()));
        this.parent = parent;
        this.entry = entry;
        this.text = this.getEntryText();
    }

    /**
     * List entries are edited as newline-separated lines and other entries as their plain text;
     * hasUnsavedChanges uses the same form so the comparison is like for like.
     */
    private String getEntryText() {
        if (this.entry.isList()) {
            return this.entry.getListLines();
        }
        return this.entry.getText();
    }

    @Override
    protected void init() {
        super.init();

        // The box is at most 400 wide with at least 20 pixels of margin each side; for a width of
        // 500 the box is 400 wide and boxX is 50.
        int boxWidth = Math.min(this.width - 40, 400);
        this.boxX = (this.width - boxWidth) / 2;

        this.descriptionLines = this.font.split(FormattedText.of(String.join(" ", this.entry.description)), boxWidth);
        // Description lines are drawn from y 30 in 10-pixel steps, so with two lines the last one
        // is at y 40 and the box starts at 54. The box height subtracts another 40 to leave room
        // for the buttons at height - 28.
        int boxTop = 34 + this.descriptionLines.size() * 10;

        MultiLineEditBox textBox = MultiLineEditBox.builder()
                .setX(this.boxX)
                .setY(boxTop)
                .build(this.font, boxWidth, this.height - boxTop - 40, Component.literal(this.entry.getDisplayName()));
        // Lifts the length limit so long values are not cut off when loaded or typed.
        textBox.setCharacterLimit(Integer.MAX_VALUE);
        textBox.setValue(this.text);
        // Sends the box a synthetic Page Up key event with no scancode or modifiers, rather than
        // setting a cursor position directly.
        this.moveCursorToStart(textBox);
        textBox.setValueListener(newText -> this.text = newText);
        this.addRenderableWidget(textBox);
        this.setInitialFocus(textBox);

        this.addCancelButton(this.width / 2 - 154, this.height - 28);
        // Done sits right of centre at width/2 + 4 and is 150 wide. It is the only place the entry
        // is changed; it commits the text and then closes.
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> {
            if (this.entry.isList()) {
                this.entry.setListFromLines(this.text);
            } else if (this.entry.multiline) {
                this.entry.setValue(this.text);
            } else {
                // A single-line entry has each line break (\R matches any) turned into a space, so
                // "a\nb" is saved as "a b".
                this.entry.setValue(this.text.replaceAll("\\R", " "));
            }
            this.onClose();
        }).pos(this.width / 2 + 4, this.height - 28).size(150, 20).build());
    }

    private void moveCursorToStart(MultiLineEditBox textBox) {
        textBox.keyPressed(new KeyEvent(GLFW.GLFW_KEY_PAGE_UP, 0, 0));
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return !this.text.equals(this.getEntryText());
    }

    @Override
    public void onClose() {
        // Goes straight back to the parent without writing anything, so edits that were not
        // committed through Done are dropped.
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
        int y = 30;
        for (FormattedCharSequence line : this.descriptionLines) {
            guiGraphics.text(this.font, line, this.boxX, y, 0xFFA0A0A0);
            y += 10;
        }
    }
}
