/*
 * Zips a set of crash or ANR files into a temporary crash.zip in their directory, uploads it
 * through FileUploader, and deletes the sources only on success. upload() checks network and wifi,
 * then starts a single UploadThread. The uploading flag, guarded by lock, keeps a second upload
 * from starting until UploadThread clears the flag in its finally block.
 */
package com.ixvotec.crashreport;

import android.content.Context;

import com.ixvotec.crashreport.util.AppInfo;
import com.ixvotec.crashreport.util.ExternalStorageUtil;
import com.ixvotec.crashreport.util.NetworkUtil;
import com.ixvotec.util.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CrashUploader {
    private static CrashUploader instance=null;
    /**
     * Set under lock in upload() and reset by UploadThread or by the network check.
     */
    Boolean uploading=false;

    Object lock=new Object();

    private CrashUploader(){

    }

    /**
     * Synchronized lazy creation keeps one shared instance, and with it one shared lock and flag.
     */
    public synchronized static CrashUploader getInstance(){
        if(instance==null){
            instance=new CrashUploader();
        }
        return instance;
    }


    /**
     * A null path stays null. Otherwise ExternalStorageUtil.appendSeparator joins the path and
     * "crash.zip".
     */
    private String buildZipPath(String path){
        String zipPath=path;
        if(path!=null){
            zipPath= ExternalStorageUtil.appendSeparator(path)+"crash.zip";
        }
        return zipPath;
    }

    final void uploadFiles(Context context,File[] files,String zipPath,String url){
        // A null or empty file list does nothing and creates no archive.
        if(files==null || files.length==0){
            return;
        }

        zipPath=buildZipPath(zipPath);
        if(zipPath!=null){
            File zipFile=new File(zipPath);
            // Removes any archive left by an earlier run before writing a new one.
            zipFile.delete();
            if(zipFiles(files,zipFile)){
                String timeStr=null;
                DateFormat dateFormat=new SimpleDateFormat("yyyyMMdd_HHmmss");
                Date date=new Date();
                timeStr=dateFormat.format(date);
                // The remote name is a fixed prefix, the app version code and a local
                // yyyyMMdd_HHmmss timestamp, joined by triple underscores.
                boolean success=FileUploader.uploadFile("mobileduba"+"___"+AppInfo.getVersionCode(context)+"___"+timeStr+".zip",url,zipFile);
                if(success){
                    // Sources are deleted only after a successful upload, so a failed upload
                    // leaves them for the next attempt.
                    CrashHandler.getInstance().deleteOldFiles(true,files);
                }
            }
            // The temporary archive is deleted whether the zip or the upload succeeded or not.
            zipFile.delete();
        }

    }

    /**
     * Returns true only if every existing file was copied and the archive closed without an
     * IOException. Files that do not exist are skipped. Each entry is named by the file's bare
     * name.
     */
    private boolean zipFiles(File[] srcFiles,File zipFile){
        boolean zipSuccess=false;
        ZipOutputStream zos=null;
        FileInputStream fis=null;
        try {
            byte[] buffer=new byte[1024];
            zos=new ZipOutputStream(new FileOutputStream(zipFile));
            for(int index=0;index<srcFiles.length;++index){
                if(srcFiles[index].exists()){
                    fis=new FileInputStream(srcFiles[index]);
                    ZipEntry entry=new ZipEntry(srcFiles[index].getName());
                    zos.putNextEntry(entry);
                    int len;
                    while ((len=fis.read(buffer,0,1024))>0){
                        zos.write(buffer,0,len);
                    }
                    // Each input is closed before the next file is opened.
                    fis.close();
                }
            }
            zos.flush();
            zos.close();
            zipSuccess=true;
        } catch (FileNotFoundException e) {
        }catch (IOException e){

        }finally {
            // Closes whatever stream was still open when an exception cut the loop short.
            IoUtil.closeQuietly(fis);
            IoUtil.closeQuietly(zos);
        }
        return zipSuccess;
    }

    public void upload(final Context context){
        // The check and the set happen under the same lock, so only one caller can pass.
        synchronized (lock) {
            if(uploading){
                return;
            }

            uploading=true;
        }
        // Both a connected network and wifi are required. Otherwise the flag is reset so a later
        // call can try again.
        if(!NetworkUtil.isNetworkConnected(context) || !NetworkUtil.isWifiConnected(context)){
            synchronized (lock) {
                uploading=false;
            }
            return;
        }

        // From here on, the thread owns the job of clearing the uploading flag.
        new UploadThread(this,context).start();
    }
}
