package com.mm.android.direct.cctv.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.mm.db.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Gets the 64x64 thumbnail of a face alarm's picture: an existing thumbnail is kept (result -1);
 * otherwise it is made from the picture that came with the push (result 0). Without a device or
 * a picture the result is 1 or 2. The row's image shows the thumbnail if it still shows this row.
 */
public class FaceImageDownloadTask extends AsyncTask<Void, Void, Integer> {
    private final ImageView imageView;
    private final Device device;
    private final String position;
    private final String directory;
    private final String file;
    private final String thumb;
    private final OnDownloadResultListener listener;

    public interface OnDownloadResultListener {
        void onDownloadResult(int resultCode, String fid, String savepath);
    }

    public FaceImageDownloadTask(int timeoutSeconds, ImageView imageView, Device device, int channel, String position,
                                 String directory, String file, String thumb, String alarmTime, OnDownloadResultListener listener) {
        this.imageView = imageView;
        this.device = device;
        this.position = position;
        this.directory = directory;
        this.file = file;
        this.thumb = thumb;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (new File(thumb).exists()) {
            return -1;
        }
        if (device == null) {
            return 1;
        }
        Bitmap picture = BitmapFactory.decodeFile(file);
        if (picture == null) {
            return 2;
        }
        new File(directory).mkdirs();
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createScaledBitmap(picture, 64, 64, false).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return 3;
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if ((result == 0 || result == -1) && position.equals(imageView.getTag())) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(thumb));
        }
        listener.onDownloadResult(result, file, thumb);
    }
}
