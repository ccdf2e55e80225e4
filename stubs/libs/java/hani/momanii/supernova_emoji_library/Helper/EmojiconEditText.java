// Stand-in for the SuperNova emoji library (package hani.momanii.supernova_emoji_library): EmojiconEditText.
// Not served by Maven Central; a plain edit text.
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** An edit text, with the constructors code and the layout inflater use. */
public class EmojiconEditText extends AppCompatEditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
