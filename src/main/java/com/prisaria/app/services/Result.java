package com.prisaria.app.services;

/**
 * Receives the outcome of a service call, tagged with the request code the call was made with.
 */
public interface Result {

    void onSuccess(int requestCode, String response);

    void onFailure(int requestCode, String response);
}
