package io.github.rockerhieu.emojicon.emoji;

/**
 * Stand-in for rockerhieu's Emojicon (io.github.rockerhieu.emojicon): the served 1.4.1 is built
 * on the old support library. One emoji, as the text it is typed as.
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
