// Stand-in for the game client's loop: loads the mod, opens a quest screen and reads input from
// standard input, one line a frame: "X Y" moves the mouse, or press, release, scroll, key, zoom;
// an empty line just draws. After each frame it prints the panel's scroll, where its content
// was drawn and the pose depth.
package net.neoforged.fml.loading;

import com.brarolia.smoothquestcanvas.SmoothQuestCanvas;

import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.input.Key;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.Chapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

public final class ClientLoop {
    private static final long FRAME_NANOS = 16_000_000L;

    private ClientLoop() {}

    public static void run() throws Exception {
        var modId = SmoothQuestCanvas.class.getAnnotation(Mod.class).value();
        new SmoothQuestCanvas(new ModContainer(modId, Path.of("config")));
        var screen = new QuestScreen(new ClientQuestFile(false), new Chapter(1600D, 1200D));
        var panel = screen.questPanel;
        panel.width = 400;
        panel.height = 300;
        var graphics = new GuiGraphics();
        var theme = new Theme();
        var input = new BufferedReader(new InputStreamReader(System.in));
        var nextFrame = System.nanoTime();
        for (String line; (line = input.readLine()) != null; ) {
            var words = line.trim().split("\\s+");
            switch (words[0]) {
                case "" -> { }
                case "press" -> screen.mousePressed(MouseButton.LEFT);
                case "release" -> screen.mouseReleased(MouseButton.LEFT);
                case "scroll" -> screen.mouseScrolled(screen.getMouseX(), screen.getMouseY(), 0D, 1D);
                case "key" -> screen.keyPressed(new Key());
                case "zoom" -> screen.addZoom(.25D);
                default -> screen.setMouse(Integer.parseInt(words[0]), Integer.parseInt(words[1]));
            }
            Thread.sleep(Math.max(0L, (nextFrame - System.nanoTime()) / 1_000_000L));
            nextFrame = System.nanoTime() + FRAME_NANOS;
            screen.drawBackground(graphics, theme, 0, 0, panel.width, panel.height);
            panel.draw(graphics, theme, 0, 0, panel.width, panel.height);
            System.out.printf(Locale.ROOT, "scroll %.4f %.4f drawn %.4f %.4f depth %d%n",
                panel.getScrollX(), panel.getScrollY(), graphics.drawnX(), graphics.drawnY(),
                graphics.pose().depth());
        }
        screen.onClosed();
    }
}
