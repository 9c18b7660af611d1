// Stand-in for an FTB Quests chapter: the size of its quest layout at zoom 1.
package dev.ftb.mods.ftbquests.quest;

public record Chapter(double width, double height) {}
