/*
 * Builds one chat command tree under two root names, letting a player view rod progression, buy
 * and toggle upgrades, prestige, and move items into and out of two kinds of bag. Each handler
 * first resolves the acting player, then finds the held rod with heldRod or the bag through
 * FishingBagStorage, and passes the work to ProgressionData or FishingBagStorage. All progression
 * values are read from the rod stack through ProgressionData; this class holds no state besides
 * the two suggestion lists. sendMain prints a status menu in which the [Upgrade] and [Prestige]
 * hints show the exact command text to type. Every executing handler returns 1.
 */
package com.zenvorix.fishingprogression;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class Menus {
    /**
     * This list only feeds tab completion. The argument accepts any single word, so names outside
     * this list still reach buyUpgrade.
     */
    private static final List<String> UPGRADES = List.of(
            "luck", "lure", "durability", "fortune", "fishingxp", "playerxp", "autofish", "autocook"
    );

    /**
     * Also used only for suggestions; toggleUpgrade receives whatever word the player typed.
     */
    private static final List<String> TOGGLES = List.of("autofish", "autocook");

    private Menus() {}

    public static void registerCommands() {
        // This callback runs each time a dispatcher is built. Calling rootCommand twice gives two
        // separate but identical trees, so /fishp behaves exactly like /fishingprogression.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(rootCommand("fishingprogression"));
            dispatcher.register(rootCommand("fishp"));
        });
    }

    private static LiteralArgumentBuilder<CommandSourceStack> rootCommand(String name) {
        return Commands.literal(name)
                .executes(ctx -> {
                    sendMain(ctx.getSource().getPlayerOrException());
                    return 1;
                })
                .then(Commands.literal("upgrade")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(UPGRADES, builder))
                                .executes(ctx -> {
                                    // getPlayerOrException throws a command error for non-player
                                    // sources such as the console, so the command fails before any
                                    // rod data is touched.
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    // heldRod may return a main-hand stack that is not a rod, or
                                    // is empty, and it is passed on here without a check.
                                    ProgressionData.buyUpgrade(player, heldRod(player), StringArgumentType.getString(ctx, "name"));
                                    return 1;
                                })))
                .then(Commands.literal("toggle")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(TOGGLES, builder))
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    ProgressionData.toggleUpgrade(player, heldRod(player), StringArgumentType.getString(ctx, "name"));
                                    return 1;
                                })))
                .then(Commands.literal("prestige")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            ProgressionData.prestige(player, heldRod(player));
                            return 1;
                        }))
                .then(Commands.literal("bag")
                        .executes(ctx -> 1)
                        .then(Commands.literal("deposit")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    // The result of findFishingBag is passed straight to the
                                    // deposit call with no check at this level.
                                    ItemStack bag = FishingBagStorage.findFishingBag(player);
                                    FishingBagStorage.depositFishingLoot(player, bag);
                                    return 1;
                                }))
                        .then(Commands.literal("withdraw_all")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    ItemStack bag = FishingBagStorage.findFishingBag(player);
                                    FishingBagStorage.emptyFishingBag(player, bag);
                                    return 1;
                                })
                        )
                        .then(Commands.literal("take")
                                .then(Commands.argument("item", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                                            ItemStack bag = FishingBagStorage.findFishingBag(player);
                                            FishingBagStorage.withdrawFishingItem(player, bag, StringArgumentType.getString(ctx, "item"));
                                            return 1;
                                        })))
                )
                .then(Commands.literal("enchantedbag")
                        .then(Commands.literal("deposit")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    ItemStack bag = FishingBagStorage.findEnchantedBag(player);
                                    FishingBagStorage.depositEnchantedLoot(player, bag);
                                    return 1;
                                }))
                        .then(Commands.literal("withdraw_all")
                                .executes(ctx -> {
                                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                                    ItemStack bag = FishingBagStorage.findEnchantedBag(player);
                                    FishingBagStorage.emptyEnchantedBag(player, bag);
                                    return 1;
                                }))
                        .then(Commands.literal("take")
                                .then(Commands.argument("index", IntegerArgumentType.integer(0))
                                        .executes(ctx -> {
                                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                                            ItemStack bag = FishingBagStorage.findEnchantedBag(player);
                                            FishingBagStorage.withdrawEnchantedItem(player, bag, IntegerArgumentType.getInteger(ctx, "index"));
                                            return 1;
                                        })))
                );
    }

    /**
     * Prints a blank line and then the header. If the held stack is not a fishing rod, it shows a
     * red hint and returns before any rod data is read.
     */
    public static void sendMain(ServerPlayer player) {
        ItemStack rod = heldRod(player);
        tell(player, Component.literal(" "));
        tell(player, Component.literal("==== Fishing Progression ====")
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));

        if (!ProgressionData.isFishingRod(rod)) {
            tell(player, Component.literal("Hold a fishing rod, then open the Fishing Progression keybind or run /fishingprogression.")
                    .withStyle(ChatFormatting.RED));
            return;
        }

        tell(player, Component.literal("Fishing Rod: ").withStyle(ChatFormatting.GRAY)
                .append(rod.getHoverName().copy().withStyle(ChatFormatting.AQUA)));
        tell(player, Component.literal("Spendable XP: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(String.valueOf(ProgressionData.getSpendableXp(rod))).withStyle(ChatFormatting.GREEN))
                .append(Component.literal("   Total XP Earned: ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(String.valueOf(ProgressionData.getTotalXp(rod))).withStyle(ChatFormatting.GOLD)));
        tell(player, Component.literal("Rod Tier: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(String.valueOf(ProgressionData.rodTierMultiplier(rod))).withStyle(ChatFormatting.AQUA))
                .append(Component.literal("   Rod Bonus: +" + ProgressionData.rodLuckBonus(rod) + " luck, +" + ProgressionData.rodLureBonus(rod) + " lure").withStyle(ChatFormatting.DARK_AQUA)));
        tell(player, Component.literal("Prestige: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(ProgressionData.getPrestige(rod) + "/" + ProgressionData.maxPrestige(rod)).withStyle(ChatFormatting.LIGHT_PURPLE))
                .append(Component.literal("   Prestige Boost: ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal("+" + ProgressionData.getPrestige(rod)).withStyle(ChatFormatting.GOLD)));

        // The durability line appears only for damageable stacks. syncDurability is called before
        // the damage values are read, so the line reflects the state after that call. The
        // remaining count is clamped at 0: with a max of 256 and damage of 260, it shows "0 /
        // 256".
        if (rod.isDamageableItem()) {
            ProgressionData.syncDurability(rod);
            int left = Math.max(0, rod.getMaxDamage() - rod.getDamageValue());
            tell(player, Component.literal("Durability: ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(left + " / " + rod.getMaxDamage()).withStyle(ChatFormatting.GOLD)));
        }

        tell(player, Component.literal("-- Upgrades --").withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD));
        // The six numeric upgrades show their current value with an "x" prefix. Autofish and
        // autocook show On or Off once unlocked, and Locked before that.
        upgradeLine(player, rod, "luck", "x" + ProgressionData.luckBonus(rod));
        upgradeLine(player, rod, "lure", "x" + ProgressionData.lureBonus(rod));
        upgradeLine(player, rod, "durability", "x" + ProgressionData.durabilityMultiplier(rod));
        upgradeLine(player, rod, "fortune", "x" + ProgressionData.fortuneMultiplier(rod));
        upgradeLine(player, rod, "fishingxp", "x" + ProgressionData.fishingXpMultiplier(rod));
        upgradeLine(player, rod, "playerxp", "x" + ProgressionData.playerXpMultiplier(rod));
        upgradeLine(player, rod, "autofish", ProgressionData.isAutoFishUnlocked(rod)
                ? (ProgressionData.isAutoFishEnabled(rod) ? "On" : "Off") : "Locked");
        upgradeLine(player, rod, "autocook", ProgressionData.isAutoCookUnlocked(rod)
                ? (ProgressionData.isAutoCookEnabled(rod) ? "On" : "Off") : "Locked");

        // The cost is computed first but shown only in the third branch. The branches are checked
        // in order. A rod whose maxPrestige is 0 or less gets the "cannot prestige" line, even if
        // other values would match. Otherwise, prestige 3 of 3 shows MAX. Otherwise, fully maxed
        // upgrades show the prestige command with its cost. Anything else gets the locked message.
        int prestigeCost = ProgressionData.nextPrestigeCost(rod);
        if (ProgressionData.maxPrestige(rod) <= 0) {
            tell(player, Component.literal("This rod cannot prestige. Craft a Starter rod or better.")
                    .withStyle(ChatFormatting.DARK_PURPLE));
        } else if (ProgressionData.getPrestige(rod) >= ProgressionData.maxPrestige(rod)) {
            tell(player, Component.literal("[MAX] Prestige is maxed.")
                    .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
        } else if (ProgressionData.areAllUpgradesMaxed(rod)) {
            tell(player, commandHint("Prestige", "/fishingprogression prestige", ChatFormatting.LIGHT_PURPLE)
                    .append(Component.literal(" Cost: " + prestigeCost + " Fishing XP").withStyle(ChatFormatting.DARK_GREEN)));
        } else {
            tell(player, Component.literal("Prestige unlocks after every upgrade is maxed.")
                    .withStyle(ChatFormatting.DARK_PURPLE));
        }
    }

    /**
     * Prefers the main hand and falls back to the off hand only when that hand holds a rod.
     * Otherwise it returns the main-hand stack even if it is not a rod, so callers such as
     * sendMain must still check isFishingRod.
     */
    public static ItemStack heldRod(ServerPlayer player) {
        ItemStack main = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (ProgressionData.isFishingRod(main)) {
            return main;
        }
        ItemStack off = player.getItemInHand(InteractionHand.OFF_HAND);
        return ProgressionData.isFishingRod(off) ? off : main;
    }

    /**
     * The [Upgrade] hint appears only when level < max and cost >= 0; a negative cost is shown as
     * [MAX] even below the level cap. The cost text is added only when cost > 0. For example, luck
     * at level 2 of 5 with cost 40 shows the hint, the name, "value / max" and "Cost: 40", while a
     * cost of 0 shows the hint with no cost text.
     */
    private static void upgradeLine(ServerPlayer player, ItemStack rod, String upgrade, String value) {
        int level = ProgressionData.getLevel(rod, ProgressionData.levelKey(upgrade));
        int max = ProgressionData.maxLevel(upgrade);
        int cost = ProgressionData.nextCost(rod, upgrade);
        MutableComponent line = Component.literal("  ");
        if (level < max && cost >= 0) {
            line.append(commandHint("Upgrade", "/fishingprogression upgrade " + upgrade, ChatFormatting.GREEN));
        } else {
            line.append(label("MAX", ChatFormatting.DARK_GRAY));
        }
        line.append(Component.literal(" "))
                .append(Component.literal(ProgressionData.displayName(upgrade)).withStyle(ChatFormatting.WHITE))
                .append(Component.literal("  ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(value + " / " + ProgressionData.maxValue(rod, upgrade)).withStyle(ChatFormatting.GOLD));
        if (cost > 0 && level < max) {
            line.append(Component.literal("  Cost: " + cost).withStyle(ChatFormatting.DARK_GREEN));
        }
        tell(player, line);
    }

    /**
     * Renders a bold bracketed label followed by the command in gray, for example "[Prestige]
     * /fishingprogression prestige".
     */
    private static MutableComponent commandHint(String label, String command, ChatFormatting color) {
        return Component.literal("[" + label + "] ").withStyle(color, ChatFormatting.BOLD)
                .append(Component.literal(command).withStyle(ChatFormatting.GRAY));
    }

    private static MutableComponent label(String label, ChatFormatting color) {
        return Component.literal("[" + label + "]").withStyle(color, ChatFormatting.BOLD);
    }

    /**
     * Every menu and feedback line goes to the player as a system chat message.
     */
    private static void tell(ServerPlayer player, Component message) {
        player.sendSystemMessage(message);
    }
}
