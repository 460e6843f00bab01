/*
 * Decodes an image file into ARGB_8888 pixels and pushes them, with width and height, to a native
 * object through a JNI callback. The native handle is fixed at construction and passed back on
 * every push. Each LoadFile call replaces the held pixel buffer.
 */
package org.webrtc.videoengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class FileContentCapturer{
    private final long native_capturer;
    private static final String TAG = "WEBRTC-FILE_CAP";
    private String _file_name;
    private ByteBuffer byte_buffer;
    
    public boolean LoadFile(String file_name){
        Log.d(TAG, "open file:" + file_name);        
        Bitmap bitmap;
        
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither=true;
        opt.inPreferredConfig=Bitmap.Config.ARGB_8888;
  
        try
        { 
            File fl = new File(file_name);
            try (InputStream in = new FileInputStream(fl);
                 BufferedInputStream in_buf = new BufferedInputStream(in)) {
                // The whole file is read into one array sized from File.length and decoded in
                // memory. Any exception, including one caused by a null bitmap from an undecodable
                // file, makes LoadFile return false.
                long length = fl.length();  
                byte[] buf = new byte[(int) length];  
                in_buf.read(buf);  
                bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length, opt);
            }
                 
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Row bytes times height also covers any row padding. At ARGB_8888 a 640-wide row
            // holds 2,560 bytes, so 480 rows need 1,228,800 bytes.
            int byte_count = bitmap.getRowBytes() * height;

            Log.w(TAG, "width:" + width + ", byte count:"+ byte_count);
            
            byte_buffer = ByteBuffer.allocate(byte_count);
            bitmap.copyPixelsToBuffer(byte_buffer);
            byte_buffer.rewind();
            
            // The array backs byte_buffer, so native code receives the copied pixels themselves.
            // The bitmap is recycled only after that call returns.
            OnFileImgDataUpdate(byte_buffer.array(), byte_count, width, height, this.native_capturer);
            
            bitmap.recycle();
        }  
        catch(Exception ex)  
        { 
           Log.e(TAG, "load file failed!");  
           return false;
        }  
        
        return true;
    }
        
    public native void OnFileImgDataUpdate(byte[] data, int byte_count, int width, int height, long native_capturer);
    
    private final byte[] n_buf = new byte[921600]; 
    
    public FileContentCapturer(final long native_obj){
        Log.d(TAG, "create FileContentCapturer");       
        native_capturer = native_obj;
    }
}
