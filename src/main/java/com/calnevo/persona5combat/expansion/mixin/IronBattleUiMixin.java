/*
 * Puts a mana label in the third column of skill rows whose id starts with iss_. It does so by
 * rewriting the rows argument (index 4) that renderSkills passes to renderList.
 */
package com.calnevo.persona5combat.expansion.mixin;

import com.calnevo.persona5combat.client.ClientState;
import com.calnevo.persona5combat.client.screen.BattleScreen;
import com.calnevo.persona5combat.expansion.client.BattleSkillTabs;
import com.calnevo.persona5combat.expansion.client.BattleTabState;
import com.calnevo.persona5combat.expansion.integration.OptionalCombat;
import com.calnevo.persona5combat.network.Payloads;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(BattleScreen.class)
public abstract class IronBattleUiMixin {

    @ModifyArg(method = "renderSkills",
            at = @At(value = "INVOKE", target = "Lcom/calnevo/persona5combat/client/screen/BattleScreen;renderList(Lnet/minecraft/client/gui/GuiGraphics;IILjava/lang/String;Ljava/util/List;Ljava/util/List;Ljava/util/List;)V"), index = 4)
    private List<String[]> persona$manaCost(List<String[]> rows) {
        if (ClientState.battle == null || Minecraft.getInstance().player == null) return rows;
        List<Payloads.SkillEntry> skills = BattleSkillTabs.entries(ClientState.battle.skills(), ((BattleTabState) this).persona$isAttackTab());
        // Rows are matched to skills by index, so the list is built with the same BattleSkillTabs
        // filter and attack flag the screen uses. The cast works because another mixin makes
        // BattleScreen implement BattleTabState. The min bound stops at the shorter list.
        for (int i = 0; i < Math.min(rows.size(), skills.size()); i++)
            if (skills.get(i).id().startsWith("iss_"))
                rows.get(i)[2] = OptionalCombat.manaLabel(skills.get(i).id(),
                        Minecraft.getInstance().player);
        // The row arrays are changed in place and the same list is returned.
        return rows;
    }
}
