/*
 * Robolectric tests of WebActivity: how its intent extras become the loaded URL, how the WebView's
 * file chooser answers the page, and how the back key walks history before finishing. open builds
 * the activity and keeps its WebView. chooseFile opens the chooser through the WebView's chrome
 * client, checks the three-item dialog, clicks one item and idles the main looper. The chooser's
 * callback writes into picked and answered, which each test then reads. Gallery is registered as a
 * content provider under an authority a test picks, and serves the picture file the activity is
 * expected to read.
 */
package com.dg.uc.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /** The gallery: every picture it gives is the file named by path; as the media store, it scans files. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test can set it before the provider is created; every query answers with
         * this one path.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * The row has one value, so the projection asked for must name exactly one column, or
         * MatrixCursor.addRow rejects it.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * arg is taken as a file path and answered as its file Uri under EXTRA_STREAM; method and
         * extras are ignored.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Every Uri reports a JPEG type, whatever the path.
         */
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes are not needed by these tests: nothing is stored, and delete and update report
         * zero rows.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private WebActivity activity;
    private WebView web;
    /**
     * Null both when nothing was answered yet and when the chooser answered null; answered tells
     * the two apart.
     */
    private Uri[] picked;
    private boolean answered;

    private void open(Intent intent) {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        activity = controller.get();
        // The WebView is taken as the first child of the content view's first child, so a change
        // to the activity's view tree breaks this lookup.
        web = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private void chooseFile(int item) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The chooser is driven directly with null params; the callback records what the activity
        // hands back to the page.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                picked = value;
                answered = true;
            }
        }, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog must offer exactly these three items in this order; chooseFile's item index
        // 0, 1 or 2 picks among them.
        assertArrayEquals(new CharSequence[]{"拍照", "本地选择", "取消"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(item);
        // Runs the work the click posted, such as starting the picking activity, before the caller
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void roleTypeLoadsSignedUrlOtherTypesUserId() {
        // Type 1 gets SvrRoleId, RoleId, SvrNo and Sign appended as a query, in that order, to
        // BaseURL.
        Intent intent = new Intent().putExtra("Type", 1).putExtra("BaseURL", "http://h5.example/page")
                .putExtra("SvrRoleId", 11L).putExtra("RoleId", 22L).putExtra("SvrNo", "s3").putExtra("Sign", "ab");
        open(intent);
        assertEquals("http://h5.example/page?SvrRoleId=11&RoleId=22&SvrNo=s3&Sign=ab", shadowOf(web).getLastLoadedUrl());
        // Type 2 takes UserId but sends it under the SvrRoleId key: UserId 7 gives "?SvrRoleId=7".
        open(new Intent().putExtra("Type", 2).putExtra("BaseURL", "http://h5.example/page").putExtra("UserId", 7L));
        assertEquals("http://h5.example/page?SvrRoleId=7", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void galleryPictureIsCompressedForPage() throws Exception {
        // A 64×48 JPEG is written under external storage for the gallery path to point at.
        File picture = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.path = picture.getPath();
        // Registered under gallery.test so the picked content Uri below resolves to Gallery's
        // query.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        open(new Intent().putExtra("Type", 2).putExtra("BaseURL", "http://h5.example/page"));
        // Item 1, the second label, must start a chooser activity for a result rather than answer
        // at once.
        chooseFile(1);
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, asked.getAction());

        // The picked content Uri is handed back; the activity resolves it through Gallery, writes
        // compress.jpg, and passes that file's Uri to the page callback.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        File compressed = new File(picked[0].getPath());
        assertTrue(compressed.getName().equals("compress.jpg") && compressed.length() > 0);
        // The width stays 64, so a picture this small is recompressed without being scaled down.
        assertEquals(64, BitmapFactory.decodeFile(compressed.getPath()).getWidth());
    }

    @Test
    public void cancelAnswersNullAndBackWalksHistory() {
        open(new Intent().putExtra("Type", 2).putExtra("BaseURL", "http://h5.example/page"));
        // Item 2, the third label, answers the callback with null at once, with no activity
        // started.
        chooseFile(2);
        assertTrue(answered);
        assertNull(picked);
        // The same provider now stands under the media authority, so the camera and gallery paths'
        // media lookups reach it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        for (int item = 0; item < 2; item++) {
            // Reset each round, so each of items 0 and 1 must answer the page by itself when its
            // activity is canceled.
            answered = false;
            chooseFile(item);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    Activity.RESULT_CANCELED, null);
            assertTrue(answered);
            assertNull(picked);
        }
        // A key other than back leaves the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(!activity.isFinishing());

        // A link followed in the page is loaded in the same WebView rather than elsewhere.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h5.example/next");
        assertEquals("http://h5.example/next", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("http://h5.example/page");
        shadowOf(web).pushEntryToHistory("http://h5.example/next");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With a page behind the current one, back calls goBack once and the activity stays.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!activity.isFinishing());
        // The second back, per this assertion, finishes the activity instead of going back again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
