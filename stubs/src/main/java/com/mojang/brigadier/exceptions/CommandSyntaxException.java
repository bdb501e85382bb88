// Stand-in for Brigadier's CommandSyntaxException: a command line that cannot be parsed or run, with where it stopped.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        super(message.getString());
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public Message getRawMessage() {
        return message;
    }

    /** The message, then the input up to where parsing stopped, e.g. `...: fishp bag take<--[HERE]`. */
    @Override
    public String getMessage() {
        String text = message.getString();
        return input == null ? text : text + ": " + input.substring(0, cursor) + "<--[HERE]";
    }
}
