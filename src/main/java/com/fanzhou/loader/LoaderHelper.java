package com.fanzhou.loader;

import android.content.Context;

import com.elnoren.mobile.R;
import com.fanzhou.util.HttpUtils;

import org.apache.http.HttpEntity;

/**
 * Runs a request on the calling thread; the Result holds the body, or status 0 and a message.
 */
public class LoaderHelper {

    public Result load(Context context, String url) {
        return load(context, url, null);
    }

    public Result load(Context context, String url, HttpEntity entity) {
        Result result = new Result();
        // A given entity makes this a multipart POST; otherwise it is a GET.
        String body = entity == null ? HttpUtils.getString(url) : HttpUtils.postMultipart(url, entity);
        // A null body gives status 0 with a message. Otherwise status is left for DataParser to
        // set from the raw data.
        if (body == null) {
            DataParser.processError(context, result, null, context.getString(R.string.exception_data_get_error));
        }
        result.setRawData(body);
        return result;
    }
}
