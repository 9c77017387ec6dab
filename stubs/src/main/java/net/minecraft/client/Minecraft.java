// Stand-in for Minecraft's client: the current screen, window, font, textures, world and connection, and the input a frame loop delivers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

public class Minecraft {
	private static Minecraft instance;

	public Font font = new Font();
	public ClientLevel level;
	public LocalPlayer player;
	public final Options options = new Options();
	public Screen screen;
	private final Window window = new Window();
	private final SoundManager soundManager = new SoundManager();
	private final TextureManager textureManager = new TextureManager();
	private final List<Component> chatMessages = new ArrayList<>();
	private ClientPacketListener connection;
	private IntegratedServer singleplayerServer;
	private double mouseX = -1;
	private double mouseY = -1;

	public static synchronized Minecraft getInstance() {
		if (instance == null) {
			instance = new Minecraft();
		}
		return instance;
	}

	public Window getWindow() {
		return window;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public TextureManager getTextureManager() {
		return textureManager;
	}

	public boolean isEnforceUnicode() {
		return false;
	}

	/** Removes the old screen, then adds and lays out the new one. Null goes back to the game, or to the title screen outside a world. */
	public void setScreen(Screen newScreen) {
		if (screen != null) {
			screen.removed();
		}
		if (newScreen == null && level == null) {
			newScreen = new TitleScreen();
		}
		screen = newScreen;
		if (newScreen == null) {
			return;
		}
		newScreen.added();
		newScreen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
		renderFrame();
	}

	public void setScreenAndShow(Screen newScreen) {
		setScreen(newScreen);
	}

	public ClientPacketListener getConnection() {
		return connection;
	}

	public void setConnection(ClientPacketListener connection) {
		this.connection = connection;
	}

	public IntegratedServer getSingleplayerServer() {
		return singleplayerServer;
	}

	public void setSingleplayerServer(IntegratedServer singleplayerServer) {
		this.singleplayerServer = singleplayerServer;
	}

	public void addChatMessage(Component message) {
		chatMessages.add(message);
		System.out.println("[chat] " + message.getString());
	}

	public List<Component> getChatMessages() {
		return chatMessages;
	}

	/** Draws the current screen into a fresh recording, with the mouse where it last was. */
	public GuiGraphicsExtractor renderFrame() {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
		if (screen != null) {
			screen.extractRenderState(graphics, (int) Math.floor(mouseX), (int) Math.floor(mouseY), 0.0F);
		}
		return graphics;
	}

	/** Moves the mouse to a GUI position, so the next frame shows what is hovered there. */
	public void moveMouse(double x, double y) {
		mouseX = x;
		mouseY = y;
	}

	/** Presses and releases a mouse button at a GUI position. */
	public boolean click(double x, double y, int button) {
		moveMouse(x, y);
		renderFrame();
		if (screen == null) {
			return false;
		}
		MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0));
		boolean handled = screen.mouseClicked(event, false);
		if (screen != null) {
			screen.mouseReleased(event);
		}
		renderFrame();
		return handled;
	}

	public boolean pressKey(int glfwKey) {
		boolean handled = screen != null && screen.keyPressed(new KeyEvent(glfwKey, 0, 0));
		renderFrame();
		return handled;
	}

	/** Types the text one code point at a time into the focused widget. */
	public void type(String text) {
		text.codePoints().forEach(codepoint -> {
			if (screen != null) {
				screen.charTyped(new CharacterEvent(codepoint, 0));
			}
		});
		renderFrame();
	}
}
