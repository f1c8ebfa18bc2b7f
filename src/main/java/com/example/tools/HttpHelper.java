/*
 * Sends HTTP requests with the Apache client and returns the response body as a string. Each call
 * builds a fresh DefaultHttpClient with 20 or 23 second connect and read timeouts. loginResult and
 * getServerHeadResult record the reply headers in the static header field and the Token header
 * value in the static token field. getServerGetResult sends that token back as a Token request
 * header, so a login or token fetch must run first for authenticated reads. Failures come back as
 * return values, not exceptions: the post and get-data methods return "error", and the others
 * return an empty string.
 */
package com.example.tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

    /**
     * Holds the headers of the latest reply to loginResult or getServerHeadResult. All callers
     * share it, and each of those calls replaces it.
     */
    public static Header[] header;
    /**
     * Holds the last Token header value received. It starts empty and becomes null after a reply
     * that has no Token header.
     */
    public static String token = "";

    /**
     * http post 表单请求
     * @param url
     * @param values 表单参数
     * @return 返回内容，失败时返回 "error"
     */

    public String getServerPostResult(String url, Map<String, String> values) {
        HttpClient httpClient;
        HttpGet httpGet;
        HttpPost httpPost;
        HttpResponse httpResponse;
        HttpParams httpParams;
        StringBuilder sb = new StringBuilder();

        try {
            // HttpPost throws IllegalArgumentException for a malformed URL, and that exception
            // becomes the "error" result.
            httpPost = new HttpPost(url);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            return "error";
        }

        // A null map sends a post with no body. Otherwise each key/value pair becomes one form
        // field, encoded by UrlEncodedFormEntity without an explicit charset.
        if (values != null) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            Iterator<String> iterator = values.keySet().iterator();
            String key;

            while (iterator.hasNext()) {
                key = iterator.next();
                params.add(new BasicNameValuePair(key, values.get(key)));
            }

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "error";
            }
        }

        try {
            httpGet = new HttpGet(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "error";
        }

        httpClient = new DefaultHttpClient();
        httpParams = httpClient.getParams();

        // 设置超时20s
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);

        try {
            // The same URL is first requested with GET. That reply is not read, and only the
            // post's response is used below.
            httpClient.execute(httpGet);
            // 执行POST请求，服务器端返回Response
            httpResponse = httpClient.execute(httpPost);

            if (httpResponse == null) {
                return "error";
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return "error";
        } catch (IOException e) {
            e.printStackTrace();
            return "error";
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "error";
        }

        // The body is read line by line as UTF-8 and the line breaks are dropped, so a body of
        // "a\nb" comes back as "ab".
        HttpEntity response = httpResponse.getEntity();
        if (response != null) {
            BufferedReader bReader;
            try {
                bReader = new BufferedReader(
                        new InputStreamReader(response
                                .getContent(), "UTF-8"), 8192);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "error";
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return "error";
            } catch (IOException e) {
                e.printStackTrace();
                return "error";
            }
            try {
                String line = null;
                while ((line = bReader.readLine()) != null) {
                    sb.append(line);
                }
                bReader.close();
            } catch (IOException e) {
                e.printStackTrace();
                return "error";
            }
            // A body that starts with an HTML doctype is taken as a server error page: it is
            // logged, and the caller gets "error" instead of the page.
            if (sb.toString().startsWith("<!DOCT")) {
                Log.e("测试", sb.toString());
                Log.e("测试", "服务器挂啦");
                return "error";
            }
            return sb.toString();
        }
        // A response with no entity also yields "error".
        return "error";
    }

    /**
     * 执行传入的请求
     * @param url
     * @param requestBody
     * @return 返回内容，失败时返回 ""
     */
    public static String putServerHeadResult(String url, HttpRequest requestBody) {
        // The request is cast to HttpUriRequest, so the caller must pass a type such as HttpGet or
        // HttpPut; any other type throws ClassCastException, which is not caught here. Unlike
        // loginResult, this method does not touch the shared header or token.
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse res;
        HttpParams httpParams = httpClient.getParams();

        Log.v("网址：", url);
        // 设置超时20s
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        try {
            res = httpClient.execute((HttpUriRequest) requestBody);
            // A response with no entity (e.g. 204, or a HEAD request) has an empty body.
            String strResult = res.getEntity() == null ? "" : EntityUtils.toString(res.getEntity(), "UTF-8");
            Log.i("HttpPost", "HttpPost方式请求成功，返回数据如下：");
            Log.i("result", strResult);
            return strResult;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A protocol or I/O failure returns an empty string, which callers cannot tell apart from
        // a reply whose body is empty.
        return "";
    }

    /**
     * 登录请求，保存响应头及token
     * @param url
     * @param requestBody
     * @return 返回内容，失败时返回 ""
     */
    public static String loginResult(String url, HttpRequest requestBody) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse res;
        HttpParams httpParams = httpClient.getParams();

        // 设置超时20s
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        try {
            // Header names are matched exactly as received, so the token is stored only if the
            // header is spelled "Token". When several headers share a name, the last one
            // overwrites the earlier ones in the map.
            res = httpClient.execute((HttpUriRequest) requestBody);
            header = res.getAllHeaders();
            HashMap<String, String> hm = new HashMap<String, String>();
            for (int i = 0; i < header.length; i++) {
                // Every header except Token is logged at verbose level, which keeps the token
                // value out of the log.
                if (!"Token".equals(header[i].getName())) {
                    Log.v(header[i].getName(), header[i].getValue());
                }
                hm.put(header[i].getName(), header[i].getValue());
            }
            // The shared token is overwritten even when the header is absent, so a reply without
            // Token sets it to null.
            token = hm.get("Token");
            String strResult = res.getEntity() == null ? "" : EntityUtils.toString(res.getEntity(), "UTF-8");
            Log.i("HttpPost", "HttpPost方式请求成功，返回数据如下：");
            Log.i("result", strResult);
            return strResult;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * http get 获取token
     * @param url
     * @return 返回内容，失败时返回 ""
     */
    public static String getServerHeadResult(String url) {
        // HttpGet is built outside any try block, so a malformed URL throws
        // IllegalArgumentException to the caller here instead of returning an empty string. Header
        // capture works the same way as in loginResult.
        HttpGet mGet = new HttpGet(url);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse res;
        HttpParams httpParams = httpClient.getParams();

        // 设置超时20s
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        try {
            res = httpClient.execute(mGet);
            header = res.getAllHeaders();
            HashMap<String, String> hm = new HashMap<String, String>();
            for (int i = 0; i < header.length; i++) {
                if (!"Token".equals(header[i].getName())) {
                    Log.v(header[i].getName(), header[i].getValue());
                }
                hm.put(header[i].getName(), header[i].getValue());
            }
            token = hm.get("Token");

            HttpEntity entity = res.getEntity();
            if (entity != null) {
                InputStream inputStream = entity.getContent();
                // No charset is given, so the platform default decodes the body, and the lines are
                // joined without separators.
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream));
                StringBuffer sb = new StringBuffer("");
                String tinput = "";
                while ((tinput = bufferedReader.readLine()) != null) {
                    sb.append(tinput);
                }
                // The connection manager is shut down after the body has been read and before the
                // text is returned.
                httpClient.getConnectionManager().shutdown();
                return sb.toString();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A reply with no entity, or any protocol or I/O failure, returns an empty string; the
        // token captured above still holds in the first case.
        return "";
    }

    /**
     * Returns the shared token. It is empty before any header call and null after a reply that had
     * no Token header.
     */
    public static String getToken() {
        return token;
    }

    /**
     http get 获取数据
     */
    public static String getServerGetResult(String url) {
        HttpClient httpClient;
        HttpGet httpGet;
        HttpResponse httpResponse;
        HttpParams httpParams;
        StringBuilder sb = new StringBuilder();
        String strResult;

        try {
            httpGet = new HttpGet(url);
        } catch (IllegalArgumentException x) {
            x.printStackTrace();
            return "error";  //URI非法或为空
        }
        httpClient = new DefaultHttpClient();
        httpParams = httpClient.getParams();

        // 设置超时23s
        HttpConnectionParams.setConnectionTimeout(httpParams, 23000);
        HttpConnectionParams.setSoTimeout(httpParams, 23000);

        try {
            // The token goes in the header it came in; a null one (no Token in the last reply) is
            // sent empty.
            httpGet.setHeader("Token", token);
            // Any exception from setting the header or from executing the request, whether I/O,
            // protocol or otherwise, becomes "error".
            httpResponse = httpClient.execute(httpGet);
            if (httpResponse == null) {
                return "error";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "error";    //请求异常
        }

        // Lines are appended as UTF-8 with no separators. Unlike the post method, an HTML error
        // page is returned as-is here, not turned into "error".
        HttpEntity response = httpResponse.getEntity();
        if (response != null) {
            BufferedReader bReader;
            try {
                bReader = new BufferedReader(new InputStreamReader(
                        response.getContent(), "UTF-8"), 8192);
            } catch (Exception e) {
                e.printStackTrace();
                return "error";     //读取内容异常
            }
            try {
                String line = null;
                while ((line = bReader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "error";   //解析内容异常
            }
            try {
                // A failure to close also returns "error", even though the body has already been
                // fully read.
                bReader.close();
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
            strResult = sb.toString();

        } else {
            strResult = "error";
        }
        return strResult;
    }
}
