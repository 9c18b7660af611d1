/*
 * Shifts quest panel content by the fractional part of its scroll offset so that a canvas panned
 * to non-integer positions draws between whole pixels. Two injections into Panel.draw form a pair:
 * the one after the first setOffset call pushes a pose and translates it, and the one before the
 * second setOffset call pops it. A per-instance flag ties the pair together so that a pop only
 * follows a matching push. Only a QuestPanel whose screen implements SmoothQuestPan and reports
 * subpixel rendering is translated.
 */
package com.brarolia.smoothquestcanvas.mixin;

import com.brarolia.smoothquestcanvas.client.SmoothQuestPan;

import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestPanel;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Panel.class, remap = false)
public abstract class PanelPanRenderMixin {
    /**
     * Records whether this draw call pushed a pose, so the end hook pops only when the begin hook
     * pushed.
     */
    @Unique
    private boolean sqc$translated;

    @Inject(method = "draw", at = @At(value = "INVOKE", target = "Ldev/ftb/mods/ftblibrary/ui/Panel;setOffset(Z)V", ordinal = 0, shift = At.Shift.AFTER))
    private void sqc$beginContent(final GuiGraphics graphics,
                                  final Theme theme,
                                  final int x,
                                  final int y,
                                  final int width,
                                  final int height,
                                  final CallbackInfo ci) {
        // Cleared on every draw so that a flag left set by an earlier frame cannot cause a stray
        // pop.
        this.sqc$translated = false;
        if ((Object) this instanceof final QuestPanel panel && panel.getGui() instanceof final SmoothQuestPan pan && pan.sqc$subpixelRendering()) {
            // Example: with a scroll of 10.75, offsetX is -10.75, (int) truncates it toward zero
            // to -10, and the translation is -0.75.
            final double offsetX = -panel.getScrollX();
            final double offsetY = -panel.getScrollY();
            graphics.pose().pushPose();
            // Apply only the fractional part of the scroll offset; the integer part is handled by the panel itself.
            graphics.pose().translate(offsetX - (int) offsetX, offsetY - (int) offsetY, 0.0D);
            this.sqc$translated = true;
        }
    }

    /**
     * With no shift, this runs just before the second setOffset call, so the pose is popped while
     * the offset is still in effect.
     */
    @Inject(method = "draw", at = @At(value = "INVOKE", target = "Ldev/ftb/mods/ftblibrary/ui/Panel;setOffset(Z)V", ordinal = 1))
    private void sqc$endContent(final GuiGraphics graphics, final Theme theme, final int x, final int y, final int width, final int height, final CallbackInfo ci) {
        if (this.sqc$translated) {
            graphics.pose().popPose();
            this.sqc$translated = false;
        }
    }
}
