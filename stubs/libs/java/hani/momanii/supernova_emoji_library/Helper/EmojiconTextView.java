// Stand-in for the SuperNova emoji library (package hani.momanii.supernova_emoji_library): EmojiconTextView.
// Not served by Maven Central; a plain text view (the app installs its emoji set separately).
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view, with the constructors code and the layout inflater use. */
public class EmojiconTextView extends AppCompatTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
