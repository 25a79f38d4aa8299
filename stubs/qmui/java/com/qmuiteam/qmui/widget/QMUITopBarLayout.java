// Stands in for QMUI's QMUITopBarLayout: a bar with a back button on the left, a title and image
// buttons on the right (the icon alone, without a button background), built from platform views.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUITopBarLayout extends LinearLayout {

    private final TextView mTitle;
    private final List<View> mRightViews = new ArrayList<>();

    public QMUITopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextSize(17);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public View addLeftBackImageButton() {
        // The back button here is a TextView reading 返回, unlike QMUI, which adds an image button
        // showing a back-arrow icon.
        TextView back = new TextView(getContext());
        back.setText("返回");
        back.setPadding(24, 16, 24, 16);
        back.setClickable(true);
        addView(back, 0);
        return back;
    }

    public View addRightImageButton(int drawableResId, int viewId) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(drawableResId);
        button.setBackground(null);
        button.setId(viewId);
        mRightViews.add(button);
        addView(button);
        return button;
    }

    public void removeAllRightViews() {
        for (View view : mRightViews) {
            removeView(view);
        }
        mRightViews.clear();
    }
}
