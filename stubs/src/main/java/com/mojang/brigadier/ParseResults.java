// Stand-in for Brigadier's ParseResults: what CommandDispatcher.parse matched, kept for execute and suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;

public class ParseResults<S> {
    final String input;
    final CommandContext<S> context;
    /** The matched nodes from the root on, and where each one's text ends (-1 for the root). */
    final List<CommandNode<S>> nodes;
    final List<Integer> ends;
    final CommandSyntaxException exception;

    ParseResults(String input, CommandContext<S> context, List<CommandNode<S>> nodes, List<Integer> ends,
                 CommandSyntaxException exception) {
        this.input = input;
        this.context = context;
        this.nodes = nodes;
        this.ends = ends;
        this.exception = exception;
    }

    public CommandContext<S> getContext() {
        return context;
    }
}
