package com.prisaria.app.interfaces;

/**
 * Asks the owner of a list to delete one of its items (a post or a comment) by id.
 */
public interface DeletePost {

    void deleteMyPost(String id);
}
