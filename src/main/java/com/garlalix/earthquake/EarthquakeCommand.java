/*
 * Registers the moderator-only earthquake command tree with Brigadier and forwards each subcommand
 * to the shared manager held in a static field of the mod class. The start subcommand calls
 * triggerEarthquake, with or without a level argument. The stop subcommand calls stopEarthquake,
 * status reads getCurrentState, and info only prints fixed text. Each handler replies to the
 * sender and returns 1 as its success count. The manager field must be set before any command
 * runs, and the mod initializer assigns it before it registers this tree.
 */
package com.garlalix.earthquake;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;

/**
 * 地震命令管理
 * /earthquake start - 触发5级地震
 * /earthquake start <等级> - 指定等级触发地震
 * /earthquake stop - 停止地震
 * /earthquake status - 查看当前状态
 */
public class EarthquakeCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate applies to the root literal, so sources below moderator
        // permission cannot use any of the subcommands.
        dispatcher.register(Commands.literal("earthquake")
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_MODERATOR))

                .then(Commands.literal("start")
                        .then(Commands.argument("level", IntegerArgumentType.integer(1, 10000))
                                .executes(ctx -> {
                                    // Brigadier has already rejected values outside 1 to 10000
                                    // before this handler runs, so level is in range here; the
                                    // manager clamps it again anyway.
                                    int level = IntegerArgumentType.getInteger(ctx, "level");
                                    EarthquakeMod.earthquakeManager.triggerEarthquake(
                                            ctx.getSource().getServer(), level);
                                    // The true flag lets the feedback be logged to other operators
                                    // as well; the status and info replies pass false and reach
                                    // only the sender.
                                    ctx.getSource().sendSuccess(
                                            () -> Component.literal("§c已触发 " + level + " 级地震！"),
                                            true
                                    );
                                    return 1;
                                })
                        )
                        .executes(ctx -> {
                            // With no level argument the earthquake is always level 5, not drawn
                            // from the manager's weighted random levels.
                            EarthquakeMod.earthquakeManager.triggerEarthquake(
                                    ctx.getSource().getServer(), 5);
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal("§c已触发随机地震！"),
                                    true
                            );
                            return 1;
                        })
                )

                .then(Commands.literal("stop")
                        .executes(ctx -> {
                            // stopEarthquake does nothing when no quake is active, yet this reply
                            // is sent either way.
                            EarthquakeMod.earthquakeManager.stopEarthquake(ctx.getSource().getServer());
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal("§a地震已停止！"),
                                    true
                            );
                            return 1;
                        })
                )

                .then(Commands.literal("status")
                        .executes(ctx -> {
                            // getCurrentState returns the manager's live object, so the values
                            // read here are those of the tick in which the command runs.
                            EarthquakeState state = EarthquakeMod.earthquakeManager.getCurrentState();
                            if (state.isActive()) {
                                ctx.getSource().sendSuccess(
                                        () -> Component.literal(String.format(
                                                "§e当前地震: §c%d级 §e| 剩余时间: §6%d秒 §e| 阶段: §b%d",
                                                state.getLevel(),
                                                state.getRemainingSeconds(),
                                                state.getWarningPhase()
                                        )),
                                        false
                                );
                            } else {
                                ctx.getSource().sendSuccess(
                                        () -> Component.literal("§a当前没有地震活动。"),
                                        false
                                );
                            }
                            return 1;
                        })
                )

                .then(Commands.literal("info")
                        .executes(ctx -> {
                            // The range and duration shown are literals and do not read
                            // EARTHQUAKE_DURATION_TICKS or the argument bounds, so they must be
                            // edited by hand if those change.
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal(
                                            "§6=== Earthquake Mod ===\n" +
                                                    "§e作者: §b示例团队\n" +
                                                    "§e版本: §a1.0.0\n" +
                                                    "§e地震等级范围: §c1-10000级\n" +
                                                    "§e持续时间: §a2分钟\n" +
                                                    "§e特性: §d语音警告 | 防空警报 | 屏幕震动 | 粒子效果"
                                    ),
                                    false
                            );
                            return 1;
                        })
                )
        );
    }
}
