// Stand-in for Mojang's com.mojang.brigadier.exceptions.CommandSyntaxException (Brigadier is not served here): only the members this mod calls.
package com.mojang.brigadier.exceptions;

/** A command (or SNBT text) that could not be parsed or run; the message says why. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
