/*
 * Holds back a command's action until the player runs the same command again with " confirm"
 * appended. askToConfirm either runs the action at once or stores it under a key made of the
 * player's UUID and the command text, with a 30-second expiry, and sends a clickable prompt.
 * confirm rebuilds that key from its own input, removes the stored action and runs it if it has
 * not expired. Successful confirms are counted per player to show a one-time hint about turning
 * prompts off.
 */
package com.fenveza.collective_common_neoforge.functions;

import com.mojang.brigadier.context.CommandContext;
import com.fenveza.collective_common_forge.config.CollectiveConfigHandler;
import com.fenveza.collective_common_forge.services.Services;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Player;

public class CommandConfirmFunctions {
	private static final int confirmSeconds = 30;
	private static final int confirmsBeforeDisableHint = 3;
	/**
	 * These two maps share keys: askToConfirm writes both entries and confirm removes both.
	 */
	private static final ConcurrentHashMap<String, Runnable> pendingActions = new ConcurrentHashMap<String, Runnable>();
	private static final ConcurrentHashMap<String, Long> pendingExpiryTimes = new ConcurrentHashMap<String, Long>();
	/**
	 * Merging with Integer::sum makes a player's first successful confirm count 1, the next 2, and
	 * so on.
	 */
	private static final ConcurrentHashMap<UUID, Integer> sessionConfirmCounts = new ConcurrentHashMap<UUID, Integer>();

	public static int askToConfirm(CommandContext<?> context, MutableComponent warning, Runnable action) {
		Player player = getPlayer(context);
		// With no player behind the command, or with confirmation turned off in the config, the
		// action runs immediately and the command reports success.
		if (player == null || !CollectiveConfigHandler.commandsAskForConfirmation) {
			action.run();
			return 1;
		}

		String command = getCommand(context);
		String confirmationKey = getConfirmationKey(player, command);
		// Asking again for the same player and command replaces the earlier action and restarts
		// its window; 30 * 1000L gives 30000 ms as a long.
		pendingActions.put(confirmationKey, action);
		pendingExpiryTimes.put(confirmationKey, System.currentTimeMillis() + (confirmSeconds * 1000L));

		// The empty literal shows up as a blank line that sets the prompt apart from earlier chat.
		sendConfirmMessage(player, Component.literal(""));
		sendConfirmMessage(player, warning);
		sendConfirmMessage(player, getClickConfirmLine(player, command));
		sendConfirmMessage(player, getRunConfirmLine(player, command));
		return 1;
	}

	public static int confirm(CommandContext<?> context) {
		Player player = getPlayer(context);
		if (player == null) {
			return 0;
		}

		String command = getCommandWithoutConfirm(context);
		String confirmationKey = getConfirmationKey(player, command);
		// Both entries are removed before the expiry check, so an expired confirm also discards
		// the action and a repeat confirm then finds nothing.
		Runnable action = pendingActions.remove(confirmationKey);
		Long expiresAt = pendingExpiryTimes.remove(confirmationKey);
		// The check is strictly less-than, so a confirm arriving in exactly the expiry millisecond
		// is still accepted.
		if (action == null || expiresAt == null || expiresAt < System.currentTimeMillis()) {
			sendConfirmMessage(player, MessageFunctions.getTranslatableMessageComponent(player, "collective.shared.message.nothingtoconfirm", "/" + command).withStyle(ChatFormatting.RED));
			return 0;
		}

		action.run();
		sendDisableHintOnThirdConfirm(player);
		return 1;
	}

	private static void sendDisableHintOnThirdConfirm(Player player) {
		int confirmCount = sessionConfirmCounts.merge(player.getUUID(), 1, Integer::sum);
		// Only the exact third confirm qualifies, so the fourth and later never repeat the hint,
		// and only players with gamemaster permission see it.
		if (confirmCount != confirmsBeforeDisableHint || !hasCheatAccess(player)) {
			return;
		}

		sendConfirmMessage(player, Component.literal(""));
		sendConfirmMessage(player, MessageFunctions.getTranslatableMessageComponent(player, "collective.shared.message.confirmdisablehint").withStyle(ChatFormatting.GRAY));
	}

	private static boolean hasCheatAccess(Player player) {
		return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
	}

	private static Player getPlayer(CommandContext<?> context) {
		// A CommandSourceStack whose entity is not a player, such as the server console, gives
		// null, so askToConfirm runs the action directly.
		if (context.getSource() instanceof CommandSourceStack source) {
			if (source.getEntity() instanceof Player player) {
				return player;
			}
			return null;
		}

		// Other source types resolve to a player only on the client side.
		if (Services.MODLOADER.isClientSide()) {
			return CommandConfirmClientHandler.getClientPlayer();
		}
		return null;
	}

	private static String getCommand(CommandContext<?> context) {
		// For example, "/kill @e" becomes "kill @e", and "/kill @e confirm" has its suffix
		// stripped back to "kill @e" as well. The two texts must match exactly, so extra inner
		// spaces give a different key.
		String command = context.getInput().trim();
		if (command.startsWith("/")) {
			return command.substring(1);
		}
		return command;
	}

	private static String getCommandWithoutConfirm(CommandContext<?> context) {
		String command = getCommand(context);
		if (command.endsWith(" confirm")) {
			return command.substring(0, command.length() - " confirm".length());
		}
		return command;
	}

	private static String getConfirmationKey(Player player, String command) {
		// Produces a key such as "<uuid> kill @e", keeping pending actions separate per player and
		// per command text.
		return player.getUUID() + " " + command;
	}

	private static MutableComponent getClickConfirmLine(Player player, String command) {
		MutableComponent clickText = MessageFunctions.getTranslatableMessageComponent(player, "collective.shared.message.confirmclick").withStyle(ChatFormatting.GRAY);
		MutableComponent withinText = MessageFunctions.getTranslatableMessageComponent(player, "collective.shared.message.confirmwithin", confirmSeconds).withStyle(ChatFormatting.GRAY);
		return Component.literal("").append(clickText).append(" ").append(getConfirmButton(player, command)).append(" ").append(withinText);
	}

	private static MutableComponent getRunConfirmLine(Player player, String command) {
		MutableComponent orRunText = MessageFunctions.getTranslatableMessageComponent(player, "collective.shared.message.confirmorrun").withStyle(ChatFormatting.GRAY);
		MutableComponent confirmCommand = Component.literal(getConfirmCommand(command)).withStyle(ChatFormatting.WHITE);
		return Component.literal(" ").append(orRunText).append(" ").append(confirmCommand);
	}

	private static MutableComponent getConfirmButton(Player player, String command) {
		String confirmCommand = getConfirmCommand(command);
		MutableComponent confirmButton = MessageFunctions.getTranslatableMessageComponent(player, "collective.shared.message.confirmbutton").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD);
		// Clicking the button runs the confirm command, and hovering over it shows that command.
		confirmButton.withStyle(style -> style.withClickEvent(new ClickEvent.RunCommand(confirmCommand)).withHoverEvent(new HoverEvent.ShowText(Component.literal(confirmCommand))));
		return confirmButton;
	}

	private static String getConfirmCommand(String command) {
		return "/" + command + " confirm";
	}

	private static void sendConfirmMessage(Player player, MutableComponent message) {
		// A player in a client-side level gets a client message; otherwise the message goes out
		// through the server path.
		if (player.level().isClientSide()) {
			MessageFunctions.sendClientMessage(player, message);
		} else {
			MessageFunctions.sendMessage(player, message);
		}
	}
}
