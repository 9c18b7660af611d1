package com.brarolia.smoothquestcanvas.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.function.Consumer;

import net.neoforged.fml.loading.StandInMixinService;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

class QuestPanCompatibilityTest {
    private static final String SCREEN = QuestPanCompatibility.SCREEN;
    private static final String PANEL = "dev/ftb/mods/ftblibrary/ui/Panel";
    private static final String BASE = "dev/ftb/mods/ftblibrary/ui/BaseScreen";
    private final StandInMixinService classes = new StandInMixinService();

    /** The check's reason when one class is changed before the check reads it. */
    private String reason(String changed, Consumer<ClassNode> change) throws Exception {
        // Each call reads a new ClassNode, so an edit made for one case never carries into the
        // next.
        return QuestPanCompatibility.incompatibility(name -> {
            var node = classes.getClassNode(name);
            if (name.equals(changed)) {
                change.accept(node);
            }
            return node;
        });
    }

    private static MethodNode method(ClassNode node, String name) {
        // Throws if no method has the name, so a missing method fails the test instead of passing
        // a null on.
        return node.methods.stream().filter(method -> method.name.equals(name)).findFirst().orElseThrow();
    }

    @Test
    void standInFtbClassesMatch() throws Exception {
        assertNull(QuestPanCompatibility.incompatibility(classes::getClassNode));
    }

    @Test
    void changedShapesGiveTheirReason() throws Exception {
        // Clearing ACC_FINAL on questPanel counts as a changed field, just as removing prevMouseY
        // does below.
        assertEquals("QuestScreen field changed: questPanel", reason(SCREEN, node -> node.fields.stream()
            .filter(field -> field.name.equals("questPanel")).forEach(field -> field.access &= ~Opcodes.ACC_FINAL)));
        assertEquals("QuestScreen field changed: prevMouseY", reason(SCREEN,
            node -> node.fields.removeIf(field -> field.name.equals("prevMouseY"))));
        assertEquals("Expected one canvas left-drag branch, found 2", reason(SCREEN, node -> {
            var instructions = method(node, "drawBackground").instructions;
            for (var instruction : instructions.toArray()) {
                if (instruction instanceof MethodInsnNode call && call.name.equals("isLeft")) {
                    // Inserting a clone after each isLeft call leaves drawBackground with two
                    // left-drag checks where exactly one is expected.
                    instructions.insert(call, call.clone(null));
                }
            }
        }));
        // QuestScreen declaring mouseScrolled itself is reported as the screen handling its own
        // mouse input.
        assertEquals("QuestScreen now implements its own mouse handlers", reason(SCREEN, node -> node.methods.add(
            new MethodNode(Opcodes.ACC_PUBLIC, "mouseScrolled", "(DDDD)Z", null, null))));
        assertEquals("FTB panel scroll rounding changed", reason(PANEL, node -> {
            var instructions = method(node, "setOffset").instructions;
            for (var instruction : instructions.toArray()) {
                if (instruction.getOpcode() == Opcodes.D2I) {
                    // Replacing D2I with D2L changes how setOffset truncates the negated scroll,
                    // which the check reports as changed rounding.
                    instructions.set(instruction, new InsnNode(Opcodes.D2L));
                }
            }
        }));
        // The reason names the owner class and the method that is missing.
        assertEquals("FTB method changed: " + BASE + ".getMouseX", reason(BASE,
            node -> node.methods.removeIf(method -> method.name.equals("getMouseX"))));
    }
}
