/*
 * Lets an implementing object stop its pan and report whether it renders at subpixel offsets.
 */
package com.brarolia.smoothquestcanvas.client;

public interface SmoothQuestPan {
    void sqc$stopPan();

    boolean sqc$subpixelRendering();
}
