/*
 * Replaces FTB Quests' left-drag canvas scrolling with an inertial pan whose momentum continues
 * after release. When the feature is enabled, the original drag check in drawBackground is forced
 * false. A hook at the tail of drawBackground then runs once per frame: it feeds the frame time
 * and the mouse delta into an InertialPan and writes the resulting position back to the quest
 * panel. The pan is reset in several cases: when other code moves the panel, when the chapter or
 * any size changes, when frames are far apart, and on mouse presses, scrolls, key presses and
 * navigation calls. The screen also tells the panel render mixin when subpixel offsets apply.
 */
package com.brarolia.smoothquestcanvas.mixin;

import com.brarolia.smoothquestcanvas.client.CanvasConfig;
import com.brarolia.smoothquestcanvas.client.InertialPan;
import com.brarolia.smoothquestcanvas.client.SmoothQuestPan;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestPanel;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.Chapter;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = QuestScreen.class, priority = 1100, remap = false)
public abstract class QuestScreenPanMixin extends BaseScreen implements SmoothQuestPan {
    @Shadow @Final public QuestPanel questPanel;
    @Shadow @Final private ClientQuestFile file;
    @Shadow private Chapter selectedChapter;
    @Shadow private MouseButton grabbed;
    @Shadow private boolean movingObjects;
    @Shadow private double scrollWidth;
    @Shadow private double scrollHeight;
    @Shadow private int prevMouseX;
    @Shadow private int prevMouseY;

    @Unique private final InertialPan sqc$pan = new InertialPan();
    /**
     * Nanosecond timestamp of the previous frame. A value of 0 means there is no previous frame,
     * which makes the next frame reset the pan instead of advancing it.
     */
    @Unique private long sqc$lastFrame;
    /**
     * This field and the four below snapshot the previous frame's chapter, canvas size and view
     * size, so layout changes can be detected.
     */
    @Unique private Chapter sqc$chapter;
    @Unique private double sqc$width;
    @Unique private double sqc$height;
    @Unique private int sqc$viewWidth;
    @Unique private int sqc$viewHeight;
    /**
     * Stays true while the button is held or the glide has not yet settled, so the pan keeps
     * driving the scroll after the button is released.
     */
    @Unique private boolean sqc$ownsMotion;

    @Shadow public abstract boolean isViewingQuest();

    /**
     * The pan is off in edit mode, while objects are being moved and while a quest is open.
     */
    @Unique
    private boolean sqc$enabled() {
        return CanvasConfig.SMOOTH_QUEST_PANNING.get()
                && selectedChapter != null
                && !file.canEdit()
                && !movingObjects
                && !isViewingQuest();
    }

    // Disable the default left-drag canvas scrolling while the inertial pan handles it.
    @ModifyExpressionValue(method = "drawBackground",
            at = @At(value = "INVOKE", target = "Ldev/ftb/mods/ftblibrary/ui/input/MouseButton;isLeft()Z"),
            require = 1)
    private boolean sqc$replaceCanvasDrag(final boolean left) {
        return left && !this.sqc$enabled();
    }

    @Inject(method = "drawBackground", at = @At("TAIL"))
    private void sqc$advancePan(final CallbackInfo ci) {
        final long now = System.nanoTime();
        // Example: frames 16,666,667 ns apart give a dt of about 0.0167 s.
        final double dt = (now - this.sqc$lastFrame) * 1.0e-9D;
        // If the panel's scroll differs from the pan's position, some other code moved the panel,
        // so the pan gives up control for this frame.
        final boolean externalMove = Math.abs(this.questPanel.getScrollX() - this.sqc$pan.x()) > 1.0e-5D
                || Math.abs(this.questPanel.getScrollY() - this.sqc$pan.y()) > 1.0e-5D;
        final boolean changed = this.selectedChapter != this.sqc$chapter
                || this.scrollWidth != this.sqc$width
                || this.scrollHeight != this.sqc$height
                || this.questPanel.width != this.sqc$viewWidth
                || this.questPanel.height != this.sqc$viewHeight;

        // A gap longer than 0.2 s, an inactive window, or the first frame after a stop all take
        // the reset branch, which prevents a large jump.
        if (this.sqc$enabled() && Minecraft.getInstance().isWindowActive() && this.sqc$lastFrame != 0L && !(dt > 0.2D) && !changed && !externalMove) {
            final boolean held = this.grabbed != null && this.grabbed.isLeft();
            if (held || this.sqc$ownsMotion) {
                this.sqc$pan.advance(
                        held,
                        held ? this.prevMouseX - this.getMouseX() : 0.0D,
                        held ? this.prevMouseY - this.getMouseY() : 0.0D,
                        dt,
                        CanvasConfig.QUEST_PAN_FOLLOW.get(),
                        CanvasConfig.QUEST_PAN_FRICTION.get(),
                        InertialPan.Bounds.canvas(this.scrollWidth, this.scrollHeight, this.questPanel.width, this.questPanel.height));
                this.questPanel.setScrollX(this.sqc$pan.x());
                this.questPanel.setScrollY(this.sqc$pan.y());
                // Motion stays owned after release only until InertialPan reports that it is
                // settled.
                this.sqc$ownsMotion = held || !this.sqc$pan.isSettled();
            }
        } else {
            // Re-syncs the pan to the panel's current scroll, so the next frame's external-move
            // check starts from agreement.
            this.sqc$pan.reset(this.questPanel.getScrollX(), this.questPanel.getScrollY());
            this.sqc$ownsMotion = false;
        }
        // Stores this frame's mouse position, so the next delta covers only one frame of movement.
        if (this.sqc$enabled() && this.grabbed != null && this.grabbed.isLeft()) {
            this.prevMouseX = this.getMouseX();
            this.prevMouseY = this.getMouseY();
        }

        this.sqc$lastFrame = now;
        this.sqc$chapter = this.selectedChapter;
        this.sqc$width = this.scrollWidth;
        this.sqc$height = this.scrollHeight;
        this.sqc$viewWidth = this.questPanel.width;
        this.sqc$viewHeight = this.questPanel.height;
    }

    @Override
    public boolean sqc$subpixelRendering() {
        // Unlike sqc$enabled, this does not check isViewingQuest, so subpixel offsets keep
        // applying while a quest is open.
        return CanvasConfig.SMOOTH_QUEST_PANNING.get()
                && this.selectedChapter != null
                && !this.file.canEdit()
                && !this.movingObjects;
    }

    @Override
    public void sqc$stopPan() {
        this.sqc$pan.reset(this.questPanel.getScrollX(), this.questPanel.getScrollY());
        // Zeroing the timestamp forces the next drawBackground into the reset branch.
        this.sqc$lastFrame = 0L;
        this.sqc$ownsMotion = false;
    }

    @Override
    public boolean mousePressed(final MouseButton button) {
        // A press cancels any ongoing glide before the screen handles the click.
        this.sqc$stopPan();
        return super.mousePressed(button);
    }

    @Override
    public boolean mouseScrolled(final double x, final double y, final double horizontal, final double vertical) {
        this.sqc$stopPan();
        return super.mouseScrolled(x, y, horizontal, vertical);
    }

    /**
     * Navigation and zoom change the scroll directly, so each of them stops the glide first.
     */
    @Inject(method = {"addZoom", "selectChapter", "scrollTo", "onClosed", "viewQuest(Ldev/ftb/mods/ftbquests/quest/Quest;)V"}, at = @At("HEAD"))
    private void sqc$navigation(final CallbackInfo ci) {
        this.sqc$stopPan();
    }

    @Inject(method = "keyPressed", at = @At("HEAD"))
    private void sqc$keyboard(final CallbackInfoReturnable<Boolean> ci) {
        this.sqc$stopPan();
    }
}
