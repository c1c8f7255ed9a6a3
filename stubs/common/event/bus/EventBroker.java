// Stand-in for the event broker common.event.bus.EventBroker, which no registry serves. It
// delivers: a post is handed on to both of the app's EventBus libraries, greenrobot EventBus 2
// (de.greenrobot.event, onEvent* subscribers) and 3 (org.greenrobot.eventbus, @Subscribe).
package common.event.bus;

public class EventBroker {
    private static final EventBroker INSTANCE = new EventBroker();

    public static EventBroker getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
