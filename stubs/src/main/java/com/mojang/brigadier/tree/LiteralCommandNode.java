// Stand-in for Brigadier's LiteralCommandNode: a node matched by one fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    /** Matches the whole word only: `fishp` does not match `fishpx`. */
    @Override
    public Object parse(StringReader reader) {
        String rest = reader.getRemaining();
        if (!rest.startsWith(literal) || (rest.length() > literal.length() && rest.charAt(literal.length()) != ' ')) {
            return null;
        }
        reader.setCursor(reader.getCursor() + literal.length());
        return literal;
    }
}
