// Stand-in for FTB Quests' client quest file: only whether it is open for editing.
package dev.ftb.mods.ftbquests.client;

public class ClientQuestFile {
    private final boolean editable;

    public ClientQuestFile(boolean editable) {
        this.editable = editable;
    }

    public boolean canEdit() {
        return editable;
    }
}
