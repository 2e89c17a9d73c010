/*
 * Static helpers for Android UI code: screen metrics and unit conversion, layout and visibility
 * updates, text ellipsizing, count formatting and toast display. The density dpi and the screen
 * size string are cached in static fields on first success, so later calls ignore the context
 * passed in. Several setters compare with the current value and return early when nothing changes.
 * They treat NO_CHANGE or Integer.MIN_VALUE as leave-this-dimension-alone sentinels. Every toast
 * entry point funnels into showToastInternal, which hops to the main looper, lets an optional
 * static interceptor consume the request, and otherwise shows through a ToastHost context or a
 * platform Toast.
 */
package app.ui.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import com.talrevo.base.ybuts.LogUtils;
import com.talrevo.base.ybuts.StringUtils;

public final class ViewUtils {
    /**
     * Added before truncating in ceilToInt so a fractional part rounds up, e.g. 10.2 becomes 11
     * while 10.0 stays 10.
     */
    private static final float ROUND_UP_FACTOR = 0.999f;
    /**
     * Added before an int cast to round to nearest, e.g. 2.5 becomes 3 and 2.4 becomes 2.
     */
    private static final float ROUND_HALF = 0.5f;
    /**
     * Multiplied by screen width and divided by RATIO_BASE in getPreferredWidth, giving 13.75% of
     * the width.
     */
    private static final int DEFAULT_WIDTH_RATIO = 1375;
    public static final char ELLIPSIS = '\u2026'; // Horizontal ellipsis: …
    /**
     * Multiplying an alpha by 2^24 shifts it into the top byte of an ARGB int, e.g. 0x80 gives
     * 0x80000000.
     */
    private static final int ALPHA_MULTIPLIER = 0x01000000;
    /**
     * Holds "width*height" once getScreenSize succeeds; it stays unset while either dimension is
     * not positive, so the next call retries.
     */
    private static String cachedScreenSize = "";

    /**
     * True on API 20 and above, that is, strictly newer than API 19.
     */
    public static final boolean IS_ABOVE_KITKAT = Build.VERSION.SDK_INT > 19;

    private ViewUtils() {
    }

    /**
     * -1 means not yet read; getDensityDpi fills it from the first non-null context.
     */
    private static int cachedDensityDpi = -1;

    /**
     * Process-wide hook consulted on the main thread before any toast is shown;
     * setToastInterceptor replaces it and null disables it.
     */
    private static ToastInterceptor toastInterceptor;
    /**
     * Added in dp to the ratio part of getPreferredWidth.
     */
    private static final int DP_OFFSET = 20;

    /**
     * Shared result holder callers may pass to ellipsizeText to avoid allocating; each call
     * overwrites its fields.
     */
    public static EllipsizeResult scratchResult = new EllipsizeResult();
    /**
     * Sentinel meaning keep the current value in setMargins, applyMargins and setLayoutSize; it
     * differs from MATCH_PARENT (-1) and WRAP_CONTENT (-2), but a literal -3 px margin cannot be
     * set through these methods.
     */
    public static final int NO_CHANGE = -3;
    private static final int RATIO_BASE = 10000;
    /**
     * Keeps only the RGB bytes so withAlpha can replace the alpha byte.
     */
    private static final int RGB_MASK = 0x00FFFFFF;
    private static final int MAX_ALPHA = 0xFF;

    public static int getScreenHeight(final Context context) {
        if (context == null) return 0;

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics != null ? displayMetrics.heightPixels : 0;
    }

    public static boolean isMainThread() {
        // Comparing loopers works from any thread; a thread without a looper gets null and counts
        // as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void checkUiThread() {
        if (isMainThread()) return;

        // Only logs; the caller keeps running on whatever thread it is on.
        LogUtils.logWarning("not in UI thread");
    }

    /**
     * 取设备分辨率dpi值
     */
    public static int getDensityDpi(final Context context) {
        // The application context is used so the cached value doesn't depend on the passed
        // component; once cached, later contexts are ignored, and a null context before any
        // caching returns -1.
        if (cachedDensityDpi == -1 && context != null) {
            cachedDensityDpi = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        }

        return cachedDensityDpi;
    }

    /**
     * 组装屏幕尺寸的字符串
     *
     * @return 当前缓存的字符串
     */
    public static String getScreenSize(final Context context) {
        // Computed only while unset; if either dimension is 0 nothing is cached, while e.g. 1080
        // by 2340 caches "1080*2340".
        if (StringUtils.isEmpty(cachedScreenSize) && context != null) {
            final int screenWidth = getScreenWidth(context);
            final int screenHeight = getScreenHeight(context);

            if (screenWidth > 0 && screenHeight > 0) {
                cachedScreenSize = screenWidth + "*" + screenHeight;
            }
        }

        return cachedScreenSize;
    }

    public static void setBackgroundColorKeepPadding(View view, Resources resources, int resId) {
        if (view == null) return;
        // Padding is captured before the background change and reapplied after, so the new
        // background cannot alter it.
        int l = view.getPaddingLeft();
        int r = view.getPaddingRight();
        int t = view.getPaddingTop();
        int b = view.getPaddingBottom();

        view.setBackgroundColor(resources.getColor(resId));
        view.setPadding(l, t, r, b);
    }

    public static int indexInParent(View child) {
        if (child == null || child.getParent() == null) {
            return -1;
        }
        ViewParent parent = child.getParent();
        // Only a ViewGroup parent can report a child index; any other ViewParent yields -1, like a
        // detached view.
        if (parent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) parent;
            return vg.indexOfChild(child);
        } else {
            return -1;
        }
    }

    public static String formatCount(final int msgCount) {
        // Counts above 10000 are shown in units of ten thousand with one decimal and the 万 suffix;
        // exactly 10000 falls through as a plain number.
        if (msgCount > 10000) {
            final String countStr = String.format(Locale.getDefault(), "%.1f", msgCount * 1.0 / (10000));
            // A trailing zero drops both the digit and the separator before it: 20000 formats as
            // "2.0" and returns "2万", while 12345 formats as "1.2" and returns "1.2万".
            if ('0' == countStr.charAt(countStr.length() - 1)) {
                return countStr.substring(0, countStr.length() - 2) + "万";
            } else {
                return countStr + "万";
            }
        }

        return String.valueOf(msgCount);
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int result = 0;
        // Looks up the platform's own dimen by name; when it is absent the id is 0 and height 0 is
        // returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getScreenWidth(final Context context) {
        if (context == null) return 0;

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics != null ? displayMetrics.widthPixels : 0;
    }

    public static int withAlpha(int color, int alpha) {
        // Alpha is clamped to 0..255 so it cannot spill into other bits; e.g. color 0xFF336699
        // with alpha 0x80 yields 0x80336699, and alpha 300 acts as 255.
        if (alpha > MAX_ALPHA) {
            alpha = MAX_ALPHA;
        } else if (alpha < 0) {
            alpha = 0;
        }

        return (color & RGB_MASK) | (alpha * ALPHA_MULTIPLIER);
    }

    public static void removeFromParent(View view) {
        if (view == null || view.getParent() == null) {
            return;
        }

        ViewParent parent = view.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }

        // Removal errors are logged and swallowed, so callers need no guard of their own.
        try {
            ((ViewGroup) parent).removeView(view);
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * @param text                要测量的字符串
     * @param undersestimateWidth 可用的最大宽度
     * @param paint               画笔
     * @param addtionalWidth      省略时为省略号预留的宽度
     * @param result              返回结果，每次传递同一变量，以便减少内存抖动
     */
    public static void ellipsizeText(String text, int undersestimateWidth, Paint paint,
                                     int addtionalWidth, EllipsizeResult result) {
        // input check
        if (undersestimateWidth <= addtionalWidth || StringUtils.isEmpty(text)) {
            // The width cannot even cover the reserved ellipsis space, so the result is emptied
            // rather than left holding a previous call's values.
            result.text = "";
            result.width = 0;
            return;
        }

        // Rounded up so a fractional width counts as a whole pixel in the comparison below.
        final int actualTextWidth = ViewUtils.ceilToInt(paint.measureText(text));

        // 1.不需要省略
        if (actualTextWidth <= undersestimateWidth) {
            result.text = text;
            result.width = actualTextWidth;
            return;
        }

        StringBuilder buff = new StringBuilder();

        // breakText counts how many leading chars fit in the width left after reserving
        // addtionalWidth; e.g. limit 100 with reserve 10 lets at most 90 px of text through.
        final int measured = paint.breakText(text, 0, text.length(), true,
                (float) (undersestimateWidth - addtionalWidth), null);
        // No character fits, so an ellipsis alone is never produced.
        if (measured < 1) {
            result.text = "";
            result.width = 0;
            return;
        }

        result.text = buff.append(text.substring(0, measured)).append(ELLIPSIS).toString();
        // Width reports the full limit, not the measured prefix plus ellipsis.
        result.width = undersestimateWidth;
    }

    public static int ceilToInt(final float original) {
        return (int) (original + ROUND_UP_FACTOR);
    }

    public static class EllipsizeResult {
        public int width;
        public String text;
    }

    public static int pxToDp(final Context context, final float fPx) {
        if (context == null) {
            return 0;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density and rounds to nearest: 45 px at density 3.0 is 15.0, plus 0.5,
        // truncated to 15.
        return (int) (fPx / scale + ROUND_HALF);
    }

    public static float dpToPx(final Context context, final float dp) {
        if (context == null) {
            return 0.0f;
        }

        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 is already added so a caller's int cast rounds to nearest; e.g. 20 dp at density
        // 3 returns 60.5.
        return dp * scale + ROUND_HALF;
    }

    public static int getWidthPercent(Context context, float percent) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        if (displayMetrics == null) return 0;

        // Truncates, e.g. 1080 px at 0.5 gives 540.
        return (int) (displayMetrics.widthPixels * percent);
    }

    public static void showToast(Context context, int toastType, String tips) {
        showToastWithDuration(context, toastType, tips);
    }

    public static void showToastWithDuration(Context context, int toastType, String tips) {
        showToastInternal(context, toastType, tips, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    private static void showToastInternal(Context context, final int toastType, final String tips, final int duration, final int gravity) {
        if (context == null || StringUtils.isEmpty(tips)) return;

        // Off the main thread, the request is reposted to the main looper via showToastFull, which
        // re-enters this method there; the captured finals are what the anonymous Runnable reads.
        if (!isMainThread()) {
            final Context capturedContext = context;
            final int capturedDuration = duration;
            final int capturedGravity = gravity;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToastFull(capturedContext, toastType, tips, capturedDuration, capturedGravity);
                }
            });

            return;
        }

        // A true return from the interceptor consumes the toast entirely.
        if (toastInterceptor != null) {
            if (toastInterceptor.intercept(context, toastType, tips, duration, gravity)) {
                return;
            }
        }

        // A context implementing ToastHost shows the message itself; LENGTH_LONG goes to showLong,
        // anything else to showWithDuration with the gravity.
        if (context instanceof ToastHost) {
            if (duration == Toast.LENGTH_LONG) {
                ((ToastHost) context).showLong(toastType, tips);
            } else {
                // 0 means the default short duration of 2000 ms
                int realDuration = (duration == 0) ? 2000 : duration;

                ((ToastHost) context).showWithDuration(toastType, tips, realDuration, gravity);
            }
        } else {
            // Other contexts fall back to a platform Toast; exceptions from building or showing it
            // are logged, not thrown.
            try {
                Toast toastTips = Toast.makeText(context, tips, duration);
                if (toastTips != null) {
                    toastTips.setGravity(gravity, 0, 0);
                    toastTips.show();
                }
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }
    }

    public static void showToastWithGravity(final Context context, String tips, final int gravity) {
        // Uses toast type 0 with short duration and the caller's gravity.
        showToastInternal(context, 0, tips, Toast.LENGTH_SHORT, gravity);
    }

    public static void showToastFull(final Context context, int toastType, String tips, int duration, int gravity) {
        showToastInternal(context, toastType, tips, duration, gravity);
    }

    public static void showToastRes(final Context context, int strResId, int gravity) {
        // context is dereferenced here before any null check, so callers must pass a non-null
        // context.
        final String strRes = context.getString(strResId);
        showToastWithGravity(context, strRes, gravity);
    }

    public static void showToastWithDurationRes(final Context context, int toastType, int strId) {
        final String strRes = context.getString(strId);
        showToastWithDuration(context, toastType, strRes);
    }

    public static void showShortToastRes(final Context context, int strId) {
        final String strRes = context.getString(strId);
        showShortToast(context, strRes);
    }

    public static void showShortToast(final Context context, final String tips) {
        // Type 0 with short duration, centered.
        showToastWithDuration(context, 0, tips);
    }

    public static void showLongToastRes(final Context context, int toastType, int strId) {

        // Unlike the other Res variants, this one checks for a null context and an empty resolved
        // string before showing.
        if (context == null) return;

        String content = context.getString(strId);
        if (StringUtils.isEmpty(content)) return;

        showToastInternal(context, toastType, content, Toast.LENGTH_LONG, Gravity.CENTER);
    }

    /**
     * Replaces any previous interceptor for the whole process; pass null to remove it.
     */
    public static void setToastInterceptor(ToastInterceptor interceptor) {
        toastInterceptor = interceptor;
    }

    public interface ToastInterceptor {
        /**
         * Receives the same arguments showToastInternal was given, after the hop to the main
         * thread.
         */
        boolean intercept(Context ctx, int toastId, CharSequence msg, long duration, int gravity);
    }

    /**
     * 设置margin
     * margin支持一个单独的值可以是正数可能负数也可能为0，也可能为{@link #NO_CHANGE} 这个值代表不修改
     */
    public static void setMargins(View view, final int leftMargin, final int topMargin, final int rightMargin, final int bottomMargin) {
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }

        // Layout params without margin support are left untouched.
        if (lp instanceof MarginLayoutParams) {
            applyMargins(view, (MarginLayoutParams) lp, leftMargin, topMargin, rightMargin, bottomMargin);
        }
    }

    private static void applyMargins(View view, MarginLayoutParams mp, final int leftMargin, final int topMargin, final int rightMargin, final int bottomMargin) {
        if (view == null || mp == null) {
            return;
        }

        // 如果设置了，是一样的，就不再设置
        if (mp.leftMargin == leftMargin
                && mp.topMargin == topMargin
                && mp.rightMargin == rightMargin
                && mp.bottomMargin == bottomMargin) {
            return;
        }

        // Each side is written independently, e.g. setMargins(v, NO_CHANGE, 8, NO_CHANGE,
        // NO_CHANGE) changes only the top.
        if (leftMargin != NO_CHANGE) {
            mp.leftMargin = leftMargin;
        }

        if (topMargin != NO_CHANGE) {
            mp.topMargin = topMargin;
        }

        if (rightMargin != NO_CHANGE) {
            mp.rightMargin = rightMargin;
        }

        if (bottomMargin != NO_CHANGE) {
            mp.bottomMargin = bottomMargin;
        }

        // Reassigning the params is what requests a new layout pass.
        view.setLayoutParams(mp);
    }

    public static void setTopMargin(View view, float topMargin) {
        if (view == null) {
            return;
        }

        final DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
        // Converts dp to px and truncates, e.g. 10 dp at density 2.75 is 27.5, giving 27.
        int topMarginValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                topMargin, displayMetrics);
        setMargins(view, NO_CHANGE, topMarginValue, NO_CHANGE, NO_CHANGE);
    }

    public static void expandTouchArea(final View bigView, final int left, final int top,
                                       final int right, final int bottom) {
        // Posted so the hit rect is read after layout; offsets are added as given, so enlarging
        // needs negative left/top and positive right/bottom, e.g. (-20, -20, 20, 20) adds 20 px on
        // every side.
        bigView.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                bigView.getHitRect(bounds);
                bounds.top += top;
                bounds.bottom += bottom;
                bounds.left += left;
                bounds.right += right;

                TouchDelegate mTouchDelegate = new TouchDelegate(bounds, bigView);

                // The delegate goes on the parent and replaces any delegate it already had; a
                // non-View parent gets none.
                if (View.class.isInstance(bigView.getParent())) {
                    ((View) bigView.getParent()).setTouchDelegate(mTouchDelegate);
                }

            }
        });
    }

    /**
     * 设置点击监听，同时更新可点击状态
     */
    public static void setClickableWithListener(boolean clickable, View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }

        if (clickable) {
            view.setOnClickListener(listener);
            view.setClickable(true);
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }

    /**
     * 设置宽高并刷新，值为 {@link #NO_CHANGE} 时不修改
     */
    public static void setLayoutSize(View view, int width, int height) {
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Returns early when both already match; either value may be NO_CHANGE to keep that
        // dimension.
        if (lp == null || (lp.width == width && lp.height == height)) {
            return;
        }

        if (width != NO_CHANGE) {
            lp.width = width;
        }

        if (height != NO_CHANGE) {
            lp.height = height;
        }

        view.setLayoutParams(lp);
    }

    /**
     * 只修改LayoutParams中的宽高，不刷新；值为 Integer.MIN_VALUE 时不修改
     */
    public static void setLayoutParamsSize(View view, int width, int height) {
        // view must be non-null; unlike setLayoutSize, nothing is skipped when the values already
        // match.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }

        if (width != Integer.MIN_VALUE) {
            lp.width = width;
        }

        if (height != Integer.MIN_VALUE) {
            lp.height = height;
        }
    }

    /**
     * Guards setVisibilityIfChanged against ints that are not one of the three View constants.
     */
    private static boolean isValidVisibility(final int visibility) {
        return visibility == View.VISIBLE
                || visibility == View.GONE
                || visibility == View.INVISIBLE;
    }

    /**
     * 设置背景图并保留原有的padding
     */
    public static void setBackgroundKeepPadding(View view, Drawable drawable) {
        if (view == null) {
            return;
        }

        int l = view.getPaddingLeft();
        int r = view.getPaddingRight();
        int t = view.getPaddingTop();
        int b = view.getPaddingBottom();

        // The padding is saved around the call for the same reason as in the other keep-padding
        // helpers.
        view.setBackgroundDrawable(drawable);
        view.setPadding(l, t, r, b);
    }

    /**
     * @param view         activity
     * @param isFullScreen 是否全屏：全屏时横屏，否则竖屏
     */
    public static void setFullScreen(Activity view, boolean isFullScreen) {
        if (view == null || view.isFinishing()) return;
        // Full screen also forces landscape and sets FLAG_FULLSCREEN; otherwise portrait with the
        // flag cleared.
        view.setRequestedOrientation(isFullScreen?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (isFullScreen) {
            view.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            view.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 设置背景图，保持原有的padding
     */
    public static void setBackgroundResourceKeepPadding(View view, int resid) {
        if (view == null) {
            return;
        }

        int l = view.getPaddingLeft();
        int r = view.getPaddingRight();
        int t = view.getPaddingTop();
        int b = view.getPaddingBottom();

        view.setBackgroundResource(resid);
        view.setPadding(l, t, r, b);
    }

    /**
     * 设置可见性
     */
    public static void setVisibilityIfChanged(View view, int visibility) {
        if (view == null) {
            return;
        }

        // A value equal to the current one, or not VISIBLE, GONE or INVISIBLE, leaves the view as
        // is.
        if (view.getVisibility() == visibility) {
            return;
        }

        if (isValidVisibility(visibility)) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 是否可以显示
     */
    public static boolean isVisible(final View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static float spToPx(final Context context, final float sp) {
        // applyDimension scales by the context's display metrics; a null context gives 0.
        return context != null ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) : 0.0f;
    }

    public static void setTextIfNotEmpty(final TextView tvHint, final CharSequence text) {
        if (tvHint == null || TextUtils.isEmpty(text)) {
            return;
        }

        tvHint.setText(text);
    }

    public static void setTextOrHide(final TextView tvHint, final CharSequence text) {
        if (tvHint == null) {
            return;
        }

        // Null or empty text hides the view with GONE so it takes no space; non-empty text shows
        // it before setting the text.
        if (TextUtils.isEmpty(text)) {
            setVisibilityIfChanged(tvHint, View.GONE);
        } else {
            setVisibilityIfChanged(tvHint, View.VISIBLE);
            tvHint.setText(text);
        }
    }

    public static boolean cancelAnimation(View view) {
        if (view == null) {
            return false;
        }

        // True only when an animation was attached and has now been cleared.
        if (view.getAnimation() != null) {
            view.clearAnimation();
            return true;
        }
        return false;
    }

    public static int[] getLocationInAncestor(View child, View ancestorView) {

        if (child == null || ancestorView == null) {
            LogUtils.logWarning("invalid params: child:" + child + ",ancestor:" + ancestorView);
            return null;
        }

        float coord[] = new float[]{0, 0};
        boolean found = false;
        float x = 0;
        float y = 0;
        // Starts from the child's own offset within its parent.
        x += child.getLeft();
        y += child.getTop();
        ViewParent viewParent = child.getParent();
        // Walks up adding each intermediate parent's left/top and subtracting its scroll, stopping
        // at the ancestor without adding its offset; e.g. child top 10 in a parent at top 50
        // scrolled by 30, directly inside the ancestor, gives y = 10 - 30 + 50 = 30.
        while (viewParent instanceof View) {
            final View vp = (View) viewParent;
            if (viewParent == ancestorView) {
                found = true;
                break;
            } else {
                x -= vp.getScrollX();
                y -= vp.getScrollY();
            }
            x += vp.getLeft();
            y += vp.getTop();
            viewParent = vp.getParent();
        }

        // Reaching a non-View parent without meeting the ancestor logs a warning and returns null.
        if (!found) {
            LogUtils.logWarning("ancestorView:" + ancestorView + " is not the ancestor of child : " + child);
            return null;
        }

        coord[0] = x;
        coord[1] = y;
        int[] intPoint = new int[2];
        // add 0.5 to round to the nearest pixel
        intPoint[0] = (int) (coord[0] + ROUND_HALF);
        intPoint[1] = (int) (coord[1] + ROUND_HALF);
        return intPoint;
    }

    @SuppressLint("NewApi")
    public static void setMinHeight(View view, int min) {
        if (view == null) {
            return;
        }

        // getMinimumHeight exists only from API 16, so the no-change shortcut applies there only;
        // older versions always set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && view.getMinimumHeight() == min) {
            return;
        }

        view.setMinimumHeight(min);
    }

    @SuppressLint("NewApi")
    public static void setMaxLinesCompat(TextView tv, int maxLine) {

        if (tv == null || maxLine <= 0) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && tv.getMaxLines() == maxLine) {
            return;
        }

        // setSingleLine also changes the line limit, so it runs first and setMaxLines then sets
        // the final value.
        tv.setSingleLine(maxLine == 1);
        tv.setMaxLines(maxLine);
    }

    public static int getPreferredWidth(Context context) {
        // E.g. width 1080 px at density 3: 1080*1375/10000 = 148 by integer division, plus (int)
        // 60.5 = 60, giving 208.
        return context.getResources().getDisplayMetrics().widthPixels * DEFAULT_WIDTH_RATIO / RATIO_BASE + (int) dpToPx(context, DP_OFFSET);
    }

    /**
     * 获取相对位置，将result的数组中的第一，二位参数赋值为x,y
     *
     * @param v1       参考点view
     * @param v2       目标view
     * @param result   结果数组，只用到x,y,故长度至少为2
     * @param centered 是否取目标view的中心点
     */
    public static void getRelativeLocation(View v1, View v2, int[] result, boolean centered) {
        if (v1 == null || v2 == null || result == null || result.length < 2) {
            return;
        }
        // result doubles as scratch for both window positions, so v1's coordinates are copied out
        // before v2 overwrites them.
        v1.getLocationInWindow(result);
        int x = result[0];
        int y = result[1];

        v2.getLocationInWindow(result);
        int dx = result[0] - x;
        int dy = result[1] - y;
        if (centered) {
            int w2 = v2.getWidth();
            int h2 = v2.getHeight();
            // Centered mode adds half of v2's size with integer division, e.g. width 101 adds 50.
            dx += w2 / 2;
            dy += h2 / 2;
        }
        result[0] = dx;
        result[1] = dy;
    }
}
