// Stand-in for the mod loader's event bus.
package modloader;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for the loader's event bus: the moments the game hands to mods that listen.
 */
public final class LoaderEvents {
	/** Every mod's entry class has been created. */
	public static final List<Runnable> LOAD_COMPLETE = new CopyOnWriteArrayList<>();
	/** A server (integrated or dedicated) is starting, before its first tick. */
	public static final List<Consumer<MinecraftServer>> SERVER_STARTING = new CopyOnWriteArrayList<>();
	/** A server registers its commands. */
	public static final List<Consumer<CommandDispatcher<CommandSourceStack>>> REGISTER_COMMANDS = new CopyOnWriteArrayList<>();
	/** A player joined a server; runs on the server side. */
	public static final List<BiConsumer<MinecraftServer, Player>> PLAYER_JOINED = new CopyOnWriteArrayList<>();
	/** The client left the server or world it was in. */
	public static final List<Runnable> CLIENT_DISCONNECTED = new CopyOnWriteArrayList<>();
	/** The "Create New World" screen has built its tabs. */
	public static final List<BiConsumer<CreateWorldScreen, Tab[]>> CREATE_WORLD_TABS = new CopyOnWriteArrayList<>();
	/** The "Create New World" screen was closed. */
	public static final List<Consumer<CreateWorldScreen>> CREATE_WORLD_CLOSED = new CopyOnWriteArrayList<>();

	private LoaderEvents() {
	}
}
