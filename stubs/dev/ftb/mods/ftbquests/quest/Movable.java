// Stand-in for an FTB Quests object placed on the chapter canvas.
package dev.ftb.mods.ftbquests.quest;

public interface Movable {
    double getX();

    double getY();
}
