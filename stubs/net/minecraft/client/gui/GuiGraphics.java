// Stand-in for Minecraft's GUI renderer: draws nothing, records where content last landed.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private double drawnX;
    private double drawnY;

    public PoseStack pose() {
        return pose;
    }

    public void blit(int x, int y) {
        drawnX = pose.x() + x;
        drawnY = pose.y() + y;
    }

    public double drawnX() {
        return drawnX;
    }

    public double drawnY() {
        return drawnY;
    }
}
