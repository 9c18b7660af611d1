// Stand-in for an FTB Quests quest.
package dev.ftb.mods.ftbquests.quest;

public class Quest {}
