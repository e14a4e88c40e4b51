// Stand-in for Brigadier's CommandDispatcher: holds the command tree; execute parses the line word by word and runs the matched command.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(new StringReader(input), source);
    }

    public int execute(StringReader input, S source) throws CommandSyntaxException {
        CommandSyntaxException[] error = new CommandSyntaxException[1];
        Match<S> match = parseChildren(root, new StringReader(input), source, new LinkedHashMap<>(), error);
        if (match == null) {
            // The last recorded error is thrown here, whereas Brigadier throws a recorded syntax
            // error only when exactly one was recorded, and otherwise throws an unknown command or
            // unknown argument error.
            if (error[0] != null) throw error[0];
            throw UNKNOWN_COMMAND.createWithContext(input);
        }
        CommandContext<S> context = new CommandContext<>(source, input.getString(), match.arguments, match.node.getCommand(), match.node);
        return match.node.getCommand().run(context);
    }

    private record Match<S>(CommandNode<S> node, Map<String, ParsedArgument<S, ?>> arguments) {
    }

    private Match<S> parseChildren(CommandNode<S> node, StringReader reader, S source, Map<String, ParsedArgument<S, ?>> arguments,
                                   CommandSyntaxException[] error) {
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.matches(reader)) candidates.add(child);
        }
        if (candidates.isEmpty()) {
            for (CommandNode<S> child : node.getChildren()) {
                if (!(child instanceof LiteralCommandNode)) candidates.add(child);
            }
        }
        // The first child that parses through to a node with a command wins, whereas Brigadier's
        // dispatcher parses every candidate and keeps the best result.
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            Map<String, ParsedArgument<S, ?>> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(r, args);
                if (r.canRead() && r.peek() != ' ') throw EXPECTED_SEPARATOR.createWithContext(r);
            } catch (CommandSyntaxException e) {
                error[0] = e;
                continue;
            }
            if (!r.canRead()) {
                if (child.getCommand() != null) return new Match<>(child, args);
                error[0] = UNKNOWN_COMMAND.createWithContext(r);
                continue;
            }
            r.skip();
            Match<S> match = parseChildren(child, r, source, args, error);
            if (match != null) return match;
            if (error[0] == null) error[0] = UNKNOWN_ARGUMENT.createWithContext(r);
        }
        return null;
    }
}
