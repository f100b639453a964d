package com.vallevel.webapp;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class App extends Application {
    private static Context appContext;
    // 最近一次拍照或相册图片的保存路径
    public static String m_strLastFileName;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    // 新照片路径，位于 FileProvider 的 photos 目录下
    public static String getPhotoPath() {
        File photo = new File(new File(appContext.getFilesDir(), "photos"), System.currentTimeMillis() + ".jpg");
        m_strLastFileName = photo.getAbsolutePath();
        return m_strLastFileName;
    }

    // 图片读不出时不保存，上传会因缺少文件而失败并提示
    public static void savePhoto(Bitmap bitmap, String path) {
        if (bitmap == null)
            return;
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("App", "savePhoto", e);
        }
    }
}
