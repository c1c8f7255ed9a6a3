/*
 * Holds one static service registry for the IM module along with the calls that drive it. The
 * static block binds the dispatcher, executor, chat service and three repositories when the class
 * loads; init adds the account service later because it needs a Context, so account() returns null
 * until init or login has run. login stores the app token and queues a LoginAction on the
 * executor, which opens the user's database, logs the account in, creates the IM user when no UUID
 * is known, and then calls connect. Interactors built by newAction receive this same registry
 * through their constructor.
 */
package com.alveza.im;

import android.content.Context;
import android.text.TextUtils;

import com.alveza.im.data.DB.DBInterface;
import com.alveza.im.data.net.WebAPIFactory;
import com.alveza.im.data.repository.MessageRepositoryImp;
import com.alveza.im.data.repository.NotificationRepositoryImp;
import com.alveza.im.data.repository.UserRepositoryImp;
import com.alveza.im.domain.AccountService;
import com.alveza.im.domain.ChatService;
import com.alveza.im.domain.Dispatcher;
import com.alveza.im.domain.Executor;
import com.alveza.im.domain.Interactor;
import com.alveza.im.domain.ServiceManager;
import com.alveza.im.domain.entity.FreshUser;
import com.alveza.im.domain.entity.User;
import com.alveza.im.domain.interactors.ConnectChatServer;
import com.alveza.im.domain.net.annotation.Req;
import com.alveza.im.domain.repository.Callback;
import com.alveza.im.domain.repository.MessageRepository;
import com.alveza.im.domain.repository.NotificationRepository;
import com.alveza.im.domain.repository.UserRepository;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry of the IM module: binds its services, signs the app user up to the IM service, connects
 * to the chat server, and makes interactors (actions) whose results come back as events to the
 * registered subscribers.
 */
public class IMClient {

    /**
     * Shared by every static method and by interactors from newAction; it is filled at class load
     * and again in init.
     */
    private static final DefaultServiceManager serviceManager = new DefaultServiceManager();
    /**
     * Application context set once by init; LoginAction passes it to DBInterface.init, so login
     * must go through init before its action runs.
     */
    private static Context context;

    static {
        // These bindings exist from class load, so getService for Dispatcher, Executor and
        // ChatService does not return null in the code here.
        serviceManager.bindService(Dispatcher.class, DefaultDispatcher.getInstance());
        serviceManager.bindService(Executor.class, new DefaultExecutor());
        serviceManager.bindService(ChatService.class, DefaultChatService.getInstance());
        serviceManager.bindService(MessageRepository.class, MessageRepositoryImp.getInstance());
        serviceManager.bindService(NotificationRepository.class, NotificationRepositoryImp.getInstance());
        serviceManager.bindService(UserRepository.class, UserRepositoryImp.getInstance());
    }

    /**
     * Binds the services that need the application context.
     */
    public static synchronized void init(Context ctx) {
        // Only the first call with a non-null ctx has an effect; later calls, even with another
        // Context, leave context and the account service unchanged.
        if (context == null && ctx != null) {
            // The application context is kept when available so the static field does not hold on
            // to an Activity.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            serviceManager.bindService(AccountService.class, new DefaultAccountService(context));
        }
    }

    public static ServiceManager getServiceManager() {
        return serviceManager;
    }

    private static AccountService account() {
        return serviceManager.getService(AccountService.class);
    }

    /**
     * Signs the app user up to the IM service (or finds the cached sign-up), opens that user's
     * database and connects to the chat server. The work runs on the IM executor.
     */
    public static void login(Context ctx, final long ssoId, final String name, final String avatar, String appToken) {
        // Runs init first so the account service and context are set before the action is queued.
        init(ctx);
        // A null token is stored as an empty string by DefaultClient.setToken.
        DefaultClient.setToken(appToken);
        // Returns straight away; sign-up, database opening and connecting all happen on a pool
        // thread.
        serviceManager.getService(Executor.class).execute(new LoginAction(ssoId, name, avatar));
    }

    public static void logout() {
        AccountService accountService = account();
        if (accountService != null) {
            // Before init there is no account service, and this step is skipped.
            accountService.logout(accountService.getCurrentUserSSOID());
        }
        // Disconnecting and closing the database run whether or not an account service was bound.
        DefaultChatService.getInstance().disconnect();
        DBInterface.instance().close();
    }

    public static String getUUID() {
        AccountService accountService = account();
        // Returns an empty string instead of null when no account service is bound, which connect
        // treats as not signed up.
        return accountService == null ? "" : accountService.getCurrentUserUUID();
    }

    public static long getUserId() {
        AccountService accountService = account();
        // Returns 0 when no account service is bound.
        return accountService == null ? 0L : accountService.getCurrentUserID();
    }

    public static void register(Object subscriber) {
        serviceManager.getService(Dispatcher.class).register(subscriber);
    }

    public static void unregister(Object subscriber) {
        serviceManager.getService(Dispatcher.class).unregister(subscriber);
    }

    /**
     * A new interactor of the class, made with the service manager; null if it can't be made.
     */
    public static <T> T newAction(Class<T> clazz) {
        // getConstructor finds only a public constructor with a single ServiceManager parameter;
        // if there is none or it throws, the stack trace is printed and null returned, so callers
        // must check for null.
        try {
            Constructor<T> constructor = clazz.getConstructor(ServiceManager.class);
            return constructor.newInstance(serviceManager);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isConnect() {
        return serviceManager.getService(ChatService.class).isConnect();
    }

    /**
     * Connects the signed-up user to the chat server; nothing happens before sign-up.
     */
    public static void connect() {
        // Reads the UUID once at call time; an empty or missing value skips connecting.
        String uuid = getUUID();
        if (!TextUtils.isEmpty(uuid)) {
            ConnectChatServer action = newAction(ConnectChatServer.class);
            if (action != null) {
                action.with(uuid).execute();
            }
        }
    }

    /**
     * Holds the sign-up data from login and does the work on a pool thread.
     */
    private static class LoginAction implements Interactor {
        private final long ssoId;
        private final String name;
        private final String avatar;

        LoginAction(long ssoId, String name, String avatar) {
            this.ssoId = ssoId;
            this.name = name;
            this.avatar = avatar;
        }

        /**
         * Lets the action be started like any other interactor by queuing itself on the IM
         * executor; login hands it to the executor directly instead.
         */
        @Override
        public void execute() {
            serviceManager.getService(Executor.class).execute(this);
        }

        @Override
        public void run() {
            // Nothing is done when init has not bound the account service.
            final AccountService accountService = account();
            if (accountService == null) {
                return;
            }
            try {
                // Opens the database for this ssoId before the account logs in; if that throws,
                // the action stops without logging in or connecting.
                DBInterface.init(context, ssoId);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            accountService.login(ssoId);
            // An empty UUID after login means no IM user is known for this ssoId, so one is
            // created from the sso id, name and avatar.
            if (TextUtils.isEmpty(accountService.getCurrentUserUUID())) {
                FreshUser freshUser = FreshUser.createStandUser(String.valueOf(ssoId), name, avatar);
                serviceManager.getService(UserRepository.class).createUser(freshUser, new Callback<User>() {
                    @Override
                    public void onResponse(User user) {
                        // The created user is cached in the account service, which is where
                        // getUUID and connect read the UUID.
                        accountService.cacheUserInfo(user);
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        LogWrapper.e(errno + ":" + errmsg);
                    }
                });
            }
            // Called straight after createUser is started; connect proceeds only if a UUID is
            // available when it runs.
            connect();
        }
    }

    /**
     * A cached thread pool creates threads as needed and reuses idle ones, so queued interactors
     * may run concurrently and in no fixed order.
     */
    private static class DefaultExecutor implements Executor {
        private final ExecutorService pool = Executors.newCachedThreadPool();

        @Override
        public void execute(Interactor interactor) {
            pool.execute(interactor);
        }
    }

    /**
     * Bound services by their class; an API interface (marked with Req) that is not bound gets a
     * new request proxy on each call.
     */
    private static class DefaultServiceManager implements ServiceManager {
        private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

        @Override
        public <T> T getService(Class<T> key) {
            Object service = services.get(key);
            // An unbound interface marked with Req gets a new proxy from WebAPIFactory on every
            // call, never stored in the map; any other unbound key gives null, since
            // key.cast(null) is null.
            if (service == null && key.isInterface() && key.isAnnotationPresent(Req.class)) {
                return WebAPIFactory.getInstance().create(key);
            }
            return key.cast(service);
        }

        @Override
        public <T> void bindService(Class<T> key, T value) {
            // Binding a key again replaces the earlier service, and a null value makes
            // ConcurrentHashMap throw a NullPointerException.
            services.put(key, value);
        }
    }
}
