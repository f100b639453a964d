/*
 * Drives picking an image from the camera or the gallery inside an Activity, then uploads it and
 * reports a result page address through ICameraListener. The entry points camera and gallery check
 * runtime permissions first. When a permission has to be requested, the host Activity must forward
 * its permission callback to onPermissionResult, which resumes with the request code saved in
 * curRequestCode. The Activity's result handler must then call onCameraBack or onGalleryBack; both
 * save the photo through App and hand its path to imageHandler for upload.
 */
package com.vallevel.webapp.tools;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Toast;

import com.vallevel.webapp.App;
import com.vallevel.webapp.R;
import com.vallevel.webapp.request.RequestHttp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class CameraTool {
    /**
     * Held weakly so this helper does not keep the Activity alive; each act.get() call below
     * dereferences it directly.
     */
    private WeakReference<Activity> act;
    public String mLastError;
    /**
     * Permission request codes, kept separate from the caller's activity request code, which is
     * stored in curRequestCode.
     */
    private final static int MY_CAMERA_REQUEST_CODE = 100;
    private final static int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 101;
    private ICameraListener cameraListener;
    private int curRequestCode;
    /**
     * Created only when the constructor receives a non-null Activity, and imageHandler
     * dereferences it; constructing it also sets the shared device UUID that request headers read.
     */
    private DeviceUuidFactory deviceUuidFactory;
    /**
     * Callbacks run on the Android main thread because the upload Observable is observed there.
     */
    public interface ICameraListener{
        void onResult(String uri);
        void onFailed(String errMsg);
    }

    public void setCameraListener(ICameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public CameraTool(Activity activity) {
        act = new WeakReference<>(activity);
        if(activity != null)
            deviceUuidFactory = new DeviceUuidFactory(activity);
    }

    // 检测权限，进入拍照
    @Deprecated
    public void camera(final int requestCode) {
        curRequestCode = requestCode;
        // The runtime check applies only above API 22, because earlier releases grant permissions
        // at install and the camera opens directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(act.get(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(act.get(), new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
        } else
            doCamera(requestCode);
    }

    @Deprecated
    public void doCamera(final int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //以照片原图存硬盘
        File photoFile = new File(App.getPhotoPath());
        // Creates the missing directory so the camera app can write the full-size photo there.
        if (!photoFile.getParentFile().exists())
            photoFile.getParentFile().mkdirs();
        //拍照后原始图片存放路径
        Uri cameraUri;
        // From API 24 a FileProvider content URI is passed instead of a file URI; the authority
        // string must match the provider's declared authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(act.get(), "com.vallevel.webapp.fileprovider", photoFile);
        } else {
            cameraUri = Uri.fromFile(photoFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Because EXTRA_OUTPUT is set, the captured image is written to the file rather than
        // returned in the result Intent.
        act.get().startActivityForResult(intent, requestCode);
    }

    // 检测权限，进入相册
    public void gallery(final int requestCode) {
        curRequestCode = requestCode;
        // Storage read permission is requested from API 23 on, and the gallery opens only after
        // onPermissionResult sees it granted.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(act.get(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(act.get(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else
            doGallery(requestCode);
    }

    private void doGallery(final int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        // Picks from the external images collection; handleImageOnKitKat later resolves the
        // returned Intent data to a file path.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        act.get().startActivityForResult(intent, requestCode);
    }

    public void onPermissionResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result, which Android delivers when the request is interrupted, is ignored.
        if (grantResults.length==0)
            return;
        if (requestCode==MY_CAMERA_REQUEST_CODE) {
            if (grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                // Uses the request code saved by camera, because requestCode here is the
                // permission code.
                doCamera(curRequestCode);
            } else {
                // A denial only shows a Toast, and the listener is not called.
                Toast.makeText(act.get(), "您拒绝了拍照授权，无法拍照识别", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode==MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            if (grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                doGallery(curRequestCode);
            } else {
                Toast.makeText(act.get(), "您拒绝了相册访问授权，无法相册识别", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 拍照返回后压缩保存，再上传识别
    public void onCameraBack() {
        String photoPath = App.m_strLastFileName;
        // Downsamples, rotates and center-crops the photo, then saves it back to the same path
        // before that path is uploaded.
        Bitmap bitmap = BitmapTool.compressImageByWidth(photoPath);
        App.savePhoto(bitmap, photoPath);
        imageHandler(photoPath, false);
    }

    @Deprecated
    public void loadCameraResult(WebView webView, Bitmap bitmap) {
        String url = RequestHttp.C_IDENTIFY_IMAGE;
        byte [] arrayByte = BitmapTool.Bitmap2Bytes(bitmap);
        webView.postUrl(url, Base64.encode(arrayByte, Base64.DEFAULT));
    }

    public void onGalleryBack(Intent data) {
        String path = handleImageOnKitKat(data);
        // Decoded at full size, without the sampling and cropping used for camera photos, then
        // saved to a photo path from App and uploaded from there.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        String photoPath = App.getPhotoPath();
        App.savePhoto(bitmap, photoPath);
        imageHandler(photoPath, true);
    }

    // 相册返回后解析出图片路径
    private String handleImageOnKitKat(Intent data) {
        // Handles three URI forms: media documents, download documents and plain content URIs;
        // anything else yields null.
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(act.get(), uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (PROVIDERS_MEDIA.equals(uri.getAuthority())) {
                // Example: docId "image:42" gives id 42 and the selection "_id=42" against the
                // external images table.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if (PROVIDERS_DOWNLOADS.equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    // A raw: prefix carries a file path directly, so its four characters are
                    // dropped.
                    imagePath = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    // Numeric ids are looked up as rows under the public downloads content URI.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            }
        } else if (PROVIDERS_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(uri, null);
        }
        return imagePath;
    }

    private final static String PROVIDERS_MEDIA = "com.android.providers.media.documents";
    private final static String PROVIDERS_DOWNLOADS = "com.android.providers.downloads.documents";
    private final static String PROVIDERS_CONTENT = "content";

    /**
     * Returns the DATA column of the first matching row, or null when the query yields no cursor
     * or no rows; a cursor that was returned is closed before returning.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = act.get().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Subscribes to the upload. Each response body is read as an id, and the listener receives the
     * website's identify page with that id, or onFailed with the error message.
     */
    private void imageHandler(String path, boolean fromGallery) {
        String openNum = deviceUuidFactory.getDeviceUuid().toString();
        RequestHttp.getInstance().postImage(path, openNum)
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            // Reads the whole body as text, and an IOException while reading is
                            // routed to onFailed.
                            String result = value.string();
                            if (cameraListener != null) {
                                // Example: a body of "123" gives C_WEBSITE_SERVER +
                                // "/identify.html?id=123"; the body is appended as is, without
                                // encoding.
                                String uri = RequestHttp.C_WEBSITE_SERVER + "/identify.html?id=" + result;
                                cameraListener.onResult(uri);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (cameraListener != null) {
                                cameraListener.onFailed(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shown with the application context, so the Toast does not depend on the
                        // Activity still existing.
                        Toast.makeText(App.getAppContext(), R.string.toast_request_failed, Toast.LENGTH_SHORT).show();
                        if (cameraListener != null) {
                            cameraListener.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
