/*
 * Turns each raw HTTP reply into exactly one of two abstract callbacks. Both loopj overrides end
 * in the subclass's onSuccess(T) or its three-argument onFailure. Parse errors become code -1, and
 * the main Looper is passed up so every callback runs on the main thread. dataType is fixed at
 * construction and tells Gson how to build data.
 */
package cc.solvabex.yqmuseum.http;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 接口应答的解析与回调，所有回调都在主线程。
 * <p>
 * 服务器的应答是一个 JSON 信封：{"code":0,"msg":"","data":...}
 * <ul>
 * <li>code 为 0 表示成功，data 按 T 的类型用 Gson 解析后交给 onSuccess（T 为 Void 时 data 为 null）；</li>
 * <li>code 不为 0 时调用 onFailure(HTTP状态码, code, msg)，例如 103 表示已经收藏过；</li>
 * <li>连不上服务器或 HTTP 出错时调用 onFailure(HTTP状态码(连不上为0), -1, 提示)。</li>
 * </ul>
 * 无参构造从子类的泛型参数取得 T；分页列表等无法从子类取得类型时用 {@link #ResponseHandler(Type)}。
 */
public abstract class ResponseHandler<T> extends AsyncHttpResponseHandler {

    /**
     * A single Gson instance is shared by all handlers.
     */
    private static final Gson gson = new Gson();

    private Type dataType;

    public ResponseHandler() {
        super(Looper.getMainLooper());
        // Requires the direct superclass to be parameterized, as with class X extends
        // ResponseHandler<Foo>. A raw subclass would make this cast throw ClassCastException.
        dataType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public ResponseHandler(Type dataType) {
        super(Looper.getMainLooper());
        this.dataType = dataType;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        int code;
        String msg;
        T data = null;
        try {
            // A non-JSON body, a missing code or msg, or data that doesn't fit dataType all land
            // in the catch. statusCode stays the HTTP status, so the subclass gets, for example,
            // onFailure(200, -1, parse-failure text).
            JsonObject reply = JsonParser.parseString(new String(responseBody, "UTF-8")).getAsJsonObject();
            code = reply.get("code").getAsInt();
            msg = reply.get("msg").getAsString();
            if (code == 0) {
                data = gson.fromJson(reply.get("data"), dataType);
            }
        } catch (Exception e) {
            code = -1;
            msg = "数据解析失败";
        }
        if (code == 0) {
            onSuccess(data);
        } else {
            onFailure(statusCode, code, msg);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Status 0 means no connection and selects the network text. Any other status, such as
        // 500, gives the server-error text with that number appended.
        onFailure(statusCode, -1, statusCode == 0 ? "网络连接失败" : "服务器错误：" + statusCode);
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(int statusCode, int errorCode, String message);
}
