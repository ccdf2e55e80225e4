/*
 * Signs a user in with email and password, or through the Facebook and Google helpers, against the
 * app's server via AuthServices, and on a successful login stores the returned user and opens
 * HomeActivity. initView starts an asynchronous Firebase instance-id fetch that fills tokenToSend,
 * which every login and sign-up request from here carries; a request sent before that fetch
 * completes carries whatever the field holds then. Replies come back through the Result callbacks,
 * where the request code loginRc marks the login reply. onActivityResult passes each activity
 * result to both social helpers.
 */
package com.prisaria.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.seltania.youraffordablecare.ui.ui_helpers.FacebookLoginHelper;
import com.seltania.youraffordablecare.ui.ui_helpers.GoogleLoginHelper;
import com.prisaria.app.R;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.auth.AuthServices;

public class SignInActivity extends AppCompatActivity implements View.OnClickListener, Result {

    private EditText emailEt, passwordEt;
    private TextView register;
    private Button signInBtn;
    private FacebookLoginHelper fbLoginHelper;
    private GoogleLoginHelper googleLoginHelper;
    /**
     * Request code that tags login calls so onSuccess can tell their replies apart; SignUpActivity
     * uses the same value for its login.
     */
    private final int loginRc = 392;
    public CardView loadingView;
    /**
     * Stays null until the Firebase callback below succeeds.
     */
    String tokenToSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        initView();
    }

    private void initView() {
        fbLoginHelper = new FacebookLoginHelper(this);
        googleLoginHelper = new GoogleLoginHelper(this);
        register = findViewById(R.id.register);
        register.setOnClickListener(this);
        emailEt = findViewById(R.id.emailEt);
        passwordEt = findViewById(R.id.passwordEt);
        signInBtn = findViewById(R.id.signInBtn);
        loadingView = findViewById(R.id.loadingView);
        signInBtn.setOnClickListener(this);
        findViewById(R.id.fbBtn).setOnClickListener(this);
        findViewById(R.id.googleBtn).setOnClickListener(this);
        //--- get firebase id/token
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On a failed fetch the field keeps its previous value, so later requests
                        // send that instead.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        tokenToSend = task.getResult().getToken();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signInBtn) {
            // The request goes out only when both fields are filled; the spinner shown here is
            // hidden again by onSuccess or onFailure.
            if (!UtilHelpers.isAnyFieldEmpty(this, emailEt, passwordEt)) {
                loadingView.setVisibility(View.VISIBLE);
                // "normal" marks a password login, where socialLogin passes the social type and an
                // empty password.
                AuthServices.newInstance(loginRc, this).login(emailEt.getText().toString(),
                        passwordEt.getText().toString(),
                        "normal", tokenToSend);
            }
        } else if (v.getId() == R.id.register) {
            startActivity(new Intent(this, SignUpActivity.class));
        } else if (v.getId() == R.id.fbBtn) {
            fbLoginHelper.callLogin();
        } else if (v.getId() == R.id.googleBtn) {
            Toast.makeText(this, "User not found", Toast.LENGTH_SHORT).show();
            googleLoginHelper.callLogin();
        }
    }

    /**
     * Signs a Google or Facebook user in to the app's server. The login carries no name, so the
     * account is signed up first under the name the service gave; a refused sign-up (the account
     * exists) goes on to the login all the same, whose reply is handled as the password login's.
     */
    public void socialLogin(final User user, final String socialType) {
        final Result login = new Result() {
            @Override
            public void onSuccess(int requestCode, String response) {
                // The login reply is sent to the activity itself, so it lands in onSuccess under
                // loginRc like a password login.
                AuthServices.newInstance(loginRc, SignInActivity.this)
                        .login(user.getEmail(), "", socialType, tokenToSend);
            }

            @Override
            public void onFailure(int requestCode, String response) {
                onSuccess(requestCode, response);
            }
        };
        // Sign-up sends empty password and contact, and its reply goes to the local login
        // callback, never to the activity's own onSuccess or onFailure.
        AuthServices.newInstance(loginRc, login).signup(user.getName(), user.getEmail(), "", "", tokenToSend);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Toast.makeText(this, "onActivityResult", Toast.LENGTH_SHORT).show();
        // Each result is handed to both helpers in turn, Facebook first.
        fbLoginHelper.onActivityResult(requestCode, resultCode, data);
        googleLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        // Only login replies are handled; a success under any other request code does nothing,
        // leaving the spinner as it was.
        if (requestCode == loginRc) {
            loadingView.setVisibility(View.GONE);
            // The reply body is parsed as a User JSON object and saved through userDao as the
            // logged-in user before the home screen opens.
            User user = new Gson().fromJson(response, User.class);
            AppDb.getInstance(this).userDao().logUser(user);
            startActivity(new Intent(this, HomeActivity.class));
            // Finishing removes the sign-in screen from the back stack; the transition set right
            // after finish applies the enter and hold animations.
            finish();
            overridePendingTransition(R.anim.enter_activity, R.anim.hold);
        }
    }

    @Override
    public void onFailure(int requestCode, String response) {
        // Any failed request, whatever its code, hides the spinner and shows the server's message
        // in a dialog.
        loadingView.setVisibility(View.GONE);
        UtilHelpers.showMessageDialog(this, "Error", response);
    }
}
