// Stand-in for Minecraft's NarratableEntry: something the screen reader can narrate (nothing is narrated here).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
