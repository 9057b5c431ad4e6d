/*
 * Wraps the photo-recognition endpoints. getInfo and cognitiveCallback are asynchronous CommonApi
 * requests, while cognitive2 opens its own HttpURLConnection, streams an image file as the request
 * body and parses the JSON reply itself. cognitive2 blocks the calling thread for the whole upload
 * and response.
 */
package cc.solvabex.yqmuseum.http;

import cc.solvabex.yqmuseum.bean.CognitiveConfig;
import cc.solvabex.yqmuseum.bean.ScenicDetailBean;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 拍照识别接口
 */
public class CognitiveApi {

    /**
     * 识别服务的配置参数
     */
    public static RequestHandle getInfo(ResponseHandler<CognitiveConfig> handler) {
        return CommonApi.get("cognitive/info", CommonApi.params(), handler);
    }

    /**
     * 上传照片识别展品，同步请求，不能在主线程调用
     *
     * @return 识别出的展品标识，失败时为null，没有识别出时为空串
     */
    public static String cognitive2(String projectId, String iterationId, String predictionKey, File image) {
        try {
            // projectId and iterationId are URL-encoded as UTF-8, so a value such as "a b&c" is
            // sent as "a+b%26c".
            HttpURLConnection conn = (HttpURLConnection) new URL(CommonApi.url("cognitive/predict")
                    + "?projectId=" + URLEncoder.encode(projectId, "UTF-8")
                    + "&iterationId=" + URLEncoder.encode(iterationId, "UTF-8")).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The key goes in a header and the body is the raw file bytes, hence
            // application/octet-stream.
            conn.setRequestProperty("Prediction-key", predictionKey);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(image);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            // Any status other than 200 returns null without reading the body.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            in = conn.getInputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            JsonObject json = JsonParser.parseString(reply.toString("UTF-8")).getAsJsonObject();
            // A reply such as {"code":0,"data":"abc"} yields "abc"; any other code yields null.
            return json.get("code").getAsInt() == 0 ? json.get("data").getAsString() : null;
        } catch (IOException e) {
            // Connection, upload and read failures all end here and become null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按识别出的展品标识取详情
     */
    public static RequestHandle cognitiveCallback(String str, ResponseHandler<ScenicDetailBean> handler) {
        RequestParams params = CommonApi.userParams();
        params.put("key", str);
        return CommonApi.get("cognitive/callback", params, handler);
    }
}
