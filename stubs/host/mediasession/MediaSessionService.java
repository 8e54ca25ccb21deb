/*
 * Stand-in for the host device's media session service (system_server's MediaSessionService), which
 * Robolectric does not have. As the system does, it keeps a record of each MediaSession: a
 * MediaController's commands on the session (play, pause, next, previous, seekTo, sendCustomAction,
 * ...) go to the session's callback, and a controller's media button reaches it as the system hands it
 * on (onMediaButtonFromController with an ACTION_MEDIA_BUTTON intent carrying the key); what the
 * session reports (metadata, playback state, extras, queue title) is kept for the controllers'
 * getters and handed to their registered callbacks. Controller lets MediaController run its own
 * code against that record, in place of Robolectric's fake controller. Both are registered for
 * every test and the start in src/test/resources/robolectric.properties.
 */
package mediasession;

import android.content.Intent;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Process;
import android.view.KeyEvent;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSessionManager;

@Implements(MediaSessionManager.class)
public class MediaSessionService extends ShadowMediaSessionManager {

    @Implementation
    protected ISession createSession(MediaSession.CallbackStub callback, String tag, Bundle sessionInfo) {
        // What the session last reported, by name: setMetadata(m) is "Metadata", read by getMetadata().
        Map<String, Object> reports = Collections.synchronizedMap(new HashMap<>());
        reports.put("PackageName", RuntimeEnvironment.getApplication().getPackageName());
        reports.put("Tag", tag);
        reports.put("SessionInfo", sessionInfo);
        List<ISessionControllerCallback> controllers = new CopyOnWriteArrayList<>();
        ISessionController controller = binder(ISessionController.class, (self, method, args) -> {
            String name = method.getName();
            if (name.equals("registerCallback")) {
                controllers.add((ISessionControllerCallback) args[1]);
            } else if (name.equals("unregisterCallback")) {
                controllers.remove(args[0]);
            } else if (name.equals("sendMediaButton")) {
                callback.onMediaButtonFromController((String) args[0], Process.myPid(), Process.myUid(),
                        new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (KeyEvent) args[1]));
                return true;
            } else if (name.startsWith("get") && !method.getReturnType().isPrimitive()) {
                return reports.get(name.substring(3));
            } else {
                call(ISessionCallback.class, callback, "on" + name.replaceFirst("^send", ""), args, true);
            }
            return none(method);
        });
        return binder(ISession.class, (self, method, args) -> {
            String name = method.getName();
            if (name.equals("getController")) return controller;
            // Only set calls reach the controllers here; a session's sendEvent and destroySession
            // answer nothing, whereas the system hands them on to the controllers' onEvent and
            // onSessionDestroyed.
            if (name.startsWith("set") && args.length > 0) {
                reports.put(name.substring(3), args[0]);
                for (ISessionControllerCallback each : controllers) {
                    call(ISessionControllerCallback.class, each, "on" + name.substring(3) + "Changed", new Object[] {args[0]}, false);
                }
            }
            return none(method);
        });
    }

    /**
     * Calls the method name of type (first letter made upper case after "on") on target with args, if
     * type has it; a controller's command (packageName, args...) reaches the session as (packageName,
     * pid, uid, args...).
     */
    private static void call(Class<?> type, Object target, String name, Object[] args, boolean command) throws Exception {
        name = "on" + Character.toUpperCase(name.charAt(2)) + name.substring(3);
        Object[] call = args;
        if (command && args != null) {
            call = new Object[args.length + 2];
            call[0] = args[0];
            call[1] = Process.myPid();
            call[2] = Process.myUid();
            System.arraycopy(args, 1, call, 3, args.length - 1);
        }
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && call != null && method.getParameterCount() == call.length) {
                method.invoke(target, call);
            }
        }
    }

    /** An object of the system interface type, reachable as a local binder, whose calls go to calls. */
    private static <T extends IInterface> T binder(Class<T> type, InvocationHandler calls) {
        Binder binder = new Binder();
        T object = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (self, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getDeclaringClass() == Object.class ? method.invoke(binder, args) : calls.invoke(self, method, args)));
        binder.attachInterface(object, type.getName());
        return object;
    }

    /** The value of a call that answers nothing: null, false or zero. */
    private static Object none(Method method) {
        Class<?> type = method.getReturnType();
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    /** MediaController as the framework has it, talking to the session's record. */
    @Implements(MediaController.class)
    public static class Controller {
    }
}
