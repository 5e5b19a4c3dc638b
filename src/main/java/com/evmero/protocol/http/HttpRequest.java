/*
 * Sends form-encoded GET and POST requests to a base address taken from a system property (with a
 * fixed fallback and "/api/" appended), and downloads a file from an absolute URL to disk while
 * reporting progress. getParamString turns a parameter map into an encoded "k=v&k=v" string that
 * sendGet appends after "?" and sendPost writes as the request body. Failures are reported
 * differently per method: sendGet returns whatever text it had read (often empty), sendPost
 * returns "error", and downloadFile rethrows after closing its streams.
 */
package com.evmero.protocol.http;

import com.evmero.protocol.listener.oad.OnDownLoadListener;
import com.evmero.protocol.util.VPLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
	public interface OnResponse {
		void onResonse(int resultCode);
	}
	/**
	 * Computed once per instance when it is constructed; sendGet and sendPost prefix their
	 * relative path with it, while downloadFile takes a full URL and ignores it.
	 */
	public final String HOST_URL=System.getProperty("host.api.vendor.example", "https://api.vendor.example:505") + "/api/";

/**
 * Any IOException is only printed, so a failed request and an empty response both come back as an
 * empty string.
 */
public String sendGet(String url, Map<String, String> params) {
	StringBuffer sb = new StringBuffer();
	// The "?" is added even for an empty map, giving "path?"; a null map throws
	// NullPointerException here, before the try block.
	String paramMap = "?"+getParamString(params);
	BufferedReader in = null;
	try {
	    String strurl = HOST_URL+url+paramMap;
	    URL realUrl = new URL(strurl);
	    URLConnection connection = realUrl.openConnection();
	    connection.setRequestProperty("accept", "*/*");
	    connection.setRequestProperty("connection", "Keep-Alive");
	    connection.connect();
	    in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	    String line;
	    // readLine drops line terminators, so a body of "a\nb" is returned as "ab".
	    while ((line = in.readLine()) != null) {
	        sb.append(line);
	    }
	} catch (MalformedURLException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} finally {
	    try {
	        if (in != null) {
	            in.close();
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	return sb.toString();
	}
	
	
	
	/**
	 * 发送POST请求，失败时返回"error"
	 * @param path
	 * @param params
	 * @param response
	 * @return
	 */
	public String sendPost(String path, Map<String, String> params,OnResponse response) {
           // Stays "error" unless the whole body is read and the callback has run.
           String result = "error";
           String paramstr = getParamString(params);
           PrintWriter out = null;
           BufferedReader in = null;
           try {
               URL realUrl = new URL(HOST_URL+path);
               // 打开和URL之间的连接
               HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
              // 设置通用的请求属性
               conn.setRequestProperty("accept", "*/*");
               conn.setRequestProperty("connection", "Keep-Alive");
               conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
               // 发送POST请求必须设置如下两行
               conn.setDoOutput(true);
               conn.setDoInput(true);
               // 获取URLConnection对象对应的输出流
               out = new PrintWriter(conn.getOutputStream());

               // 发送请求参数
               out.print(paramstr);
               // flush输出流的缓冲
               out.flush();
               // 定义BufferedReader输入流来读取响应
               in = new BufferedReader(
                       new InputStreamReader(conn.getInputStream()));
               String line;
               String body = "";
               while ((line = in.readLine()) != null) {
                   body += line;
               }
               // Runs only after the body was read without exception, so the callback never fires
               // on failure; a null callback throws here, is caught below, and leaves the result
               // as "error".
               response.onResonse(conn.getResponseCode());
               result = body;
           } catch (Exception e) {
               System.out.println("发送 POST 请求出现异常！" + e);
           }
           //使用finally块来关闭输出流、输入流
           finally{
               try{
                   if(out!=null){
                       out.close();
                   }
                   if(in!=null){
                       in.close();
                   }
               }
               catch(IOException ex){
                   ex.printStackTrace();
                   // A failure while closing replaces an already read body with "error".
                   result = "error";
               }
           }
           return result;
      }


	/** 
	 * 文件下载 
	 * @Title: downloadFile 
	 * @param url 下载链接
	 * @param destinationFile 输出位置
	 * @throws MalformedURLException
	 * @throws IOException 
	 */ 
	public void downloadFile(String url, String destinationFile,OnDownLoadListener listener) throws MalformedURLException, IOException {
		// Opens the URL twice: once to read the content length for progress, then again to stream
		// the bytes.
		BufferedInputStream in = null;
		FileOutputStream output = null;
		try {
			URL link = new URL(url);
			int fileSize = link.openConnection().getContentLength();
			if (fileSize < 0) {
				VPLogger.e("Could not get the file fileSize");
			} else {
				VPLogger.i("File fileSize: " + fileSize);
			}
			in = new BufferedInputStream(link.openStream());
			// Append is false, so an existing file at the destination is truncated.
			output = new FileOutputStream(destinationFile, false);
			byte[] data = new byte[1024];
			int total = 0;
			int count;
			while ((count = in.read(data, 0, data.length)) != -1) {
				output.write(data, 0, count);
				total += count;
				// Progress is bytes so far over the reported length, e.g. 512 of 2048 gives 0.25
				// and the last chunk reaches 1.0.
				float percent =  (float)total /fileSize;
				listener.onProgress(percent);
			}
		} catch (Throwable e) {
			// 出错时先关闭流再继续抛出
			if (in != null) {
				// onFinish is called on failure only once the input stream was opened; errors from
				// URL parsing or the length probe skip it.
				listener.onFinish();
				in.close();
			}
			if (output != null) {
				output.close();
			}
			// Rethrowing the Throwable compiles against the declared exceptions because Java
			// allows precise rethrow of an unassigned catch parameter.
			throw e;
		}
		// On success the listener is told the download finished before the streams are closed.
		listener.onFinish();
		in.close();
		output.close();
	}
        /**
         * 拼接请求参数
         * @param params
         * @return
         */
        private String getParamString(Map<?, ?> params) {
            // Pairs follow the map's iteration order and both sides are encoded, e.g. {"a
            // b":"x&y"} becomes "a+b=x%26y"; a null key or value throws NullPointerException from
            // toString.
            StringBuilder result = new StringBuilder();
            for (Map.Entry<?, ?> entry : params.entrySet()) {
                if (result.length() > 0) result.append("&");
                result.append(String.format("%s=%s",urlEncodeUTF8(entry.getKey().toString()),urlEncodeUTF8(entry.getValue().toString())));
            }

            return result.toString();
        }
      /**
       * 按UTF-8进行URL编码
       * @param s
       * @return
       */
	private String urlEncodeUTF8(String s) {
            try {
                return URLEncoder.encode(s,"UTF-8");
            } catch (UnsupportedEncodingException ex) {
                // Every Java platform must support UTF-8, so this only converts the checked
                // exception into an unchecked one.
                throw new UnsupportedOperationException(ex);
            }
        }
}
