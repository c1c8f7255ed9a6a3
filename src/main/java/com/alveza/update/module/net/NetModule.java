/*
 * Net-side receiver that splits messages between two sub-modules: check requests go to Checker,
 * ACTION_NONE and ACTION_CANCEL go to both, and every other action goes to Downloader. It reports
 * the name "net" so the dispatcher can target it.
 */
package com.alveza.update.module.net;

import com.alveza.update.module.BaseModule;
import com.alveza.update.module.dispatch.ActionMessage;
import com.alveza.update.module.dispatch.IDispatch;
import com.alveza.update.module.dispatch.IReceiver;
import com.alveza.update.module.net.download.Downloader;

public class NetModule extends BaseModule {

    private Downloader downloader;
    private Checker checker;

    public NetModule(IDispatch dispatcher) {
        super(dispatcher);
        // The sub-modules get the hub's dispatcher, not this module, so their results go straight
        // back to the hub.
        downloader = new Downloader(dispatcher);
        checker = new Checker(dispatcher);
    }

    @Override
    public void receive(ActionMessage message) {
        switch (message.getAction()){
            case ActionMessage.ACTION_NONE:
            case ActionMessage.ACTION_CANCEL:
                downloader.receive(message);
                checker.receive(message);
                break;
            case ActionMessage.ACTION_CHECK_UPDATE:
                checker.receive(message);
                break;
            // For example, ACTION_REFRESH_VIEW sent here by the dispatcher falls through to the
            // downloader.
            default:
                downloader.receive(message);
                break;
        }
    }

    @Override
    public String getName() {
        return IReceiver.NET;
    }
}
