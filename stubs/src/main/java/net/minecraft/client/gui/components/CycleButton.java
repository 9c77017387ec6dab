// Stand-in for Minecraft's CycleButton: a button that steps through values on click and reports each new value.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.OptionInstance;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
	private final Component name;
	private final List<T> values;
	private final Function<T, Component> valueText;
	private final OptionInstance.TooltipSupplier<T> tooltipSupplier;
	private final boolean displayOnlyValue;
	private final OnValueChange<T> onValueChange;
	private T value;

	private CycleButton(int x, int y, int width, int height, Component name, Builder<T> builder, OnValueChange<T> onValueChange) {
		super(x, y, width, height, name);
		this.name = name;
		this.values = builder.values;
		this.valueText = builder.valueText;
		this.tooltipSupplier = builder.tooltipSupplier;
		this.displayOnlyValue = builder.displayOnlyValue;
		this.onValueChange = onValueChange;
		setValue(builder.initialValue);
	}

	/** Values On (true) and Off (false). */
	public static Builder<Boolean> onOffBuilder(boolean initialValue) {
		return new Builder<>(List.of(true, false), value -> value ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF, initialValue);
	}

	/**
	 * Minecraft steps backward through the values while Shift is held, but this stub always steps
	 * forward.
	 */
	@Override
	public void onPress() {
		setValue(values.get((values.indexOf(value) + 1) % values.size()));
		onValueChange.onValueChange(this, value);
	}

	public T getValue() {
		return value;
	}

	/** Shows the value without reporting it. */
	public void setValue(T value) {
		this.value = value;
		Component text = valueText.apply(value);
		setMessage(displayOnlyValue ? text : CommonComponents.optionNameValue(name, text));
		setTooltip(tooltipSupplier.apply(value));
	}

	public interface OnValueChange<T> {
		void onValueChange(CycleButton<T> button, T value);
	}

	public static class Builder<T> {
		private final List<T> values;
		private final Function<T, Component> valueText;
		private final T initialValue;
		private OptionInstance.TooltipSupplier<T> tooltipSupplier = value -> null;
		private boolean displayOnlyValue;

		private Builder(List<T> values, Function<T, Component> valueText, T initialValue) {
			this.values = values;
			this.valueText = valueText;
			this.initialValue = initialValue;
		}

		public Builder<T> withTooltip(OptionInstance.TooltipSupplier<T> tooltipSupplier) {
			this.tooltipSupplier = tooltipSupplier;
			return this;
		}

		public Builder<T> displayOnlyValue() {
			displayOnlyValue = true;
			return this;
		}

		public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
			return new CycleButton<>(x, y, width, height, name, this, onValueChange);
		}
	}
}
