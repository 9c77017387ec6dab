package com.fenveza.collective_common_forge.config;

import com.fenveza.collective.config.DuskConfigEntry;

import java.util.List;
import java.util.function.Consumer;

/**
 * A registry list with no config field behind it, such as a world creation value; the picker's
 * result is handed to a callback.
 */
public class DuskConfigValueEntry extends DuskConfigEntry {
	private final Consumer<String> onChange;

	public DuskConfigValueEntry(String title, String registry, boolean weights, String value, Consumer<String> onChange) {
		super(title, List.of(), registry, "", false, weights, value);
		this.onChange = onChange;
	}

	@Override
	public void setIdList(List<String> idList) {
		super.setIdList(idList);
		this.onChange.accept(this.getText());
	}
}
