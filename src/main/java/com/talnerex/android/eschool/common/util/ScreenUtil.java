/*
 * Reports screen size, density and size classes for layout code. getMetrics and getScreenWH read
 * the default display through BaseApp.INSTANCE and always put the shorter side first. Their
 * values, and the size checks built on getScreenWH, therefore do not change with orientation. The
 * Context-based methods instead return resource metrics for the current orientation.
 */
package com.talnerex.android.eschool.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talnerex.android.eschool.base.BaseApp;

/**
 * 屏幕尺寸适配利器
 * 
 */
public class ScreenUtil {

    /**
     * Package-visible; isLargeScreen compares against this value minus 240, that is a short side
     * of 480 pixels.
     */
    static final int LARGE_SCREEN_WIDTH = 720;

    private static final int M9_SCREEN_WIDTH = 640;

    private static final int LARGE_SCREEN_HEIGHT = 960;

    /**
     * A fixed pixel value, not scaled by density.
     */
    private static final int notification_height = 25;

    /**
     * A size in dp; getIconSize multiplies it by density, so 48 * 2.0 gives 96 pixels.
     */
    private static final int iconSize = 48;

    public static DisplayMetrics getMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // Without the application instance, the metrics are returned as a freshly constructed,
        // unfilled DisplayMetrics.
        if (null != BaseApp.INSTANCE) {
            WindowManager wm = (WindowManager) BaseApp.INSTANCE
                    .getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            d.getMetrics(dm);
            // Swaps the pixel sizes so that widthPixels is the shorter side; the other fields keep
            // what getMetrics filled in.
            boolean upright = d.getWidth() < d.getHeight();
            int x = upright ? d.getWidth() : d.getHeight();
            int y = upright ? d.getHeight() : d.getWidth();
            dm.widthPixels = x;
            dm.heightPixels = y;
        }
        return dm;
    }

    public static float getDensity() {
        DisplayMetrics metrics = ScreenUtil.getMetrics();
        return metrics.density;
    }
    
    public static float getDensity(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return metrics.density;
    }

    public static int getIconSize() {
        float density = getDensity();
        return (int) (iconSize * density);
    }

    public static int getNotificationHeight() {
        return notification_height;
    }

    public static int[] getWallpaperWH() {
        int[] screenWH = ScreenUtil.getScreenWH();
        // Twice the short side by the long side, so a 1080 by 1920 screen gives 2160 by 1920.
        int[] wallpaperWH = new int[] { screenWH[0] * 2, screenWH[1] };
        return wallpaperWH;
    }

    public static int[] getScreenWH() {
        // 320 by 480 is returned when BaseApp.INSTANCE is null.
        int[] screenWH = new int[] { 320, 480 };
        if (null != BaseApp.INSTANCE) {
            WindowManager wm = (WindowManager) BaseApp.INSTANCE
                    .getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            boolean upright = d.getWidth() < d.getHeight();
            int x = upright ? d.getWidth() : d.getHeight();
            int y = upright ? d.getHeight() : d.getWidth();
            screenWH = new int[] { x, y };
        }
        return screenWH;
    }

    /**
     * 是否为大屏手机
     * 
     * @return
     */
    public static boolean isLargeScreen() {
        int[] screenWH = ScreenUtil.getScreenWH();
        return screenWH[0] >= LARGE_SCREEN_WIDTH - 240;
    }

    /**
     * 是否特大屏手机
     * 
     * @return
     */
    public static boolean isExLargeScreen() {
        int[] screenWH = ScreenUtil.getScreenWH();
        // Needs a long side of at least 960 and a short side other than 640, so a 640 by 960
        // screen does not count.
        return screenWH[1] >= LARGE_SCREEN_HEIGHT && screenWH[0] != M9_SCREEN_WIDTH;
    }

    /**
     * 是否更大屏手机
     * 
     * @return
     */
    public static boolean isSuperLargeScreen() {
        int[] screenWH = ScreenUtil.getScreenWH();
        // Compares the short side with the height constant, so this is true only when even the
        // shorter side exceeds 960 pixels.
        return screenWH[0] > LARGE_SCREEN_HEIGHT;
    }

    /**
     * 是否为低于标准屏幕
     * 
     * @return
     */
    public static boolean isLowScreen() {
        int[] screenWH = ScreenUtil.getScreenWH();
        return screenWH[0] < 320;
    }

    /**
     * 获取当前屏幕的宽
     * 
     * @param context
     * @return
     */
    public static int getCurrentScreenWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        // The metrics already follow the current orientation.
        return metrics.widthPixels;
    }

    /**
     * 获取当前屏幕的高度
     * 
     * @param context
     * @return
     */
    public static int getCurrentScreenHeight(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return metrics.heightPixels;
    }

    /**
     * 获取屏幕DisplayMetrics
     * 
     * @param context
     * @return
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 判断当前屏幕是否为横屏
     * 
     * @param context
     * @return
     */
    public static boolean isOrientationLandscape(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        return (Configuration.ORIENTATION_LANDSCAPE == orientation);
    }
    
    /**
     * 获取屏幕尺寸 单位：inch
     * @param context
     * @return
     */
    public static double  getScreenInchDouble(Context context){
    	DisplayMetrics dm = getDisplayMetrics(context);
    	
    	double x = Math.pow(dm.widthPixels,2);
    	double y = Math.pow(dm.heightPixels, 2);
    	double diagonalPixels = Math.sqrt(x+y);
    	// Divides the diagonal in pixels by 160 times the logical density. For 1080 by 1920 at
    	// density 3.0: sqrt(1166400 + 3686400) ≈ 2202.9, divided by 480 ≈ 4.59.
    	double screenSize = diagonalPixels / (160 * dm.density);
    	return screenSize;
    }

}
