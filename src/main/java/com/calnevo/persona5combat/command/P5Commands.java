/*
 * Registers the /p5 Brigadier command tree, routing each subcommand to the server-side team,
 * persona, stats and battle managers. The team and persona branches are open to every player,
 * while sp and battle stopall require permission level 2. Every executor returns 1 on success, and
 * the player-bound ones fail with a command error when the source is not a player.
 */
package com.calnevo.persona5combat.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.calnevo.persona5combat.battle.BattleManager;
import com.calnevo.persona5combat.battle.Persona;
import com.calnevo.persona5combat.battle.PlayerStats;
import com.calnevo.persona5combat.team.TeamManager;

import java.util.Arrays;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class P5Commands {
    /**
     * Called with the server's dispatcher; the whole tree hangs from one literal, so every
     * subcommand is typed after /p5.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("p5")
                .then(Commands.literal("team")
                        .then(Commands.literal("create")
                                .then(Commands.argument("name", StringArgumentType.greedyString())
                                        .executes(c -> {
                                            // getPlayerOrException throws a command syntax error
                                            // for console or command-block sources, which
                                            // Brigadier reports instead of running the action.
                                            ServerPlayer p = c.getSource().getPlayerOrException();
                                            TeamManager.create(p, StringArgumentType.getString(c, "name"));
                                            return 1;
                                        })))
                        .then(Commands.literal("invite")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(c -> {
                                            ServerPlayer p = c.getSource().getPlayerOrException();
                                            TeamManager.invite(p, EntityArgument.getPlayer(c, "player").getUUID());
                                            return 1;
                                        })))
                        .then(Commands.literal("leave").executes(c -> {
                            TeamManager.leave(c.getSource().getPlayerOrException());
                            return 1;
                        })))
                .then(Commands.literal("persona")
                        .then(Commands.argument("id", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                        Arrays.stream(Persona.values()).map(p -> p.id), b))
                                .executes(c -> {
                                    ServerPlayer p = c.getSource().getPlayerOrException();
                                    PlayerStats.selectPersona(p, StringArgumentType.getString(c, "id"));
                                    return 1;
                                })))
                .then(Commands.literal("sp").requires(s -> s.hasPermission(2)).executes(c -> {
                    ServerPlayer p = c.getSource().getPlayerOrException();
                    // Refills SP to the player's current maximum; the confirmation goes only to
                    // the caller, since the broadcast flag is false.
                    PlayerStats.setSp(p, PlayerStats.maxSp(p));
                    c.getSource().sendSuccess(() -> Component.translatable("persona5combat.cmd.sp_restored"), false);
                    return 1;
                }))
                .then(Commands.literal("battle").requires(s -> s.hasPermission(2))
                        .then(Commands.literal("stopall").executes(c -> {
                            BattleManager.stopAll();
                            // The broadcast flag is true here, so other operators are informed
                            // when all battles are stopped.
                            c.getSource().sendSuccess(() -> Component.translatable("persona5combat.cmd.stopped"), true);
                            return 1;
                        }))));
    }

    /**
     * Private constructor: the class only holds the static register method.
     */
    private P5Commands() {
    }
}
