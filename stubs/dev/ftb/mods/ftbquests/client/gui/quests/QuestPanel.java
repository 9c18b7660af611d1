// Stand-in for FTB Quests' quest canvas panel.
package dev.ftb.mods.ftbquests.client.gui.quests;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Panel;

public class QuestPanel extends Panel {
    public QuestPanel(BaseScreen gui) {
        super(gui);
    }
}
