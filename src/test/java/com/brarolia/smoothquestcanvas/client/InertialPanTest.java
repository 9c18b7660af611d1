/*
 * Drives InertialPan directly, frame by frame at 16 ms with follow 18 and friction 7, inside
 * canvas bounds for 1000 by 800 content in a 400 by 300 view. The cases cover the dead zone,
 * stopping at an edge, centring of small content, and bad or long frame times.
 */
package com.brarolia.smoothquestcanvas.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InertialPanTest {
    private static final InertialPan.Bounds BOUNDS = InertialPan.Bounds.canvas(1000D, 800D, 400, 300);
    private final InertialPan pan = new InertialPan();

    private void frames(int count, boolean held, double dragX) {
        for (int i = 0; i < count; i++) {
            pan.advance(held, dragX, 0D, .016D, 18D, 7D, BOUNDS);
        }
    }

    @Test
    void jitterUnderThreePixelsIsHeldBackThenAppliedWhole() {
        pan.reset(100D, 100D);
        // Together these frames drag 2 by 1.5, under the threshold, so nothing moves. The next
        // frame brings x to 3, and then the whole 3 by 1.5 is applied.
        pan.advance(true, 1D, 1D, .016D, 18D, 7D, BOUNDS);
        pan.advance(true, 1D, .5D, .016D, 18D, 7D, BOUNDS);
        assertEquals(100D, pan.x());
        assertEquals(100D, pan.y());
        pan.advance(true, 1D, 0D, .016D, 18D, 7D, BOUNDS);
        frames(200, true, 0D);
        assertEquals(103D, pan.x(), 1e-9);
        assertEquals(101.5D, pan.y(), 1e-9);
    }

    @Test
    void coastingStopsAtTheEdgeAndSettles() {
        pan.reset(560D, 0D);
        // Ten frames of 20 drag 200 from 560, past the right edge at 600, so the coast ends
        // clamped there.
        frames(10, true, 20D);
        frames(200, false, 0D);
        assertEquals(600D, pan.x());
        assertTrue(pan.isSettled());

        pan.reset(300D, 0D);
        frames(10, true, 10D);
        frames(5, false, 0D);
        assertFalse(pan.isSettled());
        var coasted = pan.x();
        frames(200, false, 0D);
        assertTrue(pan.isSettled() && pan.x() > coasted && pan.x() < 600D);
    }

    @Test
    void boundsCentreContentSmallerThanTheView() {
        // The maximum is content minus view: 1000 - 400 = 600 and 800 - 300 = 500.
        assertEquals(new InertialPan.Bounds(0D, 600D, 0D, 500D), BOUNDS);
        var small = InertialPan.Bounds.canvas(300D, 200D, 500, 400);
        // Content smaller than the view pins both ends at minus half the gap: (300 - 500) / 2 =
        // -100 and (200 - 400) / 2 = -100.
        assertEquals(new InertialPan.Bounds(-100D, -100D, -100D, -100D), small);
        pan.reset(-100D, -100D);
        pan.advance(true, 50D, 50D, .016D, 18D, 7D, small);
        assertEquals(-100D, pan.x());
        assertEquals(-100D, pan.y());
    }

    @Test
    void badFramesAreIgnoredAndLongOnesCapped() {
        pan.reset(100D, 100D);
        for (var elapsed : new double[] {0D, -1D, Double.NaN, Double.POSITIVE_INFINITY}) {
            pan.advance(true, 50D, 0D, elapsed, 18D, 7D, BOUNDS);
        }
        assertEquals(100D, pan.x());
        assertTrue(pan.isSettled());

        var capped = new InertialPan();
        capped.reset(100D, 100D);
        // After the ignored frames, pan is in the same state as capped. A 2 s frame moving it
        // exactly as far as a 0.05 s frame shows that elapsed time is capped at 0.05 s or less.
        pan.advance(true, 50D, 0D, 2D, 18D, 7D, BOUNDS);
        capped.advance(true, 50D, 0D, .05D, 18D, 7D, BOUNDS);
        assertEquals(capped.x(), pan.x());
    }
}
