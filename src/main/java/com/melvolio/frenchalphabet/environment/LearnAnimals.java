/*
 * Presents a menu of three icons (animals, birds and insects), each opening its gallery activity
 * once that topic's picture and sound folders are on external storage. A tap plays a short zoom,
 * checks the write-storage permission and requests it if missing. With permission granted, the tap
 * compares each folder's size with a fixed byte minimum. Folders that pass lead straight to the
 * activity. Otherwise, with more than 7 MB free, the image pack is downloaded, then the sound pack
 * from the first download's handler, and the activity opens after the second. Launching disables
 * all three icons until onRestart enables them again.
 */
package com.melvolio.frenchalphabet.environment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixrenix.Coin;
import com.database.DataAdapter;
import com.melvolio.frenchalphabet.R;
import com.ui.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class LearnAnimals extends Activity {
    Context context;
    LinearLayout rv1;
    ImageView iv1, iv2, iv3;
    Animation aani;
    /**
     * currentapiVersion stores the SDK level once in onCreate; permissionCheck holds the result of
     * the latest storage permission check made in a click handler.
     */
    int currentapiVersion, permissionCheck;

    /**
     * Loads assets/drawable/<filename> as a drawable. The try-with-resources closes the stream
     * whether or not decoding succeeds, and an IOException from a missing asset reaches the
     * caller.
     */
    public static Drawable getAssetImage(Context context, String filename) throws
            IOException {
        AssetManager assets = context.getResources().getAssets();
        try (InputStream buffer = new BufferedInputStream((assets.open("drawable/" + filename)))) {
            Bitmap bitmap = BitmapFactory.decodeStream(buffer);
            return new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Like any window feature, this has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.learn_animal);
        currentapiVersion = Build.VERSION.SDK_INT;
        context = this;
        rv1 = findViewById(R.id.rv1);
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        // open data base

        DataAdapter myDbHelper = new DataAdapter(LearnAnimals.this);
        // createDatabase, open and close are called in sequence at startup, and the helper is not
        // kept after onCreate.
        myDbHelper.createDatabase();
        myDbHelper.open();
        myDbHelper.close();
        rv1.setBackgroundResource(R.drawable.animal_background);
        iv1.setImageResource(R.drawable.ic_animal);
        iv2.setImageResource(R.drawable.ic_birds);
        iv3.setImageResource(R.drawable.ic_insects);
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation zoom = AnimationUtils.loadAnimation(LearnAnimals.this, R.anim.zooming);
                zoom.setInterpolator(new LinearInterpolator());
                zoom.setRepeatCount(0);
                zoom.setDuration(500);
                v.startAnimation(zoom);
                // The permission is checked again on every tap rather than once at startup.
                permissionCheck = ContextCompat.checkSelfPermission(LearnAnimals.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission, the tap only requests it; the user must tap again
                    // after granting it for the download or launch to happen.
                    Util.storagePermission(LearnAnimals.this);
                } else {
                    // Scan system
                    LearnAnimals.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + Util.getRoot())));
                    //Insects
                    String root = Util.getRoot() + "/frenchAlphabet/insects";
                    File dir = new File(root);

                    String soundRoot = Util.getRoot() + "/frenchAlphabet/insectsMp3";
                    File soundDir = new File(soundRoot);
                    // Util.getFolderSize gives a folder's total size in bytes. Both minimums must
                    // be met, so fewer than 3604700 bytes of images or 376200 bytes of sound, as
                    // in a partly filled folder, leads to a new download.
                    long imageSize = Util.getFolderSize(dir);
                    long soundSize = Util.getFolderSize(soundDir);
                    if (dir.isDirectory() && soundDir.isDirectory() && imageSize >= 3604700 && soundSize >= 376200) {
                        Intent intent = new Intent(LearnAnimals.this, InsectActivity.class);
                        check_time_afterDownload(intent);

                    } else {
                        // Free space must exceed 7 MB, so exactly 7.0 MB is not enough and
                        // memoryAlert is shown instead.
                        if (megabytesAvailable() > 7) {
                            // Handler() with no arguments binds to the current thread's Looper,
                            // which is the main one here, so both callbacks run on the UI thread
                            // and may show toasts and start activities.
                            Util.downloadLogoPack("insects", context, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    // The sound pack is fetched only after the image pack's
                                    // handler receives its message, so the two downloads run one
                                    // after the other.
                                    Util.downloadLogoPack("insectsMp3", context, new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            Toast.makeText(context, "Download Completed", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(LearnAnimals.this, InsectActivity.class);
                                            // After a fresh download, the activity opens through
                                            // check_time, which disables the icons just as
                                            // check_time_afterDownload does.
                                            check_time(intent);
                                            super.handleMessage(msg);
                                        }
                                    });
                                    super.handleMessage(msg);
                                }
                            });

                        } else {
                            memoryAlert();
                        }
                    }
                }
            }

        });
        iv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The coin value is set to 0 on each birds tap, before the permission check.
                Coin.setCoin(0);
                Animation zoom = AnimationUtils.loadAnimation(LearnAnimals.this, R.anim.zooming);
                zoom.setInterpolator(new LinearInterpolator());
                zoom.setRepeatCount(0);
                zoom.setDuration(500);
                v.startAnimation(zoom);
                permissionCheck = ContextCompat.checkSelfPermission(LearnAnimals.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    Util.storagePermission(LearnAnimals.this);
                } else {
                    // Scan system
                    LearnAnimals.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + Util.getRoot())));
                    //Birds
                    String root = Util.getRoot() + "/frenchAlphabet/birds";
                    File dir = new File(root);

                    String soundRoot = Util.getRoot() + "/frenchAlphabet/birdsMp3";
                    File soundDir = new File(soundRoot);
                    long imageSize = Util.getFolderSize(dir);
                    long soundSize = Util.getFolderSize(soundDir);
                    // Follows the same flow as the insect icon, using the birds folders and
                    // minimums of 7781900 and 577200 bytes, and opens BirdsActivity.
                    if (dir.isDirectory() && soundDir.isDirectory() && imageSize >= 7781900 && soundSize >= 577200) {
                        Intent intent = new Intent(LearnAnimals.this, BirdsActivity.class);
                        check_time_afterDownload(intent);
                    } else {
                        if (megabytesAvailable() > 7) {
                            Util.downloadLogoPack("birds", context, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    Util.downloadLogoPack("birdsMp3", context, new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            Toast.makeText(context, "Download Completed", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(LearnAnimals.this, BirdsActivity.class);
                                            check_time(intent);
                                            super.handleMessage(msg);
                                        }
                                    });
                                    super.handleMessage(msg);
                                }
                            });

                        } else {
                            memoryAlert();
                        }
                    }
                }
            }

        });
        iv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The coin value is set to 0 on each animals tap as well.
                Coin.setCoin(0);
                Animation zoom = AnimationUtils.loadAnimation(LearnAnimals.this, R.anim.zooming);
                zoom.setInterpolator(new LinearInterpolator());
                zoom.setRepeatCount(0);
                zoom.setDuration(500);
                v.startAnimation(zoom);
                permissionCheck = ContextCompat.checkSelfPermission(LearnAnimals.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    Util.storagePermission(LearnAnimals.this);
                } else {
                    // Scan system
                    LearnAnimals.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + Util.getRoot())));

                    //Animals

                    String root = Util.getRoot() + "/frenchAlphabet/animals";
                    File dir = new File(root);

                    String soundRoot = Util.getRoot() + "/frenchAlphabet/animalsMp3";
                    File soundDir = new File(soundRoot);
                    long imageSize = Util.getFolderSize(dir);
                    long soundSize = Util.getFolderSize(soundDir);
                    // Follows the same flow for animals, with minimums of 7161300 and 717600
                    // bytes, and opens AnimalActivity.
                    if (dir.isDirectory() && soundDir.isDirectory() && imageSize >= 7161300 && soundSize >= 717600) {
                        Intent intent = new Intent(LearnAnimals.this, AnimalActivity.class);
                        check_time_afterDownload(intent);

                    } else {
                        if (megabytesAvailable() > 7) {
                            Util.downloadLogoPack("animals", context, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    Util.downloadLogoPack("animalsMp3", context, new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            Toast.makeText(context, "Download Completed", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(LearnAnimals.this, AnimalActivity.class);
                                            check_time(intent);
                                            super.handleMessage(msg);
                                        }
                                    });
                                    super.handleMessage(msg);
                                }
                            });


                        } else {
                            memoryAlert();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the free space on the Util.getRoot() volume in megabytes. For example, a block size
     * of 4096 with 2560 free blocks gives 10485760 bytes, which divided by 1048576 is 10.0 MB.
     */
    public static float megabytesAvailable() {
        File root = Util.getRoot();
        StatFs stat = new StatFs(root.getPath());
        long bytesAvailable;
        // The long getters exist from API 18 onward; older devices use the int getters, each cast
        // to long before multiplying so the product cannot overflow an int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }
        return bytesAvailable / (1024f * 1024f);
    }

    /**
     * Disables all three icons before starting the activity; they stay disabled until onRestart.
     */
    void check_time(Intent intent) {
        iv1.setEnabled(false);
        iv2.setEnabled(false);
        iv3.setEnabled(false);
        startActivity(intent);
    }

    /**
     * Has the same effect as check_time and is used when the files were already present.
     */
    void check_time_afterDownload(Intent intent) {
        {
            iv1.setEnabled(false);
            iv2.setEnabled(false);
            iv3.setEnabled(false);
            startActivity(intent);
        }
    }

    /**
     * Runs when the user comes back from a gallery activity and re-enables the icons that the
     * launch helpers disabled.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        iv1.setEnabled(true);
        iv2.setEnabled(true);
        iv3.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a dialog with a title and a single OK button that only dismisses it; the dialog
     * appears when 7 MB or less is free.
     */
    public void memoryAlert() {
        new androidx.appcompat.app.AlertDialog.Builder(LearnAnimals.this).setTitle("Your Memory Space too short!").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        }).show();
    }


}
