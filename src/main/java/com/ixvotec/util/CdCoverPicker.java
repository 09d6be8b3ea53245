/*
 * Lets the user pick a CD cover image from the camera or the gallery, crops it to a square, scales
 * it to 400x400 and keeps a copy in app-private storage. openCamera or openGallery starts an
 * external activity and records which one it started in lastRequestCode. The host must forward
 * results to onActivityResult, which passes a capture or gallery result to startCrop and then
 * handles the crop result. The camera output and the crop output both land in the same external
 * file from getCoverImageFile. Outcomes go to the listener and to event logs chosen by
 * lastRequestCode.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixvotec.share.ActivityResultListener;
import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareManager;
import com.ixvotec.share.ShareState;
import com.ixvotec.util.crop.CropIntentBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CdCoverPicker implements ActivityResultListener
{
    private Activity activity;
    /**
     * Null until setListener; every call site checks for null, so without a listener results are
     * only logged.
     */
    private CoverResultListener listener = null;

    /**
     * Stays -1 until openCamera or openGallery sets it; crop results leave it unchanged, so
     * reportResult logs a crop outcome under the source that started the flow.
     */
    private int lastRequestCode = -1;

    public CdCoverPicker(Activity activity)
    {
        this.activity = activity;
    }
    /**
     * Unlike the other request codes it is visible in the package, and nothing here starts an
     * activity with it; onActivityResult treats it like CropRequest.
     */
    static final int ProfilePageRequest = 1003;
    private static final int GalleryRequest = 1002;
    private static final int CaptureRequest = 1004;
    private static final int CropRequest = 1005;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            case CaptureRequest: {
                if (resultCode == Activity.RESULT_OK) {
                    // 生成裁切图片文件路径
                    File imageFile = getCoverImageFile();
                    // getCoverImageFile creates the file when it is absent, so exists() is false
                    // here only if that creation failed.
                    if (imageFile.exists()) {
                        // 裁剪图片
                        Uri imageUri = Uri.fromFile(imageFile);
                        startCrop(imageUri);
                    } else {
                        reportResult(false, null);
                    }

                } else {
                    reportResult(false, null);
                }

                break;
            }
            case GalleryRequest: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picked image's content Uri goes straight to the cropper, which writes
                    // its output to the cover file.
                    Uri srcUri = data.getData();
                    startCrop(srcUri);
                } else {
                    reportResult(false, null);
                }

                break;
            }
            // ProfilePageRequest ends the same way as a crop, on the assumption that the cover
            // file already holds the cropped image.
            case ProfilePageRequest:
            case CropRequest: {
                // 裁切图片保存成功， 执行通知
                if (resultCode == Activity.RESULT_OK && data != null) {
					File imageFile = getCoverImageFile();
                    // getCoverImageFile leaves an empty file when no image was written, so only a
                    // file that decodes counts as a cropped cover.
                    if (BitmapFactory.decodeFile(imageFile.getAbsolutePath()) != null) {
						File savePath = getCoverFilePath();
						try {
                            // Scales the external file in place first, so the copy at savePath
                            // gets the 400x400 version.
                            scaleAndSave(imageFile.getAbsolutePath());
                            IoUtil.copyFile(imageFile, savePath);
                            // reportResult only logs a success and does not call the listener for
                            // it, hence the explicit onResult(true, ...) after the upload call.
                            reportResult(true, imageFile.getAbsolutePath());
                            ShareApi.uploadShareImage();
                            if (listener != null) {
                                listener.onResult(true, imageFile.getAbsolutePath());
                            }
                        } catch (IOException e) {
                            // Reached when the copy fails; the upload call is skipped, but the
                            // caller still gets success with the external path, because that file
                            // already decoded as an image.
                            e.printStackTrace();
                            reportResult(true, imageFile.getAbsolutePath());
                            if (listener != null) {
                                listener.onResult(true, imageFile.getAbsolutePath());
                            }
                        }
                    }
                    else
                    {
                        reportResult(false, null);
                    }
                }
                else
                {
                    reportResult(false, null);
                }
                break;
            }
        }
    }
    /**
     * Maps the share source to a page: source 2 gives 5 and every other source gives 2, passed
     * through EventLogger.getPageCode.
     */
    private int getPageCode(){
        int page;
        switch (ShareState.source){
            case 2:
                page = 5;
                break;
            default:
                page = 2;
                break;
        }
        return EventLogger.getPageCode(page);
    }

    public void openCamera()
    {
        try {
            // Called for its side effect of creating the directory and the empty file that the
            // camera writes into.
            File imageFile = getCoverImageFile();
            // 设置打开系统相机
            int pageCode = getPageCode();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A file Uri passed as EXTRA_OUTPUT makes the camera write the full image to the cover
            // file instead of returning a thumbnail in data, so the capture case reads the file
            // and ignores data.
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            AppInfo.startActivityForResult(activity, intent, CaptureRequest);

            // 设置日志标记
            lastRequestCode = CaptureRequest;
            EventLogger.getInstance().logEvent("clk_camera");
            ShareManager.getInstance().reportOperation(pageCode, 3001, 2);
        }
        catch (Exception exception)
        {
            // Any exception thrown above skips the remaining steps, including the lastRequestCode
            // update and the click reports, and is only logged.
            LogUtil.log("Camera", "exception " + exception.getMessage());
        }
    }

    public void openGallery()
    {
        File imageFile = getCoverImageFile();
        int pageCode = getPageCode();

        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        AppInfo.startActivityForResult(activity, intent, GalleryRequest);
        lastRequestCode = GalleryRequest;
        EventLogger.getInstance().logEvent("clk_Gallery");
        ShareManager.getInstance().reportOperation(pageCode, 3002, 2);
    }

    /**
     * Copy in private app storage, under the same file name as the external cover, reached through
     * getFileStreamPath.
     */
    private File getCoverFilePath()
    {
        return activity.getFileStreamPath("share_CD_bg.jpg");
    }

    /**
     * Returns a fixed path under external storage and creates missing parent directories and an
     * empty file; creation errors are only printed, so the returned file may not exist.
     */
    private File getCoverImageFile()
    {
        String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "piano2/share_CD_bg.jpg";
        File file = new File(imagePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }
	
	private void scaleAndSave(String savePath)
	{
        BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode reads the width and height without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(savePath, opts);
		// Only the width is checked: a 400x300 file is left alone, while 800x800 goes on to become
		// 400x400, and any non-square source is stretched to a square.
		int wid = opts.outWidth;  
		if(wid == 400){
			return;
		}
        opts.inJustDecodeBounds = false;

        Bitmap originBitmap = BitmapFactory.decodeFile(savePath,opts);
        Bitmap resultBitmap = Bitmap.createScaledBitmap(originBitmap,400,400,true);

        FileOutputStream fos = null;
        try {
            // Overwrites the same file it read from, as JPEG at quality 100.
            fos = new FileOutputStream(savePath);
            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		
	}
    /**
     * Crops from any source Uri into the cover file, square and at most 400x400; the result comes
     * back as CropRequest.
     */
    public void startCrop(Uri imageUri) {
        Intent intent = CropIntentBuilder.of(imageUri, Uri.fromFile(getCoverImageFile()))
                .asSquare()
                .withMaxSize(400, 400)
                .getIntent(activity);

        AppInfo.startActivityForResult(activity, intent, CropRequest);
    }

    /**
     * The listener hears failures here; successful crops call onResult(true, path) afterwards on
     * their own.
     */
    public void reportResult(boolean success, String path)
    {
        // A failure reaches the listener before any logging, whatever lastRequestCode holds.
        if (listener != null && !success)
        {
            listener.onResult(false, null);
        }
        int pageCode = getPageCode();
        if (success)
        {
            // Only GalleryRequest and CaptureRequest log anything; with the initial -1 no event or
            // operation is reported.
            switch (lastRequestCode)
            {
                case GalleryRequest:
                    EventLogger.getInstance().logEvent("at_change_cd_cover_success_ga");
                    // The operation codes pair with the click reports in openGallery (3002) and
                    // openCamera (3001): 2 on click, 3 on success, 4 on failure.
                    ShareManager.getInstance().reportOperation(pageCode, 3002, 3);
                    break;
                case CaptureRequest:
                    EventLogger.getInstance().logEvent("at_change_cd_cover_success_ca");
                    ShareManager.getInstance().reportOperation(pageCode, 3001, 3);
                    break;

            }
        }
        else
        {
            switch (lastRequestCode)
            {
                case GalleryRequest:
                    EventLogger.getInstance().logEvent("at_change_cd_cover_fail_ga");
                    ShareManager.getInstance().reportOperation(pageCode, 3002, 4);
                    break;
                case CaptureRequest:
                    EventLogger.getInstance().logEvent("at_change_cd_cover_fail_ca");
                    ShareManager.getInstance().reportOperation(pageCode, 3001, 4);
                    break;
            }
        }
    }

    public void setListener(CoverResultListener l)
    {
        listener = l;
    }
}
