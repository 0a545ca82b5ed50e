package io.github.rockerhieu.emojicon;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for rockerhieu's Emojicon (io.github.rockerhieu.emojicon): the served 1.4.1 is built
 * on the old support library, and its EmojiconsFragment is not an AndroidX Fragment. Only the
 * listener is needed from here: EmojiconsFragment draws its single emoji grid itself.
 */
public final class EmojiconGridFragment {

    private EmojiconGridFragment() {
    }

    /** Implemented by the activity that hosts an EmojiconsFragment. */
    public interface OnEmojiconClickedListener {

        void onEmojiconClicked(Emojicon emojicon);
    }
}
