package com.prisaria.app.models;

/**
 * One image of a post: {"file": "<url>"}.
 */
public class Attachments {

    private String file;

    public String getFile() {
        return file;
    }
}
