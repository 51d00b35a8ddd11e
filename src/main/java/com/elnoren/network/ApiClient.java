/*
 * Builds Retrofit service objects on the shared client from NetworkClient.getClient(), with a
 * converter that turns each response body into the method's type through a Parser, and a call
 * adapter for methods that return LiveData. For a LiveData method the adapter checks whether the
 * element type is Resource; any other element type gets ApiResponse values. CallLiveData sends its
 * call once, when it first gets an active observer, and posts the outcome. Every failure goes
 * through the configured error handler before it is posted.
 */
package com.elnoren.network;

import android.arch.lifecycle.LiveData;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Builds Retrofit APIs on the app's HTTP client. Methods may return Call, or LiveData of
 * Resource or ApiResponse, which sends the request once it is first observed.
 */
public class ApiClient {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String baseUrl;
        /**
         * The default parser is Gson, with a new Gson made for every body.
         */
        private Parser parser = new Parser() {
            @Override
            public Object parse(String body, Type type) {
                return new Gson().fromJson(body, type);
            }
        };

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder parser(Parser parser) {
            this.parser = parser;
            return this;
        }

        public <T> T create(Class<T> api) {
            // Each create builds a new Retrofit instance, but all of them share the one
            // NetworkClient client, its interceptors and its cookie jar.
            return new Retrofit.Builder().baseUrl(baseUrl).client(NetworkClient.getClient())
                    .addConverterFactory(new ParserConverterFactory(parser))
                    .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                    .build().create(api);
        }
    }

    static class ParserConverterFactory extends Converter.Factory {
        private final Parser parser;

        ParserConverterFactory(Parser parser) {
            this.parser = parser;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            // Null tells Retrofit this factory does not take the type, so methods that ask for the
            // raw body get it unparsed.
            if (type == ResponseBody.class) {
                return null;
            }
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws IOException {
                    // The whole body is read into memory as one string; String return types get
                    // this text as it is.
                    String text = body.string();
                    try {
                        return type == String.class ? text : parser.parse(text, type);
                    } catch (IOException e) {
                        // An IOException goes on as it is; any other parser exception is wrapped,
                        // so Retrofit reports every conversion failure as an IOException.
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
            };
        }
    }

    static class LiveDataCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            // Null leaves non-LiveData return types, such as Call, to Retrofit's other adapters.
            if (getRawType(returnType) != LiveData.class) {
                return null;
            }
            // For LiveData<Resource<User>> the wrapper is Resource<User>, resource is true and
            // bodyType is User; for LiveData<ApiResponse<User>> resource is false and bodyType is
            // still User; a wrapper without a type argument gives Object.
            Type wrapper = getParameterUpperBound(0, (ParameterizedType) returnType);
            final boolean resource = getRawType(wrapper) == Resource.class;
            final Type bodyType = wrapper instanceof ParameterizedType
                    ? getParameterUpperBound(0, (ParameterizedType) wrapper) : Object.class;
            return new CallAdapter<Object, LiveData<Object>>() {
                @Override
                public Type responseType() {
                    // This is the type the converter above is asked to produce.
                    return bodyType;
                }

                @Override
                public LiveData<Object> adapt(Call<Object> call) {
                    return new CallLiveData(call, resource);
                }
            };
        }
    }

    static class CallLiveData extends LiveData<Object> {
        private final Call<Object> call;
        private final boolean resource;
        /**
         * Guards onActive so the call is sent once; later activations only redeliver the last
         * value.
         */
        private final AtomicBoolean started = new AtomicBoolean();

        CallLiveData(Call<Object> call, boolean resource) {
            this.call = call;
            this.resource = resource;
        }

        @Override
        protected void onActive() {
            if (!started.compareAndSet(false, true)) {
                return;
            }
            if (resource) {
                // setValue shows loading at once, because onActive runs on the main thread; the
                // results use postValue so they can be set from whichever thread runs the
                // callback.
                setValue(Resource.loading());
            }
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // isSuccessful means a 2xx code.
                    if (response.isSuccessful()) {
                        postValue(resource ? Resource.success(response.body()) : new ApiResponse<>(response.code(), response.body(), null));
                    } else {
                        // Non-2xx replies keep their HTTP code, and the HttpException carries the
                        // response.
                        fail(response.code(), new HttpException(response));
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // Code 0 marks a failure with no HTTP reply, such as a network or conversion
                    // error.
                    fail(0, t);
                }
            });
        }

        void fail(int code, Throwable t) {
            // The handler may log or replace the error; the default logs it and returns it
            // unchanged.
            Throwable error = NetworkClient.getConfig().errorHandler.handle(t);
            postValue(resource ? Resource.error(error) : new ApiResponse<>(code, null, error));
        }
    }
}
