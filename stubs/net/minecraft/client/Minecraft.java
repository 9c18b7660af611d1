// Stand-in for the Minecraft client: one window, always focused.
package net.minecraft.client;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean isWindowActive() {
        return true;
    }
}
