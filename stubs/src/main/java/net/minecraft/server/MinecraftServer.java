// Stand-in for Minecraft's server: a world folder, its players and commands, and the moments mods hear of.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import modloader.LoaderEvents;
import modloader.Network;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.level.storage.WorldData;

public abstract class MinecraftServer {
	private static final String levelFileName = "level.dat";

	private final Path worldPath;
	private final WorldData worldData;
	private final RegistryAccess registryAccess = RegistryAccess.Frozen.vanillaWorldgen();
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

	protected MinecraftServer(Path worldPath) {
		this.worldPath = worldPath.toAbsolutePath();
		this.worldData = new WorldData(new ServerLevelData(Files.exists(this.worldPath.resolve(levelFileName))));
	}

	/**
	 * Starts the world: mods hear it start and register their commands, then a new world is set up and saved.
	 */
	public void start() {
		LoaderEvents.SERVER_STARTING.forEach(listener -> listener.accept(this));
		LoaderEvents.REGISTER_COMMANDS.forEach(listener -> listener.accept(this.dispatcher));
		try {
			Files.createDirectories(this.worldPath);
			Files.writeString(this.worldPath.resolve(levelFileName), "initialized");
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
		this.worldData.overworldData().setInitialized(true);
	}

	public abstract boolean isDedicatedServer();

	public WorldData getWorldData() {
		return this.worldData;
	}

	public Path getWorldPath() {
		return this.worldPath;
	}

	public RegistryAccess registryAccess() {
		return this.registryAccess;
	}

	public List<ServerPlayer> getPlayers() {
		return this.players;
	}

	/**
	 * Runs a task on the server; this stand-in has one thread per side, so it runs at once.
	 */
	public synchronized void execute(Runnable task) {
		task.run();
	}

	public synchronized ServerPlayer addPlayer(String name, boolean operator, BiConsumer<String, String> toClient, Consumer<Component> chat) {
		UUID uuid = UUID.nameUUIDFromBytes(("Player:" + name).getBytes());
		ServerPlayer player = new ServerPlayer(this, uuid, name, operator ? PermissionSet.ALL : PermissionSet.NONE, toClient, chat);
		this.players.add(player);
		LoaderEvents.PLAYER_JOINED.forEach(listener -> listener.accept(this, player));
		return player;
	}

	public synchronized void removePlayer(ServerPlayer player) {
		this.players.remove(player);
	}

	public synchronized void receive(ServerPlayer player, String channel, String data) {
		Network.receiveOnServer(this, player, channel, data);
	}

	/**
	 * Runs a command as the player, or as the console when the player is null.
	 */
	public synchronized void runCommand(ServerPlayer player, String input) {
		CommandSourceStack source = new CommandSourceStack(player, this);
		try {
			this.dispatcher.execute(input, source);
		} catch (IllegalArgumentException ex) {
			source.sendSystemMessage(Component.literal(ex.getMessage()));
		}
	}
}
