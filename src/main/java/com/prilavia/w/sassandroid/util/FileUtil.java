/*
 * Writes byte arrays and bitmaps to files on local storage, and derives a file name for the user's
 * face picture from the URL held on MyApplication. Each writer opens its own stream, copies the
 * data through it and closes it in a finally block. Errors are printed rather than thrown, so
 * callers get no signal that a write failed. createFileWithByte writes into a fixed theme folder
 * under UriUtil.getMainPath(); the other writers take a full path from the caller.
 */
package com.prilavia.w.sassandroid.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.prilavia.w.sassandroid.MyApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 将二进制流转为文件
     * @param buf 二进制流
     * @param filePath 文件的绝对路径
     */
    public static void byteArrayToFile( byte[] buf, String filePath){
        InputStream in=new ByteArrayInputStream(buf);
        FileOutputStream out=null;

        File file = new File(filePath);
        // The parent folder is everything before the last slash, so filePath must contain a "/".
        // With none, lastIndexOf returns -1 and substring throws. For example, "/a/b/c.bin" gives
        // "/a/b".
        String dirName=filePath.substring(0,filePath.lastIndexOf("/"));
        // mkdir creates only the last folder level, so the parent of dirName must already exist.
        if (!file.exists()){
            File fileTree = new File(dirName);
            //创建目录
            fileTree.mkdir();
        }

        try {
            out = new FileOutputStream(file);
            // Copies in 1024-byte chunks until read returns -1 at the end of the array.
            byte[] buffer=new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = in.read(buffer)) != -1){
                out.write(buffer, 0, bytesRead);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static void saveBitmapFile(Bitmap bitmap, String path){
        File file = new File(path);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Always encodes as JPEG at quality 100, whatever extension the path has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //生成文件
    public static void createFileWithByte(byte[] bytes, String fileName) {
        FileOutputStream os = null;
        BufferedOutputStream bos = null;
        // 创建目录
        File fileDir = new File(UriUtil.getMainPath()+"/sass/theme");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File file = new File(UriUtil.getMainPath()+"/sass/theme", fileName);
        try {
            // An existing file with the same name is deleted and recreated, so each call fully
            // replaces the earlier content.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            os = new FileOutputStream(file);
            bos = new BufferedOutputStream(os);
            bos.write(bytes);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the last path segment of MyApplication.faceUrl, or null when that URL is null or
     * empty. For URLs with the fixed storage prefix, the query string is cut off first, so
     * ".../img/face.jpg?sig=x" gives "face.jpg".
     */
    public static String getFacePic() {
        if (TextUtils.isEmpty(MyApplication.faceUrl)) return null;
        String realPath = MyApplication.faceUrl;
        if (MyApplication.faceUrl.startsWith("https://storage.example")) {
            realPath = MyApplication.faceUrl.split("\\?")[0];
        }
        int index = realPath.lastIndexOf("/");
        String names = System.currentTimeMillis() + "";
        // The pre-increment steps past the slash. If the slash is the last character, index equals
        // the length and the current time in milliseconds stays as the name. With no slash, index
        // becomes 0 and the whole string is returned.
        if (++index < realPath.length()) {
            names = realPath.substring(index);
        }
        return names;
    }
}
