// Stand-in for Mojang's com.mojang.brigadier.suggestion.Suggestions (Brigadier is not served here): only the members this mod calls.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The completions offered for an argument. */
public record Suggestions(List<String> list) {
}
