// Stand-in for the mod loader's networking.
package modloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Stand-in for the mod loader's networking: mods register receivers for named channels and send
 * text payloads between the client and the server it is joined to.
 */
public final class Network {
	public interface ServerReceiver {
		void receive(MinecraftServer server, ServerPlayer player, String data);
	}

	private static final Map<String, ServerReceiver> serverReceivers = new ConcurrentHashMap<>();
	private static final Map<String, Consumer<String>> clientReceivers = new ConcurrentHashMap<>();

	private Network() {
	}

	public static void registerServerReceiver(String channel, ServerReceiver receiver) {
		serverReceivers.put(channel, receiver);
	}

	public static void registerClientReceiver(String channel, Consumer<String> receiver) {
		clientReceivers.put(channel, receiver);
	}

	/**
	 * Sends to the server the client is joined to; nothing happens outside a world.
	 */
	public static void sendToServer(String channel, String data) {
		ClientPacketListener connection = Minecraft.getInstance().getConnection();
		if (connection != null) {
			connection.send(channel, data);
		}
	}

	public static void sendToPlayer(ServerPlayer player, String channel, String data) {
		player.send(channel, data);
	}

	public static void receiveOnServer(MinecraftServer server, ServerPlayer player, String channel, String data) {
		ServerReceiver receiver = serverReceivers.get(channel);
		if (receiver != null) {
			receiver.receive(server, player, data);
		}
	}

	public static void receiveOnClient(String channel, String data) {
		Consumer<String> receiver = clientReceivers.get(channel);
		if (receiver != null) {
			receiver.accept(data);
		}
	}
}
