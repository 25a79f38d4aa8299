// Stands in for QMUI's QMUIDialog: a platform Dialog with a title, a message or a list of check
// boxes, and a row of action buttons that call their listeners with (dialog, index).
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    QMUIDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract static class Builder<T extends Builder<T>> {
        final Context mContext;
        private String mTitle;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private final List<QMUIDialogAction> mActions = new ArrayList<>();

        Builder(Context context) {
            mContext = context;
        }

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        public T setTitle(String title) {
            mTitle = title;
            return self();
        }

        public T setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return self();
        }

        public T setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return self();
        }

        public T addAction(String text, QMUIDialogAction.ActionListener listener) {
            mActions.add(new QMUIDialogAction(text, listener));
            return self();
        }

        abstract View onCreateContent(QMUIDialog dialog);

        public QMUIDialog create(int style) {
            final QMUIDialog dialog = new QMUIDialog(mContext, style);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(48, 40, 48, 16);
            if (mTitle != null) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextSize(18);
                root.addView(title);
            }
            root.addView(onCreateContent(dialog), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout bar = new LinearLayout(mContext);
            bar.setGravity(Gravity.END);
            for (int i = 0; i < mActions.size(); i++) {
                final int index = i;
                final QMUIDialogAction action = mActions.get(i);
                Button button = new Button(mContext);
                button.setText(action.mText);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.mListener.onClick(dialog, index);
                    }
                });
                bar.addView(button);
            }
            root.addView(bar);
            dialog.setContentView(root);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return dialog;
        }
    }

    public static class MessageDialogBuilder extends Builder<MessageDialogBuilder> {
        private String mMessage;

        public MessageDialogBuilder(Context context) {
            super(context);
        }

        public MessageDialogBuilder setMessage(String message) {
            mMessage = message;
            return this;
        }

        @Override
        View onCreateContent(QMUIDialog dialog) {
            TextView message = new TextView(mContext);
            message.setText(mMessage);
            message.setPadding(0, 24, 0, 24);
            return message;
        }
    }

    public static class MultiCheckableDialogBuilder extends Builder<MultiCheckableDialogBuilder> {
        private int[] mCheckedItems = new int[0];
        private String[] mItems = new String[0];
        private final List<CheckBox> mBoxes = new ArrayList<>();

        public MultiCheckableDialogBuilder(Context context) {
            super(context);
        }

        public MultiCheckableDialogBuilder setCheckedItems(int[] checkedItems) {
            mCheckedItems = checkedItems;
            return this;
        }

        /**
         * The listener is ignored here, so ticking a box calls nothing, unlike QMUI, which calls
         * it with the dialog and the item's index on each tap.
         */
        public MultiCheckableDialogBuilder addItems(String[] items, DialogInterface.OnClickListener listener) {
            mItems = items;
            return this;
        }

        /** The indexes of the ticked items, in list order. */
        public int[] getCheckedItemIndexes() {
            List<Integer> checked = new ArrayList<>();
            for (int i = 0; i < mBoxes.size(); i++) {
                if (mBoxes.get(i).isChecked()) checked.add(i);
            }
            int[] indexes = new int[checked.size()];
            for (int i = 0; i < indexes.length; i++) indexes[i] = checked.get(i);
            return indexes;
        }

        @Override
        View onCreateContent(QMUIDialog dialog) {
            LinearLayout list = new LinearLayout(mContext);
            list.setOrientation(LinearLayout.VERTICAL);
            mBoxes.clear();
            for (int i = 0; i < mItems.length; i++) {
                CheckBox box = new CheckBox(mContext);
                box.setText(mItems[i]);
                for (int c : mCheckedItems) {
                    if (c == i) box.setChecked(true);
                }
                mBoxes.add(box);
                list.addView(box);
            }
            ScrollView scroll = new ScrollView(mContext);
            scroll.addView(list);
            return scroll;
        }
    }
}
