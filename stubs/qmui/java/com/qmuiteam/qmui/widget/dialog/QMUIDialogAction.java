// Stands in for QMUI's QMUIDialogAction: one button of a QMUIDialog and the listener it calls.
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }

    final String mText;
    final ActionListener mListener;

    QMUIDialogAction(String text, ActionListener listener) {
        mText = text;
        mListener = listener;
    }
}
