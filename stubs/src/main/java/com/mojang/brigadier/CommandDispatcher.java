// Stand-in for Brigadier's CommandDispatcher: commands registered by their full literal text and run by typed input.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
	private final Map<String, Command<S>> commands = new LinkedHashMap<>();

	/** The command is its full literal text without "/", such as "example reset confirm". */
	public void register(String command, Command<S> run) {
		this.commands.put(normalize(command), run);
	}

	public int execute(String input, S source) {
		Command<S> command = this.commands.get(normalize(input));
		if (command == null) {
			throw new IllegalArgumentException("Unknown command: " + input.trim());
		}
		return command.run(new CommandContext<>(source, input));
	}

	private static String normalize(String command) {
		String text = command.strip();
		return (text.startsWith("/") ? text.substring(1) : text).strip().replaceAll("\\s+", " ");
	}
}
