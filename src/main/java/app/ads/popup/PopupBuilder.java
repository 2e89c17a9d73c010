/*
 * Collects every setting a popup needs before a subclass builds it in createPopup: context, views,
 * size, gravity, dimming, animations, lifecycle binding, anchoring and many listeners. Each setter
 * stores one value as given and returns this cast to T, so calls chain on the concrete subclass
 * type; createPopup reads the values back through the getters. Unset values keep their field
 * defaults, for example MATCH_PARENT width, WRAP_CONTENT height, centre gravity, alpha 0.5, no
 * dimming, and outside touches and focus enabled. The context must be set, by the constructor or
 * by attachActivity, before setLayout, setWidth or setHeight, which read it.
 */
package app.ads.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.lifecycle.Lifecycle;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.popup.core.Popup;

import app.ads.core.lifecycle.base.LifecycleCallback;
import app.ads.core.popup.base.PopupListeners.AdListener;
import app.ads.core.popup.base.PopupListeners.CancelListener;
import app.ads.core.popup.base.PopupListeners.ClickListener;
import app.ads.core.popup.base.PopupListeners.DismissCallback;
import app.ads.core.popup.base.PopupListeners.DismissListener;
import app.ads.core.popup.base.PopupListeners.Interceptor;
import app.ads.core.popup.base.PopupListeners.KeyListener;
import app.ads.core.popup.base.PopupListeners.TouchInterceptor;
import app.ads.core.popup.base.PopupListeners.TouchListener;
import app.ui.util.ViewUtils;
import ad.download.AdDownloadController;

/**
 * Base Popup 的所有构造参数
 */
public abstract class PopupBuilder<T, Delegate extends AdDelegate<?, ?>> {

    /**
     * Null after the no-argument constructor until attachActivity runs; setLayout, setWidth and
     * setHeight read it when they are called.
     */
    private Context context;
    @StyleRes
    private int enterStyle = 0;
    @StyleRes
    private int exitStyle = 0;
    private RelativeLayout rootLayout;
    /** Popup 内容的宽度，如果是wrap_content的，可以通过setWidthWrapContent来设置*/
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    /** Popup 内容的高度，如果是wrap_content的，可以通过setHeightWrapContent来设置*/
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /** 对齐属性 */
    private int gravity = Gravity.CENTER;
    private long duration;
    private float alpha = 0.5f;
    private float dimAmount = 0f;
    private boolean outsideTouchable = true;
    private int padding;
    private float scale;
    private int enterAnim;
    private Drawable background;
    /**
     * Public with no setter or getter here, so callers and subclasses set them directly; both
     * start at 0.
     */
    public int flags;
    public int windowFlags;
    private DismissListener dismissListener;
    /** 关联的Activity生命周期 */
    private Lifecycle lifecycle;
    /** 是否绑定了该popup到Activity生命周期 */
    private boolean lifecycleBound;
    /**
     * Set by setOuterView or setLayout and kept separate from contentView; setLayout never fills
     * contentView.
     */
    private View outerView;
    /** Popup 真正的内容view */
    private View contentView;
    /** Popup 真正的广告body view */
    private View bodyView;
    private AdInfo adInfo;
    private AdListener adListener;
    private ClickListener clickListener;
    private TouchListener touchListener;
    private KeyListener keyListener;
    private DismissCallback dismissCallback;
    private CancelListener cancelCallback;
    private Interceptor interceptor;

    /**
     * Set together with lifecycle by bindLifecycle; bindLifecycleAware leaves it unchanged.
     */
    private LifecycleCallback<Delegate> lifecycleCallback;

    /** Key-clickId */
    private SparseArray<ClickListener> childClickListeners;
    /**
     * Like childClickListeners, this is created on the first registration, so its getter returns
     * null until then.
     */
    private SparseArray<AdListener> childStateListeners;

    /** 通用触发点击事件的View id */
    private int[] clickIds;
    /**
     * Both id arrays are kept exactly as passed: calling a setter with no arguments stores an
     * empty array, and never calling it leaves null.
     */
    private int[] touchIds;

    /**
     * These fields are written only by their own setters; setAnchor fills layoutParams and margins
     * instead and does not change them.
     */
    private int offsetX;
    private int marginTop;
    private int marginBottom;
    private int insetTop;
    /**
     * Gets the Activity from attachActivity only if it was set before that call.
     */
    private AdDownloadController activityHolder;

    private View targetView;
    /**
     * Public and filled only by setAnchor, so both stay null until it is called.
     */
    public AnchorParams layoutParams;
    public Margins margins;
    private int anchorGravity;

    private TouchInterceptor touchInterceptor;
    private int softInputMode;
    private boolean focusable = true;

    public PopupBuilder() {}

    public PopupBuilder(Context context) {
        this.context = context;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Replaces the context and passes the Activity on to the controller from setActivityHolder.
     * Nothing is passed on when no controller is set yet, and a controller set later is not given
     * this Activity.
     */
    public void attachActivity(Activity activity) {
        this.context = activity;
        if (activityHolder != null) {
            activityHolder.setContext(activity);
        }
    }

    public T setAdListener(@NonNull AdListener adListener) {
        this.adListener = adListener;
        return (T) this;
    }

    /**
     * Inflates with a null parent, so layout_ attributes on the layout's root are not turned into
     * LayoutParams. The result is stored as the outer view through setOuterView, not as the
     * content view.
     */
    public T setLayout(@LayoutRes int layoutResId) {
        return setOuterView(LayoutInflater.from(context).inflate(layoutResId, null));
    }

    public T setContentView(View contentView) {
        this.contentView = contentView;
        return (T) this;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setBodyView(View bodyView) {
        this.bodyView = bodyView;
    }

    public T setClickListener(@NonNull ClickListener clickListener) {
        this.clickListener = clickListener;
        return (T) this;
    }

    /**
     * Registers a listener for one child view id. The array is created on first use, and a second
     * call with the same id replaces the earlier listener.
     */
    public T setClickListener(@IdRes @NonNull int resId, @NonNull ClickListener clickListener) {
        if (childClickListeners == null) {
            childClickListeners = new SparseArray<>();
        }
        childClickListeners.put(resId, clickListener);
        return (T) this;
    }

    public T setChildStateListener(@IdRes @NonNull int resId, @NonNull AdListener listener) {
        if (childStateListeners == null) {
            childStateListeners = new SparseArray<>();
        }
        childStateListeners.put(resId, listener);
        return (T) this;
    }

    /**
     * Null until setClickListener(int, ...) has been called at least once, so readers must check
     * for null.
     */
    public SparseArray<ClickListener> getChildClickListeners() {
        return childClickListeners;
    }

    public SparseArray<AdListener> getChildStateListeners() {
        return childStateListeners;
    }

    public T setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
        return (T) this;
    }

    public T setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return (T) this;
    }

    public T setCancelListener(CancelListener cancelListener) {
        this.cancelCallback = cancelListener;
        return (T) this;
    }

    public T setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
        return (T) this;
    }

    public T setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        return (T) this;
    }

    public T setFocusable(boolean focusable) {
        this.focusable = focusable;
        return (T) this;
    }

    /**
     * The value goes through ViewUtils.dpToPx with the current context, so the context must be set
     * first. Use setWidthWrapContent or setWidthMatchParent for the layout constants instead of
     * passing them here.
     */
    public T setWidth(int width) {
        this.width = (int) ViewUtils.dpToPx(context, width);
        return (T) this;
    }

    public T setWidthWrapContent() {
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return (T) this;
    }

    public T setWidthMatchParent() {
        this.width = ViewGroup.LayoutParams.MATCH_PARENT;
        return (T) this;
    }
    public T setHeightWrapContent() {
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return (T) this;
    }

    public T setHeightMatchParent() {
        this.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return (T) this;
    }

    /**
     * Uses the same ViewUtils.dpToPx conversion as setWidth, so the context must already be set.
     * For the layout constants use setHeightWrapContent or setHeightMatchParent, which store them
     * unchanged.
     */
    public T setHeight(int height) {
        this.height = (int) ViewUtils.dpToPx(context, height);
        return (T) this;
    }

    public T setOuterView(View outerView) {
        this.outerView = outerView;
        return (T) this;
    }

    public T setEnterStyle(@StyleRes int enterStyle) {
        this.enterStyle = enterStyle;
        return (T) this;
    }

    public T setExitStyle(@StyleRes int exitStyle) {
        this.exitStyle = exitStyle;
        return (T) this;
    }

    public T setGravity(int gravity) {
        this.gravity = gravity;
        return (T) this;
    }

    public T setAlpha(float alpha) {
        this.alpha = alpha;
        return (T) this;
    }

    public T setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return (T) this;
    }

    public T setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return (T) this;
    }

    public T setPadding(int padding) {
        this.padding = padding;
        return (T) this;
    }

    public T setEnterAnim(int enterAnim) {
        this.enterAnim = enterAnim;
        return (T) this;
    }

    public T setScale(float scale) {
        this.scale = scale;
        return (T) this;
    }

    public T setBackground(Drawable background) {
        this.background = background;
        return (T) this;
    }

    /**
     * bindLifecycle and bindLifecycleAware both write lifecycle, so whichever runs last decides
     * it. This one also stores the callback and leaves lifecycleBound unchanged.
     */
    public T bindLifecycle(Lifecycle lifecycle, LifecycleCallback<Delegate> lifecycleCallback) {
        this.lifecycle = lifecycle;
        this.lifecycleCallback = lifecycleCallback;
        return (T) this;
    }

    /**
     * Sets lifecycle and the flag read by isLifecycleBound, and keeps any callback stored by an
     * earlier bindLifecycle.
     */
    public T bindLifecycleAware(Lifecycle lifecycle, boolean lifecycleBound) {
        this.lifecycle = lifecycle;
        this.lifecycleBound = lifecycleBound;
        return (T) this;
    }

    public T setDuration(long duration) {
        this.duration = duration;
        return (T) this;
    }

    public T setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        return (T) this;
    }

    /**
     * The varargs array is stored as is, so an array passed in directly stays shared with the
     * caller, and later changes to it show here.
     */
    public T setTouchIds(@IdRes int... touchIds) {
        this.touchIds = touchIds;
        return (T) this;
    }

    public T setClickIds(@IdRes int... clickIds) {
        this.clickIds = clickIds;
        return (T) this;
    }

    public T setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return (T) this;
    }

    public T setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return (T) this;
    }

    public T setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        return (T) this;
    }

    public T setInsetTop(int insetTop) {
        this.insetTop = insetTop;
        return (T) this;
    }

    public T setAnchorGravity(int anchorGravity) {
        this.anchorGravity = anchorGravity;
        return (T) this;
    }

    public T setActivityHolder(AdDownloadController activityHolder) {
        this.activityHolder = activityHolder;
        return (T) this;
    }

    public LifecycleCallback<Delegate> getLifecycleCallback() {
        return lifecycleCallback;
    }

    public T setSoftInputMode(int softInputMode) {
        this.softInputMode = softInputMode;
        return (T) this;
    }

    public T setRootLayout(RelativeLayout rootLayout) {
        this.rootLayout = rootLayout;
        return (T) this;
    }

    public Context getContext() {
        return context;
    }

    public int getEnterStyle() {
        return enterStyle;
    }

    public int getExitStyle() {
        return exitStyle;
    }

    public int getGravity() {
        return gravity;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public boolean isLifecycleBound() {
        return lifecycleBound;
    }

    public View getOuterView() {
        return outerView;
    }

    public TouchListener getTouchListener() {
        return touchListener;
    }

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    public CancelListener getCancelListener() {
        return cancelCallback;
    }

    public KeyListener getKeyListener() {
        return keyListener;
    }

    public DismissCallback getDismissCallback() {
        return dismissCallback;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public boolean isOutsideTouchable() {
        return outsideTouchable;
    }

    public int getPadding() {
        return padding;
    }

    public float getScale() {
        return scale;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public Drawable getBackground() {
        return background;
    }

    public long getDuration() {
        return duration;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public int[] getClickIds() {
        return clickIds;
    }

    public View getBodyView() {
        return bodyView;
    }

    public int[] getTouchIds() {
        return touchIds;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getAnchorGravity() {
        return anchorGravity;
    }

    public View getTargetView() {
        return targetView;
    }

    public AdDownloadController getActivityHolder() {
        return activityHolder;
    }

    public int getSoftInputMode() {
        return softInputMode;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public TouchInterceptor getTouchInterceptor() {
        return touchInterceptor;
    }

    public T setTouchInterceptor(TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
        return (T) this;
    }

    public T setTargetView(View targetView) {
        this.targetView = targetView;
        return (T) this;
    }

    /**
     * Stores the target view, wraps gravity and offsetX in a new AnchorParams, and wraps the two
     * margins in a new Margins with 0 for its two middle arguments. The separate offsetX,
     * marginTop, marginBottom and anchorGravity fields keep the values from their own setters.
     */
    public T setAnchor(View targetView, int gravity, int offsetX, int marginTop, int marginBottom) {

        this.targetView = targetView;
        this.layoutParams = new AnchorParams(gravity, offsetX);
        margins = new Margins(marginTop, 0, 0, marginBottom);
        return (T) this;
    }

    /**
     * Each subclass builds the popup here from the values collected by this builder; this class
     * never calls it itself.
     */
    public abstract Popup createPopup();
}
