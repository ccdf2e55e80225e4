/*
 * Holds the sign-in form state and reports results to the screen through LiveData: a validation
 * code, a loading flag and message strings. signInClick checks the fields, then calls the login
 * service; on success it parses the user and stores it as logged in before posting "LoggedIn".
 */
package com.prisaria.app.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.prisaria.app.helpers.UtilHelpers;
import com.prisaria.app.models.User;
import com.prisaria.app.models.room.AppDb;
import com.prisaria.app.services.Result;
import com.prisaria.app.services.auth.AuthServices;

public class SignInViewModel extends AndroidViewModel {
    public String email,password,token;
    MutableLiveData<String> messageLiveData=new MutableLiveData<>();
    /**
     * Posts 0 when the email is empty and 1 when the password is empty.
     */
    MutableLiveData<Integer> validationLiveData=new MutableLiveData<>();
    MutableLiveData<Boolean> loadingLiveData=new MutableLiveData<>();

    public SignInViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    /**
     * The email and password fields must be set before this call; email is checked first, so with
     * both empty only 0 is posted.
     */
    public void signInClick(){
        if (UtilHelpers.isEmpty(email)){
            validationLiveData.postValue(0);
        }else if (UtilHelpers.isEmpty(password)){
            validationLiveData.postValue(1);
        }else {
            // postValue lets these updates come from the service callbacks on any thread and reach
            // observers on the main thread.
            loadingLiveData.postValue(true);
            AuthServices authServices = AuthServices.newInstance(1, new Result() {
                @Override
                public void onSuccess(int requestCode, String response) {
                    loadingLiveData.postValue(false);
                    User user = new Gson().fromJson(response, User.class);
                    // The user is stored before the message is posted, so an observer reacting to
                    // "LoggedIn" can read it from the database.
                    AppDb.getInstance(getApplication()).userDao().logUser(user);
                    messageLiveData.postValue("LoggedIn");
                }

                @Override
                public void onFailure(int requestCode, String response) {
                    loadingLiveData.postValue(false);
                    messageLiveData.postValue("Failed! "+response);
                }
            });
            // Sends whatever setToken stored, which is null if it was never called.
            authServices.login(email,password,"normal",token);
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void registerClick(){
        // Shares the message channel with sign-in results, so observers tell the cases apart by
        // the string.
        messageLiveData.postValue("Register");
    }
    public MutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    public MutableLiveData<Integer> getValidationLiveData() {
        return validationLiveData;
    }
}
