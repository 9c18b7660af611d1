// Stand-in for FTB Library's scrolling panel: content is drawn at the integer offset that
// setOffset takes from the scroll.
package dev.ftb.mods.ftblibrary.ui;

import net.minecraft.client.gui.GuiGraphics;

public class Panel {
    public int width;
    public int height;
    private int offsetX;
    private int offsetY;
    private final BaseScreen gui;
    private double scrollX;
    private double scrollY;

    public Panel(BaseScreen gui) {
        this.gui = gui;
    }

    public BaseScreen getGui() {
        return gui;
    }

    public double getScrollX() {
        return scrollX;
    }

    public double getScrollY() {
        return scrollY;
    }

    public void setScrollX(double scroll) {
        scrollX = scroll;
    }

    public void setScrollY(double scroll) {
        scrollY = scroll;
    }

    public void setOffset(boolean flag) {
        if (flag) {
            offsetX = (int) -scrollX;
            offsetY = (int) -scrollY;
        } else {
            offsetX = offsetY = 0;
        }
    }

    /**
     * Records one blit at the offset, where FTB Library's Panel draws its widgets instead.
     */
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        setOffset(true);
        graphics.blit(x + offsetX, y + offsetY);
        setOffset(false);
    }
}
