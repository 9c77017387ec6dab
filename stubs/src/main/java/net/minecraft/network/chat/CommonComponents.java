// Stand-in for Minecraft's CommonComponents: shared button labels.
package net.minecraft.network.chat;

/**
 * Minecraft's class also defines many more labels than these four.
 */
public class CommonComponents {
	public static final Component GUI_CANCEL = Component.translatable("gui.cancel");
	public static final Component GUI_DONE = Component.translatable("gui.done");
	public static final Component OPTION_ON = Component.translatable("options.on");
	public static final Component OPTION_OFF = Component.translatable("options.off");

	public static Component optionNameValue(Component name, Component value) {
		return Component.translatable("options.generic_value", name, value);
	}
}
