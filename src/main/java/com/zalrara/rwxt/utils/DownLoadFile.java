/*
 * Downloads one file from a URL on a new background thread into a fixed folder on external
 * storage, always under the name Constants.APK_NAME, deleting any earlier copy first. downloadFile
 * starts the thread, and download streams the response to disk and reports 0 to the listener on
 * completion or 1 on any exception. The listener is therefore called on that worker thread, not on
 * the UI thread.
 */
package com.zalrara.rwxt.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.zalrara.rwxt.inter.DownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.xutils.common.util.IOUtil;

/**
 * @ Description:下载工具
 */
public class DownLoadFile {

    /**
     * Holds the same path that getBaseFolder builds; it is public and non-final, so changing it
     * moves where download writes without changing getBaseFolder.
     */
    public static String downloadDir = Environment.getExternalStorageDirectory() + "/rwxt/";
    private Context mContext;
    private String downloadUrl;
    private DownloadStatusListener mListener;
    private boolean isDownApk = false;

    public DownLoadFile(Context cxt, String url, DownloadStatusListener listener){
        mContext = cxt;
        downloadUrl = url;
        mListener = listener;
        isDownApk = true;
    }

    /**
     * 开始下载文件
     */
    public void downloadFile(){
        // Returns at once; the outcome arrives only through the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    /**
     * 获取文件的存储路径
     * @return 文件路径
     */
    public static String getBaseFolder(){
        return Environment.getExternalStorageDirectory() + "/rwxt/";
    }


    /**
     *  下载文件数据
     */
    private void download(){
        InputStream is = null;
        OutputStream os = null;
        try{
            URL url = new URL(downloadUrl);
            URLConnection conn = url.openConnection();
            is = conn.getInputStream();
            // getContentLength gives -1 when the length is unknown; the value is only logged, and
            // the copy loop runs to the end of the stream either way.
            int contentLength = conn.getContentLength(); // 获取内容长度
            Log.e("DownloadUtil",  "contentLength = " + contentLength);
            File file = new File(downloadDir);
            if(!file.exists()){
                file.mkdir();
            }
            String fileName = downloadDir + Constants.APK_NAME;
            Log.e("PaperListActivity", "fileName: " + fileName);
            File existingFile = new File(fileName);
            // An older file with the same name is deleted first so the new download starts from an
            // empty file.
            if(existingFile.exists()){
                existingFile.delete();
            }
            byte[] buffer = new byte[1024];
            os = new FileOutputStream(fileName) ;
            int len ;
            // Writes at most 1024 bytes at a time until read returns -1; when each read fills the
            // buffer, a 2500-byte body is written as 1024, 1024 and 452 bytes.
            while((len=is.read(buffer))!=-1){
                os.write(buffer,0,len);
            }
            mListener.callback(0);
            Log.e("DownloadUtil",  "download-finish");
            //关闭流
            os.close();
            is.close();

        }catch(Exception e){
            Log.e("DownloadUtil",  "Download error");
            mListener.callback(1);
            e.printStackTrace();
        }finally{
            // Runs on both paths; closing streams that were already closed in the try block has no
            // further effect.
            IOUtil.closeQuietly(os);
            IOUtil.closeQuietly(is);
        }
    }

}
