// Stand-in for Brigadier's LiteralCommandNode: a node matching one fixed word.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private static final SimpleCommandExceptionType INCORRECT_LITERAL = new SimpleCommandExceptionType(new LiteralMessage("Incorrect literal"));

    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    public boolean matches(StringReader reader) {
        int start = reader.getCursor();
        int end = start + literal.length();
        return reader.getString().startsWith(literal, start) && (end == reader.getString().length() || reader.getString().charAt(end) == ' ');
    }

    @Override
    public void parse(StringReader reader, Map<String, ParsedArgument<S, ?>> arguments) throws CommandSyntaxException {
        // A mismatch gives the fixed message "Incorrect literal" in this stub, while Brigadier's
        // built-in error names the expected literal.
        if (!matches(reader)) throw INCORRECT_LITERAL.createWithContext(reader);
        reader.setCursor(reader.getCursor() + literal.length());
    }
}
