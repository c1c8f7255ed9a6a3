/*
 * Base for interactors. At construction it looks up the Dispatcher and Executor once from the
 * ServiceManager. Subclasses publish result events through dispatch, resolve further services
 * through getService, and schedule themselves through execute. BaseDataEvent carries a code, a
 * message and an optional payload back to listeners.
 */
package com.alveza.im.domain.interactors;

import com.alveza.im.domain.Dispatcher;
import com.alveza.im.domain.Executor;
import com.alveza.im.domain.Interactor;
import com.alveza.im.domain.ServiceManager;

public abstract class BaseInteractor implements Interactor {
    private final ServiceManager serviceManager;
    protected final Dispatcher dispatcher;
    protected final Executor executor;

    public BaseInteractor(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        this.dispatcher = serviceManager.getService(Dispatcher.class);
        this.executor = serviceManager.getService(Executor.class);
    }

    /**
     * Events are silently dropped when no Dispatcher was registered at construction time.
     */
    protected void dispatch(Object event) {
        if (dispatcher != null) {
            this.dispatcher.dispatch(event);
        }
    }

    @Override
    public void execute() {
        // Passes this interactor itself to the Executor; without an Executor, execute does
        // nothing.
        if (executor != null) {
            this.executor.execute(this);
        }
    }

    protected <T> T getService(Class<T> clazz) {
        return serviceManager.getService(clazz);
    }

    protected ServiceManager getServiceManager() {
        return serviceManager;
    }


    public static class BaseDataEvent<T> implements Interactor.ResponseEvent<T> {
        private final int code;
        private final String message;
        private final T data;

        public BaseDataEvent(int code, String message) {
            this(code, message, null);
        }

        /**
         * Data-only events get the fixed code 512 and the message "success"; the two-argument
         * constructor leaves data null for error events.
         */
        public BaseDataEvent(T data) {
            this(512, "success", data);
        }

        public BaseDataEvent(int code, String message, T data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public T getData() {
            return data;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
