/*
 * Keeps one process-wide callback through which events leave this module as JSON strings. Because
 * the field is volatile, a callback set on one thread is seen by the next getCallback on any other
 * thread. Callers never need a null check, since getCallback falls back to logging.
 */
package event;

import com.yzxtcp.tools.CustomLog;

/**
 * 与宿主应用的桥：宿主应用注册事件回调，本模块的事件以 JSON 交给它；未注册时写入日志
 */
public class EventBridge {
    /** 宿主应用的事件回调 */
    public interface EventCallback {
        void onEvent(String json);
    }

    private static final EventBridge instance = new EventBridge();
    private volatile EventCallback callback;

    public static EventBridge getInstance() {
        return instance;
    }

    /** Registers the embedding app's callback; null removes it. */
    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    public EventCallback getCallback() {
        EventCallback registered = callback;
        // The field is read once into a local variable, so the check and the return see the same
        // value even if another thread clears it in between. The fallback lambda is created anew
        // on each call.
        return registered != null ? registered : json -> CustomLog.i("EventBridge", "event " + json);
    }
}
