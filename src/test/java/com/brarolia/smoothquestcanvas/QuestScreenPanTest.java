package com.brarolia.smoothquestcanvas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2 to 5, through the stand-in client with both Mixins applied. */
class QuestScreenPanTest {
    @TempDir
    Path dir;

    /** A left-drag from x 300 to 230 in 8 frames, then the release. */
    private static final String DRAG = "300 150\npress\n295 150\n290 150\n280 150\n270 150\n"
        + "260 150\n250 150\n240 150\n230 150\nrelease\n";

    /** Each frame's scroll x, scroll y, drawn x, drawn y and pose depth. */
    private List<double[]> run(String config, String input) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The client resolves config/ against its working directory, which is set to this temp dir
        // below, so this is the file the mod reads.
        Files.writeString(dir.resolve("config/smooth_quest_canvas-client.toml"), config);
        var process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "net.neoforged.fml.loading.ClientLauncher")
            .directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Closing stdin after all input is written ends the client's read loop, so the process
        // exits and waitFor returns.
        try (var stdin = process.getOutputStream()) {
            stdin.write(input.getBytes());
        }
        var frames = new ArrayList<double[]>();
        try (var out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = out.readLine()) != null; ) {
                var words = line.split(" ");
                // Each line reads "scroll SX SY drawn DX DY depth D", so words 1, 2, 4, 5 and 7
                // are the numbers kept.
                frames.add(new double[] {Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                    Double.parseDouble(words[4]), Double.parseDouble(words[5]), Double.parseDouble(words[7])});
            }
        }
        assertEquals(0, process.waitFor());
        return frames;
    }

    private static double x(List<double[]> frames, int frame) {
        return frames.get(frame)[0];
    }

    @Test
    void dragIsEasedCoastsAfterReleaseAndSettlesInBounds() throws Exception {
        // The 120 empty frames after the drag give the coast time to run out.
        var frames = run("", DRAG + "\n".repeat(120));
        // Frame 0 moves the pointer to 300 and frame 1 presses, so frame 2 is the first 5 pixel
        // move; a stock drag would show exactly 5.
        assertTrue(x(frames, 2) > 0D && x(frames, 2) < 5D, "eased behind the pointer");
        // Frame 10 is the release, when the pointer has moved 70 in all.
        assertTrue(x(frames, 10) < 70D, "still behind the pointer at the release");
        assertTrue(x(frames, 20) > 80D, "coasts on after the release");
        var last = x(frames, frames.size() - 1);
        assertEquals(last, x(frames, frames.size() - 10), "settled");
        assertTrue(last > x(frames, 20) && last <= 1200D);
    }

    @Test
    void disabledDragsLikeStock() throws Exception {
        var frames = run("smoothQuestPanning = false\n", DRAG + "\n".repeat(10));
        // Pointer x for each frame, counting the initial move and the press as 300. Frames after
        // the release reuse 230, so frame 10 expects 300 - 230 = 70.
        var mouse = new int[] {300, 300, 295, 290, 280, 270, 260, 250, 240, 230};
        for (int frame = 0; frame < frames.size(); frame++) {
            var expected = 300D - mouse[Math.min(frame, mouse.length - 1)];
            assertEquals(expected, x(frames, frame), "frame " + frame);
            // Stock content is drawn at the integer offset, minus the whole scroll.
            assertEquals(-expected, frames.get(frame)[2], 0D, "frame " + frame);
        }
    }

    @Test
    void clickWheelKeyAndZoomStopCoasting() throws Exception {
        var stops = List.of("press", "scroll", "key", "zoom");
        var input = new StringBuilder();
        for (var stop : stops) {
            input.append(DRAG).append("\n\n\n").append(stop).append("\n".repeat(6)).append("release\n");
        }
        var frames = run("", input.toString());
        // Each round is 21 frames: 11 of the drag, 3 of coasting, the stop, 5 more, the release.
        for (int i = 0; i < stops.size(); i++) {
            var stopFrame = 14 + i * 21;
            // Frame 13 being ahead of frame 12 shows the pan was still coasting when the stop
            // arrived.
            assertTrue(x(frames, stopFrame - 1) > x(frames, stopFrame - 2), stops.get(i) + " while coasting");
            for (int frame = stopFrame; frame <= stopFrame + 6; frame++) {
                // From the stop frame through the five blank frames and the release, x stays at
                // its last coasting value; in the first round, that is frames 14 to 20.
                assertEquals(x(frames, stopFrame - 1), x(frames, frame), stops.get(i) + " frame " + frame);
            }
        }
    }

    @Test
    void contentLandsAtMinusTheSubpixelScroll() throws Exception {
        var frames = run("", DRAG + "\n".repeat(10));
        for (var frame : frames) {
            // Content is drawn at exactly minus the fractional scroll, not at the truncated offset
            // that stock Panel gives.
            assertEquals(-frame[0], frame[2], 1e-9);
            // A depth of 0 after each frame means every pose push was matched by a pop.
            assertEquals(0D, frame[4], "pose stack balanced");
        }
        // Without a fractional scroll, the check above could pass on whole numbers alone.
        assertTrue(frames.stream().anyMatch(frame -> frame[0] % 1D != 0D), "fractional scroll drawn");
    }
}
