/*
 * Lets the user edit the text of one comment. The intent supplies the current text as title, the
 * post id as id, and the comment id; the text goes into the first field of the shared edit layout.
 * Saving sends updateComment under code 0, and any success returns to a fresh HomeActivity task
 * flagged fromEdit.
 */
package com.prisaria.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prisaria.app.R;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.post.PostServices;

public class EditCommentActivity extends AppCompatActivity implements View.OnClickListener, Result {


    private EditText nameEt;
    private EditText bioEt;
    User user;
    String postId;
    Intent intent;
    private Button editProfileBtn;
    String title;
    String comment_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_post);
        initView();
    }

    private void initView() {
        intent = getIntent();
        // Each extra is null when absent, and a null title leaves the field empty.
        title = intent.getStringExtra("title");
        comment_id = intent.getStringExtra("comment_id");
        postId = intent.getStringExtra("id");
        nameEt = findViewById(R.id.userNameToChange);
        bioEt = findViewById(R.id.userBioToChange);
        editProfileBtn = findViewById(R.id.editProfileBtn);
        editProfileBtn.setOnClickListener(this);
        nameEt.setText(title);
        user = AppDb.getInstance(this).userDao().getLoggedInUser();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.editProfileBtn) {
            // Only empty text is rejected, and then nothing is shown. Whitespace-only text is sent
            // as is.
            if (!TextUtils.isEmpty(nameEt.getText())) {
                PostServices.newInstance(0, this).updateComment(user.getToken(), postId, nameEt.getText().toString(), comment_id);
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        // The flags clear the whole back stack and start HomeActivity as a new task, so back
        // cannot return to this screen. The fromEdit extra is passed along for HomeActivity to
        // read.
        Intent intent = new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromEdit", true);
        startActivity(intent);
        finish();
        Toast.makeText(this, "Updated", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(int requestCode, String response) {
        UtilHelpers.showMessageDialog(this, "Error", response);
    }
}
