package com.fenveza.collective.config;

import com.fenveza.collective_common_forge.config.DuskConfig;
import com.fenveza.collective_common_neoforge.functions.ColourFunctions;
import com.fenveza.collective_common_neoforge.functions.StringFunctions;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * One config setting, backed either by a static config field or, for a loose entry, by its own
 * value; the value type decides which editing and parsing rules apply.
 */
public class DuskConfigEntry {
	/**
	 * The Java field backing this entry; {@code null} if it is loose (see {@link #DuskConfigEntry(String, List, boolean)})
	 */
	public final Field field;
	/**
	 * The comment lines written above this entry
	 */
	public final List<String> description;
	/**
	 * The options of this entry; empty if it does not have options
	 */
	public final List<String> options = new ArrayList<>();
	/**
	 * The registry this text entry identifies; empty if not a registry entry
	 */
	public final String registry;
	/**
	 * The filter of this entry; empty if there is no filter
	 */
	public final String filter;
	/**
	 * Whether this text entry selects at most one entry or could select more, like a list
	 */
	public final boolean single;
	/**
	 * Whether this text entry's amount of a selected entry is configured with it
	 */
	public final boolean amounts;
	/**
	 * Whether this text entry is edited as several lines
	 */
	public final boolean multiline;
	/**
	 * Whether each selected id of this list carries a weight, as "id=weight"
	 */
	public final boolean weights;
	/**
	 * Whether each selected id of this list carries a decimal value, as "id=value"
	 */
	public final boolean idValues;
	/**
	 * Whether this text entry holds an RGB colour
	 */
	private final boolean rgb;
	private final boolean chatColours;
	private final boolean levelDurations;
	private final boolean fixed;
	private final List<String> variantIds;
	private final String name;
	private final String displayName;
	private final Class<?> type;
	private final Type genericType;
	private final Object defaultValue;
	private final double min;
	private final double max;
	private Object value;

	/**
	 * Creates the entry for a config field annotated with {@code @Entry}
	 * @param field The backing config field
	 * @param description The comment lines written above this entry
	 */
	public DuskConfigEntry(Field field, List<String> description) {
		DuskConfig.Entry entry = field.getAnnotation(DuskConfig.Entry.class);

		this.field = field;
		this.description = description;
		this.name = field.getName();
		this.displayName = getFieldDisplayName(field.getName());
		this.type = field.getType();
		this.genericType = field.getGenericType();
		// Runs after field is assigned, so getValue reads the field's initial value as the
		// default; the copy keeps later edits to a list value from changing the stored default.
		this.defaultValue = copyValue(getValue());
		this.min = entry.min();
		this.max = entry.max();
		this.registry = entry.registry();
		this.filter = entry.filter();
		this.single = entry.single();
		this.amounts = entry.amounts();
		this.rgb = entry.rgb();
		this.multiline = entry.multiline();
		this.weights = entry.weights();
		this.idValues = entry.idValues();
		this.chatColours = entry.chatColours();
		this.levelDurations = entry.levelDurations();
		this.fixed = entry.fixed();
		this.variantIds = List.of(entry.variants());

		if (this.type.isEnum()) {
			for (Object enumConstant : this.type.getEnumConstants()) {
				this.options.add(((Enum<?>) enumConstant).name());
			}
		} else {
			this.options.addAll(List.of(entry.options()));
		}
	}

	/**
	 * Creates a loose boolean entry that is not backed by a Java field
	 * @param name The name to write the entry under in the config file
	 * @param description The comment lines written above this entry
	 * @param defaultValue The default value
	 */
	public DuskConfigEntry(String name, List<String> description, boolean defaultValue) {
		this.field = null;
		this.description = description;
		this.name = name;
		this.displayName = name;
		this.type = boolean.class;
		this.genericType = boolean.class;
		this.value = defaultValue;
		this.defaultValue = defaultValue;
		// Double.MIN_NORMAL is the marker hasRange treats as no configured range.
		this.min = Double.MIN_NORMAL;
		this.max = Double.MAX_VALUE;
		this.registry = "";
		this.filter = "";
		this.single = false;
		this.amounts = false;
		this.rgb = false;
		this.multiline = false;
		this.weights = false;
		this.idValues = false;
		this.chatColours = false;
		this.levelDurations = false;
		this.fixed = false;
		this.variantIds = List.of();
	}

	/**
	 * Creates a loose registry entry that is not backed by a Java field and holds its ids as text
	 * @param name The name of the entry, also shown as its title
	 * @param description The comment lines shown with this entry
	 * @param registry The registry the ids belong to
	 * @param filter The filter of the suggested ids; empty for none
	 * @param single Whether at most one id is selected
	 * @param weights Whether each id carries a weight
	 * @param value The ids as text, which is also the default value
	 */
	protected DuskConfigEntry(String name, List<String> description, String registry, String filter, boolean single, boolean weights, String value) {
		this.field = null;
		this.description = description;
		this.name = name;
		this.displayName = name;
		this.type = String.class;
		this.genericType = String.class;
		this.value = value;
		this.defaultValue = value;
		this.min = Double.MIN_NORMAL;
		this.max = Double.MAX_VALUE;
		this.registry = registry;
		this.filter = filter;
		this.single = single;
		this.amounts = false;
		this.rgb = false;
		this.multiline = false;
		this.weights = weights;
		this.idValues = false;
		this.chatColours = false;
		this.levelDurations = false;
		this.fixed = false;
		this.variantIds = List.of();
	}

	public String getName() {
		return this.name;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public Type getGenericType() {
		return this.genericType;
	}

	public String getComment() {
		List<String> comment = new ArrayList<>(this.description);
		if (this.hasRange()) {
			comment.add("min: " + this.getMinText() + ", max: " + this.getMaxText());
		}
		if (this.hasOptions()) {
			comment.add("options: " + String.join(", ", this.options));
		}
		return String.join(" ", comment);
	}

	public Object getValue() {
		if (this.field == null) {
			return this.value;
		}

		try {
			// Passing null as the instance only works for static fields, so backed fields must be
			// static.
			return this.field.get(null);
		} catch (IllegalAccessException ex) {
			return this.defaultValue;
		}
	}

	/**
	 * Sets this entry's value, on its backing field when it has one
	 * @param value The new value
	 */
	public void setValue(Object value) {
		if (this.field == null) {
			this.value = value;
			return;
		}

		try {
			// When access is refused, the value is left unchanged.
			this.field.set(null, value);
		} catch (IllegalAccessException ignored) { }
    }

	/**
	 * Resets this entry's value to its default value
	 */
	public void resetValue() {
		// A fresh copy each time, so editing the reset list cannot alter the default itself.
		this.setValue(copyValue(this.defaultValue));
	}

	/**
	 * @return {@code true} when the entry has its default value
	 */
	public boolean isDefault() {
		return Objects.equals(this.getValue(), this.defaultValue);
	}

	public boolean isBoolean() {
		return this.type == boolean.class;
	}

	/**
	 * @return {@code true} for an {@code int}, {@code float} or {@code double} entry
	 */
	public boolean isNumber() {
		return this.type == int.class || this.type == float.class || this.type == double.class;
	}

	/**
	 * @return {@code true} for a plain {@code String} entry without options, registry selection or colour
	 */
	public boolean isText() {
		return this.type == String.class && !this.hasOptions() && !this.hasRegistry() && !this.isRgb();
	}

	/**
	 * @return {@code true} for a {@code List} entry
	 */
	public boolean isList() {
		return this.type == List.class;
	}

	/**
	 * @return {@code true} for an {@code int} entry named as a colour with a 0 to 15 range
	 */
	public boolean isChatColour() {
		// A chat colour is picked from 16 indexed values, so only the exact 0 to 15 range
		// qualifies.
		return this.type == int.class && this.getName().toLowerCase(Locale.ROOT).contains("colour") && this.min == 0 && this.max == 15;
	}

	/**
	 * @return {@code true} for a {@code String} entry whose value is an RGB colour
	 */
	public boolean isRgb() {
		return this.rgb && this.type == String.class;
	}

	/**
	 * @return {@code true} for a {@code String} entry with a registry
	 */
	public boolean hasRegistry() {
		return !this.registry.isEmpty() && this.type == String.class;
	}

	/**
	 * @return {@code true} for a numeric entry whose range was configured
	 */
	public boolean hasRange() {
		// Non-numeric entries never have a range, whatever their min and max hold.
		return this.isNumber() && this.min != Double.MIN_NORMAL;
	}

	/**
	 * @return The ids of variants that a registry list offers beside the registry's own ids
	 */
	public List<String> getVariantIds() {
		return this.variantIds;
	}

	/**
	 * @return {@code true} for a registry list whose ids are fixed, so only their values are edited
	 */
	public boolean isFixedList() {
		return this.fixed;
	}

	/**
	 * @return {@code true} for a registry list whose ids each carry a number, as "id=number"
	 */
	public boolean hasIdNumbers() {
		return this.amounts || this.weights || this.idValues || this.chatColours || this.levelDurations;
	}

	/**
	 * @return {@code true} for a registry list whose ids each carry a chat colour from 0 to 15
	 */
	public boolean hasChatColourValues() {
		return this.chatColours;
	}

	/**
	 * @return {@code true} for a registry list whose ids each carry a level and optional seconds, as "id=level:seconds"
	 */
	public boolean hasLevelDurationValues() {
		return this.levelDurations;
	}

	/**
	 * @return {@code true} for a list of "key;values" lines; only extra config files hold these
	 */
	public boolean isIdMap() {
		return false;
	}

	/**
	 * @return The ids of this registry entry's default value
	 */
	public List<String> getDefaultIdList() {
		return splitList(String.valueOf(this.defaultValue));
	}

	public boolean hasOptions() {
		return !this.options.isEmpty();
	}

	public String getMinText() {
		return formatNumber(this.min);
	}

	public String getMaxText() {
		return formatNumber(this.max);
	}

	/**
	 * @return This entry's value as an RGB colour number
	 */
	public int getRgbColour() {
		return ColourFunctions.getRgbColour(this.getText());
	}

	/**
	 * @return This entry's value, as the raw label of its option
	 */
	public String getOption() {
		if (this.getValue() instanceof Enum<?> enumValue) {
			return enumValue.name();
		}
		return String.valueOf(this.getValue());
	}

	/**
	 * @return The next option in this entry's option cycle, starting over after the last
	 */
	public String getNextOption() {
		// A value not among the options gives indexOf -1, so the cycle starts at the first option.
		// Needs at least one option; an empty list throws here.
		int index = this.options.indexOf(this.getOption()) + 1;
		if (index >= this.options.size()) {
			index = 0;
		}
		return this.options.get(index);
	}

	/**
	 * @return The previous option in this entry's option cycle, starting over before the first
	 */
	public String getPreviousOption() {
		// A value not among the options gives -2, which wraps to the last option.
		int index = this.options.indexOf(this.getOption()) - 1;
		if (index < 0) {
			index = this.options.size() - 1;
		}
		return this.options.get(index);
	}

	/**
	 * Translates an option label for display, spelling enum options in natural case and keeping them as their raw label in the config file
	 * @param option A raw option label
	 * @return The label as displayed
	 */
	public String getOptionLabel(String option) {
		if (this.type.isEnum()) {
			// Underscores become spaces before capitalising, so a constant name reads as separate
			// words.
			return StringFunctions.capitalizeEveryWord(option.replace("_", " "));
		}
		return option;
	}

	/**
	 * Matches written text to one of this entry's option labels, ignoring case and surrounding whitespace
	 * @param rawOption Text a user wrote
	 * @return The matching option label, or {@code null} when it matches none
	 */
	public String findOption(String rawOption) {
		for (String option : this.options) {
			// Only surrounding whitespace is ignored. The returned label is the stored one, so
			// setOption receives an exact option name.
			if (option.equalsIgnoreCase(rawOption.strip())) {
				return option;
			}
		}
		return null;
	}

	/**
	 * Sets this entry's value to a selected option label, converting it to the enum constant when this entry is an enum
	 * @param option An option label of this entry
	 */
	public void setOption(String option) {
		if (this.type.isEnum()) {
			// The raw Class cast lets Enum.valueOf accept the wildcard type. The label must
			// exactly match a constant name, or valueOf throws.
			this.setValue(Enum.valueOf((Class) this.type, option));
		} else {
			this.setValue(option);
		}
	}

	/**
	 * @return The ids this text entry's comma-separated value selects
	 */
	public List<String> getIdList() {
		// A null value becomes the text "null" and so a one-id list.
		return splitList(String.valueOf(this.getValue()));
	}

	/**
	 * Stores the ids this text entry selects, written as its comma-separated value
	 * @param idList The selected ids
	 */
	public void setIdList(List<String> idList) {
		this.setValue(String.join(",", idList));
    }

	/**
	 * @return This entry's value as text for editing and display, with list entries separated by commas
	 */
	public String getText() {
		return getValueText(this.getValue());
	}

	/**
	 * @return This list entry's values, one per line
	 */
	public String getListLines() {
		List<String> lines = new ArrayList<>();
		if (this.getValue() instanceof List<?> list) {
			for (Object line : list) {
				lines.add(String.valueOf(line));
			}
		}
		return String.join("\n", lines);
	}

	/**
	 * Stores a text box's content as this list entry's value, one entry per line with blank lines skipped
	 * @param text Lines of text, one list entry each
	 */
	public void setListFromLines(String text) {
		List<String> list = new ArrayList<>();
		// \R matches \n, \r\n and \r alike, so text pasted from any platform splits the same way.
		for (String line : text.split("\\R")) {
			if (!line.isBlank()) {
				list.add(line.strip());
			}
		}
		this.setValue(list);
	}

	/**
	 * @return The text form of this entry's default value
	 */
	public String getDefaultText() {
		return getValueText(this.defaultValue);
	}

	/**
	 * Parses written text as this entry's value
	 * @param text Text a user wrote
	 * @return {@code true} when the value was valid and stored
	 */
	public boolean setValueFromText(String text) {
		if (this.isBoolean()) {
			// parseBoolean turns any other text into false, so only true or false, in any case, is
			// accepted.
			if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
				return false;
			}
			this.setValue(Boolean.parseBoolean(text));
			return true;
		}

		// Options are matched before colour and number parsing, so an entry with options only ever
		// takes one of its labels.
		if (this.hasOptions()) {
			String option = this.findOption(text);
			if (option == null) {
				return false;
			}
			this.setOption(option);
			return true;
		}

		if (this.isRgb()) {
			int colour = ColourFunctions.getRgbColour(text);
			if (colour == -1) {
				return false;
			}
			// Stored in the normalised form getRgbString produces rather than as typed.
			this.setValue(ColourFunctions.getRgbString(colour));
			return true;
		}

		Object value = this.getValueFromText(text);
		if (value == null) {
			return false;
		}
		this.setValue(value);
		return true;
	}

	/**
	 * Parses written text as this entry's value
	 * @param text Text a user wrote
	 * @return The value it stands for, or {@code null} when it does not fit
	 */
	public Object getValueFromText(String text) {
		try {
			if (this.type == int.class) {
				// Integer.parseInt rejects surrounding whitespace, so the text is stripped first.
				return this.getIfValid(Integer.parseInt(text.strip()));
			}
			if (this.type == float.class) {
				return this.getIfValid(Float.parseFloat(text.strip()));
			}
			if (this.type == double.class) {
				return this.getIfValid(Double.parseDouble(text.strip()));
			}
		} catch (NumberFormatException ignored) {
			// Unparsable and out-of-range numbers both give null.
			return null;
		}

		if (this.type == List.class) {
			return splitList(text);
		}
		// Any other type, such as String, is taken as written.
		return text;
	}

	/**
	 * @param value The value to validate
	 * @return {@code true} when it stands for a valid, finite number within this entry's range
	 */
	public boolean isValidNumber(Number value) {
		double number = value.doubleValue();
		// parseDouble accepts "NaN" and "Infinity", which are rejected here even without a range.
		if (!Double.isFinite(number)) {
			return false;
		}
		if (!this.hasRange()) {
			return true;
		}
		if (this.type == float.class) {
			float floatNumber = value.floatValue();
			// Compared in float precision so a written bound still passes. For example, 0.1f
			// widened to double is about 0.10000000149, above a max of 0.1, but equal to (float)
			// 0.1.
			return floatNumber >= (float) this.min && floatNumber <= (float) this.max;
		}
		return number >= this.min && number <= this.max;
	}

	/**
	 * @param value A value to check
	 * @return The value when it stands for a valid number, or {@code null} when it does not
	 */
	private Number getIfValid(Number value) {
		if (!this.isValidNumber(value)) {
			return null;
		}
		return value;
	}

	/**
	 * Formats a number from this entry's range as text without scientific notation, with decimals only for non-whole float and double values
	 * @param number A number from this entry's range
	 * @return The number as text
	 */
	private String formatNumber(double number) {
		if (this.type != int.class && number != Math.rint(number)) {
			// For example, 0.5 gives "0.5" and 1.0E-4 gives "0.0001" instead of scientific
			// notation.
			return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
		}
		// US grouping, so 1000000 gives "1,000,000" whatever the system locale.
		return NumberFormat.getIntegerInstance(Locale.US).format((long) number);
	}

	/**
	 * Splits a comma-separated text form into list entries
	 * @param text A comma-separated text form
	 * @return The list entries, one per non blank part
	 */
	private static List<String> splitList(String text) {
		List<String> list = new ArrayList<>();
		// For example, " a, ,b " gives [a, b]: parts are stripped and blank parts dropped.
		for (String part : text.split(",")) {
			if (!part.isBlank()) {
				list.add(part.strip());
			}
		}
		return list;
	}

	/**
	 * @param value A value
	 * @return The value as text for editing and display, with a list separated by commas
	 */
	private static String getValueText(Object value) {
		if (value instanceof List<?> list) {
			List<String> parts = new ArrayList<>();
			for (Object part : list) {
				parts.add(String.valueOf(part));
			}
			return String.join(", ", parts);
		}
		return String.valueOf(value);
	}

	/**
	 * @param fieldName A config field's name
	 * @return A display name with the name's words split and its first letter capitalised
	 */
	private static String getFieldDisplayName(String fieldName) {
		return StringFunctions.capitalizeFirst(
				StringFunctions.splitCamelCase(fieldName.replace("_", " "))
		);
	}

	/**
	 * @param value The value to copy
	 * @return A defensive copy of a mutable value, so a stored default is not changed by later edits
	 */
	private static Object copyValue(Object value) {
		if (value instanceof List<?> list) {
			// A shallow copy: the new list shares its elements with the old one.
			return new ArrayList<>(list);
		}
		return value;
	}
}
