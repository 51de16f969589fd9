/*
 * Sends one tracking query over HTTP. getOrderTracesByJson builds the request string, signs it
 * with dataSign, form-encodes it with the fixed type fields and hands the body to sendPost, which
 * posts it and reads the whole reply as UTF-8. The target address is read from the system property
 * on every call, so setting or clearing it takes effect on the next query. All of it is blocking
 * network I/O, so it belongs on a worker thread.
 */
package com.belberen.query.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Kdniao instant query (RequestType 1002): posts the courier's shipper code and the tracking number
 * to Strings.URL_PATH, or to the address in the system property "kdniao.url" where it is set, and
 * returns the JSON reply.
 */
public class KdniaoTrackQueryAPI {
    private static final String CHARSET = "UTF-8";

    /**
     * Throws on a failed request or a reply other than HTTP 200.
     */
    public String getOrderTracesByJson(String shipperCode, String logisticCode) throws Exception {
        // The signature is taken over this exact unencoded string, so after form decoding the
        // server must see the same characters to get the same signature.
        String requestData = "{'OrderCode':'','ShipperCode':'" + shipperCode + "','LogisticCode':'" + logisticCode + "'}";
        String body = "RequestData=" + URLEncoder.encode(requestData, CHARSET)
                + "&EBusinessID=" + URLEncoder.encode(Strings.EBusinessID, CHARSET)
                + "&RequestType=1002"
                + "&DataSign=" + URLEncoder.encode(dataSign(requestData, Strings.AppKey), CHARSET)
                + "&DataType=2";
        return sendPost(System.getProperty("kdniao.url", Strings.URL_PATH), body);
    }

    //签名：Base64(小写十六进制的MD5(请求内容 + AppKey))
    private String dataSign(String content, String appKey) throws Exception {
        // The digest is 16 bytes; as lowercase hex that is 32 ASCII characters, and Base64 of 32
        // bytes gives 44 characters.
        byte[] digest = MessageDigest.getInstance("MD5").digest((content + appKey).getBytes(CHARSET));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // The mask turns each byte into 0..255 so it always prints as two digits, e.g. byte -1
            // becomes "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        // NO_WRAP keeps the Base64 output on one line, so no line break ends up in the DataSign
        // form field.
        return Base64.encodeToString(hex.toString().getBytes(CHARSET), Base64.NO_WRAP);
    }

    private String sendPost(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + CHARSET);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(CHARSET));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return reply.toString(CHARSET);
        } finally {
            // The finally block disconnects on every path, including the thrown non-200 case and
            // read failures.
            connection.disconnect();
        }
    }
}
