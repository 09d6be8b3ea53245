/*
 * Sends one file to a URL as a multipart/form-data POST and reports whether the server accepted
 * it. The body is a single part: the opening boundary, a Content-Disposition header naming the
 * field "filename" with the given file name, a blank line, the raw file bytes, then CRLF and the
 * closing boundary. Success means the first response line, trimmed, is exactly "0"; any other
 * reply or any exception gives false.
 */
package com.ixvotec.crashreport;

import com.ixvotec.util.IoUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUploader {
    /**
     * 从客户端上传文件到服务器
     */
    public static boolean uploadFile(String filename,String uploadUrl, File uploadFile) {
        boolean result = false;

        String end = "\r\n";
        String twoHyphens = "--";
        // Used both in the Content-Type header and as the part delimiters below, so the two uses
        // must stay identical.
        String boundary = "7d51e5840296";

        /* variables for upload process */
        int size;
        byte[] buffer = new byte[1024];
        HttpURLConnection urlConn = null;
        DataOutputStream out = null;
        FileInputStream in = null;
        DataInputStream returnIn = null;

        try {
            URL url = new URL(uploadUrl);
            urlConn = (HttpURLConnection)url.openConnection();
            // Ten-second connect and read timeouts keep a stalled server from blocking the calling
            // thread without limit.
            urlConn.setConnectTimeout(10 * 1000);
            urlConn.setReadTimeout(10 * 1000);
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            /* 设置是否使用缓存 */
            urlConn.setUseCaches(false);
            /* 设定请求方法为"POST",默认是GET */
            urlConn.setRequestMethod("POST");
            /* 设置Keep-Alive */
            urlConn.setRequestProperty("Connection", "Keep-Alive");
            /* 设置内容类型 */
            urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            urlConn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322;");
            out = new DataOutputStream(urlConn.getOutputStream());

            // 添加分割行数据
            out.writeBytes(twoHyphens + boundary + end);
            String disposition = "Content-Disposition: form-data; name=\"filename\"; filename=\"" + filename + "\"" + end;
            out.writeBytes(disposition);
            out.writeBytes(end);

            // 将文件IO流写到OutputStream
            out.flush();
            in = new FileInputStream(uploadFile);
            // Copies in 1024-byte chunks; read returns -1 at the end of the file, which ends the
            // loop.
            while ((size = in.read(buffer, 0, 1024)) > 0)
                out.write(buffer, 0, size);
            in.close();

            out.writeBytes(end);
            out.writeBytes(twoHyphens + boundary + twoHyphens + end);
            out.flush();
            out.close();

            returnIn = new DataInputStream(urlConn.getInputStream());

            String str = returnIn.readLine();
            if (str != null && str.trim().equals("0"))
                result = true;
            else
                result = false;

            returnIn.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            // Closes everything again quietly, so an exception partway through still releases the
            // file, the streams and the connection.
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
            IoUtil.closeQuietly(returnIn);
            if (urlConn != null)
                urlConn.disconnect();
        }

        return result;
    }
}
