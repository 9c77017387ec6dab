// Stand-in for Minecraft's NarrationElementOutput: where a widget puts its narration (discarded here).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
