/*
 * Synchronous HTTP GET and POST helpers that report every outcome through OnResponseCallback
 * instead of return values or thrown exceptions. Each request opens an HttpURLConnection, sends
 * optional body data, reads the whole body only on HTTP 200, and calls the callback with the
 * caller's requestCode. The connection and streams are released in a finally block. The
 * ContentValues variants flatten their map with getParamUrl into a key=value&key=value string,
 * used as the query string for GET or as the raw body for POST. The calling thread blocks until
 * the response is read or an error occurs.
 */
package com.norlavex.support.utils;

import android.content.ContentValues;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NetUtil
{
    /**
     * On HTTP 200, responseCode is 200, responseData is the body and reason is the status message.
     * Any other status gives null data and the status message. An exception gives responseCode -1,
     * null data and the exception message as reason.
     */
    public interface OnResponseCallback
    {
        public void onResponse(int requestCode, int responseCode, String responseData, String reason);
    }
    
    /**
     * ## 发起 Http GET 请求
     *
     * @param url
     *      请求地址
     * @param data
     *      请求参数
     * @param callback
     *      回调处理对象
     */
    public static void doGet(int requestCode, String url, ContentValues data, OnResponseCallback callback)
    {
        // getParamUrl runs outside any try block, so a null data map throws out of this method and
        // never reaches the callback. An empty map leaves the URL ending in a bare '?'.
        String params = getParamUrl(data);
        
        doGet(requestCode, url + "?" + params, callback);
    }
    
    public static void doGet(int requestCode, String url, OnResponseCallback callback)
    {
        HttpURLConnection conn = null;
        BufferedReader in = null;
        
        try
        {
            URL requestUrl = new URL(url);
            
            conn = (HttpURLConnection)requestUrl.openConnection();
            conn.setRequestMethod("GET");
            // Both timeouts are 10 seconds, given in milliseconds. The POST methods set no
            // timeouts.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            
            // getResponseCode performs the request. A network failure here reaches the catch block
            // and is reported with code -1.
            int code = conn.getResponseCode();
            
            // Only exactly 200 counts as success, so other 2xx codes such as 201 or 204 arrive
            // with null data.
            if (code != HttpURLConnection.HTTP_OK)
            {
                if (callback != null)
                {
                    callback.onResponse(requestCode, code, null, conn.getResponseMessage());
                }
                
                // Returning here still runs the finally block, which disconnects.
                return;
            }
            
            StringBuffer result = new StringBuffer();
            String line = "";
            
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            
            // readLine strips line terminators, so a multi-line body arrives as one string with
            // the lines joined directly. GET decodes with the platform default charset.
            while ((line = in.readLine()) != null)
            {
                result.append(line);
            }
            
            if (callback != null)
            {
                callback.onResponse(requestCode, code, result.toString(), conn.getResponseMessage());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (callback != null)
            {
                callback.onResponse(requestCode, -1, null, e.getMessage());
            }
        }
        finally
        {
            // The connection is disconnected before the reader is closed. By this point the
            // callback has already run, so an IOException from closing is only printed.
            try
            {
                if (conn != null)
                {
                    conn.disconnect();
                }
                
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * ## 发起 Http POST 请求
     *
     * @param url
     *      请求地址
     * @param data
     *      请求参数
     * @param callback
     *      回调处理对象
     */
    public static void doPost(int requestCode, String url, JSONObject data, OnResponseCallback callback)
    {
        // A null JSONObject makes the whole call do nothing: no request is sent and the callback
        // is never invoked.
        if (data != null)
        {
            HttpURLConnection conn = null;
            PrintWriter out = null;
            BufferedReader in = null;
            
            String params = data.toString();
            
            try
            {
                URL requestUrl = new URL(url);
                
                conn = (HttpURLConnection)requestUrl.openConnection();
                conn.setDoOutput(true); // 使用 URL 连接进行输出
                conn.setDoInput(true);  // 使用 URL 连接进行输入
                
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true); // 自动执行 Http 重定向
                
                // The JSON variant declares its body type and decodes the response as UTF-8. The
                // ContentValues variant sets no Content-Type and decodes with the platform default
                // charset.
                conn.setRequestProperty("Content-Type", "application/json");
                
                out = new PrintWriter(conn.getOutputStream());
                
                out.print(params);
                // The body must be flushed before getResponseCode, which sends the request and
                // waits for the reply.
                out.flush(); // 刷新输出
                
                int code = conn.getResponseCode();
                
                if (code != HttpURLConnection.HTTP_OK)
                {
                    if (callback != null)
                    {
                        callback.onResponse(requestCode, code, null, conn.getResponseMessage());
                    }
                    
                    return;
                }
                
                StringBuffer result = new StringBuffer();
                String line = "";
                
                in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                
                while ((line = in.readLine()) != null)
                {
                    result.append(line);
                }
                
                if (callback != null)
                {
                    callback.onResponse(requestCode, code, result.toString(), conn.getResponseMessage());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                
                if (callback != null)
                {
                    callback.onResponse(requestCode, -1, null, e.getMessage());
                }
            }
            finally
            {
                try
                {
                    if (conn != null)
                    {
                        conn.disconnect();
                    }
                    
                    if (out != null)
                    {
                        out.close();
                    }
                    
                    if (in != null)
                    {
                        in.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public static void doPost(int requestCode, String url, ContentValues data, OnResponseCallback callback)
    {
        HttpURLConnection conn = null;
        PrintWriter out = null;
        BufferedReader in = null;
        
        // As in the GET variant, a null map throws here, before the try block. The form string is
        // written as-is: a map with a=1 and b=2 becomes the body a=1&b=2.
        String params = getParamUrl(data);
        
        try
        {
            URL requestUrl = new URL(url);
            
            conn = (HttpURLConnection)requestUrl.openConnection();
            conn.setDoOutput(true); // 使用 URL 连接进行输出
            conn.setDoInput(true);  // 使用 URL 连接进行输入
            
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true); // 自动执行 Http 重定向
            
            out = new PrintWriter(conn.getOutputStream());
            
            out.print(params);
            out.flush(); // 刷新输出
            
            int code = conn.getResponseCode();
            
            if (code != HttpURLConnection.HTTP_OK)
            {
                if (callback != null)
                {
                    callback.onResponse(requestCode, code, null, conn.getResponseMessage());
                }
                
                return;
            }
            
            StringBuffer result = new StringBuffer();
            String line = "";
            
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            
            while ((line = in.readLine()) != null)
            {
                result.append(line);
            }
            
            if (callback != null)
            {
                callback.onResponse(requestCode, code, result.toString(), conn.getResponseMessage());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            if (callback != null)
            {
                callback.onResponse(requestCode, -1, null, e.getMessage());
            }
        }
        finally
        {
            try
            {
                if (conn != null)
                {
                    conn.disconnect();
                }
                
                if (out != null)
                {
                    out.close();
                }
                
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * ## 将请求数据以键值对的形式拼接为字符串
     *
     * @param data
     *      请求参数列表
     *
     * @return 参数字符串
     */
    private static String getParamUrl(ContentValues data)
    {
        // Pairs are appended in the order of the map's key set, and a null value is appended as
        // the text null. For keys a and b with values 1 and 2 the loop builds "a=1&b=2&", and
        // removing the final '&' gives "a=1&b=2". An empty map yields "".
        StringBuffer sb = new StringBuffer();
        
        for (String key : data.keySet())
        {
            sb.append(key + "=" + data.getAsString(key) + "&");
        }
        
        if (sb.length() > 0)
        {
            sb.deleteCharAt(sb.length() - 1); // Delete last '&'
        }
        
        return sb.toString();
    }
}
