package pb;

import com.yzxtcp.tools.CustomLog;

/**
 * 与宿主应用的桥：宿主应用注册事件回调，本模块的事件以 JSON 交给它；未注册时写入日志
 */
public class c_2 {
    /** 宿主应用的事件回调 */
    public interface EventCallback {
        void a(String json);
    }

    private static final c_2 instance = new c_2();
    private volatile EventCallback callback;

    public static c_2 b() {
        return instance;
    }

    /** Registers the embedding app's callback; null removes it. */
    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    public EventCallback c() {
        EventCallback registered = callback;
        return registered != null ? registered : json -> CustomLog.i("c_2", "event " + json);
    }
}
