// Stands in for pickview_lib's PickView (com.yangchangfu.pickview_lib): a dialog with one wheel per
// level of an Item tree, each level listing the children of the entry chosen above it; 确定 reports
// the chosen indices and the names joined by "-".
package com.yangchangfu.pickview_lib;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class PickView {

    public enum Style {
        SINGLE(1), THREE(3);

        final int levels;

        Style(int levels) {
            this.levels = levels;
        }
    }

    public interface OnSelectListener {
        void OnSelectItemClick(View view, int[] selectedIndexs, String selectedText);
    }

    private final Context mContext;
    private final LinearLayout mLayout;
    private List<Item> mItems;
    private NumberPicker[] mPickers;
    private OnSelectListener mListener;

    public PickView(Context context) {
        mContext = context;
        mLayout = new LinearLayout(context);
    }

    public void setPickerView(List<Item> items, Style style) {
        mItems = items;
        mLayout.removeAllViews();
        mPickers = new NumberPicker[style.levels];
        for (int i = 0; i < mPickers.length; i++) {
            final int level = i;
            mPickers[i] = new NumberPicker(mContext);
            mPickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> fill(level + 1));
            mLayout.addView(mPickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(0);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        new AlertDialog.Builder(mContext)
                .setView(mLayout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> select())
                .show();
    }

    /** The entries the given level lists, following the choices of the levels above it. */
    private List<Item> levelItems(int level) {
        List<Item> items = mItems;
        for (int i = 0; i < level && items != null && !items.isEmpty(); i++) {
            items = items.get(Math.min(mPickers[i].getValue(), items.size() - 1)).items;
        }
        return items;
    }

    /** Lists each level from this one down, starting at its first entry. */
    private void fill(int level) {
        for (int i = level; i < mPickers.length; i++) {
            List<Item> items = levelItems(i);
            int count = items == null ? 0 : items.size();
            String[] names = new String[Math.max(count, 1)];
            names[0] = "";
            for (int j = 0; j < count; j++) {
                names[j] = items.get(j).name;
            }
            mPickers[i].setDisplayedValues(null);
            mPickers[i].setMinValue(0);
            mPickers[i].setMaxValue(names.length - 1);
            mPickers[i].setValue(0);
            mPickers[i].setDisplayedValues(names);
        }
    }

    private void select() {
        int[] indexs = new int[mPickers.length];
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < mPickers.length; i++) {
            List<Item> items = levelItems(i);
            if (items == null || items.isEmpty()) {
                indexs[i] = -1;
                continue;
            }
            indexs[i] = Math.min(mPickers[i].getValue(), items.size() - 1);
            text.append(i == 0 ? "" : "-").append(items.get(indexs[i]).name);
        }
        if (mListener != null) {
            mListener.OnSelectItemClick(mLayout, indexs, text.toString());
        }
    }
}
