// Stand-in for AndroidPicker 4.1.x (com.github.gzuliyujiang, JitPack only, not served by any registry): a bottom dialog with a cancel / title / ok header over a body view.
package com.github.gzuliyujiang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Like the library, the body is created and {@link #initView()} runs in the constructor, and
 * {@link #initData()} runs when the dialog is first shown. Ok and cancel call {@link #onOk()} /
 * {@link #onCancel()} and then dismiss.
 */
public abstract class ModalDialog extends Dialog {
    protected Activity activity;
    protected View contentView;
    protected View headerView;
    protected TextView cancelView;
    protected TextView titleView;
    protected TextView okView;
    protected View topLineView;
    protected View bodyView;

    public ModalDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = createContentView();
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initView();
    }

    /**
     * The header here looks the same whatever style is set through DialogConfig, unlike the
     * library, which picks its header look by that style.
     */
    private View createContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) dp(15);
        header.setPadding(pad, pad, pad, pad);
        cancelView = new TextView(activity);
        cancelView.setText(android.R.string.cancel);
        cancelView.setOnClickListener(v -> {
            onCancel();
            dismiss();
        });
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        okView = new TextView(activity);
        okView.setText(android.R.string.ok);
        okView.setOnClickListener(v -> {
            onOk();
            dismiss();
        });
        header.addView(cancelView);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(okView);
        headerView = header;
        root.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        topLineView = new View(activity);
        topLineView.setBackgroundColor(0xFFDDDDDD);
        root.addView(topLineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) dp(1)));
        bodyView = createBodyView();
        root.addView(bodyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    protected abstract View createBodyView();

    protected abstract void onOk();

    protected abstract void onCancel();

    protected void initView() {
    }

    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /** Dismisses unless already gone or the activity is finishing. */
    protected void dismissSafe() {
        if (isShowing() && !activity.isFinishing()) {
            dismiss();
        }
    }

    public void setBackgroundDrawable(Drawable drawable) {
        contentView.setBackground(drawable);
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getTopLineView() {
        return topLineView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getCancelView() {
        return cancelView;
    }

    public TextView getOkView() {
        return okView;
    }
}
