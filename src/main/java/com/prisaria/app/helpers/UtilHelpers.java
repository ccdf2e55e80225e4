package com.prisaria.app.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Small form and dialog helpers shared by the screens.
 */
public class UtilHelpers {

    /**
     * True when one of the fields has no text; the first empty one is marked "Required" and
     * focused. Whitespace counts as text.
     */
    public static boolean isAnyFieldEmpty(Context context, EditText... fields) {
        for (EditText field : fields) {
            if (TextUtils.isEmpty(field.getText())) {
                field.setError("Required");
                field.requestFocus();
                return true;
            }
        }
        return false;
    }

    public static void showMessageDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
