// Stand-in for FTB Library's mouse button; the stand-in client only has the left one.
package dev.ftb.mods.ftblibrary.ui.input;

public final class MouseButton {
    public static final MouseButton LEFT = new MouseButton();

    private MouseButton() {}

    public boolean isLeft() {
        return this == LEFT;
    }
}
