/*
 * Inspects FTB Quests and FTB Library classes as ASM trees and returns a short reason for the
 * first expected structure found missing, or null when every check passes. Callers supply a
 * ClassReader that loads a class node by internal name. incompatibility wraps it in a per-call
 * cache and checks, in turn: QuestScreen's superclass, its fields and declared methods, the
 * absence of its own mouse handlers, bytecode patterns in drawBackground, Panel.draw and
 * Panel.setOffset, and finally methods that may be inherited through superclass chains.
 */
package com.brarolia.smoothquestcanvas.compat;

import java.util.HashMap;
import java.util.Map;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public final class QuestPanCompatibility {
    private static final String LIBRARY = "dev/ftb/mods/ftblibrary/";
    private static final String QUESTS = "dev/ftb/mods/ftbquests/";
    public static final String SCREEN = QUESTS + "client/gui/quests/QuestScreen";
    private static final String BASE = LIBRARY + "ui/BaseScreen";
    private static final String BUTTON = LIBRARY + "ui/input/MouseButton";
    private static final String PANEL = QUESTS + "client/gui/quests/QuestPanel";
    private static final String FILE = QUESTS + "client/ClientQuestFile";
    /**
     * Descriptor of a void method taking GuiGraphics, Theme and four ints, shared by
     * QuestScreen.drawBackground and Panel.draw.
     */
    private static final String DRAW = "(" +
        "Lnet/minecraft/client/gui/GuiGraphics;" +
        "Ldev/ftb/mods/ftblibrary/ui/Theme;IIII)V";

    private QuestPanCompatibility() {}

    public static String incompatibility(ClassReader reader) throws Exception {
        Map<String, ClassNode> cache = new HashMap<>();
        // Memoizes lookups so that classes already read are reused across the checks and
        // superclass walks of this call.
        ClassReader classes = name -> {
            var node = cache.get(name);
            if (node == null) {
                node = reader.read(name);
                cache.put(name, node);
            }
            return node;
        };

        var screen = classes.read(SCREEN);
        if (!BASE.equals(screen.superName)) {
            return "QuestScreen superclass changed";
        }

        // Map.of has no fixed iteration order, so when several entries fail, which one gets
        // reported is not fixed.
        for (var required : Map.of(
            "questPanel", "L" + PANEL + ";",
            "file", "L" + FILE + ";",
            "selectedChapter", "Ldev/ftb/mods/ftbquests/quest/Chapter;",
            "grabbed", "L" + BUTTON + ";",
            "movingObjects", "Z",
            "scrollWidth", "D",
            "scrollHeight", "D",
            "prevMouseX", "I",
            "prevMouseY", "I").entrySet()) {
            // A field matches only if its name and descriptor match and it is an instance field;
            // questPanel and file must also be final.
            var present = screen.fields.stream().anyMatch(field ->
                field.name.equals(required.getKey())
                    && field.desc.equals(required.getValue())
                    && (field.access & Opcodes.ACC_STATIC) == 0
                    && (!field.name.equals("questPanel") && !field.name.equals("file")
                        || (field.access & Opcodes.ACC_FINAL) != 0));
            if (!present) {
                return "QuestScreen field changed: " + required.getKey();
            }
        }

        for (var required : Map.of(
            "drawBackground", DRAW,
            "isViewingQuest", "()Z",
            "addZoom", "(D)V",
            "selectChapter", "(Ldev/ftb/mods/ftbquests/quest/Chapter;)V",
            "scrollTo", "(Ldev/ftb/mods/ftbquests/quest/Movable;)V",
            "onClosed", "()V",
            "viewQuest", "(Ldev/ftb/mods/ftbquests/quest/Quest;)V",
            "keyPressed", "(Ldev/ftb/mods/ftblibrary/ui/input/Key;)Z").entrySet()) {
            if (declaredMethod(screen, required.getKey(), required.getValue()) == null) {
                return "QuestScreen method changed: " + required.getKey();
            }
        }

        // Only the handlers inherited from BaseScreen are accepted; a QuestScreen override of
        // either one is reported.
        if (declaredMethod(screen, "mousePressed", "(L" + BUTTON + ";)Z") != null
            || declaredMethod(screen, "mouseScrolled", "(DDDD)Z") != null) {
            return "QuestScreen now implements its own mouse handlers";
        }

        int dragBranches = 0;
        // declaredMethod cannot return null here, because the earlier method loop already required
        // drawBackground with this descriptor. Exactly one MouseButton.isLeft call must appear in
        // its body.
        for (var instruction : declaredMethod(screen, "drawBackground", DRAW).instructions) {
            if (instruction instanceof MethodInsnNode call
                && call.owner.equals(BUTTON)
                && call.name.equals("isLeft")
                && call.desc.equals("()Z")) {
                dragBranches++;
            }
        }
        if (dragBranches != 1) {
            return "Expected one canvas left-drag branch, found " + dragBranches;
        }

        var panel = classes.read(LIBRARY + "ui/Panel");
        var panelDraw = declaredMethod(panel, "draw", DRAW);
        var setOffset = declaredMethod(panel, "setOffset", "(Z)V");
        if (panelDraw == null || setOffset == null) {
            return "FTB panel rendering methods changed";
        }

        int scopeCalls = 0;
        for (var instruction : panelDraw.instructions) {
            if (instruction instanceof MethodInsnNode call
                && call.owner.equals(panel.name)
                && call.name.equals("setOffset")
                && call.desc.equals("(Z)V")) {
                // The first setOffset call must be directly preceded by ICONST_1 (true) and the
                // second by ICONST_0 (false). Any other preceding instruction, or a third call,
                // fails at once.
                if (scopeCalls >= 2 || call.getPrevious().getOpcode()
                    != (scopeCalls == 0 ? Opcodes.ICONST_1 : Opcodes.ICONST_0)) {
                    return "FTB panel content scope changed";
                }
                scopeCalls++;
            }
        }
        // Also catches fewer than two calls, which the loop alone cannot detect.
        if (scopeCalls != 2) {
            return "FTB panel content scope changed";
        }

        // Counts int stores to Panel's offsetX or offsetY whose value comes straight from a D2I,
        // meaning a double truncated to int. Exactly two are required.
        int truncatingCasts = 0;
        for (var instruction : setOffset.instructions) {
            if (instruction instanceof FieldInsnNode field
                && field.getOpcode() == Opcodes.PUTFIELD
                && field.owner.equals(panel.name)
                && field.desc.equals("I")
                && (field.name.equals("offsetX") || field.name.equals("offsetY"))
                && field.getPrevious().getOpcode() == Opcodes.D2I) {
                truncatingCasts++;
            }
        }
        if (truncatingCasts != 2) {
            return "FTB panel scroll rounding changed";
        }

        // These may be declared on the named class or on any superclass, so they are checked
        // through inheritedMethod rather than declaredMethod.
        for (var required : new String[][] {
            {BASE, "getMouseX", "()I"},
            {BASE, "getMouseY", "()I"},
            {BASE, "mousePressed", "(L" + BUTTON + ";)Z"},
            {BASE, "mouseScrolled", "(DDDD)Z"},
            {PANEL, "getScrollX", "()D"},
            {PANEL, "getScrollY", "()D"},
            {PANEL, "setScrollX", "(D)V"},
            {PANEL, "setScrollY", "(D)V"},
            {FILE, "canEdit", "()Z"},
            {BUTTON, "isLeft", "()Z"},
        }) {
            if (!inheritedMethod(classes, required[0], required[1], required[2])) {
                return "FTB method changed: " + required[0] + "." + required[1];
            }
        }
        return null;
    }

    /**
     * Returns the first non-static method declared on this class itself with the exact name and
     * descriptor, or null. Superclasses are not searched.
     */
    private static MethodNode declaredMethod(ClassNode node, String requiredName,
        String requiredDescriptor) {
        return node.methods.stream()
            .filter(method -> method.name.equals(requiredName)
                && method.desc.equals(requiredDescriptor)
                && (method.access & Opcodes.ACC_STATIC) == 0)
            .findFirst()
            .orElse(null);
    }

    private static boolean inheritedMethod(ClassReader reader, String owner,
        String requiredName, String requiredDescriptor) throws Exception {
        // Walks up superName links until a declaring class is found. Reaching java/lang/Object, or
        // a class with no superclass, ends the search with false.
        while (owner != null && !owner.equals("java/lang/Object")) {
            var node = reader.read(owner);
            if (declaredMethod(node, requiredName, requiredDescriptor) != null) {
                return true;
            }
            owner = node.superName;
        }
        return false;
    }

    @FunctionalInterface
    public interface ClassReader {
        /**
         * Loads a class tree by its slash-separated internal name, like the names built from the
         * prefixes above. Any exception thrown here propagates out of incompatibility.
         */
        ClassNode read(String name) throws Exception;
    }
}
