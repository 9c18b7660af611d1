/*
 * Gates every Mixin of its config on one check made at load time. onLoad asks
 * QuestPanCompatibility why the FTB classes might not fit, reading their bytecode through Mixin's
 * service, and keeps only whether no reason came back. shouldApplyMixin then returns that stored
 * answer for every target, so the Mixins are applied all together or not at all.
 */
package com.brarolia.smoothquestcanvas.compat;

import com.brarolia.smoothquestcanvas.SmoothQuestCanvas;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

/**
 * Applies the panning Mixins only when QuestPanCompatibility finds the FTB classes in the shape
 * they rely on; otherwise logs why and leaves both screens stock.
 */
public final class QuestPanMixinPlugin implements IMixinConfigPlugin {
    private boolean compatible;

    @Override
    public void onLoad(String mixinPackage) {
        String reason;
        try {
            reason = QuestPanCompatibility.incompatibility(
                name -> MixinService.getService().getBytecodeProvider().getClassNode(name));
        } catch (Exception e) {
            // Any exception while reading a class becomes the reason here, so an unreadable or
            // absent FTB class turns panning off instead of failing the load.
            reason = "cannot read the FTB classes: " + e;
        }
        compatible = reason == null;
        if (!compatible) {
            SmoothQuestCanvas.LOGGER.warn("Smooth quest panning disabled: {}", reason);
        }
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return compatible;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}

    @Override
    public List<String> getMixins() {
        // Null adds no Mixins beyond those the config lists.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName,
        IMixinInfo mixinInfo) {}

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName,
        IMixinInfo mixinInfo) {}
}
