// Stand-in for FTB Quests' quest screen, in the shape QuestPanCompatibility checks: a held left
// button scrolls the canvas by the mouse movement since the last frame.
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Movable;
import dev.ftb.mods.ftbquests.quest.Quest;

import net.minecraft.client.gui.GuiGraphics;

public class QuestScreen extends BaseScreen {
    public final QuestPanel questPanel = new QuestPanel(this);
    private final ClientQuestFile file;
    private Chapter selectedChapter;
    private MouseButton grabbed;
    private boolean movingObjects;
    private double scrollWidth;
    private double scrollHeight;
    private int prevMouseX;
    private int prevMouseY;
    private double zoom = 1D;
    private Quest viewedQuest;

    public QuestScreen(ClientQuestFile file, Chapter chapter) {
        this.file = file;
        selectChapter(chapter);
    }

    @Override
    protected boolean onMouse(MouseButton button, boolean pressed) {
        grabbed = pressed ? button : null;
        prevMouseX = getMouseX();
        prevMouseY = getMouseY();
        return true;
    }

    /**
     * Keeps only the left-drag scroll; FTB Quests' drawBackground also draws the canvas
     * background.
     */
    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        if (grabbed != null && grabbed.isLeft()) {
            questPanel.setScrollX(questPanel.getScrollX() + prevMouseX - getMouseX());
            questPanel.setScrollY(questPanel.getScrollY() + prevMouseY - getMouseY());
            prevMouseX = getMouseX();
            prevMouseY = getMouseY();
        }
    }

    public boolean isViewingQuest() {
        return viewedQuest != null;
    }

    public void addZoom(double amount) {
        zoom += amount;
        layOut();
    }

    public void selectChapter(Chapter chapter) {
        selectedChapter = chapter;
        layOut();
    }

    private void layOut() {
        scrollWidth = selectedChapter == null ? 0D : selectedChapter.width() * zoom;
        scrollHeight = selectedChapter == null ? 0D : selectedChapter.height() * zoom;
    }

    public void scrollTo(Movable object) {
        questPanel.setScrollX(object.getX() * zoom - questPanel.width / 2D);
        questPanel.setScrollY(object.getY() * zoom - questPanel.height / 2D);
    }

    public void onClosed() {
        grabbed = null;
    }

    public void viewQuest(Quest quest) {
        viewedQuest = quest;
    }

    /**
     * Always returns false, whereas FTB Quests' screen handles its key bindings here.
     */
    public boolean keyPressed(Key key) {
        return false;
    }
}
