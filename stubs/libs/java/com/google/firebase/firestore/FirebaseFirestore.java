// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore): FirebaseFirestore, an
// in-memory document store, one per process. Not served by Maven Central; written from the app's calls.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * An in-memory Firestore: collections of documents (field maps) kept for the life of the process.
 * POJOs are turned into maps through Gson; numbers are kept as Long (whole) or Double, lists as
 * List and nested objects as Map. Snapshot listeners are told about changes on the main looper.
 */
public class FirebaseFirestore {
    static final Gson GSON = new Gson();
    private static final String ID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Query.Registration> registrations = new ArrayList<>();
    private final Random random = new Random();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** The documents of one collection by id, in the order they were added. */
    Map<String, Map<String, Object>> documents(String collection) {
        Map<String, Map<String, Object>> documents = collections.get(collection);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(collection, documents);
        }
        return documents;
    }

    String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }

    void addRegistration(Query.Registration registration) {
        registrations.add(registration);
    }

    void removeRegistration(Query.Registration registration) {
        registrations.remove(registration);
    }

    /** Tells every listener on that collection about its new result. */
    void changed(String collection) {
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            if (registration.query.collection.equals(collection)) {
                registration.deliver();
            }
        }
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A value as the store keeps it: JSON through Gson, then plain Java values. */
    static Object toStored(Object value) {
        return plain(GSON.toJsonTree(value));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toStoredMap(Object pojo) {
        Object stored = toStored(pojo);
        if (!(stored instanceof Map)) {
            throw new IllegalArgumentException("Not an object: " + pojo);
        }
        return (Map<String, Object>) stored;
    }

    private static Object plain(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(plain(item));
            }
            return list;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String digits = primitive.getAsString();
            return digits.matches("-?\\d+") ? (Object) Long.parseLong(digits) : (Object) primitive.getAsDouble();
        }
        return primitive.getAsString();
    }
}
