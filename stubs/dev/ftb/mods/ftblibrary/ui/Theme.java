// Stand-in for FTB Library's widget theme; nothing here reads it.
package dev.ftb.mods.ftblibrary.ui;

public class Theme {}
