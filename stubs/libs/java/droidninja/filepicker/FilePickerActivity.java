// Stand-in for the photo picker library (package droidninja.filepicker): FilePickerActivity.
// Not served by Maven Central; its views are built in code.
package droidninja.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Lists the image files (jpg, jpeg, png, gif, webp) in the device's Pictures folder, by name, in a
 * multiple-choice list that allows at most the builder's max count. "Done" finishes with RESULT_OK
 * and the chosen absolute paths in the extra "SELECTED_PHOTOS"; Back cancels.
 */
public class FilePickerActivity extends AppCompatActivity {
    private static final String[] IMAGE_ENDINGS = {".jpg", ".jpeg", ".png", ".gif", ".webp"};

    private final ArrayList<String> paths = new ArrayList<>();
    private ListView listView;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(FilePickerBuilder.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(FilePickerBuilder.EXTRA_MAX_COUNT, 1);
        setTitle("Select up to " + maxCount);

        ArrayList<String> names = new ArrayList<>();
        // Only files directly inside the public Pictures folder are listed, sorted by path; the
        // real picker gathers photos through MediaStore across folders.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && isImage(file.getName())) {
                    paths.add(file.getAbsolutePath());
                    names.add(file.getName());
                }
            }
        }

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A text list of file names with check boxes, where the real picker shows a grid of image
        // thumbnails.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has already ticked the row; one too many is unticked again.
                if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(FilePickerActivity.this, "At most " + maxCount, Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ending : IMAGE_ENDINGS) {
            if (lower.endsWith(ending)) {
                return true;
            }
        }
        return false;
    }

    private void finishWithSelection() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                selected.add(paths.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", selected));
        finish();
    }
}
