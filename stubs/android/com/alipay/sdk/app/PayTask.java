// Stand-in for Alipay's com.alipay.sdk.app.PayTask, written from the app's callers.
// No billing service is rebuilt here: payV2 answers "not paid" (6001), unless a test set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String testAnswer;

    public PayTask(Activity activity) {
    }

    // Only tests call this: payV2 then answers with this resultStatus (e.g. "9000" paid) until it is set back to null.
    public static void answerForTests(String resultStatus) {
        testAnswer = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        String answer = testAnswer;
        if (answer == null) {
            result.put("resultStatus", "6001");
            result.put("memo", "未支付：这里没有支付服务");
        } else {
            result.put("resultStatus", answer);
            result.put("memo", "测试设定的结果");
        }
        result.put("result", "");
        return result;
    }
}
