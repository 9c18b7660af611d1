/*
 * Smooths a two-axis scroll offset. While the pointer is held, drag deltas move a bounded target,
 * the reported position eases toward it exponentially, and a velocity estimate tracks how fast the
 * target moves. Once released, the target coasts on that velocity as it decays, and the position
 * keeps easing after it. Callers start with reset, then call advance once per frame with elapsed
 * time, held state, drag delta, rates and bounds, and read x() and y().
 */
package com.brarolia.smoothquestcanvas.client;

public final class InertialPan {
    private double x;
    private double y;
    private double targetX;
    private double targetY;
    private double velocityX;
    private double velocityY;
    private double pendingX;
    private double pendingY;
    private boolean dragged;

    /**
     * When content is smaller than the view on an axis, min and max are both half the negative
     * overflow, which pins the content centred: content 100 in view 200 gives -50..-50. Otherwise
     * the range runs from 0 to content minus view.
     */
    public record Bounds(double minX, double maxX, double minY, double maxY) {
        public static Bounds canvas(double contentWidth, double contentHeight,
            int width, int height) {
            var maxX = contentWidth - width;
            var maxY = contentHeight - height;
            return new Bounds(
                maxX < 0D ? maxX / 2D : 0D,
                maxX < 0D ? maxX / 2D : maxX,
                maxY < 0D ? maxY / 2D : 0D,
                maxY < 0D ? maxY / 2D : maxY);
        }
    }

    public void reset(double x, double y) {
        this.x = targetX = x;
        this.y = targetY = y;
        velocityX = velocityY = pendingX = pendingY = 0D;
        dragged = false;
    }

    public void advance(boolean held, double dragX, double dragY, double elapsed,
        double follow, double friction, Bounds bounds) {
        if (!Double.isFinite(elapsed) || elapsed <= 0D) {
            return;
        }
        // Caps a single step so that a long frame stall cannot jump the pan or inflate the
        // velocity estimate.
        elapsed = Math.min(elapsed, 0.05D);
        var oldTargetX = targetX;
        var oldTargetY = targetY;

        if (held) {
            // Deltas below a total distance of 3 are kept in pending and not applied. For example,
            // (2,0) then (2,0) reaches 4, so the full 4 is applied at once. dragged is cleared
            // only by reset.
            if (!dragged) {
                pendingX += dragX;
                pendingY += dragY;
                if (Math.hypot(pendingX, pendingY) >= 3D) {
                    dragged = true;
                    dragX = pendingX;
                    dragY = pendingY;
                } else {
                    dragX = dragY = 0D;
                }
            }

            targetX = clamp(targetX + dragX, bounds.minX, bounds.maxX);
            targetY = clamp(targetY + dragY, bounds.minY, bounds.maxY);
            // Velocity eases toward the target's per-step speed, clamped to ±4000, at a fixed rate
            // of 18 that is independent of follow.
            var traction = -Math.expm1(-18D * elapsed);
            velocityX += (clamp((targetX - oldTargetX) / elapsed, -4000D, 4000D) - velocityX) * traction;
            velocityY += (clamp((targetY - oldTargetY) / elapsed, -4000D, 4000D) - velocityY) * traction;
            x += (targetX - x) * -Math.expm1(-follow * elapsed);
            y += (targetY - y) * -Math.expm1(-follow * elapsed);
        } else {
            var movementDecay = Math.exp(-friction * elapsed);
            var followDecay = Math.exp(-follow * elapsed);
            // Distance covered over the step by a velocity that decays at rate friction, which is
            // the integral of exp(-friction t).
            var travel = -Math.expm1(-friction * elapsed) / friction;
            targetX += velocityX * travel;
            targetY += velocityY * travel;

            // Exact response to the target's exponential motion, not just its endpoint movement.
            var coupling = Math.abs(follow - friction) < 1.0E-6D
                ? elapsed * followDecay
                : (movementDecay - followDecay) / (follow - friction);
            x = targetX + (x - oldTargetX) * followDecay - velocityX * coupling;
            y = targetY + (y - oldTargetY) * followDecay - velocityY * coupling;
            velocityX *= movementDecay;
            velocityY *= movementDecay;
        }

        // Reaching a bound stops the coast on that axis, so a release at an edge does not keep
        // pushing against it.
        if (targetX <= bounds.minX || targetX >= bounds.maxX) {
            velocityX = 0D;
        }
        if (targetY <= bounds.minY || targetY >= bounds.maxY) {
            velocityY = 0D;
        }
        targetX = clamp(targetX, bounds.minX, bounds.maxX);
        targetY = clamp(targetY, bounds.minY, bounds.maxY);
        x = clamp(x, bounds.minX, bounds.maxX);
        y = clamp(y, bounds.minY, bounds.maxY);

        // Snaps to rest once the pan is released and nearly still, which lets isSettled, with its
        // exact equality test, become true.
        if (!held && Math.hypot(velocityX, velocityY) < 2D
            && Math.hypot(x - targetX, y - targetY) < .05D) {
            x = targetX;
            y = targetY;
            velocityX = velocityY = 0D;
        }
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public boolean isSettled() {
        return x == targetX && y == targetY && velocityX == 0D && velocityY == 0D;
    }
}
