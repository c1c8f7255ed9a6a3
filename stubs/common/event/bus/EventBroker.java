// Stand-in for the event broker common.event.bus.EventBroker, which no registry serves. It
// delivers: a post is handed on to the app's EventBus (through a.a.b.c_2, which reaches both the
// greenrobot EventBus 2 and 3 subscribers).
package common.event.bus;

public class EventBroker {
    private static final EventBroker INSTANCE = new EventBroker();

    public static EventBroker getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        a.a.b.c_2.a().d(event);
    }
}
