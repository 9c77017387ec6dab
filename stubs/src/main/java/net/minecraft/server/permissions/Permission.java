// Stand-in for Minecraft's Permission: something a player may do, granted from a permission level up.
package net.minecraft.server.permissions;

public record Permission(int level) {
}
