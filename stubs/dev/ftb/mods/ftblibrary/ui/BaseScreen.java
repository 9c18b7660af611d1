// Stand-in for FTB Library's screen: holds the mouse and hands button presses and releases to
// the screen's onMouse hook.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.MouseButton;

public class BaseScreen {
    private int mouseX;
    private int mouseY;

    public void setMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    public int getMouseX() {
        return mouseX;
    }

    public int getMouseY() {
        return mouseY;
    }

    public boolean mousePressed(MouseButton button) {
        return onMouse(button, true);
    }

    public void mouseReleased(MouseButton button) {
        onMouse(button, false);
    }

    /** No widget of the stand-in takes the wheel. */
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        return false;
    }

    protected boolean onMouse(MouseButton button, boolean pressed) {
        return false;
    }
}
