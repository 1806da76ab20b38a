/*
 * OkHttp interceptor that adds a common set of parameters to every request before passing it on.
 * intercept builds the set through getPublicParams. For POST it appends the set as form fields
 * after the existing body, and for GET it appends it to the query string; any other method goes
 * out unchanged. The set is computed per request from the last path segment of the URL, the device
 * UUID and values read from two preference stores.
 */
package com.galritra.selection.data.network;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.util.DeviceUuidFactory;
import com.galritra.selection.util.MD5Utils;
import com.galritra.selection.util.SharedPreferenceManager;
import com.galritra.selection.util.StringTool;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class HeaderInterceptors implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();

        String oldUrl = request.url().toString();

        Map<String, String> map = getPublicParams(request);
        if ("POST".equals(request.method())) {
            // Used only when the original body declares no content type, so that a bare body goes
            // out as a UTF-8 form.
            MediaType contentType = null;
            if (request.body().contentType() == null) {
                contentType = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
            }

            // The original fields come first and the public ones follow after an &, so a=1 becomes
            // a=1& followed by the encoded public pairs. A field name already in the body, such as
            // id or user_key, is then sent twice.
            String bodyStr = (body == null) ? "" : bodyToString(body);
            bodyStr += (bodyStr.length() > 0 ? "&" : "");
            bodyStr += bodyToString(getBuildPostParams(map).build());

            // The URL stays as it was; only the body is replaced by the joined text.
            request = request.newBuilder()
                    .url(oldUrl)
                    .method(request.method(),
                            RequestBody.create(body.contentType() != null ? body.contentType() : contentType, bodyStr))
                    .build();
        } else if ("GET".equals(request.method())) {
            String newUrl = getBuildGetParams(map, oldUrl);
            request = request.newBuilder().url(newUrl).build();
        }

        return chain.proceed(request);
    }

    /**
     * Renders a body by writing it into an okio Buffer and reading it back as UTF-8. On
     * IOException it yields an empty string, so the request then carries only the public fields.
     */
    private String bodyToString(RequestBody requestBody) {
        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {

        }
        return "";
    }

    /**
     * 通用公共参数。
     */
    private Map<String, String> getPublicParams(Request request) {

        Map<String, String> map = new HashMap<>();
        List<String> strings = request.url().pathSegments();


        // For a path ending in Login-autologin this gives [Login, autologin]. A segment without a
        // dash leaves one part, and the second half of the token input is then empty.
        String[] urlPoint = strings.get(strings.size() - 1).split("-");
        String deviceUuid = new DeviceUuidFactory(MyApplication.getInstance()).getDeviceUuid().toString();
        // The token changes with the endpoint, but not with the user or the time.
        String token = MD5Utils.getMD532(urlPoint[0] + "<TOKEN_SALT>" + (urlPoint.length > 1 ? urlPoint[1] : ""));
        // Depends only on the device UUID, so it is the same for every request from one device.
        String sign = MD5Utils.getMD532("<SIGN_SALT>" + deviceUuid + "<SIGN_SALT>");

        // Missing preferences read as empty strings, so a signed-out user still sends id, user_id
        // and user_key, just empty.
        String appName = SharedPreferenceManager.getInstance().getString("app_name", "");
        String areaId = SharedPreferenceManager.getInstance().getString("area_id", "");
        String userId = PreferenceUtils.getInstance().getSettingStr("user_id", "");
        String userKey = PreferenceUtils.getInstance().getSettingStr("user_key", "");

        // The user id goes out twice, under id and user_id. Because the map is a HashMap, the
        // fields follow no fixed order.
        map.put("version", "59");
        map.put("sign", sign);
        map.put("token", token);
        map.put("id", userId);
        map.put("deviceId", deviceUuid);
        map.put("deviceType", "1");
        map.put("os", "android");
        map.put("user_key", userKey);
        map.put("user_id", userId);
        map.put("lan", StringTool.getSystemLan());
        map.put("sareaid", areaId);
        map.put("papp", appName);
        map.put("appname", "paloma");
        return map;
    }

    /**
     * 获取POST自定义参数
     */
    private FormBody.Builder getBuildPostParams(Map<String, String> params) {
        // FormBody encodes each name and value, and bodyToString later turns the built form back
        // into name=value pairs joined by &.
        FormBody.Builder builder = new FormBody.Builder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
        }

        return builder;
    }

    /**
     * 获取GET方式自定义参数
     */
    private String getBuildGetParams(Map<String, String> params, String url) {

        StringBuilder builder = new StringBuilder();
        builder.append(url);
        // Chooses the joiner: a URL ending in ? needs nothing, one with a query needs &, and one
        // without a query needs ?. For example, a?x=1 becomes a?x=1& before the pairs.
        if (url.contains("?")) {
            if (url.indexOf("?") != url.length() - 1) {
                builder.append("&");
            }
        } else {
            builder.append("?");
        }

        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(entry.getValue());
                builder.append("&");
            }
        } catch (Exception e) {
        }
        // Each pair ends with &, so the last & is dropped; with the thirteen fixed keys there is
        // always one.
        if (builder.indexOf("&") != -1)
            builder.deleteCharAt(builder.lastIndexOf("&"));
        return builder.toString();
    }

}
