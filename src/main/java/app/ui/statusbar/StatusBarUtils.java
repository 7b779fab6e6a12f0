package app.ui.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Window and status-bar set-up for BaseActivity: a transparent status bar over the content, dark
 * status-bar icons (API 23 and later, or the MIUI and Flyme ways below it) and the ROM check.
 */
public final class StatusBarUtils {

    /** Mode for setDarkIcons: MIUI's extra window flag. */
    public static final int MODE_MIUI = 0;
    /** Mode for setDarkIcons: Flyme's window attribute flag. */
    public static final int MODE_FLYME = 1;
    /** Mode for setDarkIcons: the system flag of API 23 and later. */
    public static final int MODE_M = 3;

    private StatusBarUtils() {
    }

    /**
     * Lets the content draw under a transparent (API 21+) or translucent (API 19-20) status bar.
     */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Switches the status-bar icons to dark; false when the mode does not apply on this device.
     */
    public static boolean setDarkIcons(Activity activity, int mode) {
        Window window = activity.getWindow();
        try {
            if (mode == MODE_M && Build.VERSION.SDK_INT >= 23) {
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                return true;
            } else if (mode == MODE_MIUI) {
                Class<?> params = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkFlag = params.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(params);
                window.getClass().getMethod("setExtraFlags", int.class, int.class).invoke(window, darkFlag, darkFlag);
                return true;
            } else if (mode == MODE_FLYME) {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                meizuFlags.setInt(lp, meizuFlags.getInt(lp) | darkFlag.getInt(null));
                window.setAttributes(lp);
                return true;
            }
        } catch (Exception e) {
            // Not that ROM after all: the icons stay as they are.
        }
        return false;
    }

    /**
     * True when the device runs the named ROM ("MIUI" on Xiaomi devices, "FLYME" in the build's
     * display name).
     */
    public static boolean isRom(String name) {
        String upper = name.toUpperCase(Locale.ROOT);
        if ("MIUI".equals(upper)) {
            return "XIAOMI".equalsIgnoreCase(Build.MANUFACTURER);
        }
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toUpperCase(Locale.ROOT);
        return display.contains(upper);
    }
}
