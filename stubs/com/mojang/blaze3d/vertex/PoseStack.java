// Stand-in for Minecraft's pose stack: keeps only the depth and the x/y translation.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;

public class PoseStack {
    private final ArrayDeque<double[]> saved = new ArrayDeque<>();
    private double x;
    private double y;

    public void pushPose() {
        saved.push(new double[] {x, y});
    }

    public void popPose() {
        var pose = saved.pop();
        x = pose[0];
        y = pose[1];
    }

    /**
     * Ignores z, unlike Minecraft's PoseStack, which translates along z too.
     */
    public void translate(double x, double y, double z) {
        this.x += x;
        this.y += y;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public int depth() {
        return saved.size();
    }
}
