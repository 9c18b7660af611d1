/*
 * Declares the client config: a switch for smooth browsing-mode panning plus two bounded rates,
 * drag follow and release friction, each with a default. Every entry is added to one static
 * builder in declaration order, and SPEC is built from that builder afterwards.
 */
package com.brarolia.smoothquestcanvas.client;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CanvasConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue SMOOTH_QUEST_PANNING = BUILDER
        .comment(
            "Smooth FTB Quests canvas dragging and release inertia in browsing mode.",
            "Editing, wheel/zoom and programmatic navigation keep their original behavior.")
        .define("smoothQuestPanning", true);

    public static final ModConfigSpec.DoubleValue QUEST_PAN_FOLLOW = BUILDER
        .comment("Drag-follow response per second. Higher values follow the pointer more closely.")
        .defineInRange("questPanFollow", 18.0D, 8.0D, 40.0D);

    public static final ModConfigSpec.DoubleValue QUEST_PAN_FRICTION = BUILDER
        .comment("Release velocity decay per second. Higher values stop sooner.")
        .defineInRange("questPanFriction", 7.0D, 2.0D, 30.0D);

    /**
     * Must stay after every define call, because only entries added to the builder before build()
     * become part of SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private CanvasConfig() {}
}
