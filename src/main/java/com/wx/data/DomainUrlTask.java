/*
 * Downloads a text file from a URL on a background thread, saves it as domain_url.txt in the app's
 * private files directory, reads it back as one string and hands that string to a DomainCallback
 * on the main thread. start stores the context, URL and callback before it calls execute.
 * doInBackground reads those fields and ignores its params argument. A cancelled task, or an empty
 * result from a non-200 response, an I/O failure or an empty file, is reported through onError.
 */
package com.wx.data;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Description: 下载域名配置文件并读取其内容的异步任务. <br/>
 * */
@SuppressWarnings("deprecation")
public class DomainUrlTask extends AsyncTask<String, Void, String> {

    /**
     * Set to null after delivery in onPostExecute, so no result reaches it a second time.
     */
    public DomainCallback callback;
    public Context context;
    public String url;

    public DomainUrlTask() {

    }

    /**
     * doInBackground reads the context and url fields, not its varargs, so these assignments must
     * happen before execute.
     */
    public void start(Context context,String url,DomainCallback callback) {
        this.context = context;
        this.callback = callback;
        this.url = url;
        execute(url);
    }

    @Override
    public String doInBackground(String... params) {
        HttpURLConnection conn;
        String text = "";
        try {
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting and reading each time out after 5000 ms. A timeout surfaces as an
            // IOException and leaves the result empty.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                byte[] buf = new byte[1024];
                int len = 0;

                // MODE_PRIVATE replaces any earlier copy, so the file holds the body of the latest
                // 200 response.
                OutputStream outputStream = context.openFileOutput("domain_url.txt", Context.MODE_PRIVATE);
                while ((len = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
                outputStream.close();

                inputStream.close();
                // The text is read back from the saved file, not from the response stream.
                // getFilesPath resolves the same directory that openFileOutput wrote to.
                File file = new File(getFilesPath(context),"domain_url.txt");
                if(file.exists()){
                    InputStream in = context.openFileInput("domain_url.txt");
                    text = readStream(in);
                }
            }
       } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // This is the empty string on any caught failure, and onPostExecute treats empty as an
        // error.
        return text;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        if (callback != null) {
            // A cancelled task or an empty download goes to onError, not onSuccess.
            if(!isCancelled() && !TextUtils.isEmpty(result)){
                callback.onSuccess(result);
            }else {
                callback.onError();
            }
        }
        callback = null;
    }

    public final String getFilesPath(Context context){
        File file=context.getFilesDir();
        // 获取的当前的files路径
        return file.getPath();
    }

    //把流中的数据转换成字符串, 采用默认编码
    public static String readStream(InputStream is) {
        InputStreamReader isr;
        String result = "";
        try {
            String line = "";
            // Uses the platform default charset. readLine strips line terminators and the lines
            // are joined with no separator, so "a\nb" becomes "ab".
            isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                result += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The caller's stream is closed in every case, even after a read failure.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


}
