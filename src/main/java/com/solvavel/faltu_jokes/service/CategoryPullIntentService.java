/*
 * Rebuilds the local category and subcategory tables from the Firebase category node on a
 * background IntentService. It also caches category icons from Firebase Storage on external
 * storage. The outcome goes out as a MESSAGE_PROCESSED broadcast whose omsg extra is 1 for
 * categories available and 0 for a cancelled read. startActionFoo queues an intent whose boolean
 * extra chooses a full reload or just a check of the local count. After a reload it also marks
 * every followed user as true in shared preferences. The Firebase callbacks arrive later, so their
 * work continues after onHandleIntent has returned.
 */
package com.solvavel.faltu_jokes.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.solvavel.faltu_jokes.database.KattaDatabaseAccess;
import com.solvavel.faltu_jokes.pojo.KattaAuthor;
import com.solvavel.faltu_jokes.pojo.KattaCategory;
import com.solvavel.faltu_jokes.sharedpreference.SharedPreferenceManager;
import com.solvavel.faltu_jokes.util.KattaFirebaseLinks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class CategoryPullIntentService extends IntentService {

    /**
     * These keys tie startActionFoo to onHandleIntent; an intent with any other action does
     * nothing.
     */
    private static final String ACTION_FOO = "com.solvavel.faltu_jokes.service.action.FOO";

    private static final String EXTRA_PARAM1 = "com.solvavel.faltu_jokes.service.extra.PARAM1";

    private static final String TAG = CategoryPullIntentService.class.getSimpleName();
    /**
     * Receivers read the result here: 1 when categories are available locally, 0 when the Firebase
     * read was cancelled.
     */
    public static final String PARAM_OUT_MSG = "omsg";

    /**
     * Icons are written to this hidden folder on external storage; the path is computed once when
     * the class loads.
     */
    public static final String ROOT_DIRECTORY = Environment.getExternalStorageDirectory().toString()
            + "/Marathi Jokes/.category_icons";

    /**
     * Set only in the reload branch, before any icon download can be requested from inside its
     * listener.
     */
    private FirebaseStorage firebaseStorage;


    public CategoryPullIntentService() {
        super("CategoryPullIntentService");
    }

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionFoo(Context context, boolean param1) {
        Log.e(TAG, "startActionFoo");
        Intent intent = new Intent(context, CategoryPullIntentService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        // IntentService queues intents and handles them one at a time on its worker thread.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG, "onHandleIntent");
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                // A missing extra reads as false, which takes the no-reload branch.
                final boolean param1 = intent.getBooleanExtra(EXTRA_PARAM1, false);
                handleActionFoo(param1);
            }
        }
    }

    /**
     * Handle action Foo in the provided background thread with the provided
     * parameters.
     */
    private void handleActionFoo(boolean forceUpReload) {


        Log.d(TAG, "handleActionFoo " + forceUpReload);

        final KattaDatabaseAccess databaseAccess = KattaDatabaseAccess.getInstance(this);

        if (forceUpReload) { //forceUpReload is true

            firebaseStorage = FirebaseStorage.getInstance();
            final DatabaseReference databaseReference = KattaFirebaseLinks.getCategoryRef();

            databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    System.out.println("dataSnapshot ** " + dataSnapshot.getValue());
                    // Removing the listener on first delivery makes this a one-shot read, so later
                    // edits to the node do not rerun the delete-and-insert pass.
                    databaseReference.removeEventListener(this);

                    // Subcategories are cleared before categories, then both are refilled from the
                    // snapshot; a child that throws below is skipped, so the local tables can hold
                    // fewer categories than the server.
                    int subCatdel = databaseAccess.deleteAllSubCategories();
                    int catdel = databaseAccess.deleteAllCategories();

                    Log.d(TAG, catdel + " " + subCatdel);

                    KattaCategory kattaCategory;

                    // Only labels log lines; it advances after each category that completes
                    // without an exception.
                    int counter = 1;
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        HashMap<String, Object> hashMapCategory = (HashMap<String, Object>) ds.getValue();
                        try {

                            String category_icon_url = hashMapCategory.get("image").toString();
                            // Each category child needs image, name, setpriority and showinapp; a
                            // missing key, a non-integer priority or a non-Boolean showinapp
                            // throws before addCategory, and the catch skips that category.
                            kattaCategory = new KattaCategory(
                                    ds.getKey(),//keycategory
                                    hashMapCategory.get("name").toString(),//name
                                    category_icon_url,//image
                                    Integer.parseInt(hashMapCategory.get("setpriority").toString()),//setPriority
                                    (Boolean) hashMapCategory.get("showinapp")//showInApp
                            );

                            databaseAccess.addCategory(kattaCategory);


                            // Only icon URLs containing this storage host are downloaded; other
                            // URLs are stored in the row as they are.
                            if (category_icon_url.contains("your-project-id.appspot.com/")) {
                                downloadImagesFromFirebaseStorage(category_icon_url);
                            }


                            // A category without a subcategories map throws at keySet after its
                            // row was already added, so it stays in the table with no
                            // subcategories.
                            HashMap<String, Object> hashMapSubCategory = (HashMap<String, Object>) hashMapCategory.get("subcategories");
                            for (String key : hashMapSubCategory.keySet()) {

                                HashMap<String, Object> hashMapSubCategoryInsert = new HashMap<>();
                                HashMap<String, Object> temp = (HashMap<String, Object>) hashMapSubCategory.get(key);
                                hashMapSubCategoryInsert.put("subcategory_id", key);
                                // Each subcategory row links to its parent through the category
                                // key stored under id.
                                hashMapSubCategoryInsert.put("id", ds.getKey()); //category id or key **
                                hashMapSubCategoryInsert.put("subcategory_name", temp.get("name"));
                                hashMapSubCategoryInsert.put("subcategory_setpriority", temp.get("setpriority"));
                                //show in app
                                hashMapSubCategoryInsert.put("subcategory_showinapp", temp.get("showinapp"));

                                long rvalLong = databaseAccess.addSubCategory(hashMapSubCategoryInsert);
                                Log.d(TAG, counter + " " + rvalLong);
                            }
                            ++counter;
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("Catch Exception ** " + e);
                        }
                    }

                    // Issues its own one-shot read, so the broadcast below can go out before the
                    // following flags are written.
                    setPreferencesForUserFollowing();

                    // Broadcasts the result to registered receivers.
                    Intent localIntent = new Intent();
                    localIntent.setAction("com.solvavel.faltu_jokes.intent.action.MESSAGE_PROCESSED");
                    // Puts the status into the Intent
                    localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    localIntent.putExtra(PARAM_OUT_MSG, 1);
                    // omsg 1 is sent even when some categories were skipped by the catch.
                    sendBroadcast(localIntent);
                }


                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d(TAG, databaseError.getMessage());

                    Intent localIntent = new Intent();
                    localIntent.setAction("com.solvavel.faltu_jokes.intent.action.MESSAGE_PROCESSED");
                    // puts the status into the Intent
                    localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Deletion only happens in onDataChange, so a cancelled read leaves the
                    // existing tables untouched while reporting 0.
                    localIntent.putExtra(PARAM_OUT_MSG, 0);
                    sendBroadcast(localIntent);

                }
            });
        } else {
            //forceUpReload is false

            Log.d(TAG, "Else " + databaseAccess.getCategoryCount());

            // Without a reload, success is broadcast only if the local table already has
            // categories; with an empty table no broadcast is sent at all.
            if (databaseAccess.getCategoryCount() > 0) {
                Intent localIntent = new Intent();
                localIntent.setAction("com.solvavel.faltu_jokes.intent.action.MESSAGE_PROCESSED");
                // puts the status into the Intent
                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                localIntent.putExtra(PARAM_OUT_MSG, 1);
                sendBroadcast(localIntent);
                Log.d(TAG, "handleActionFoo kattaCategory count greter than zero ");

            }

        }

    }

    private void setPreferencesForUserFollowing() {
        final SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(this);
        Gson gson = new Gson();
        String json = sharedPreferenceManager.getString("user_data");
        // user_data must hold a KattaAuthor JSON with a user id, because that id selects the
        // following node read below.
        KattaAuthor user = gson.fromJson(json, KattaAuthor.class);


        final DatabaseReference databaseReference = KattaFirebaseLinks.getPeopleRef().child(user.getUser_id()).child("following");

        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only sets true flags keyed by each followed user's id; flags for users no longer
                // followed are left as they were.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    //for each loop get all following and set them in local as true
                    sharedPreferenceManager.setBoolean(ds.getKey(), true);
                }
                databaseReference.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    public void downloadImagesFromFirebaseStorage(final String iconImageGSUrl) {

        Log.d(TAG, "downloadImagesFromFirebaseStorage ");

        File myDir = new File(ROOT_DIRECTORY, iconImageGSUrl);

        if (!myDir.exists()) {
            try {
                final StorageReference iconRef = firebaseStorage.getReferenceFromUrl(iconImageGSUrl);
                // The download lands in a temporary file that is deleted once decoded or when the
                // download fails.
                final File localFile = File.createTempFile("images", "jpg");
                iconRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                        localFile.delete();
                        String image_name = iconImageGSUrl.substring(iconImageGSUrl.lastIndexOf('/') + 1, iconImageGSUrl.length());
                        saveImage(bitmap, image_name);
                        Log.d(TAG, "downloadImagesFromFirebaseStorage onSuccess");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        localFile.delete();
                    }
                });
            } catch (Exception e) {
            }
        }

    }

    private void saveImage(Bitmap bitmap, String image_name) {
        Log.d(TAG, "Save Image Called ... ");
        boolean success;
        File myDir = new File(ROOT_DIRECTORY);
        // mkdirs returns false when the folder already exists, so success is only logged and
        // isDirectory decides whether the write happens.
        success = myDir.mkdirs();
        Log.d(TAG, "Save Image... " + success);

        if (myDir.isDirectory()) {
            File file = new File(myDir, image_name);

            // An existing icon with the same name is replaced by the new download.
            if (file.exists()) {
                file.delete();
            }

            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // PNG is lossless, so Android ignores the quality value 90 for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
            } catch (IOException e) {
                Log.d(TAG, "Save image exception" + e.getMessage());
                e.printStackTrace();
            }
        }
    }


}
