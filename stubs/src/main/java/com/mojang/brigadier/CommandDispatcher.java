// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses and runs command lines, suggests completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    /** The nameless top node; its children are the commands. */
    private final CommandNode<S> root = new LiteralCommandNode<>("", null);

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Adds the command; a root of the same name gets the new branches merged into it. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        // The stub returns the node held in the tree, so re-registering a name yields the earlier,
        // merged node; real Brigadier returns the newly built node.
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.exception != null) {
            throw parse.exception;
        }
        return parse.nodes.get(parse.nodes.size() - 1).getCommand().run(parse.context);
    }

    /** Matches one word (or argument) per node, literal children before argument children. */
    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<CommandNode<S>> nodes = new ArrayList<>(List.of(root));
        List<Integer> ends = new ArrayList<>(List.of(-1));
        CommandSyntaxException error = null;
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip(); // the space that a match must be followed by
            }
            int start = reader.getCursor();
            if (!reader.canRead() || reader.peek() == ' ') {
                error = unknown(input, start);
                break;
            }
            CommandNode<S> next = null;
            CommandSyntaxException bad = null;
            for (CommandNode<S> child : node.getChildren()) {
                reader.setCursor(start);
                try {
                    Object value = child.parse(reader);
                    if (value == null) {
                        continue;
                    }
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException(new LiteralMessage("Unexpected characters after argument"));
                    }
                    if (child instanceof ArgumentCommandNode) {
                        arguments.put(child.getName(), value);
                    }
                    next = child;
                    // The first child that parses wins, whereas real Brigadier parses every
                    // relevant child and keeps the best result.
                    break;
                } catch (CommandSyntaxException e) {
                    if (bad == null) {
                        bad = e;
                    }
                }
            }
            if (next == null) {
                // When exactly one child fails, real Brigadier throws that argument's own
                // exception; this stub instead wraps the first failure's message.
                error = bad == null ? unknown(input, start)
                        : new CommandSyntaxException(new LiteralMessage("Incorrect argument: " + bad.getRawMessage().getString()),
                                input, wordEnd(input, start));
                break;
            }
            node = next;
            nodes.add(node);
            ends.add(reader.getCursor());
        }
        if (error == null && node.getCommand() == null) {
            error = unknown(input, input.length());
        }
        return new ParseResults<>(input, new CommandContext<>(source, arguments), nodes, ends, error);
    }

    private static CommandSyntaxException unknown(String input, int start) {
        return new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command"), input, wordEnd(input, start));
    }

    private static int wordEnd(String input, int start) {
        int end = input.indexOf(' ', start);
        return end < 0 ? input.length() : end;
    }

    /**
     * Completes the last word of the input: the names of the matching literal children of the node
     * before it, plus what its argument children's suggestion providers give.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input;
        int start = input.lastIndexOf(' ') + 1;
        int parent = parse.ends.lastIndexOf(start - 1);
        Set<String> texts = new LinkedHashSet<>();
        if (parent >= 0) {
            String typed = input.substring(start).toLowerCase(Locale.ROOT);
            for (CommandNode<S> child : parse.nodes.get(parent).getChildren()) {
                if (child instanceof LiteralCommandNode) {
                    if (child.getName().toLowerCase(Locale.ROOT).startsWith(typed)) {
                        texts.add(child.getName());
                    }
                } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                    try {
                        argument.getCustomSuggestions().getSuggestions(parse.context, new SuggestionsBuilder(input, start))
                                .join().getList().forEach(s -> texts.add(s.getText()));
                    } catch (CommandSyntaxException e) {
                        // a provider that fails adds nothing
                    }
                }
            }
        }
        List<Suggestion> list = new ArrayList<>();
        texts.forEach(text -> list.add(new Suggestion(text)));
        return CompletableFuture.completedFuture(new Suggestions(list));
    }
}
