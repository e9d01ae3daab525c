package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/** A download from the stand-in storage (see {@link FirebaseStorage}); listeners run on the main thread. */
public class FileDownloadTask {

    private final Task<TaskSnapshot> task;

    FileDownloadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    public static class TaskSnapshot {
    }
}
