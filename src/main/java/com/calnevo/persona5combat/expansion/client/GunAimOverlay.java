/*
 * Draws the gun-aim overlay from the synced battle state. layout projects the battle camera's
 * anchor entity to find where the enemy stands on screen and how tall it looks. It measures the
 * label widths and passes both to GunAimLayout.frame. render rebuilds that frame on every call.
 * Inside one pose, translated and scaled to the frame, it draws the back and fire cards, an
 * optional hint, seven bullets and the ammo count. render draws nothing while no battle is synced.
 */
package com.calnevo.persona5combat.expansion.client;

import com.mojang.math.Axis;
import com.calnevo.persona5combat.client.BattleCamera;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.P5Draw;
import com.calnevo.persona5combat.client.WorldProjector;
import com.calnevo.persona5combat.client.hud.BattleHud;
import com.calnevo.persona5combat.network.Payloads;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class GunAimOverlay {
    private static Component tr(String key) {
        return Component.translatable("persona5combat.gun_ui." + key);
    }

    private static String label(String key) {
        return tr(key).getString().toUpperCase(Locale.ROOT);
    }

    public static GunAimLayout.Frame layout(int width, int height) {
        Minecraft minecraft = Minecraft.getInstance();
        // These fallback position and unit values stay in use when there is no anchor or its
        // projection is rejected.
        float enemyX = width * 0.30f;
        float enemyY = height * 0.55f;
        float unit = 48.0f;
        Entity anchor = BattleCamera.anchor();
        if (anchor != null) {
            float tick = minecraft.getTimer().getGameTimeDeltaPartialTick(false);
            Vec3 position = anchor.getPosition(tick);
            float[] bottom = WorldProjector.project(position);
            float[] top = WorldProjector.project(position.add(0, anchor.getBbHeight(), 0));
            // Both projected points must exist and be finite, and the feet must sit lower on
            // screen than the head; otherwise the fallback values are kept.
            if (bottom != null && top != null && Float.isFinite(bottom[0]) && Float.isFinite(bottom[1])
                    && Float.isFinite(top[0]) && Float.isFinite(top[1]) && bottom[1] > top[1]) {
                enemyX = (bottom[0] + top[0]) / 2;
                enemyY = (bottom[1] + top[1]) / 2;
                // The unit is 0.55 of the projected height, clamped to 34..64, so an entity 80
                // pixels tall gives 44.
                unit = Math.max(34, Math.min(64, 0.55f * (bottom[1] - top[1])));
            }
        }
        // The count goes into the ammo width so the ammo panel grows with the number shown.
        String count = ClientState.battle == null ? "0" : GunAimLayout.ammoText(ClientState.battle.ammo());
        // These widths must match how render draws the labels: fire at scale 1.15 and back at 1,
        // each plus 40, and the ammo text with its count at 0.85, plus 16.
        int fireWidth = (int) Math.ceil(P5Draw.ransomWidth(minecraft.font, label("fire"), 1.15f)) + 40;
        int backWidth = (int) Math.ceil(P5Draw.ransomWidth(minecraft.font, label("back"), 1)) + 40;
        int ammoWidth = (int) Math.ceil(P5Draw.ransomWidth(minecraft.font, label("ammo") + " " + count, 0.85f)) + 16;
        return GunAimLayout.frame(width, height, BattleHud.partyWidth(width), enemyX, enemyY, unit,
                fireWidth, backWidth, ammoWidth);
    }

    /**
     * Pushes a pose that the caller must pop. It moves to the button's corner and rotates by its
     * angle, so later drawing uses button-local coordinates.
     */
    private static void pose(GuiGraphics graphics, GunAimLayout.Button button) {
        graphics.pose().pushPose();
        graphics.pose().translate(button.x(), button.y(), 0);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(button.angle()));
    }

    private static void card(GuiGraphics graphics, GunAimLayout.Button button, String text, String hotkey,
                             float scale, long seed, boolean selected, boolean enabled) {
        Font font = Minecraft.getInstance().font;
        pose(graphics, button);
        float width = P5Draw.ransomWidth(font, text, scale);
        // A selected, enabled card gets a white panel offset behind a red one; every other card
        // gets a single dark panel.
        if (selected && enabled) {
            P5Draw.para(graphics, 8, 3, width + 31, 22, 5, P5Draw.WHITE);
            P5Draw.para(graphics, 5, 0, width + 31, 22, 5, P5Draw.RED);
        } else {
            P5Draw.para(graphics, 6, 0, width + 29, 22, 4, 0xD8080808);
        }
        // The ransom style is 2 when disabled, 1 when selected and 0 otherwise.
        P5Draw.ransom(graphics, font, text, 19, 5, scale, seed, !enabled ? 2 : selected ? 1 : 0);
        float keyX = 0;
        P5Draw.circle(graphics, keyX, 11, 7.5f, selected ? P5Draw.RED : P5Draw.WHITE);
        P5Draw.circle(graphics, keyX, 11, 5.8f, P5Draw.BLACK);
        graphics.pose().pushPose();
        graphics.pose().translate(keyX, 11, 0);
        // Hotkey labels longer than one character, such as Esc, are shrunk to 0.55 so they fit
        // inside the circle.
        float keyScale = hotkey.length() > 1 ? 0.55f : 1;
        graphics.pose().scale(keyScale, keyScale, 1);
        // Centered horizontally on the circle, which sits at the pose origin after the translate.
        graphics.drawString(font, hotkey, -font.width(hotkey) / 2, -4, P5Draw.WHITE, false);
        graphics.pose().popPose();
        // The two pops undo the inner push and the push made by pose.
        graphics.pose().popPose();
    }

    /**
     * Draws one cartridge 8 wide and 29 tall at x, tip upward, with a black outline around a white
     * fill for a loaded round or a dark fill for a spent one.
     */
    private static void bullet(GuiGraphics graphics, int x, boolean fresh) {
        int fill = fresh ? P5Draw.WHITE : 0xFF3C3136;
        P5Draw.quad(graphics, x, 29, x, 9, x + 4, 0, x + 8, 9, P5Draw.BLACK);
        P5Draw.quad(graphics, x, 29, x + 8, 29, x + 8, 9, x, 9, P5Draw.BLACK);
        P5Draw.quad(graphics, x + 1, 27, x + 1, 9, x + 4, 2, x + 7, 9, fill);
        graphics.fill(x + 1, 9, x + 7, 28, fill);
        graphics.fill(x + 3, 10, x + 4, 25, P5Draw.BLACK);
        graphics.fill(x + 1, 26, x + 7, 27, P5Draw.BLACK);
    }

    public static void render(GuiGraphics graphics, int mouseX, int mouseY, boolean pending) {
        Payloads.BattleSync battle = ClientState.battle;
        if (battle == null) {
            return;
        }
        Font font = Minecraft.getInstance().font;
        GunAimLayout.Frame frame = layout(graphics.guiWidth(), graphics.guiHeight());
        // Mouse coordinates are converted into frame space so the hover test matches the scaled,
        // tilted buttons.
        double localX = frame.localX(mouseX);
        double localY = frame.localY(mouseY);
        // Fire needs ammo, a non-empty gun kind and no shot still pending.
        boolean fireReady = battle.ammo() > 0 && !battle.gunKind().isEmpty() && !pending;
        graphics.pose().pushPose();
        graphics.pose().translate(frame.x(), frame.y(), 0);
        graphics.pose().scale(frame.scale(), frame.scale(), 1);
        card(graphics, frame.back(), label("back"), "Esc", 1, 37,
                frame.back().contains(localX, localY), true);
        card(graphics, frame.fire(), label("fire"), "F", 1.15f, 19, true, fireReady);
        // The hint is drawn only in non-compact mode, which is why the layout adds 14 extra units
        // under fire only then.
        if (!frame.compact()) {
            pose(graphics, frame.fire());
            graphics.pose().translate(0, 29, 0);
            graphics.pose().scale(0.7f, 0.7f, 1);
            String sub = tr(pending ? "pending" : fireReady ? "fire_hint" : "empty").getString();
            // The hint is drawn at scale 0.7, so the fire width minus 15 is divided by 0.7 to get
            // the width limit in unscaled text units.
            int maxWidth = (int) ((frame.fire().width() - 15) / 0.7f);
            sub = font.plainSubstrByWidth(sub, maxWidth);
            P5Draw.para(graphics, -3, -1, font.width(sub) + 8, 12, 3, 0xE0080808);
            graphics.drawString(font, sub, 0, 0, P5Draw.WHITE, false);
            graphics.pose().popPose();
        }
        pose(graphics, frame.bullets());
        // All seven slots are always drawn; only the first bullets(ammo) of them are filled as
        // loaded.
        for (int i = 0; i < 7; i++) {
            bullet(graphics, i * 10, i < GunAimLayout.bullets(battle.ammo()));
        }
        graphics.pose().popPose();
        pose(graphics, frame.ammo());
        String ammo = label("ammo") + " " + GunAimLayout.ammoText(battle.ammo());
        P5Draw.para(graphics, -4, 0, frame.ammo().width(), 23, 4, 0xDC080808);
        P5Draw.ransom(graphics, font, ammo, 2, 5, 0.85f, 43, 0);
        graphics.pose().popPose();
        // Pops the frame-wide pose pushed before the first card.
        graphics.pose().popPose();
    }

    private GunAimOverlay() {
    }
}
