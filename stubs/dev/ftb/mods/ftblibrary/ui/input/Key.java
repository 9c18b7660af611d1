// Stand-in for FTB Library's key event.
package dev.ftb.mods.ftblibrary.ui.input;

public class Key {}
