/*
 * Registers a new account from a form, then logs it straight in and opens HomeActivity as the root
 * of a fresh task. areInputsOkay validates the fields and builds the user field, which both the
 * sign-up request and the following login read, so it has to succeed before sign-up is sent. A
 * sign-up reply under signUpRc triggers a password login with the same email and password, and the
 * login reply under loginRc is stored through userDao as the logged-in user.
 */
package com.prisaria.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.prisaria.app.R;
import com.prisaria.app.helpers.Constants;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.auth.AuthServices;

import java.util.Random;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, Result {

    private EditText fullNameEt, contactEt, emailEt, passwordEt, confirmPasswordEt;
    private Button signUpBtn;
    private FrameLayout facebookLoginLayout, googleLoginLayout;
    /**
     * loginRc matches the value SignInActivity uses for its logins.
     */
    private final int signUpRc = 349, loginRc = 392;
    private CardView loadingView;
    /**
     * Filled by areInputsOkay and kept so the login after sign-up can reuse the email and
     * password.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initView();
    }

    private void initView() {
        fullNameEt = findViewById(R.id.fullNameEt);
        contactEt = findViewById(R.id.contactEt);
        emailEt = findViewById(R.id.emailEt);
        passwordEt = findViewById(R.id.passwordEt);
        confirmPasswordEt = findViewById(R.id.confirmPasswordEt);
        signUpBtn = findViewById(R.id.signUpBtn);
        facebookLoginLayout = findViewById(R.id.facebookLoginLayout);
        googleLoginLayout = findViewById(R.id.googleLoginLayout);
        loadingView = findViewById(R.id.loadingView);
        signUpBtn.setOnClickListener(this);
        facebookLoginLayout.setOnClickListener(this);
        googleLoginLayout.setOnClickListener(this);
    }

    private boolean areInputsOkay() {
        // Checks run in order and stop at the first failure, which sets an error and focus on one
        // field, so only one error shows at a time.
        if (UtilHelpers.isAnyFieldEmpty(this, fullNameEt, contactEt, emailEt,
                passwordEt, confirmPasswordEt))
            return false;

        if (!Patterns.EMAIL_ADDRESS.matcher(emailEt.getText()).matches()) {
            emailEt.setError(getString(R.string.invalid_email));
            emailEt.requestFocus();
            return false;
        }

        // Length is counted in characters: "abc12" (5) is rejected, "abc123" (6) passes.
        if (passwordEt.getText().length() < 6) {
            passwordEt.setError(getString(R.string.short_password));
            passwordEt.requestFocus();
            return false;
        }

        if (!passwordEt.getText().toString().equals(confirmPasswordEt.getText().toString())) {
            // A mismatch puts the error on the password field, not on the confirm field.
            passwordEt.setError(getString(R.string.passwords_do_not_match));
            passwordEt.requestFocus();
            return false;
        }

        user = new User();
        String name = fullNameEt.getText().toString();
        // Seeded from the clock; nextInt(100000) gives 0 to 99999.
        Random random=new Random(System.currentTimeMillis());
        long registerationNumber=random.nextInt(100000);
        user.setName(name);
        // User name is the first space-separated word plus the number, unpadded: "Ana Lopez" with
        // 4821 gives "Ana4821"; a name starting with a space gives an empty first word, so only
        // the number remains.
        user.setUserName(name.split(" ")[0]+registerationNumber);
        user.setContact(contactEt.getText().toString());
        user.setEmail(emailEt.getText().toString());
        user.setPassword(passwordEt.getText().toString());
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.facebookLoginLayout:
                break;
            case R.id.signUpBtn:
                if (areInputsOkay()) {
                    loadingView.setVisibility(View.VISIBLE);
                    // The sign-up carries the device id from Constants in the token slot, where
                    // SignInActivity sends the Firebase token.
                    AuthServices.newInstance(signUpRc, this).signup(user.getName(), user.getEmail(),
                            user.getPassword(), user.getContact(), Constants.getDeviceId(this));
                }
                break;
            case R.id.googleLoginLayout:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        if (requestCode == signUpRc) {
            // Second step: log in with the credentials just registered, as a "normal" login.
            AuthServices.newInstance(loginRc, this).login(user.getEmail(), user.getPassword(), "normal", Constants.getDeviceId(this));
        } else if (requestCode == loginRc) {
            loadingView.setVisibility(View.GONE);
            // This local user is the server's reply and shadows the form-built field.
            User user = new Gson().fromJson(response, User.class);
            AppDb.getInstance(this).userDao().logUser(user);
            // Clearing the task makes HomeActivity the only activity left, so Back cannot return
            // to sign-up or sign-in.
            startActivity(new Intent(this, HomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            overridePendingTransition(R.anim.enter_activity, R.anim.hold);
        }
    }

    @Override
    public void onFailure(int requestCode, String response) {
        // A failure of either step hides the spinner and shows the server's message.
        loadingView.setVisibility(View.GONE);
        UtilHelpers.showMessageDialog(this, "Error", response);
    }
}
