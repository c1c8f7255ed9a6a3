/*
 * Tracks the dialogs shown over the main tabs as a stack and tells registered listeners after each
 * push or remove. Both the stack and the listener list are created lazily and are not
 * synchronized; only getInstance is thread-safe.
 */
package com.alveza.sixapp.managers;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 主框管理dialog的弹出
 */
public class MainTabDialogManager {
    private Stack<Dialog> dialogStack;
    private List<OnMainTabDialogListener> listeners;

    public interface OnMainTabDialogListener {
        void onDialogChanged();
    }

    private void notifyListeners() {
        if (listeners != null && !listeners.isEmpty()) {
            for (OnMainTabDialogListener listener : listeners) {
                listener.onDialogChanged();
            }
        }
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static MainTabDialogManager instance = null;

    public static MainTabDialogManager getInstance() {
        if (null == instance) {
            synchronized (MainTabDialogManager.class) {
                if (null == instance) {
                    instance = new MainTabDialogManager();
                }
            }
        }
        return instance;
    }

    public void pushDialog(Dialog dialog) {
        // Only a dialog identical to the top is rejected; the same dialog deeper in the stack can
        // be pushed again.
        if (dialog != null && dialog != currentDialog()) {
            if (dialogStack == null) {
                dialogStack = new Stack<>();
            }
            dialogStack.push(dialog);
            notifyListeners();
        }
    }

    public Dialog currentDialog() {
        if (dialogStack != null && dialogStack.size() > 0) {
            return dialogStack.peek();
        } else {
            return null;
        }
    }

    public void removeDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialogStack != null) {
            // Stack.remove drops the first matching entry from the bottom of the stack, wherever
            // it sits.
            dialogStack.remove(dialog);
        }
        // Listeners are notified even when the dialog was not in the stack.
        notifyListeners();
    }

    public int getDialogCount() {
        return dialogStack != null ? dialogStack.size() : 0;
    }

    public void removeListener(OnMainTabDialogListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    public boolean hasDialogOfClass(Class dialogClass) {
        int size;
        Dialog dialog;
        if (dialogStack != null) {
            size = dialogStack.size();
            for (int i = 0; i < size; i++) {
                dialog = dialogStack.elementAt(i);
                // Matches the exact runtime class only, so subclasses of dialogClass do not count.
                if (dialog != null && dialog.getClass() == dialogClass) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addListener(OnMainTabDialogListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // No duplicate check, so a listener added twice is notified twice for each change.
        listeners.add(listener);
    }
}
