/*
 * Runs an HTTP request on a background thread and hands the parsed reply to an optional
 * TaskCallback. The execute arguments are a url and, optionally, a parameter list. doInBackground
 * returns the raw response string; onPostExecute then parses it into a TMsg, passes that to the
 * callback and saves the raw text with ResponseStore. setCallback must be called before execute
 * for onPreExecute to reach the callback.
 */
package com.elnoren.mobile.notify;

import android.os.AsyncTask;

import com.elnoren.video.cache.ResponseStore;
import com.fanzhou.common.GsonHolder;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpUtil;
import com.fanzhou.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

@NBSInstrumented
public class TMsgTask extends AsyncTask {

    private TaskCallback callback = null;

    @Override
    protected Object doInBackground(Object[] objects) {
        return buildMessage(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        notifyProgress((Integer[]) values);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null)
            callback.onPreExecute();
    }

    /**
     * Requests the given url, with the optional parameter list as second argument.
     */
    protected String buildMessage(Object... params) {
        String url = params[0].toString();
        // With one argument the request is sent without parameters; with two, the second must be a
        // List and is sent as the request parameters.
        return params.length == 1 ? HttpUtil.request(url) :
                HttpUtil.request(url, (List) params[1]);
    }

    /**
     * 通知进度更新
     *
     * @param values
     */
    protected void notifyProgress(Integer... values) {
        if (callback != null)
            callback.onUpdateProgress(values[0]);
    }

    /**
     * 处理服务端返回的结果
     *
     * @param response
     */
    protected void handleResult(String response) {
        // Describes TMsg with one type argument, Object, so Gson gets a parameterized type instead
        // of the raw class.
        final Type type = makeParameterizedType(TMsg.class, new Type[]{Object.class});
        TMsg result = NBSGsonInstrumentation.fromJson(GsonHolder.getGson(), response, type);
        if (callback != null) {
            callback.onPostExecute(result);
        }
        // When StringUtil reports the response empty, an empty string is saved in place of the
        // response.
        if (StringUtil.isEmpty(response)) {
            ResponseStore.save("");
        } else {
            ResponseStore.save(response);
        }
    }

    @Override
    protected void onCancelled() {


        super.onCancelled();
    }


    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds a minimal ParameterizedType with no owner type; the returned object holds the
     * caller's typeArguments array itself.
     */
    static ParameterizedType makeParameterizedType(final Class rawType, final Type... typeArguments) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getRawType() {
                return rawType;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

}
