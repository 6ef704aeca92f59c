/*
 * Adds an attack list to the battle screen's root menu. Root entry 0 no longer runs its own
 * action; on the player's waiting turn it opens entry 2's list with an attack flag set. Every read
 * of the sync's skills in doSkill, listSize and renderSkills goes through BattleSkillTabs.entries
 * with that flag, so selection indexes, row counts and drawn rows agree. The flag is exposed
 * through BattleTabState for other screen mixins, and F and C pick the two fixed attack entries
 * directly.
 */
package com.calnevo.persona5combat.expansion.mixin;

import com.calnevo.persona5combat.battle.Battle;
import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.screen.BattleScreen;
import com.calnevo.persona5combat.expansion.client.BattleSkillTabs;
import com.calnevo.persona5combat.expansion.client.BattleTabState;
import com.calnevo.persona5combat.network.Payloads;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BattleScreen.class)
public abstract class BattleAttackTabMixin implements BattleTabState {

    @Shadow private int rootSel;
    @Shadow private int listSel;
    @Shadow private int listScroll;
    /**
     * True while the skill list shows attack entries; set by root 0 and cleared by any other root
     * index.
     */
    @Unique private boolean persona$attackList;
    /**
     * Re-entry guard while root 0 calls doRoot(2) itself, so this injector does not take its else
     * branch and clear the attack flag during that nested call.
     */
    @Unique private boolean persona$openingAttack;

    @Override
    public boolean persona$isAttackTab() {
        return persona$attackList;
    }

    @Inject(method = "doRoot", at = @At("HEAD"), cancellable = true)
    private void persona$attackTab(int index, CallbackInfo ci) {
        if (persona$openingAttack) return;
        if (index == 0) {
            if (ClientState.battle != null && ClientState.battle.myTurn() && ClientState.battle.state() == Battle.ST_WAIT) {
                persona$attackList = true;
                persona$openingAttack = true;
                try { doRoot(2); } finally { persona$openingAttack = false; }
                // Done after the nested call, so these values replace whatever doRoot(2) left in
                // them.
                rootSel = 0; listSel = 0; listScroll = 0;
            }
            // Root 0 is cancelled even off-turn, so the original action for index 0 never runs.
            ci.cancel();
        } else persona$attackList = false;
    }

    /**
     * All three methods see the same filtered list, so an index chosen through listSize or
     * renderSkills names the same entry in doSkill.
     */
    @Redirect(method = {"doSkill", "listSize", "renderSkills"},
            at = @At(value = "INVOKE", target = "Lcom/calnevo/persona5combat/network/Payloads$BattleSync;skills()Ljava/util/List;"))
    private List<Payloads.SkillEntry> persona$classSpells(Payloads.BattleSync battle) {
        return BattleSkillTabs.entries(battle.skills(), persona$attackList);
    }

    @Inject(method = "renderSkills", at = @At("HEAD"))
    private void persona$clampRows(GuiGraphics g, int mx, int my, CallbackInfo ci) {
        if (ClientState.battle == null) return;
        int n = BattleSkillTabs.entries(ClientState.battle.skills(), persona$attackList).size();
        // Clamps against the filtered size, which can differ from the unfiltered list. For
        // example, n = 3 and listSel = 5 give listSel 2, and n = 0 gives 0. Scroll is then kept
        // within 0..listSel.
        listSel = Math.max(0, Math.min(listSel, Math.max(0, n - 1)));
        listScroll = Math.max(0, Math.min(listScroll, listSel));
    }

    @Inject(method = "keyPressed", at = @At(value = "INVOKE", target = "Lcom/calnevo/persona5combat/client/screen/BattleScreen;listSize()I"),
            cancellable = true)
    private void persona$attackShortcuts(int key, int scan, int mods, CallbackInfoReturnable<Boolean> cir) {
        Payloads.BattleSync b = ClientState.battle;
        // Injected where keyPressed calls listSize. Only F and C on the waiting turn in attack
        // mode are intercepted, and they are consumed even when the id is not in the list.
        if (persona$attackList && b != null && b.myTurn() && b.state() == Battle.ST_WAIT && (key == org.lwjgl.glfw.GLFW.GLFW_KEY_F || key == org.lwjgl.glfw.GLFW.GLFW_KEY_C)) {
            String id = key == org.lwjgl.glfw.GLFW.GLFW_KEY_F ? "ef_normal" : "ef_charged";
            List<Payloads.SkillEntry> rows = BattleSkillTabs.entries(b.skills(), true);
            // The index is into the same filtered list that doSkill's redirected skills() returns.
            for (int i = 0; i < rows.size(); i++) if (rows.get(i).id().equals(id)) { doSkill(i); break; }
            cir.setReturnValue(true);
        }
    }

    @ModifyArg(method = "renderSkills",
            at = @At(value = "INVOKE", target = "Lcom/calnevo/persona5combat/client/screen/BattleScreen;renderList(Lnet/minecraft/client/gui/GuiGraphics;IILjava/lang/String;Ljava/util/List;Ljava/util/List;Ljava/util/List;)V"), index = 3)
    private String persona$attackHeader(String original) {
        // Replaces only the title argument (index 3) of renderList. Locale.ROOT keeps the
        // upper-casing independent of the user's locale.
        return persona$attackList ? Component.translatable("persona5combat.attack.title").getString().toUpperCase(Locale.ROOT) : original;
    }

    /**
     * Shadow bodies never run; Mixin binds these calls to BattleScreen's private methods.
     */
    @Shadow private void doRoot(int index) {
        throw new AssertionError();
    }

    @Shadow private void doSkill(int index) {
        throw new AssertionError();
    }
}
