/*
 * Wraps a file's RequestBody so that sending it reports upload progress to a ProgressObserver,
 * while content type and length come straight from the inner body. When OkHttp writes to a real
 * sink, that sink is wrapped in a ForwardingSink. The wrapper counts the bytes of each write and
 * posts the running total through a Handler. Writing into an in-memory Buffer skips the wrapper,
 * so it reports no progress.
 */
package com.elnoren.mobile.clouddisk.upload;

import android.os.Handler;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private RequestBody fileBody;

    private ProgressObserver<RequestBody> progressCallback;
    /**
     * new Handler() binds to the Looper of the thread that constructs this body, so construction
     * needs a thread with a Looper, and progress callbacks run on that thread.
     */
    private Handler handler = new Handler();
    private BufferedSink cachedSink;

    public ProgressRequestBody(File file, ProgressObserver<RequestBody> callback) {
        fileBody = RequestBody.create(MediaType.parse(MultipartBody.FORM.type()), file);
        this.progressCallback = callback;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return fileBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return fileBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (sink instanceof Buffer) {
            fileBody.writeTo(sink);
        } else {
            // The wrapped sink is created for each sink written to, so a retried or redirected
            // request gets the body and its counter starts again.
            cachedSink = Okio.buffer(wrapSink(sink));
            fileBody.writeTo(cachedSink);
            // Flushing pushes the last buffered bytes through the counting sink before writeTo
            // returns, so the final progress reaches the full length.
            cachedSink.flush();
        }
    }


    private Sink wrapSink(final Sink sink) {

        return new ForwardingSink(sink) {
            // These counters belong to one wrapped sink, so each call to writeTo starts again from
            // zero.
            long bytesWritten = 0L;
            long totalBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (totalBytes == 0L) {
                    //获得contentLength的值，后续不再调用
                    totalBytes = contentLength();
                }
                // For example, with a 1048576-byte file written in 8192-byte chunks, the first
                // write reports 8192 of 1048576.
                bytesWritten += byteCount;
                //回调上传接口
                if (progressCallback != null){
                    // The posted Runnable reads bytesWritten and totalBytes when it runs, not when
                    // it is posted, so several queued posts can report the same later count.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressCallback.notifyProgress(bytesWritten, totalBytes);
                        }
                    });
                }
            }
        };

    }

}
