// Stand-in for the NeoForge client's start: boots Mixin with the mod's mixin configs from
// neoforge.mods.toml, then runs the client loop through the transforming class loader.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class ClientLauncher {
    private ClientLauncher() {}

    public static void main(String[] args) throws Exception {
        MixinBootstrap.init();
        var transformer = ((StandInMixinService) MixinService.getService()).transformerFactory
            .createTransformer();
        var parent = ClientLauncher.class.getClassLoader();
        var mods = new TomlParser().parse(parent.getResourceAsStream("META-INF/neoforge.mods.toml"));
        for (var mixins : mods.<List<Config>>get("mixins")) {
            Mixins.addConfiguration(mixins.get("config"));
        }
        MixinExtrasBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        var gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        new TransformingClassLoader(parent, transformer)
            .loadClass("net.neoforged.fml.loading.ClientLoop").getMethod("run").invoke(null);
    }
}
