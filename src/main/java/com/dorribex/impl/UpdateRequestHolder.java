package com.dorribex.impl;

/**
 * The game-driven update (versionUpdate) while its download runs: the checker whose callback gets
 * the download's outcome.
 */
final class UpdateRequestHolder {
    /**
     * A holder is set only for the game-driven update; its presence sends the download's outcome
     * to the game.
     */
    final PluginUpdateChecker checker;

    UpdateRequestHolder(PluginUpdateChecker checker) {
        this.checker = checker;
    }
}
