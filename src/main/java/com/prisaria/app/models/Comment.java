package com.prisaria.app.models;

/**
 * A comment from the Firestore era; only used as a list element type.
 */
public class Comment {
}
