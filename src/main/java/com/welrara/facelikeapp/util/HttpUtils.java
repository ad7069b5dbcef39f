/*
 * Sends HTTP requests through one shared OkHttpClient and reports the outcome to an HttpResponse
 * callback. GET and form POST bodies go to HttpResponse.parse. parse passes the text through when
 * the callback's class is String, and otherwise converts the JSON with JSONUtils. POST also
 * decodes unicode escapes first. File upload wraps the file in a body that reports progress while
 * it is written, and hands the raw response text to onSuccess. Network failures and non-2xx
 * responses go to onError with a fixed message.
 */
package com.welrara.facelikeapp.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class HttpUtils {
    public static final String MEDIA_TYPE_IMG = "image";
    public static final String MEDIA_TYPE_AUDIO = "audio";
    public static final String MEDIA_TYPE_VIDEO = "video";
    public static final String MEDIA_TYPE_TEXT  = "text";

    /**
     * One client for all requests, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient mClient = new OkHttpClient();

    /***
     * OKHttp Get请求
     *
     * @param url requestUrl
     * @param httpResponse 回调
     */
    public static void doGet(String url, final HttpResponse httpResponse) {
        final Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once. The callbacks run on OkHttp's worker thread, not the UI thread,
        // so receivers that touch views must switch threads themselves.
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                httpResponse.onError("网络连接失败，请检查网络！");
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A non-2xx response is closed here because its body is never read. In the success
                // branch, string() reads the body fully and closes it.
                if (!response.isSuccessful()) {
                    response.close();
                    httpResponse.onError("网络连接失败，请检查网络！");
                } else {
                    String result = response.body().string();
                    httpResponse.parse(result);
                }
            }
        });
    }

    /***
     *  OKHttp   Post 请求
     *
     * @param url
     * @param params
     * @param httpResponse
     */
    public static void doPost(String url, final Map params, final HttpResponse httpResponse) {

        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, String>> entry = params.entrySet();
        StringBuilder valueString = new StringBuilder();
        // Each map entry becomes one form field of the POST body.
        for (Map.Entry<String, String> entry1 : entry) {
            builder.add(entry1.getKey(),entry1.getValue());
            valueString.append("&").append(entry1.getKey()).append("=").append(entry1.getValue());
        }
        if (valueString.length() > 0) {
            valueString.toString().substring(1);
        }

        final Request request = new Request.Builder().url(url).post(builder.build()).build();
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null callback means the result is simply dropped.
                if (httpResponse == null){
                    return;
                }
                httpResponse.onError("数据获取失败，请检查网络！");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (httpResponse == null){
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    httpResponse.onError("卧槽，后台，崩了");
                } else {
                    String result = response.body().string();
                    // Escaped unicode in the body is turned into characters before the JSON is
                    // parsed.
                    result = Uniconde.unicode2string(result);
                    httpResponse.parse(result);
                }
            }
        });
    }

    /***
     *
     *  文件上传请求
     * @param url
     * @param file
     * @param fileType 表单字段名
     * @param type
     * @param httpResponse
     */
    public static void uploadFile(String url, final File file, String fileType, String type, final HttpResponse httpResponse) {
        // The file body reports its write progress to the same callback that later gets the
        // result.
        RequestBody fileBody =    progress(MediaType.parse("multipart/form-data"),file,httpResponse);
        // fileType names the form field. The file's own name becomes the part's filename.
        RequestBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(fileType, file.getName(), fileBody)
                .build();
        mClient.newCall(new Request.Builder().post(multipartBody)
                .url(url)
                .build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (httpResponse != null) {
                            httpResponse.onError("上传失败,请检查网络！");
                        }
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (httpResponse == null){
                            return;
                        }
                        if (!response.isSuccessful()) {
                            response.close();
                            httpResponse.onError("卧槽，后台，崩了");
                        } else {
                            // The body text goes to onSuccess as it is, without parse, so the JSON
                            // conversion and the empty check do not apply to uploads.
                            httpResponse.onSuccess(response.body().string());
                        }
                    }
                });
    }


    /**
          * 进度条更新
     */
    public static RequestBody progress(final MediaType contentType, final File file, final HttpResponse callBack) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }
            @Override
            public long contentLength() {
                // The file size is also the total used for the progress percentage.
                return file.length();
            }
            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                Buffer buf = null;
                try {
                    source = Okio.source(file);
                    buf = new Buffer();
                    // For example, a 10240-byte file read in 2 KB chunks reports 20, 40, 60, 80
                    // and 100. An empty file returns -1 on the first read, so no progress call is
                    // made and nothing is divided.
                    long totle = (int) contentLength();
                    long read, sum = 0;
                    // Reads up to 2 KB into buf and writes exactly the bytes just read to the
                    // sink.
                    while ((read = source.read(buf, 2 * 1024)) != -1) {
                        sink.write(buf, read);
                        sum += read;
                        // Without a callback the file is still copied in full.
                        if (callBack == null){
                            continue;
                        }
                        callBack.onProgress(totle, sum,(int) (((double) sum / totle) * 100));
                    }
                } catch (Exception e){
                    // Every failure leaves as an IOException, so OkHttp reports it through the
                    // call's onFailure.
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
                }finally {
                    // Runs whether or not the copy finished, so the file source is released in
                    // both cases.
                    CloseUtils.closeIOQuietly(buf, source);
                }
            }
        };
    }


    /**
     * 回调类
     * @param <T>
     */
    public static abstract class HttpResponse<T> {
        /**
         * The type the JSON is converted to. String.class means the body text is delivered
         * unchanged.
         */
        private Class<T> mClass;
        public HttpResponse(Class<T> tClass) {
            mClass = tClass;
        }

        /**
         *  请求失败或数据解析失败
         */
        public abstract void onError(String errorMsg);

        /**
         *  请求成功
         */
        public abstract void onSuccess(T data);

        /**
         * No-op by default. In this file only the upload body calls it.
         */
        public void onProgress(long totalSize, long currentSize, int progress) {}


        /**
         * Return String Or Json
         *
         * @param json
         */
        void parse(String json) {
            // A whitespace-only body counts as a parse failure, and the raw text is put into the
            // message.
            if (TextUtils.isEmpty(json.trim())) {
                onError("Json数据解析失败，json = " + json);
                return;
            } else {
                // Identity check against String.class, which skips JSON conversion.
                if (mClass == String.class) {
                    onSuccess((T) json);
                    return;
                }
                T d = JSONUtils.parse(json, mClass);
                // A null result from JSONUtils.parse is reported the same way as an empty body.
                if (d == null) {
                    onError("Json数据解析失败，json = " + json);
                } else {
                    onSuccess(d);
                }
            }
        }
    }
}
