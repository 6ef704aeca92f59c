/*
 * Replaces the drawing done by AbstractButton's renderWidget with a styled frame from P5Draw plus
 * the button's own text whenever P5Style.buttons() reports the style as on. When it is off, the
 * method returns at once and the vanilla renderer runs unchanged.
 */
package com.calnevo.persona5combat.mixin;

import com.calnevo.persona5combat.client.P5Draw;
import com.calnevo.persona5combat.client.P5Style;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractButton.class)
public abstract class AbstractButtonMixin extends AbstractWidget {
    public AbstractButtonMixin(int x, int y, int w, int h, Component c) {
        super(x, y, w, h, c);
    }

    /**
     * Runs at the head of renderWidget and cancels it after drawing, so the vanilla sprite and
     * label are skipped.
     */
    @Inject(method = "renderWidget", at = @At("HEAD"), cancellable = true)
    private void persona5combat$render(GuiGraphics g, int mx, int my, float pt, CallbackInfo ci) {
        if (!P5Style.buttons()) return;
        P5Draw.button(g, getX(), getY(), getWidth(), getHeight(), active, isHoveredOrFocused(), alpha);
        // Inactive buttons get grey text. The alpha becomes the top byte, since << binds tighter
        // than |. For example, alpha 1.0 gives ceil(255) = 255, so white becomes 0xFFFFFFFF, and
        // alpha 0.5 gives 128 (0x80).
        int color = active ? 0xFFFFFF : 0xA0A0A0;
        // The double cast through Object lets the mixin reach renderString through AbstractButton
        // rather than through the AbstractWidget it extends.
        AbstractButton self = (AbstractButton) (Object) this;
        self.renderString(g, Minecraft.getInstance().font, color | Mth.ceil(alpha * 255.0F) << 24);
        ci.cancel();
    }
}
