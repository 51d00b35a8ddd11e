/*
 * Runs the invite code check off the main thread. doInBackground fetches the check URL for
 * params[0] and fills a TMsgNew, while the optional TaskListener is told before the call and given
 * that message after it. A network or parse failure does not escape; it ends up as the message's
 * errorMsg.
 */
package com.elnoren.mobile.login;

import android.app.Activity;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsgNew;
import com.fanzhou.util.ExceptionUtils;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

/**
 * Checks an invite code (a unit's dwcode) for the user and answers the server's verdict.
 */
public class InviteCodeValidateTask extends MyAsyncTask<String, Void, TMsgNew> {
    private final Activity activity;
    /**
     * Set before start; without a listener the task still runs, but no one receives the result.
     */
    private TaskListener taskListener;

    public InviteCodeValidateTask(Activity activity) {
        this.activity = activity;
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public void start(String... params) {
        execute(params);
    }

    @Override
    protected void onPreExecute() {
        if (taskListener != null) {
            taskListener.onPreExecute();
        }
    }

    @Override
    protected TMsgNew doInBackground(String... params) {
        TMsgNew msg = new TMsgNew();
        try {
            JSONObject json = new JSONObject(HttpUtils.getString(ApiUrls.getValidUnitUrl(params[0])));
            // Missing keys give result 0 and null strings, because optString is given null as its
            // fallback.
            msg.setResult(json.optInt("result"));
            msg.setMsgOk(json.optString("msg", null));
            msg.setErrorCode(json.optString("errorCode", null));
            msg.setErrorMsg(json.optString("errorMsg", null));
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // data is mapped to ValidInvitationCodeResult with Gson, and homeConfig, when
                // present, is also kept as raw JSON text.
                msg.setMsg(GsonHolder.getGson().fromJson(data.toString(), ValidInvitationCodeResult.class));
                if (data.has("homeConfig")) {
                    msg.setInviteUnitJson(data.getJSONObject("homeConfig").toString());
                }
            }
        } catch (Exception e) {
            // Whatever was set before the failure stays in msg; only the error text is replaced.
            msg.setErrorMsg(ExceptionUtils.getErrorMessage(activity, e));
        }
        return msg;
    }

    @Override
    protected void onPostExecute(TMsgNew result) {
        if (taskListener != null) {
            taskListener.onPostExecute(result);
        }
    }
}
