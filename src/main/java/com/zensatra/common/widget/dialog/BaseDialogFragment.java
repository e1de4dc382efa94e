package com.zensatra.common.widget.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the SDK's dialogs: inflates layoutView() or else layoutRes(), hands the view to
 * initView, and sizes and places the window from the scales, gravity and cancel flags set.
 */
public abstract class BaseDialogFragment<T extends BaseDialogFragment<T>> extends DialogFragment {

    /**
     * Null until onAttach.
     */
    protected Context mContext;

    /**
     * show() needs this set first.
     */
    private FragmentManager mManager;
    private float mWidthScale;
    private float mHeightScale;
    private boolean mKeepWidthScale;
    private boolean mKeepHeightScale;
    private int mGravity = Gravity.CENTER;
    private boolean mCancelableOutside = true;
    private boolean mCancelableAll = true;

    public BaseDialogFragment() {
    }

    protected abstract int layoutRes();

    protected abstract View layoutView();

    protected abstract ViewHandlerListener viewHandler();

    public abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null layoutView() takes precedence; otherwise layoutRes() must name a valid
        // layout.
        View view = layoutView();
        return view != null ? view : inflater.inflate(layoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * A scale of 0 leaves that side wrapping its content. A kept scale is of the screen's side in
     * the current orientation; otherwise it is of the screen's shorter side, the same either way.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: on 1080x1920, a width scale of 0.8 that is not kept gives 864 px in either
        // orientation. Kept, it gives 1536 px in landscape.
        int shorter = Math.min(dm.widthPixels, dm.heightPixels);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The cast truncates, so 0.8 of 1079 gives 863 px.
        lp.width = mWidthScale > 0 ? (int) ((mKeepWidthScale ? dm.widthPixels : shorter) * mWidthScale) : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = mHeightScale > 0 ? (int) ((mKeepHeightScale ? dm.heightPixels : shorter) * mHeightScale) : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = mGravity;
        window.setAttributes(lp);
        // Re-applied here because the setters have no dialog to act on when they are called before
        // it exists.
        applyCancelable();
    }

    private void applyCancelable() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Touch-outside first: turning it on makes the dialog cancelable again.
            dialog.setCanceledOnTouchOutside(mCancelableOutside);
            // The fragment also stores this flag and applies it whenever it creates the dialog.
            setCancelable(mCancelableAll);
        }
    }

    public T setWidthScale(float scale) {
        mWidthScale = scale;
        return self();
    }

    public T setHeightScale(float scale) {
        mHeightScale = scale;
        return self();
    }

    public T setKeepWidthScale(boolean keep) {
        mKeepWidthScale = keep;
        return self();
    }

    public T setKeepHeightScale(boolean keep) {
        mKeepHeightScale = keep;
        return self();
    }

    public T setGravity(int gravity) {
        mGravity = gravity;
        return self();
    }

    /**
     * Whether a touch outside the dialog closes it.
     */
    public T setCancelableOutside(boolean cancelable) {
        mCancelableOutside = cancelable;
        // Before the dialog exists, this only stores the flag; onStart applies it.
        applyCancelable();
        return self();
    }

    /**
     * Whether the dialog can be cancelled at all (back key and outside touch).
     */
    public T setCancelableAll(boolean cancelable) {
        mCancelableAll = cancelable;
        applyCancelable();
        return self();
    }

    public T setFragmentManager(FragmentManager manager) {
        mManager = manager;
        return self();
    }

    /**
     * Shows the dialog with the FragmentManager set, tagged with the class name.
     */
    public void show() {
        // The tag is the simple class name, so every dialog of one class shares it.
        show(mManager, getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // Unchecked: correct only when T is the concrete subclass itself.
        return (T) this;
    }
}
