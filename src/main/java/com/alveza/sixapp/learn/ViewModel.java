/*
 * A minimal observer-based view model: a ViewModel owns one State, an Observable, and registers
 * itself and any views as observers of it. Changes are published by wrapping a type code and an
 * optional value in an Action and dispatching it, which notifies observers on the UI thread
 * executor.
 */
package com.alveza.sixapp.learn;

import bolts.Task;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

public class ViewModel<S extends ViewModel.State> implements Observer {
    private S state;

    /**
     * s must be non-null. The view model registers itself as an observer, but its update does
     * nothing unless a subclass overrides it.
     */
    public ViewModel(S s) {
        state = s;
        state.addObserver(this);
    }

    public void addObserver(Observer observer) {
        if (state != null) {
            state.addObserver(observer);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    public S getState() {
        return state;
    }

    public void removeObserver(Observer observer) {
        if (state != null) {
            state.deleteObserver(observer);
        }
    }

    public void clearObservers() {
        if (state != null) {
            state.deleteObservers();
        }
    }

    public static class Action<T> {
        private int type;
        private T value;

        public Action(int type) {
            this(type, null);
        }

        public Action(int type, T value) {
            this.type = type;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public T getValue() {
            return value;
        }
    }

    public static class State extends Observable {

        /**
         * setChanged must come first because Observable.notifyObservers does nothing unless the
         * changed flag is set. Running both on the UI thread executor means observers are called
         * on the UI thread whichever thread dispatches.
         */
        public void dispatch(final Action action) {
            Task.call(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    setChanged();
                    notifyObservers(action);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

        public void dispatch(int actionType, String value) {
            dispatch(new Action(actionType, value));
        }

        public void dispatch(int actionType) {
            dispatch(new Action(actionType));
        }

        public void dispatch(int actionType, int value) {
            dispatch(new Action(actionType, value));
        }

        /**
         * Handles values of other types: for example, a long countdown is boxed and routed here,
         * while an int value goes to the int overload.
         */
        public void dispatch(int actionType, Object obj) {
            dispatch(new Action(actionType, obj));
        }
    }
}
