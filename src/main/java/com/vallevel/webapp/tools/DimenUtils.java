package com.vallevel.webapp.tools;

import com.vallevel.webapp.App;

public class DimenUtils {
    // 屏幕宽度（像素）
    public static int getDisplayWidth() {
        return App.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }
}
