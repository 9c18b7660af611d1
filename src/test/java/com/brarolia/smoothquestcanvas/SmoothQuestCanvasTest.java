package com.brarolia.smoothquestcanvas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brarolia.smoothquestcanvas.client.CanvasConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.ModContainer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SmoothQuestCanvasTest {
    private static List<Object> settings(Path configDir) {
        new SmoothQuestCanvas(new ModContainer(SmoothQuestCanvas.MOD_ID, configDir));
        return List.of(CanvasConfig.SMOOTH_QUEST_PANNING.get(), CanvasConfig.QUEST_PAN_FOLLOW.get(),
            CanvasConfig.QUEST_PAN_FRICTION.get());
    }

    @Test
    void clientConfigIsReadWithDefaultsAndClamped(@TempDir Path dir) throws Exception {
        assertEquals(List.of(true, 18D, 7D), settings(dir));
        Files.writeString(dir.resolve("smooth_quest_canvas-client.toml"),
            "smoothQuestPanning = false\nquestPanFollow = 100.0\nquestPanFriction = 1.0\n");
        // A follow of 100 clamps down to 40, and a friction of 1 clamps up to 2.
        assertEquals(List.of(false, 40D, 2D), settings(dir));
    }
}
