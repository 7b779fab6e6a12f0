/*
 * Static helpers for the ad SDK: XML attribute lookup, dp/px conversion, view-tree walks and hit
 * tests, reading assets and files as text, unpacking gzip data into a script file, building
 * component views from JSON, opening URLs and deep links, and platform checks. The class holds no
 * state, so every method depends only on its arguments and the platform. A few methods call each
 * other: readFileText opens a file and hands it to readAllText, bindAssetText registers through
 * bindAssetView, and hasChildAtPoint and findBoundaryParent recurse on themselves. beginTrace and
 * endTrace must be called in matching pairs on the same thread.
 */
package app.ads.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

import okio.Buffer;
import okio.RealBufferedSource;
import okio.Source;

import okhttp3.internal.io.FileSystem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import remotelog.DeviceInfoParams;
import remotelog.SumologicRemoteLog;

import tv.melsadex.logger.ConsoleLog;
import tv.melsadex.sdk.android.AdSettings;
import tv.melsadex.sdk.android.CustomAdView;
import tv.melsadex.sdk.android.InReadAdView;
import tv.melsadex.sdk.android.engine.EngineFacade;
import tv.melsadex.sdk.android.engine.EngineListener;
import tv.melsadex.sdk.android.engine.OMWrapper;
import tv.melsadex.sdk.android.engine.ui.browser.UrlOpener;
import tv.melsadex.sdk.android.engine.ui.view.AdView;
import tv.melsadex.sdk.android.engine.ui.view.ComponentCompoundscreen;
import tv.melsadex.sdk.android.engine.ui.view.ComponentHTML;
import tv.melsadex.sdk.android.engine.ui.view.ComponentImageView;
import tv.melsadex.sdk.android.engine.ui.view.ComponentProgress;
import tv.melsadex.sdk.android.engine.ui.view.ComponentSimpleView;
import tv.melsadex.sdk.android.engine.ui.view.ComponentTextView;
import tv.melsadex.sdk.android.engine.ui.view.ComponentView;
import tv.melsadex.sdk.android.engine.ui.view.FullScreenAdView;
import tv.melsadex.sdk.android.engine.ui.view.InterstitialAdView;
import tv.melsadex.sdk.android.engine.web.JSBridgeFactory;
import tv.melsadex.sdk.android.engine.web.model.JsonComponent;
import tv.melsadex.sdk.android.infeed.NativeAd;
import tv.melsadex.sdk.android.infeed.core.model.NativeAsset;
import tv.melsadex.sdk.android.infeed.template.MediaView;
import tv.melsadex.sdk.android.utils.PerformanceTrace;

public final class AdUtils {
    /**
     * Closes the section most recently opened by beginTrace on the same thread. It uses the same
     * SDK-level check as beginTrace, so on older devices both calls are skipped together and the
     * pairs stay balanced.
     */
    public static void endTrace() {
        if (DeviceSdk.sdkInt >= 18) {
            Trace.endSection();
        }

    }

    /**
     * Scans the attributes of the current parser event in order and returns the value of the first
     * one whose name is equal, case-sensitively, to attributeName. Namespaces are ignored. Returns
     * null when no attribute matches or the element has none. attributeName must be non-null
     * whenever the element has attributes, because equals is called on it.
     */
    public static String findAttributeValue(XmlPullParser xmlPullParser, String attributeName) {
        int count = xmlPullParser.getAttributeCount();
        int i = 0;
        while (i < count) {
            if (attributeName.equals(xmlPullParser.getAttributeName(i))) {
                return xmlPullParser.getAttributeValue(i);
            }
            i++;
        }
        return null;
    }

    /**
     * Event type 2 is XmlPullParser.START_TAG. Because of the short-circuit &&, getName is only
     * read on a start tag, where it always has a value. On text or end-document events it may be
     * null.
     */
    public static boolean isStartTagNamed(XmlPullParser xmlPullParser, String name) throws XmlPullParserException {
        boolean isStartTag = true;
        if (xmlPullParser.getEventType() != 2)
            isStartTag = false;
        return isStartTag && xmlPullParser.getName().equals(name);
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is scaled by the display density and then
     * truncated by the int cast. For example, 10 dp at density 2.75 gives 27.5, which becomes 27.
     * A null context yields 0.
     */
    public static int dpToPx(Context context, int dp) {
        if (context == null) {
            return 0;
        } else {
            return (int) TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Walks up the parent chain and returns the first view that is a ScrollView, g.i.i.n_2,
     * ListView, or the root view. The parent check comes first, so a detached view returns null
     * even when it is its own root. The root check stops the walk before the cast is applied to a
     * parent that is not a View.
     */
    public static View findBoundaryParent(View view) {
        if (view == null || view.getParent() == null) {
            return null;
        } else if (view instanceof ScrollView || view instanceof g.i.i.n_2 || view instanceof ListView || view == view.getRootView()) {
            return view;
        } else {
            return AdUtils.findBoundaryParent((View) view.getParent());
        }
    }

    /**
     * The fallback to the external files directory runs only when getFilesDir throws
     * NullPointerException. Returns null if external storage is also unavailable. With a null
     * context, the call inside the catch block throws again and the exception leaves this method.
     */
    public static String getFilesDirPath(Context context) {
        String path;
        try {
            path = context.getFilesDir().toString();
        } catch (NullPointerException e) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                path = file.getPath();
            } else {
                path = null;
            }
        }
        return path;
    }

    /**
     * Reads an asset as UTF-8, one line at a time, then joins the lines with the platform line
     * separator. CRLF endings therefore become the separator, and a trailing newline is dropped.
     * An empty asset returns an empty string. A missing asset or a read error prints the stack
     * trace and returns null.
     */
    public static String readAssetText(Context context, String fileName) {
        try (InputStream inputstream = context.getAssets().open(fileName);
             BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"))) {
            LinkedList linkedlist = new LinkedList();

            for (String line = bufferedreader.readLine(); line != null; line = bufferedreader.readLine()) {
                linkedlist.add(line);
            }

            // For example, lines "a" and "b" join to "a\nb" on Android, where the separator is
            // "\n".
            String text = TextUtils.join(System.getProperty("line.separator"), linkedlist);
            return text;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the file through okhttp's FileSystem.SYSTEM and delegates the reading to readAllText.
     * Any Throwable, including a missing file, is printed and leaves res null. Errors while
     * closing are printed and not rethrown.
     */
    public static String readFileText(File file) {

        FileSystem fs = FileSystem.SYSTEM;
        Source source = null;
        String res = null;
        try {
            source = fs.source(file);
            res = AdUtils.readAllText(source);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Compares with equals, not isAssignableFrom, so a subclass of one of these views does not
     * match. It logs and returns the empty string instead.
     */
    public static String getAdFormatName(Class<? extends AdView> format) {
        if (format.equals(InReadAdView.class)) {
            return "inread";
        } else if (format.equals(CustomAdView.class)) {
            return "custom";
        } else if (format.equals(InterstitialAdView.class)) {
            return "interstitial";
        } else {
            ConsoleLog.g("Format", "getCommanderViewClass did not match any class");
            return "";
        }
    }

    /**
     * Wraps body in a full-size HTML document with a device-width viewport and a CSS rule that
     * sets fill on svg elements. Both arguments are inserted verbatim, without escaping. For
     * example, fillColor "#FFFFFF" produces "svg {fill: #FFFFFF;}", so fillColor must be a valid
     * CSS color value.
     */
    public static String buildHtmlPage(String body, String fillColor) {
        return "<html style=\"width:100%;height:100%;\"><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"><style>svg {fill: "
                + fillColor + ";}</style></head>"
                + "<body style='height:100%; width:100%; overflow:hidden; margin:0;'>" + body + "</body> </html>";
    }



    /**
     * Wraps the source in an okio buffered source, drains the whole raw source into its buffer
     * with writeAll, and then reads the buffer into a String through A(). An IOException is
     * printed. Any other Throwable, such as an OutOfMemoryError on a large input, is logged. In
     * both cases null is returned.
     */
    public static String readAllText(Source source) throws IOException {
        String res = null;
        RealBufferedSource bufferedSource = null;
        try {
            bufferedSource = new RealBufferedSource(source);
            Buffer buffer = bufferedSource.bufferField;
            Source rawSource = bufferedSource.source;
            buffer.writeAll(rawSource);
            res = bufferedSource.bufferField.A();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (Throwable t) {
            ConsoleLog.c("IoUtils", "OOM Catched on tryReadFile: \n " + t.toString(), null);
        } finally {
            // Ensure that the stream is always closed
            if (bufferedSource != null) {
                // Closing the buffered source also closes the wrapped source. An IOException
                // thrown here is not caught and reaches the caller through the throws clause.
                bufferedSource.close();
            }
        }

        return res;
    }

    /**
     * Each call creates a new JSBridgeFactory and OMWrapper for the facade. The other dependencies
     * are passed through unchanged.
     */
    public static EngineFacade createEngineFacade(AdSettings adSettings, Context context, EngineListener engineListener, SumologicRemoteLog sumologiclog, PerformanceTrace performanceTrace, DeviceInfoParams deviceInfoParams) {
        return new EngineFacade(adSettings, context, engineListener, new JSBridgeFactory(), new OMWrapper(), sumologiclog, performanceTrace, deviceInfoParams);
    }

    /**
     * Builds a component view by switching on the JSON type string. Every branch passes the same
     * common arguments: id, description, the six countdown fields, style colors, and content
     * paddings. When style is absent, colors default to null and opacities to 100f. Countdown is
     * read without a null check, so every component needs one. The "html" and "image" types also
     * need an asset, and "text" needs a size. "compoundScreen" tolerates a missing asset and
     * passes null buttons. A null context or component returns null.
     */
    public static ComponentView createComponentView(Context context, JsonComponent jsoncomponent) {
        ComponentView componentview;
        componentview = null;
        if (context != null && jsoncomponent != null) {
            String type = jsoncomponent.getType();
            // Switching on a String throws NullPointerException if getType returns null.
            switch (type) {
                case "compoundScreen":
                    componentview = new ComponentCompoundscreen(
                            context,
                            jsoncomponent.getId(),
                            jsoncomponent.getDesc(),
                            jsoncomponent.getCountdown().getValue(),
                            jsoncomponent.getCountdown().isVisible(),
                            jsoncomponent.getCountdown().isAttachToProgress(),
                            jsoncomponent.getCountdown().getColor(),
                            jsoncomponent.getCountdown().getTextSize(),
                            jsoncomponent.getCountdown().isDonut(),
                            jsoncomponent.getStyle() == null ? null : jsoncomponent.getStyle().getBackgroundColor(),
                            jsoncomponent.getStyle() == null ? 100f : jsoncomponent.getStyle().getBackgroundOpacity(),
                            jsoncomponent.getStyle() == null ? null : jsoncomponent.getStyle().getColor(),
                            jsoncomponent.getStyle() == null ? 100f : jsoncomponent.getStyle().getColorOpacity(),
                            jsoncomponent.getContentPaddings(context),
                            jsoncomponent.getAsset() != null ? jsoncomponent.getAsset().getButtons() : null
                    );
                    break;
                case "html":
                    componentview = new ComponentHTML(
                            context,
                            jsoncomponent.getId(),
                            jsoncomponent.getDesc(),
                            jsoncomponent.getCountdown().getValue(),
                            jsoncomponent.getCountdown().isVisible(),
                            jsoncomponent.getCountdown().isAttachToProgress(),
                            jsoncomponent.getCountdown().getColor(),
                            jsoncomponent.getCountdown().getTextSize(),
                            jsoncomponent.getCountdown().isDonut(),
                            jsoncomponent.getStyle() == null ? null : jsoncomponent.getStyle().getBackgroundColor(),
                            jsoncomponent.getStyle() == null ? 100f : jsoncomponent.getStyle().getBackgroundOpacity(),
                            jsoncomponent.getStyle() == null ? null : jsoncomponent.getStyle().getColor(),
                            jsoncomponent.getStyle() == null ? 100f : jsoncomponent.getStyle().getColorOpacity(),
                            jsoncomponent.getContentPaddings(context),
                            jsoncomponent.getAsset().getNormal(),
                            jsoncomponent.getAsset().getActive(),
                            jsoncomponent.isActive()
                    );
                    break;
                case "text":
                    componentview = new ComponentTextView(
                            context,
                            jsoncomponent.getId(),
                            jsoncomponent.getDesc(),
                            jsoncomponent.getCountdown().getValue(),
                            jsoncomponent.getCountdown().isVisible(),
                            jsoncomponent.getCountdown().isAttachToProgress(),
                            jsoncomponent.getCountdown().getColor(),
                            jsoncomponent.getCountdown().getTextSize(),
                            jsoncomponent.getCountdown().isDonut(),
                            jsoncomponent.getStyle() == null ? null : jsoncomponent.getStyle().getBackgroundColor(),
                            jsoncomponent.getStyle() == null ? 100f : jsoncomponent.getStyle().getBackgroundOpacity(),
                            jsoncomponent.getStyle() == null ? null : jsoncomponent.getStyle().getColor(),
                            jsoncomponent.getStyle() == null ? 100f : jsoncomponent.getStyle().getColorOpacity(),
                            jsoncomponent.getContentPaddings(context),
                            jsoncomponent.getText(),
                            jsoncomponent.getSize().getTextSize()
                    );
                    break;
                case "image":
                    componentview = new ComponentImageView(
                            context,
                            jsoncomponent.getId(),
                            jsoncomponent.getDesc(),
                            jsoncomponent.getCountdown().getValue(),
                            jsoncomponent.getCountdown().isVisible(),
                            jsoncomponent.getCountdown().isAttachToProgress(),
                            jsoncomponent.getCountdown().getColor(),
                            jsoncomponent.getCountdown().getTextSize(),
                            jsoncomponent.getCountdown().isDonut(),
                            jsoncomponent.getStyle() == null ? null : jsoncomponent.getStyle().getBackgroundColor(),
                            jsoncomponent.getStyle() == null ? 100f : jsoncomponent.getStyle().getBackgroundOpacity(),
                            jsoncomponent.getStyle() == null ? null : jsoncomponent.getStyle().getColor(),
                            jsoncomponent.getStyle() == null ? 100f : jsoncomponent.getStyle().getColorOpacity(),
                            jsoncomponent.getContentPaddings(context),
                            jsoncomponent.getAsset().getNormal(),
                            jsoncomponent.getAsset().getActive(),
                            jsoncomponent.isActive()
                    );
                    break;
                case "simpleView":
                    componentview = new ComponentSimpleView(
                            context,
                            jsoncomponent.getId(),
                            jsoncomponent.getDesc(),
                            jsoncomponent.getCountdown().getValue(),
                            jsoncomponent.getCountdown().isVisible(),
                            jsoncomponent.getCountdown().isAttachToProgress(),
                            jsoncomponent.getCountdown().getColor(),
                            jsoncomponent.getCountdown().getTextSize(),
                            jsoncomponent.getCountdown().isDonut(),
                            jsoncomponent.getStyle() == null ? null : jsoncomponent.getStyle().getBackgroundColor(),
                            jsoncomponent.getStyle() == null ? 100f : jsoncomponent.getStyle().getBackgroundOpacity(),
                            jsoncomponent.getStyle() == null ? null : jsoncomponent.getStyle().getColor(),
                            jsoncomponent.getStyle() == null ? 100f : jsoncomponent.getStyle().getColorOpacity(),
                            jsoncomponent.getContentPaddings(context)
                    );
                    break;
                case "progressBar":
                    componentview = new ComponentProgress(
                            context,
                            jsoncomponent.getId(),
                            jsoncomponent.getDesc(),
                            jsoncomponent.getCountdown().getValue(),
                            jsoncomponent.getCountdown().isVisible(),
                            jsoncomponent.getCountdown().isAttachToProgress(),
                            jsoncomponent.getCountdown().getColor(),
                            jsoncomponent.getCountdown().getTextSize(),
                            jsoncomponent.getCountdown().isDonut(),
                            jsoncomponent.getStyle() == null ? null : jsoncomponent.getStyle().getBackgroundColor(),
                            jsoncomponent.getStyle() == null ? 100f : jsoncomponent.getStyle().getBackgroundOpacity(),
                            jsoncomponent.getStyle() == null ? null : jsoncomponent.getStyle().getColor(),
                            jsoncomponent.getStyle() == null ? 100f : jsoncomponent.getStyle().getColorOpacity(),
                            jsoncomponent.getContentPaddings(context)
                    );
                    break;
                default:
                    // An unknown type is only logged, and the method then returns null for it.
                    ConsoleLog.g("ComponentViewFactory", (new StringBuilder()).append("JSON Component ").append(jsoncomponent.getType()).append(" is not manage!").toString());
                    break;
            }
            // The component id becomes the view's content description. Saving is enabled so the
            // view can take part in the hierarchy's instance-state saving.
            if (componentview != null) {
                componentview.setContentDescription(jsoncomponent.getId());
                componentview.setSaveEnabled(true);
            }
        }
        return componentview;
    }
    /**
     * Nothing is registered for a null asset. nativeAd must be non-null whenever an asset is
     * given.
     */
    public static final void bindAssetView(View view, NativeAsset asset, NativeAd nativeAd) {
        if (asset == null) {
            return;
        }
        nativeAd.registerAssetView(view, asset);
    }

    /**
     * A null asset sets the text to null, so the view shows no text rather than keeping whatever
     * it showed before.
     */
    public static final void bindAssetText(TextView textView, NativeAsset asset, NativeAd nativeAd) {
        AdUtils.bindAssetView(textView, asset, nativeAd);
        textView.setText(asset != null ? asset.getText(): null);
    }


    public static void openUrl(String url, UrlOpener urlOpener) {
        if (url.startsWith("blob://") && url.contains("http")) {
            url = url.split("blob://")[1];
        } else if (url.startsWith("blob:") && url.contains("http")) {
            url = url.split("blob:")[1];
        }
        // startsWith("http") also matches "https". URLs with http or file schemes go to a, and
        // every other scheme goes to b.
        if (!url.startsWith("http") && !url.startsWith("file")) {
            urlOpener.b(url);
        } else {
            urlOpener.a(url);
        }
    }

    public static boolean isLollipopOrLater() {
        // LOLLIPOP is API level 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null context
     * returns false. getActiveNetworkInfo requires the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo networkInfo =
                ((ConnectivityManager) context
                        .getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity be called with a context that is not an Activity.
     * Only ActivityNotFoundException is caught and logged, returning false; other exceptions from
     * startActivity propagate. True means only that the intent was dispatched.
     */
    public static boolean openDeepLink(Context context, String url) {
        boolean deeplinkOpened = false;
        Intent intent =
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            deeplinkOpened = true;
        } catch (ActivityNotFoundException e) {
            ConsoleLog.c("BrowserUtils", "Error during deeplink open: " + url + "\n " + e.toString(), null);
        }
        return deeplinkOpened;
    }

    /**
     * Hit-tests a point given in the coordinate space of view against its children, with bounds
     * inclusive on both edges. getX and getY include translation. A child ViewGroup counts only if
     * one of its own children is under the point. A MediaView, or any view that is not a group,
     * counts as a whole. A hit ends the loop; otherwise later siblings are still tested.
     */
    public static final boolean hasChildAtPoint(ViewGroup view, float x, float y) {
        int count = view.getChildCount();
        boolean hasChild = false;
        for (int i = 0; i < count; i++) {
            View v = view.getChildAt(i);
            float left = v.getX();
            float right = v.getX() + v.getWidth();
            if (x >= left && x <= right) {
                float top = v.getY();
                float bottom = v.getY() + v.getHeight();
                if (y >= top && y <= bottom) {
                    if (v instanceof ViewGroup && !(v instanceof MediaView)) {
                        ViewGroup viewGroup = (ViewGroup) v;
                        // Shifts the point into the child's coordinate space. For example, a child
                        // at x 100 with width 50 contains point x 120, and its own children are
                        // then tested at x 20.
                        if (AdUtils.hasChildAtPoint(viewGroup, (x - viewGroup.getX()), (y - viewGroup.getY()))) {
                            hasChild = true;
                            break;
                        }
                    } else {
                        hasChild = true;
                        break;
                    }
                }
            }
        }

        return hasChild;
    }


    /**
     * Decompresses gzip data into directory + "/" + fileName, writing "javascript:" first and
     * endOfFileText, if given, last. The data is copied in 1024-byte chunks. Returns true only if
     * every write succeeded. On an IOException it logs and returns false, and any bytes already
     * written stay in the file. Text is encoded with the platform default charset.
     */
    public static boolean unzipToFile(InputStream zipStream, String directory, String fileName, String endOfFileText) {
        byte[] buffer = new byte[1024];
        boolean isUnzipSuccessful = false;
        FileOutputStream fos = null;
        GZIPInputStream gzis = null;
        try {
            gzis = new GZIPInputStream(zipStream);
            fos = new FileOutputStream(directory + "/" + fileName);
            fos.write("javascript:".getBytes(), 0, "javascript:".getBytes().length);
            int res;
            // GZIPInputStream.read returns -1 at the end of the stream, which ends the loop. It
            // never returns 0 here because the buffer is non-empty.
            while ((res =
                    gzis.read(buffer)) > 0) {
                fos.write(buffer, 0, res);
            }
            if (endOfFileText != null) {
                fos.write(endOfFileText.getBytes(), 0, endOfFileText.getBytes().length);
            }
            isUnzipSuccessful = true;
        } catch (IOException e) {
            ConsoleLog.c("IoUtils", "unable to unzip", e);
        } finally {
            try {
                if (gzis != null) {
                    // Closing the GZIPInputStream also closes zipStream, so the caller's stream
                    // cannot be used after this method returns.
                    gzis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return isUnzipSuccessful;
    }

    public static boolean isEmpty(CharSequence text) {
        // A null value and a zero-length value both count as empty.
        return text == null || text.length() <= 0;
    }

    /**
     * A null array throws NullPointerException, and an empty array returns false. PNG needs all
     * eight signature bytes to match. The JPEG check requires a length of at least five but
     * compares only the first three bytes, so a three- or four-byte array with that prefix returns
     * false.
     */
    public static boolean isImageData(byte[] bytes) {
        if (bytes.length <= 0) {
            return false;
        }

        // PNG and JPEG file signatures
        boolean isImagePng = (bytes.length >= 8 &&
                bytes[0] == (byte) 0x89 && bytes[1] == (byte) 0x50 &&
                bytes[2] == (byte) 0x4E && bytes[3] == (byte) 0x47 &&
                bytes[4] == (byte) 0x0D && bytes[5] == (byte) 0x0A &&
                bytes[6] == (byte) 0x1A && bytes[7] == (byte) 0x0A
        );

        boolean isImageJpg = (bytes.length >= 5 &&
                bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 &&
                bytes[2] == (byte) 0xFF
        );
        return isImagePng || isImageJpg;
    }

    /**
     * Divides by the display density and truncates. For example, 100 px at density 3.0 gives 33
     * dp, and converting 33 dp back with dpToPx gives 99 px. A null context yields 0.
     */
    public static int pxToDp(Context context, int pxValue) {
        if (context == null) {
            return 0;
        } else {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (pxValue / scale);
        }
    }

    public static int getGravityForPosition(Context context, JsonComponent jsonComponent) {
        // Without a context the landscape layout is used
        boolean isLandscape = context == null
                || context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;

        // 17 is Gravity.CENTER, which is kept for any position string not listed below.
        int gravity = 17;
        // A null position throws NullPointerException in the switch.
        switch (jsonComponent.getPosition()) {
            // The "above" positions depend on orientation: they anchor to the top in landscape and
            // to the bottom in portrait. The "below" positions always anchor to the top.
            case "aboveLeft":
                if (isLandscape) {
                    gravity = Gravity.TOP|Gravity.START;
                } else {
                    gravity = Gravity.BOTTOM|Gravity.START;
                }
                break;
            case "above":
                if (isLandscape) {
                    gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                } else {
                    gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                }
                break;
            case "aboveRight":
                if (isLandscape) {
                    gravity = Gravity.TOP|Gravity.END;
                } else {
                    gravity = Gravity.BOTTOM|Gravity.END;
                }
                break;
            case "topLeft":
            case "belowLeft":
                gravity = Gravity.TOP|Gravity.START;
                break;
            case "top":
            case "below":
                gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                break;
            case "topRight":
            case "belowRight":
                gravity = Gravity.TOP|Gravity.END;
                break;
            case "centerLeft":
                gravity = Gravity.CENTER_VERTICAL|Gravity.START;
                break;
            case "center":
                gravity = Gravity.CENTER;
                break;
            case "centerRight":
                gravity = Gravity.CENTER_VERTICAL|Gravity.END;
                break;
            case "bottomLeft":
                gravity = Gravity.BOTTOM|Gravity.START;
                break;
            case "bottom":
                gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                break;
            case "bottomRight":
                gravity = Gravity.BOTTOM|Gravity.END;
                break;
        }

        return gravity;
    }




    /**
     * Measures the view with the display width in pixels as an AT_MOST limit and an unspecified
     * height. It returns the height the view wants when wrapped to that width. This overwrites the
     * view's measured size until the next layout pass. Returns 0 when no WindowManager is
     * available.
     */
    public static int measureHeightForScreenWidth(View view) {
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        view.measure(
                View.MeasureSpec.makeMeasureSpec(size.x, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }


    public static boolean isOreoOrLater() {
        // O is API level 26.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Trace.beginSection exists from API 18 and throws IllegalArgumentException for names longer
     * than 127 characters. Each call needs a matching endTrace on the same thread.
     */
    public static void beginTrace(String sectionName) {
        if (DeviceSdk.sdkInt >= 18) {
            Trace.beginSection(sectionName);
        }
    }

    public static boolean isFullScreenAd(View view) {
        // True for full-screen ad views, except InterstitialAdView and its subclasses.
        return view instanceof FullScreenAdView && !(view instanceof InterstitialAdView);

    }
}
