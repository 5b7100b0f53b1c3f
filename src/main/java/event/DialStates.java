/*
 * Maps SDK call status codes to short descriptions, filled once when the class loads. The codes
 * form groups: two call-progress codes and a refresh code, then hang-up codes, busy codes, and one
 * contiguous range of end codes. A lookup of a code that is not listed returns null.
 */
package event;

import java.util.HashMap;
import java.util.Map;

/**
 * 通话状态码及其描述
 */
public class DialStates {
    public static final Map<Integer, String> DESCRIPTIONS = new HashMap<>();

    static {
        DESCRIPTIONS.put(1000001, "视频通话建立");
        DESCRIPTIONS.put(1000002, "通话已接通");
        DESCRIPTIONS.put(300247, "刷新本地视频");
        // The codes that ConnectionService.handleHangUp reports, a description for each group.
        for (int code : new int[]{300006, 300267, 300318, 300210, 300211, 300212, 300213, 300215,
                300216, 300217, 300218, 300219, 300220, 300222, 300223, 300224, 300225, 300226,
                300227, 300228, 300244, 300245, 300248, 300249, 300250, 300252, 300253, 300254,
                300255, 300256, 300257, 300258, 300260, 300261}) {
            DESCRIPTIONS.put(code, "通话已挂断");
        }
        // Busy codes. The service tests show that a busy code while a call is pending starts a
        // redial instead of a state report.
        for (int code : new int[]{300214, 300221, 300251, 300259}) {
            DESCRIPTIONS.put(code, "对方忙");
        }
        // Inclusive at both ends: 300233 through 300243 is 11 codes.
        for (int code = 300233; code <= 300243; code++) {
            DESCRIPTIONS.put(code, "通话结束");
        }
    }
}
