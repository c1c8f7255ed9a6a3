/*
 * Base for update modules. Each module receives ActionMessages as an IReceiver and sends new ones
 * through the dispatcher given to its constructor. getName returns null unless a subclass
 * overrides it, and onStart and onStop do nothing by default.
 */
package com.alveza.update.module;

import com.alveza.update.module.dispatch.ActionMessage;
import com.alveza.update.module.dispatch.IDispatch;
import com.alveza.update.module.dispatch.IReceiver;

public abstract class BaseModule implements IReceiver {
	private final IDispatch dispatcher;
	protected ActionMessage currentMessage;

	public BaseModule(IDispatch dispatch) {
		this.dispatcher = dispatch;
	}

	protected final void dispatch(ActionMessage message) {
		dispatcher.dispatch(message);
	}

	@Override
	public String getName() {
		return null;
	}

	protected void onStart() {
	}

	protected void onStop() {
	}
}
