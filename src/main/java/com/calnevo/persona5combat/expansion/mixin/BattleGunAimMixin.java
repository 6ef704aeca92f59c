/*
 * Turns root entry 1 of the battle screen into a gun aiming mode held in a GunAimState. While
 * aiming, render, keyPressed, mouseClicked and mouseScrolled are taken over at their head. The
 * wheel is drawn up to its star plus GunAimOverlay, keys and clicks go to back, fire or target
 * cycling, and all input is consumed. Firing sends a GUN BattleAction for ClientState.focusTarget.
 * Eligibility (own turn, ST_WAIT, not all-out) is checked on enter, each tick, each aiming render
 * and each fire.
 */
package com.calnevo.persona5combat.expansion.mixin;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.screen.BattleScreen;
import com.calnevo.persona5combat.expansion.client.GunAimLayout;
import com.calnevo.persona5combat.expansion.client.GunAimOverlay;
import com.calnevo.persona5combat.expansion.client.GunAimState;
import com.calnevo.persona5combat.network.Payloads;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import static org.lwjgl.glfw.GLFW.*;

@Mixin(BattleScreen.class)
public abstract class BattleGunAimMixin {

    @Shadow private float time;
    @Shadow private void renderWheel(GuiGraphics g, int mx, int my) { throw new AssertionError(); }
    @Shadow private void click(float pitch) { throw new AssertionError(); }
    @Shadow private void cycleTarget(int dir) { throw new AssertionError(); }

    /**
     * Per-screen aim state; its open() gates every other injector here.
     */
    @Unique private final GunAimState persona$gunAim = new GunAimState();

    /**
     * Injected after the star call in renderWheel: while aiming, renderWheel returns right after
     * drawing the star and skips what follows.
     */
    @Inject(method = "renderWheel",
            at = @At(value = "INVOKE", target = "Lcom/calnevo/persona5combat/client/P5Draw;star(Lnet/minecraft/client/gui/GuiGraphics;FFFFIFI)V", shift = At.Shift.AFTER),
            cancellable = true)
    private void persona$onlyOriginalStar(GuiGraphics g, int mx, int my, CallbackInfo ci) {
        if (persona$gunAim.open()) {
            ci.cancel();
        }
    }

    @Unique private boolean persona$gunEligible() {
        Payloads.BattleSync b = ClientState.battle;
        return b != null && b.myTurn() && b.state() == Battle.ST_WAIT && !b.allOut();
    }

    @Inject(method = "doRoot", at = @At("HEAD"), cancellable = true)
    private void persona$openGun(int index, CallbackInfo ci) {
        // Every root 1 selection is cancelled, eligible or not, so the original index 1 action
        // never runs.
        if (index != 1) return;
        ci.cancel();
        if (!persona$gunEligible()) return;
        // With no gun there is a low-pitched click (0.5) and an action-bar message, and the aim
        // mode is not entered.
        if (ClientState.battle.gunKind().isEmpty()) {
            click(0.5F);
            Minecraft.getInstance().player.displayClientMessage(Component.translatable("persona5combat.err.no_gun"), true);
            return;
        }
        persona$gunAim.enter();
        click(1.5F);
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void persona$gunTick(CallbackInfo ci) {
        // The same tick is also called from render, so the aim state gets eligibility both per
        // screen tick and per frame.
        persona$gunAim.tick(persona$gunEligible());
    }

    @Unique private void persona$gunBack() {
        persona$gunAim.back();
        click(0.9F);
    }

    @Unique private void persona$gunFire() {
        if (!persona$gunEligible()) return;
        Payloads.BattleSync b = ClientState.battle;
        // Gun and ammo are checked client side before any packet. The message key picks no_gun
        // over no_ammo when both apply.
        if (b.gunKind().isEmpty() || b.ammo() <= 0) {
            click(0.5F);
            Minecraft.getInstance().player.displayClientMessage(
                    Component.translatable(b.gunKind().isEmpty() ? "persona5combat.err.no_gun" : "persona5combat.err.no_ammo"), true);
            return;
        }
        List<Payloads.CInfo> enemies = ClientState.side(false);
        if (enemies.isEmpty()) return;
        // If the focused entity is no longer among the enemies, focus falls back to the first
        // enemy. For example, focus 42 with enemies [7, 9] becomes 7.
        if (enemies.stream().noneMatch(c -> c.entityId() == ClientState.focusTarget)) ClientState.focusTarget = enemies.get(0).entityId();
        // When submit rejects the shot, nothing is sent and no click plays.
        if (!persona$gunAim.submit(true, System.currentTimeMillis())) return;
        // Sent only after every check above has passed and submit has accepted the shot.
        PacketDistributor.sendToServer(new Payloads.BattleAction(Payloads.BattleAction.GUN, "", ClientState.focusTarget, -1));
        click(1.3F);
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void persona$gunRender(GuiGraphics g, int mx, int my, float partial, CallbackInfo ci) {
        if (!persona$gunAim.open()) return;
        // Rechecked before drawing; if this tick leaves the aim closed, the normal render runs for
        // this frame.
        persona$gunAim.tick(persona$gunEligible());
        if (!persona$gunAim.open()) return;
        // The original render is cancelled below, so the shadowed time field is advanced here by
        // the partial tick before the wheel is drawn.
        time += partial;
        renderWheel(g, mx, my);
        GunAimOverlay.render(g, mx, my, persona$gunAim.pending(System.currentTimeMillis()));
        ci.cancel();
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void persona$gunKey(int key, int scan, int mods, CallbackInfoReturnable<Boolean> cir) {
        if (!persona$gunAim.open()) return;
        // these keys fall through to the screen's own handling
        if (key == GLFW_KEY_F1 || key == GLFW_KEY_F2
                || key == GLFW_KEY_T || key == GLFW_KEY_V) return;
        // Escape and Backspace leave aiming. Shift+Tab is tested before plain Tab, so it cycles
        // backward. Any other key is still consumed by the return below.
        if (key == GLFW_KEY_ESCAPE || key == GLFW_KEY_BACKSPACE) persona$gunBack();
        else if (key == GLFW_KEY_F || key == GLFW_KEY_ENTER || key == GLFW_KEY_KP_ENTER || key == GLFW_KEY_SPACE) persona$gunFire();
        else if (key == GLFW_KEY_LEFT || key == GLFW_KEY_A || (key == GLFW_KEY_TAB && (mods & GLFW_MOD_SHIFT) != 0)) cycleTarget(-1);
        else if (key == GLFW_KEY_RIGHT || key == GLFW_KEY_D || key == GLFW_KEY_TAB) cycleTarget(1);
        cir.setReturnValue(true);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void persona$gunMouse(double mx, double my, int button, CallbackInfoReturnable<Boolean> cir) {
        if (!persona$gunAim.open()) return;
        Minecraft mc = Minecraft.getInstance();
        GunAimLayout.Frame f = GunAimOverlay.layout(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        double x = f.localX(mx);
        double y = f.localY(my);
        // Clicks are mapped into the overlay frame's local coordinates. A right click anywhere
        // goes back, and back is tested before fire, so a click where both overlap goes back.
        // Clicks outside both rectangles are still consumed.
        if (button == 1 || (button == 0 && GunAimLayout.back(f).contains(x, y))) persona$gunBack();
        else if (button == 0 && GunAimLayout.fire(f).contains(x, y)) persona$gunFire();
        cir.setReturnValue(true);
    }

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void persona$gunScroll(double mx, double my, double sx, double sy, CallbackInfoReturnable<Boolean> cir) {
        if (!persona$gunAim.open()) return;
        // Scrolling down (negative sy) selects the next target and up the previous. Purely
        // horizontal scroll changes nothing but is consumed.
        if (sy != 0) cycleTarget(sy < 0 ? 1 : -1);
        cir.setReturnValue(true);
    }
}
