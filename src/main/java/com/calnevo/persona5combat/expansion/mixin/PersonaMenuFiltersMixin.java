/*
 * Ties the Persona selection screen to the highlighted Persona, which is the shadowed sel index
 * into Persona.values(). After each render the Choose button's active flag is recomputed and the
 * filter overlay is drawn. The level shown is that of the highlighted Persona. The screen's own
 * press handler is replaced by PersonaMenuFilters.choose, so choosing goes through its checks.
 */
package com.calnevo.persona5combat.expansion.mixin;

import com.calnevo.persona5combat.battle.Persona;
import com.calnevo.persona5combat.client.screen.PersonaScreen;
import com.calnevo.persona5combat.expansion.ProgressNetwork;
import com.calnevo.persona5combat.expansion.client.PersonaMenuFilters;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PersonaScreen.class)
public abstract class PersonaMenuFiltersMixin {
    @Shadow private int sel;
    @Shadow private Button choose;

    @Inject(method = "render", at = @At("RETURN"))
    private void persona$filters(GuiGraphics g, int mx, int my, float pt, CallbackInfo ci) {
        // This is recomputed on every frame, so the button follows sel as the highlight moves.
        choose.active = PersonaMenuFilters.canChoose(Persona.values()[sel]);
        // Drawn at RETURN, so the overlay lands on top of everything render already painted.
        PersonaMenuFilters.render((Screen) (Object) this, Persona.values()[sel], g);
    }

    @Redirect(method = "render", at = @At(value = "FIELD", target = "Lnet/minecraft/client/player/LocalPlayer;experienceLevel:I"))
    private int persona$menuLevel(LocalPlayer player) {
        // Shows the highlighted Persona's level, not the active Persona's level or the vanilla XP
        // level.
        return ProgressNetwork.Client.level(Persona.values()[sel].id);
    }

    /**
     * Runs before the body of a Button press lambda created in init. Cancelling at HEAD skips that
     * body entirely, so PersonaMenuFilters.choose is the only action taken.
     */
    @Inject(method = "lambda$init$1", at = @At("HEAD"), cancellable = true)
    private void persona$paidChoice(Button button, CallbackInfo ci) {
        PersonaMenuFilters.choose((Screen) (Object) this, Persona.values()[sel]);
        ci.cancel();
    }
}
