package com.vallevel.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.vallevel.webapp.request.RequestHttp;
import com.vallevel.webapp.tools.DeviceUuidFactory;
import com.vallevel.webapp.view.CustomProgressDialog;
import com.vallevel.webapp.view.CustomWebView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The app's jobs, each started from MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {
    private static final int MENU_CAMERA = 1;
    private static final int MENU_GALLERY = 2;
    private static final int MENU_SHARE = 3;
    private static final String RESULT_PAGE = RequestHttp.C_WEBSITE_SERVER + "/identify.html?id=";
    private static final MockWebServer identifyService = new MockWebServer();

    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startIdentifyService() throws IOException {
        identifyService.start();
        if (System.getProperty("photoapp.identify.server") == null) {
            System.setProperty("photoapp.identify.server", "http://127.0.0.1:" + identifyService.getPort());
        }
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static CustomWebView webView(Activity activity) {
        return (CustomWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void awaitPage(Activity activity, String prefix) throws InterruptedException {
        ShadowWebView web = shadowOf(webView(activity));
        idleUntil(() -> web.getLastLoadedUrl().startsWith(prefix));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(prefix + "&AppTime="));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Left half red, right half blue. */
    private static Bitmap halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    private static void assertHeaders(RecordedRequest request) {
        assertEquals("/identify.htm", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("name=\"image\""));
        assertEquals(DeviceUuidFactory.GetHttpHeaders(false).get("UserID"), request.getHeader("UserID"));
    }

    @Test
    public void startLoadsHomePageWithHeadersAndCountsOpens() {
        MainActivity activity = start();
        ShadowWebView web = shadowOf(webView(activity));
        assertTrue(web.getLastLoadedUrl().startsWith(RequestHttp.C_URL_HOME + "?AppTime="));
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals(new DeviceUuidFactory(activity).getDeviceUuid().toString(), headers.get("UserID"));
        assertEquals("1", headers.get("OpenCount"));

        controller.pause().stop().destroy();
        assertEquals("2", shadowOf(webView(start())).getLastAdditionalHttpHeaders().get("OpenCount"));
    }

    @Test
    public void cameraDeniedShowsToast() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(MENU_CAMERA);
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("您拒绝了拍照授权，无法拍照识别", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPhotoIsTurnedUprightUploadedAndIdentified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(MENU_CAMERA);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.vallevel.webapp.fileprovider", output.getAuthority());

        // The camera writes a landscape photo that its EXIF says to turn a quarter clockwise; it is
        // over twice the display's width, so it is decoded at half size, then scaled down to 640 px.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            halves(2400, 1600).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(App.m_strLastFileName);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        identifyService.enqueue(new MockResponse().setBody("42"));
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertHeaders(identifyService.takeRequest(10, TimeUnit.SECONDS));
        awaitPage(activity, RESULT_PAGE + "42");

        // Upright: the photo's left (red) half is now on top.
        Bitmap saved = BitmapFactory.decodeFile(App.m_strLastFileName);
        assertEquals(640, saved.getWidth());
        int top = saved.getPixel(600, 50);
        assertTrue(Integer.toHexString(top), Color.red(top) > 200 && Color.blue(top) < 60);
    }

    private static final Uri GALLERY_IMAGE = Uri.parse("content://gallery/images/7");

    private void pickFromGallery(MainActivity activity, Uri uri, MockResponse answer) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(MENU_GALLERY);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File picture = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            halves(64, 48).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{picture.getPath()}});
        shadowOf(activity.getContentResolver()).setCursor(uri, cursor);

        identifyService.enqueue(answer);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertHeaders(identifyService.takeRequest(10, TimeUnit.SECONDS));
    }

    @Test
    public void galleryPhotoIsUploadedAndIdentified() throws Exception {
        MainActivity activity = start();
        pickFromGallery(activity, GALLERY_IMAGE, new MockResponse().setBody("77"));
        awaitPage(activity, RESULT_PAGE + "77");
        assertEquals(48, BitmapFactory.decodeFile(App.m_strLastFileName).getHeight());

        // A Downloads document whose id is the file's raw path, not a number.
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        String rawId = "raw:" + new File(activity.getCacheDir(), "picked.jpg").getPath();
        pickFromGallery(activity, DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, rawId), new MockResponse().setBody("78"));
        awaitPage(activity, RESULT_PAGE + "78");

        // One whose id is a media id: no file path is found, so the upload fails and says so.
        String failed = activity.getString(R.string.toast_request_failed);
        shadowOf(activity).clickMenuItem(MENU_GALLERY);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "msf:31")));
        idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void uploadFailureShowsToastAndDismissesDialog() throws Exception {
        MainActivity activity = start();
        String failed = activity.getString(R.string.toast_request_failed);
        pickFromGallery(activity, GALLERY_IMAGE, new MockResponse().setResponseCode(500));
        idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(webView(activity)).getLastLoadedUrl().startsWith(RequestHttp.C_URL_HOME));
    }

    @Test
    public void progressDialogTimesOutAndActivityIsTold() {
        MainActivity activity = start();
        CustomProgressDialog dialog = new CustomProgressDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.toast_progress_cancelled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareBoardHandsPageOnAndReportsResult() {
        MainActivity activity = start();
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.sharer";
        sharer.activityInfo.name = "Sharer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);

        shadowOf(activity).clickMenuItem(MENU_SHARE);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult send = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, send.intent.getAction());
        String text = send.intent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(activity.getString(R.string.share_description)));
        assertTrue(text, text.contains(RequestHttp.C_URL_HOME + "?AppTime="));

        shadowOf(activity).receiveResult(send.intent, Activity.RESULT_OK, null);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadErrorShowsFailurePageAndBackGoesBackThenLeaves() throws IOException {
        MainActivity activity = start();
        CustomWebView web = webView(activity);
        activity.getAssets().open("failure.html").close();
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://webapp.photo-app.example/a.html");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                "file:///android_asset/failure.html?url=http://webapp.photo-app.example/a.html&AppTime="));

        // A link followed inside the page: back goes back to the page the app loaded, then leaves.
        shadowOf(web).pushEntryToHistory(web.getUrl());
        shadowOf(web).pushEntryToHistory("http://webapp.photo-app.example/b.html");
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
