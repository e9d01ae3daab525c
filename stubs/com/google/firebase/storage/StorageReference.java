package com.google.firebase.storage;

import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** An object of the stand-in storage (see {@link FirebaseStorage}). */
public class StorageReference {

    private final File object;

    StorageReference(File object) {
        this.object = object;
    }

    /** Copies the object into the file; the task fails when there is no such object. */
    public FileDownloadTask getFile(File destination) {
        try {
            Files.copy(object.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask(Tasks.forResult(new FileDownloadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new FileDownloadTask(Tasks.<FileDownloadTask.TaskSnapshot>forException(e));
        }
    }
}
