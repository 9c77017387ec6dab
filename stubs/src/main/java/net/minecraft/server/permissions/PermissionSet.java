// Stand-in for Minecraft's PermissionSet: what a player may do, from their permission level (0 to 4).
package net.minecraft.server.permissions;

public class PermissionSet {
	public static final PermissionSet ALL = new PermissionSet(4);
	public static final PermissionSet NONE = new PermissionSet(0);

	private final int level;

	public PermissionSet(int level) {
		this.level = level;
	}

	public boolean hasPermission(Permission permission) {
		return this.level >= permission.level();
	}
}
