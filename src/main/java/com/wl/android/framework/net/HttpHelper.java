/*
 * Sends HTTP requests and returns or caches their responses, checks network state and downloads
 * files. The instance methods open a connection, write a POST body (form-urlencoded, multipart or
 * raw XML) and keep the connection and the response stream in fields. The caller then reads the
 * body through getStringFromInputStream and releases both with close(). The static get overloads
 * do one-shot GETs and return the body as text. SUBMIT wraps GET or POST with a response cache in
 * coreFileDao and falls back to the cached text when the network check fails or the request
 * throws. Every URL passes through url(), and each instance request first calls
 * setInputStream(null) to drop the previous response.
 */
package com.wl.android.framework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wl.android.framework.app.App;
import com.wl.android.framework.cache.dao.ICMPCoreFileDao;
import com.wl.android.framework.cache.dao.dal.CMPCoreFileDao;
import com.wl.android.framework.cache.model.CMPCoreFile;
import com.wl.android.framework.log.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The unqualified encode(...) calls on parameter values and file names resolve to a method from
 * Tools, not to the encode charset field declared below.
 */
public class HttpHelper extends Tools {

    /**
     * Selects which branch SUBMIT takes: POST builds an instance and calls post(urlStr, params),
     * while GET goes through the static get with a query string.
     */
    static enum RequestType {
        POST, GET,
    }

    public static interface DownloadInject {
        public void inject(int total, int count);
    }

    /**
     * Compile-time switch for the guarded Logger calls; some Logger calls, such as the multipart
     * part headers and the error logs, are not guarded and run regardless.
     */
    private static final boolean LOG = true;
    /**
     * Response body of the last request that reached a 200; it is replaced only through
     * setInputStream, which closes the old stream first.
     */
    private InputStream inputStream;
    /**
     * Connection of the last instance request; getContentLength reads from it and close()
     * disconnects it and clears it.
     */
    private HttpURLConnection conn;
    /**
     * Shared cache DAO, created when the class loads from App.getInstance(), so the App instance
     * must exist before HttpHelper is first touched; every cache method locks on this object.
     */
    public static ICMPCoreFileDao coreFileDao = new CMPCoreFileDao(App.getInstance());
    /**
     * Charset named in the headers and body type of postXMLBytes; getStringFromInputStream()
     * ignores it and SUBMIT decodes POST replies as utf-8.
     */
    public String encode = "UTF-8";

    public HttpHelper() {
    }

    public HttpHelper(String encode) {
        this.encode = encode;
    }

    /**
     * Every request URL passes here: when the system property gaokao.server is set (for example
     * http://127.0.0.1:8080), it takes the place of the URL's scheme, host and port.
     */
    public static URL url(String spec) throws MalformedURLException {
        String server = System.getProperty("gaokao.server");
        URL url = new URL(spec);
        return server == null || server.length() == 0 ? url : new URL(new URL(server), url.getFile());
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Closes any previous stream and ignores close errors before storing the new one; passing null
     * is how each request releases the prior response.
     */
    public void setInputStream(InputStream inputStream) {
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (Exception e) {
            } finally {
                this.inputStream = null;
            }
        }
        this.inputStream = inputStream;
    }

    /**
     * -1 when no connection is held; HttpURLConnection also reports -1 when the server sends no
     * Content-Length.
     */
    public int getContentLength() {
        return conn != null ? conn.getContentLength() : -1;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    /**
     * Posts raw bytes as text/xml with the encode charset and no network check; the response
     * stream is stored only on 200, so on any other code inputStream stays null and the next
     * getStringFromInputStream throws.
     */
    public void postXMLBytes(String action, byte[] xmldata) throws Exception {
        setInputStream(null);
        URL url = url(action);
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(6 * 1000);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", encode);
        conn.setRequestProperty("Content-Length", String.valueOf(xmldata.length));
        conn.setRequestProperty("Content-Type", "text/xml; charset=" + encode);
        // Opening the output stream connects and starts the request, so every header must be set
        // before this line.
        DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
        outputStream.write(xmldata);
        outputStream.flush();
        outputStream.close();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            setInputStream(conn.getInputStream());
        }
    }

    /**
     * Wraps the single file into a one-element array; a null file becomes a null element, which
     * the part loop skips.
     */
    public void post(String action, Map<String, String> params, FormFile file) throws Exception {
        post(action, params, new FormFile[] {
            file
        });
    }

    /**
     * Builds a multipart/form-data body by hand: one part per parameter, then one part per file
     * with a readable stream, then the closing boundary. A non-200 reply or any I/O error is
     * logged and rethrown.
     */
    public void post(String action, Map<String, String> params, FormFile[] files) throws Exception {
        if (!checkNet())
            throw new Exception("网络不可用");
        setInputStream(null);

        // Fixed boundary; each part starts with "--" plus this value and the body ends with "--"
        // plus this value plus "--", while the Content-Type header carries it without the leading
        // dashes.
        String boundary = "---------------------------26666570528165";
        String multipartFormData = "multipart/form-data";
        DataOutputStream outputStream = null;

        try {
            conn = (HttpURLConnection) url(action).openConnection();
            conn.setConnectTimeout(6 * 1000);

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", multipartFormData + "; boundary=" + boundary);

            outputStream = new DataOutputStream(conn.getOutputStream());

            // post 提交参数记录
            if (params == null)
                params = new HashMap<String, String>();
            // All parameter parts go out as one block. For {a=1} the bytes are
            // "--boundary\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n", encoded
            // with the platform default charset.
            if (params.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append("--").append(boundary).append("\r\n");
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
                    sb.append(entry.getValue()).append("\r\n");
                }
                Logger.v(sb.toString());
                outputStream.write(sb.toString().getBytes());
            }

            if (files != null && files.length > 0) {
                for (FormFile ff : files) {
                    // Files whose getInputStream() is null are left out of the body entirely.
                    if (ff != null && ff.getInputStream() != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("--").append(boundary).append("\r\n");
                        // Only the file name is passed through encode(); the form name goes in as
                        // it is.
                        sb.append("Content-Disposition: form-data; name=\"").append(ff.getFormname()).append("\";filename=\"").append(encode(ff.getFilename())).append("\"\r\n");
                        sb.append("Content-Type: ").append(ff.getContentType()).append("\r\n\r\n");
                        Logger.i(sb.toString());
                        outputStream.write(sb.toString().getBytes());
                        InputStream is = ff.getInputStream();
                        if (is != null) {
                            byte[] buffer = new byte[1024];
                            // Copies the stream in 1 KB chunks and closes it, so each FormFile
                            // stream is consumed by this call.
                            for (int len = 0; (len = is.read(buffer)) != -1;) {
                                outputStream.write(buffer, 0, len);
                            }
                            is.close();
                        } else {
                            outputStream.write(ff.getData(), 0, ff.getData().length);
                        }
                        // Ends the part's data with a line break before the next boundary line.
                        outputStream.write("\r\n".getBytes());
                    }
                }
            }
            outputStream.write(("--" + boundary + "--\r\n").getBytes());
            outputStream.flush();
            outputStream.close();

            // A non-200 reply is thrown here, caught by the block below, logged and rethrown to
            // the caller; inputStream stays null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException("上传图片服务器响应码 ：" + conn.getResponseCode());
            }
            setInputStream(conn.getInputStream());

        } catch (Exception e) {
            Logger.e("上传错误 ：  " + e.getMessage(), e);
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e1) {
                }
            }
            throw e;
        }
    }

    /**
     * Passes doInput false, which only skips the explicit setDoInput call; HttpURLConnection
     * already defaults doInput to true.
     */
    public void post(String urlStr, Map<String, String> datas) throws SecurityException, IOException, Exception {
        post(urlStr, datas, false);
    }

    /**
     * Order: url(), open the connection, setPost writes the form body, then getResponseCode waits
     * for the reply. A non-200 code is thrown as a SecurityException whose message is the numeric
     * code, and on 200 the body stream is kept for reading.
     */
    public void post(String urlStr, Map<String, String> datas, boolean doInput) throws SecurityException, IOException, Exception {
        if (LOG)
            Logger.v("url : " + urlStr);
        setInputStream(null);
        URL url = url(urlStr);
        conn = (HttpURLConnection) url.openConnection();

        if (doInput)
            conn.setDoInput(true);

        setPost(datas, conn);
        conn.setReadTimeout(30 * 1000);

        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new SecurityException("" + conn.getResponseCode());
        }
        setInputStream(conn.getInputStream());

    }

    /**
     * Reads with the platform default charset and joins lines with no separator, since readLine
     * drops line endings, so "a\nb" becomes "ab". A read error is only logged and the text read so
     * far is returned; the stream is left for close().
     */
    public String getStringFromInputStream() {
        if (inputStream == null)
            throw new NullPointerException("服务器返回数据为空！");
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream()));
            for (String line = null; (line = reader.readLine()) != null;) {
                sb.append(line);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
        return sb.toString();
    }

    String getStringFromInputStream(String encode) {
        if (inputStream == null)
            throw new NullPointerException("服务器返回错误！");
        StringBuffer sb = new StringBuffer();
        try {
            // Same as above, but uses the given charset; a read error is thrown on, so a cut-off
            // body is neither returned nor cached.
            BufferedReader reader = new BufferedReader(new InputStreamReader(getInputStream(), encode));
            for (String line = null; (line = reader.readLine()) != null;) {
                sb.append(line);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /**
     * The empty string selects the get(String, String) overload, so the body is decoded with the
     * default charset and no query is added.
     */
    static String get(String urlStr) throws Exception {
        return get(urlStr, "");
    }

    /**
     * Appends the parameters after '?', for a URL that has no query yet.
     */
    static String get(String urlStr, Map<String, String> params) throws Exception {
        return get(urlStr, '?', params, null);
    }

    static String get(String urlStr, char paramsIndex, Map<String, String> params) throws Exception {
        return get(urlStr, paramsIndex, params, null);
    }

    /**
     * Appends with '&', for a URL that already carries a query string.
     */
    static String get2(String urlStr, char paramsIndex, Map<String, String> params) throws Exception {
        return get(urlStr, '&', params, null);
    }

    static String get(String urlStr, char paramsIndex, Map<String, String> params, String encoding) throws Exception {
        /** 拼接GET请求参数 */
        StringBuilder sb = new StringBuilder();
        sb.append(urlStr);
        if (params != null && params.size() > 0) {
            sb.append(paramsIndex);
            String key;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null)
                    continue;
                key = entry.getKey();
                sb.append(key).append("=");
                sb.append(encode(entry.getValue())).append("&");
            }
            if (params.size() > 0)
                sb.deleteCharAt(sb.length() - 1);
        }
        urlStr = sb.toString();
        if (LOG)
            Logger.v("get : " + urlStr);
        return get(urlStr, encoding);
    }

    /**
     * Plain GET with a 6 s connect and 3 s read timeout. A non-200 code is thrown as a
     * RuntimeException carrying the code, and lines are joined without separators.
     */
    static String get(String urlStr, String encoding) throws Exception {

        InputStream is = null;
        BufferedReader reader = null;
        StringBuffer sb = null;
        HttpURLConnection conn = null;
        try {
            URL url = url(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(3000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new RuntimeException("服务器响应码为 : " + conn.getResponseCode());
            sb = new StringBuffer();

            is = conn.getInputStream();
            // A null or empty encoding means the platform default charset.
            if (encoding != null && !"".equals(encoding))
                reader = new BufferedReader(new InputStreamReader(is, encoding));
            else
                reader = new BufferedReader(new InputStreamReader(is));
            for (String line = null; (line = reader.readLine()) != null;) {
                sb.append(line);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Closes the reader and the stream, then disconnects; if a close throws, the catch
            // still disconnects the connection.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (is != null) {
                    is.close();
                }
                if (conn != null)
                    conn.disconnect();
            } catch (IOException e) {
                if (conn != null)
                    conn.disconnect();
            }
        }
        return sb != null ? sb.toString() : null;
    }

    /**
     * One-shot POST: network check, request, decode with the given charset, then close the helper
     * in finally, so the connection is released even when reading fails. A non-200 reply arrives
     * as a SecurityException with the code as its message.
     */
    public static String post(String urlStr, Map<String, String> datas, String encoding) throws SecurityException, IOException, Exception {
        if (!checkNet())
            throw new Exception("网络不可用");
        String content = null;
        HttpHelper http = new HttpHelper();
        try {
            http.post(urlStr, datas);
            content = http.getStringFromInputStream(encoding);
        } catch (SecurityException e) {
            throw e;
        } finally {
            if (LOG)
                Logger.d("result : " + content);
            http.close();
        }
        return content;
    }

    /**
     * No ignored keys, and the cache is used as a fallback.
     */
    public static String GET(String urlStr, List<KeyValue> listParam) {
        return GET(urlStr, listParam, null, true);
    }

    public static String GET(String urlStr, List<KeyValue> listParam, Map<String, Object> ignoreCryptKeywords) {
        return GET(urlStr, listParam, ignoreCryptKeywords, true);
    }

    public static String GET(String urlStr, List<KeyValue> listParam, Map<String, Object> ignoreCryptKeywords, boolean isSetDao) {
        return SUBMIT(RequestType.GET, urlStr, listParam, ignoreCryptKeywords, isSetDao);
    }

    /**
     * POST counterpart of GET: no ignored keys, and the cache is used as a fallback.
     */
    public static String POST(String urlStr, List<KeyValue> listParam) {
        return POST(urlStr, listParam, null, true);
    }

    public static String POST(String urlStr, List<KeyValue> listParam, Map<String, Object> ignoreCryptKeywords) {
        return POST(urlStr, listParam, ignoreCryptKeywords, true);
    }

    public static String POST(String urlStr, List<KeyValue> listParam, Map<String, Object> ignoreCryptKeywords, boolean isSetDao) {
        return SUBMIT(RequestType.POST, urlStr, listParam, ignoreCryptKeywords, isSetDao);
    }

    /**
     * Cache key is the URL plus IdCreater.crypt of the name=value pairs of every parameter not
     * listed in ignoreCryptKeywords, so two calls that differ only in ignored parameters share one
     * cached response. Each pair ends in "&", so "a","bc" and "ab","c" give different keys.
     */
    static String SUBMIT(RequestType requestType, String urlStr, List<KeyValue> listParam, Map<String, Object> ignoreCryptKeywords, boolean isSetDao) {
        String content = null;
        String paramsKey = "";

        Map<String, String> params = null;
        // With a null or empty list, params stays null, so POST sends an empty body, GET adds no
        // query, and the cache key is the bare URL.
        if (listParam != null && listParam.size() > 0) {
            params = new HashMap<String, String>(listParam.size());
            for (KeyValue kv : listParam) {
                // For a duplicate key the later value wins in params, but both pairs still go into
                // paramsKey.
                params.put(kv.getKey(), kv.getValue());
                if (ignoreCryptKeywords == null || !ignoreCryptKeywords.containsKey(kv.getKey()))
                    paramsKey += kv.getKey() + "=" + kv.getValue() + "&";
            }
            // crypt runs only when at least one pair was added; if every key is ignored, paramsKey
            // stays "" and the cache key is just the URL.
            if (paramsKey != null && paramsKey.length() > 0)
                paramsKey = IdCreater.crypt(paramsKey);
        }
        if (checkNet()) {
            HttpHelper http = null;
            try {
                if (requestType == RequestType.POST) {
                    http = new HttpHelper();
                    http.post(urlStr, params);
                    // POST replies are decoded as utf-8 regardless of the encode field.
                    content = http.getStringFromInputStream("utf-8");
                } else {
                    char split = '?';
                    if (urlStr.contains("?"))
                        split = '&';
                    content = get(urlStr, split, params);
                }
                // The cache is written after every successful request, even when isSetDao is
                // false; isSetDao only controls whether a failure reads from the cache.
                SetCacheFromUrl(urlStr + paramsKey, content);
            } catch (Throwable e) {
                // request failed: fall back to the cached response
                if (isSetDao)
                    content = GetCacheFromUrl(urlStr + paramsKey);
            } finally {
                if (LOG)
                    Logger.d("" + content);
                if (http != null)
                    http.close();
            }

        } else if (isSetDao) {
            content = GetCacheFromUrl(urlStr + paramsKey);
        }
        return content;
    }

    /**
     * Removes every cached response in one statement, holding the DAO lock so it cannot interleave
     * with a read or write.
     */
    public static void ClearAllCache() {
        synchronized (coreFileDao) {
            coreFileDao.execSql("delete from _tf", null);
        }
    }

    /**
     * Stores the text with the URL-plus-key as its remote id through insertOrUpdate; the lock
     * serializes this with reads and clears from other threads.
     */
    public static void SetCacheFromUrl(String url, String content) {
        synchronized (coreFileDao) {
            CMPCoreFile cached = new CMPCoreFile();
            cached.setRemoteId(url);
            cached.setContent(content);
            coreFileDao.insertOrUpdate(cached);
        }
    }

    /**
     * Returns null when nothing is stored under this key.
     */
    public static String GetCacheFromUrl(String url) {
        synchronized (coreFileDao) {
            String r = null;
            CMPCoreFile cached = coreFileDao.get(url);
            if (cached != null)
                r = cached.getContent();

            return r;
        }
    }

    /**
     * Writes an application/x-www-form-urlencoded body and leaves the connection ready for
     * getResponseCode. For {name=x, age=null} the body is "name=x". Null values are skipped,
     * values go through encode() and keys do not. Content-Length is the byte length in the
     * platform default charset.
     */
    private void setPost(Map<String, String> params, HttpURLConnection conn) throws IOException {
        conn.setConnectTimeout(6 * 1000);
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        if (params == null)
            params = new HashMap<String, String>();

        StringBuffer sb = new StringBuffer();
        if (params.size() > 0) {
            String key;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() == null)
                    continue;
                key = entry.getKey();
                sb.append(key).append("=");
                sb.append(encode(entry.getValue())).append("&");
            }
            // Guards the trim: when every value is null nothing was appended, so nothing is
            // deleted.
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);
            if (LOG)
                Logger.v("params : " + sb.toString());
        } else {
            sb.append("");
        }
        // An empty map gives a zero-length body, and the headers are still sent.
        byte[] data = sb.toString().getBytes();
        conn.setDoOutput(true);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Length", String.valueOf(data.length));
        // 设置请求内容类型的信息为张表单数据，这里需要对请求的参数进行URL编码
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        // Opening the output stream sends the request, so all headers above must already be set.
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        outStream.write(data);
        outStream.flush();
        outStream.close();
    }

    /**
     * Closes the response stream, ignoring errors, then disconnects; both fields are nulled, so a
     * second call does nothing.
     */
    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
            } finally {
                inputStream = null;
            }
        }
        if (conn != null) {
            conn.disconnect();
            conn = null;
        }
    }

    /**
     * Probes the URL built by url(""). A 200 reply maps to SUCCESS, and any other code or any
     * exception maps to FAIL; the connection is disconnected in finally.
     */
    public static NetResult getStatus() {
        HttpURLConnection conn = null;
        NetResult result = null;
        try {
            URL url = url("");
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(6 * 1000);
            conn.setRequestMethod("GET");

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (LOG)
                    Logger.d(conn.getResponseMessage());
                result = NetResult.SUCCESS;
            } else {
                if (LOG)
                    Logger.d("ResponseCode : " + conn.getResponseCode());
                if (LOG)
                    Logger.d("ResponseMessage : " + conn.getResponseMessage());
                result = NetResult.FAIL;
            }
        } catch (Exception e) {
            Logger.e("[error]" + e.getMessage(), e);
            result = NetResult.FAIL;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }

    /**
     * Only WIFI and SUCCESS count as online; NULL, FAIL and any other NetResult value count as
     * offline.
     */
    public static boolean checkNet() {
        NetResult r = checkNet(App.getInstance());
        switch (r) {
        case WIFI:
            return true;
        case SUCCESS:
            return true;
        case FAIL:
            return false;
        case NULL:
            return false;
        default:
            return false;
        }
    }

    /**
     * 
     * 检测网络连接
     * 
     * @param context
     */
    public static NetResult checkNet(Context context) {
        // Checks Wi-Fi first, then mobile: Wi-Fi gives WIFI, mobile only gives SUCCESS, and
        // neither gives NULL. A network that is still connecting already counts.
        NetResult result = NetResult.NULL;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a network type the device lacks, which counts as not
        // connected.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiConnected = wifi != null && wifi.isConnectedOrConnecting();
        if (wifiConnected) {
            result = NetResult.WIFI;
        } else {
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobileConnected = mobile != null && mobile.isConnectedOrConnecting();
            if (mobileConnected) {
                result = NetResult.SUCCESS;
            }
        }
        return result;
    }

    /**
     * Releases the stream and the connection when the object is finalized, in case the caller
     * never called close().
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    public static void downloadFile(String httpUrl, String localFile) {
        downloadFile(httpUrl, new File(localFile));
    }

    /**
     * Downloads with 16 s connect and read timeouts. The file is opened, and so truncated, only on
     * a 200 reply; any error is logged and swallowed, so the caller cannot tell from the return
     * whether it worked.
     */
    public static void downloadFile(String httpUrl, File localFile) {

        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;

        /** 建立连接 */
        try {
            URL url = url(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(16000);
            conn.setReadTimeout(16000);
            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                os = new FileOutputStream(localFile);
                byte[] buf = new byte[1024];
                for (int numread = 0; (numread = is.read(buf)) != -1;) {
                    os.write(buf, 0, numread);
                }
            }
            Logger.i("download success : " + httpUrl);
        } catch (Exception e) {
            Logger.e("download error : " + httpUrl + "\n" + e.getMessage(), e);
        } finally {
            // The file stream is closed before the network stream, and the connection is
            // disconnected last.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
                if (conn != null)
                    conn.disconnect();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Retries once on failure, then throws FileDownloadException.
     */
    public static void download(String httpUrl, File localFile) throws FileDownloadException {
        download(httpUrl, localFile, true);
    }

    /**
     * Fetches into localFile unless it already matches the remote length. A non-200 reply returns
     * without writing or throwing. An exception is retried once when downloadAgain is true and
     * wrapped in FileDownloadException when it is false.
     */
    public static void download(String httpUrl, File localFile, boolean downloadAgain) throws FileDownloadException {

        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        /** 建立连接 */
        try {
            if(LOG)Logger.v("download file from [ " + httpUrl + " ] to [" + localFile.getAbsolutePath() + "]");
            URL url = url(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(32000);
            conn.setReadTimeout(36000);
            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if(LOG)Logger.w("download conn.getResponseCode() " + conn.getResponseCode() + " from [ " + httpUrl + " ]to [" + localFile.getAbsolutePath() + "]");
                return;
            }
            // skip the download when the local file already has the remote length
            int contentLength = conn.getContentLength();
            // available() on a freshly opened FileInputStream gives the local size. With a local
            // file of 2048 bytes and Content-Length 2048 the method returns early; with 1024, or
            // with -1 when the length is unknown, the file is downloaded again and overwritten.
            if (localFile.exists()) {
                FileInputStream fileInputStream = new FileInputStream(localFile);
                int localLength = fileInputStream.available();
                fileInputStream.close();
                if (localLength == contentLength){
                    if(LOG)Logger.v("download file has existsed from [ " + httpUrl + " ] to [" + localFile.getAbsolutePath() + "]");
                    return;
                }
            }
            is = conn.getInputStream();
            // FileOutputStream truncates the existing file, so an interrupted copy leaves a
            // shorter file that the length check above will not skip.
            os = new FileOutputStream(localFile);
            byte[] buf = new byte[1024];
            for (int numread = 0; (numread = is.read(buf)) != -1;) {
                os.write(buf, 0, numread);
            }
            if(LOG)Logger.v("download success from [ " + httpUrl + " ]to [" + localFile.getAbsolutePath() + "]");
        } catch (Exception e) {
            if (!downloadAgain){
                if(LOG)Logger.e("download fail again cancel from [ " + httpUrl + " ]to [" + localFile.getAbsolutePath() + "]");
                throw new FileDownloadException(e);
            }else {
                download(httpUrl, localFile, false);
                if(LOG)Logger.e("download fail once from [ " + httpUrl + " ]to [" + localFile.getAbsolutePath() + "]");
            }
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
                if (conn != null)
                    conn.disconnect();
            } catch (Exception e) {
            }
        }
    }

}
