package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Cloud Storage, which is not served here: the object gs://bucket/path is
 * the file bucket/path under a local folder, named by {@link #setFolder}.
 */
public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    private File folder = new File("storage");

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Names the local folder that holds the buckets. */
    public void setFolder(File folder) {
        this.folder = folder;
    }

    public StorageReference getReferenceFromUrl(String url) {
        if (!url.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// URL: " + url);
        }
        return new StorageReference(new File(folder, url.substring("gs://".length())));
    }
}
