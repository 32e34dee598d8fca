/*
 * Device utilities for a Cocos2d-x game: network type, total memory, the public photo folder,
 * opening URLs and group links, vibration, saving an image to the gallery, and a
 * camera-or-gallery, then crop, then PNG image flow. Every call goes through
 * JKHelperPort.m_context, which is cast to Cocos2dxActivity or Activity. In the image flow,
 * openCamera or openPhoto records funName and imgPath and starts an activity. The host must pass
 * its results to onActivityResult, which starts the crop. It then decodes the cropped file from
 * external storage and rewrites it as a PNG at imgPath. Finally it reports {"imgPath": ...}
 * through JKHelperPort.callbackByMethodName with className.
 */
package com.bradedex.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bradedex.sdk.JKPortBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class JKDeviceHelper {

    /**
     * Created lazily by getInstance without locking, so the first call must not race with another
     * thread.
     */
    public static JKDeviceHelper instance = null;

    public static JKDeviceHelper getInstance() {
        if (instance == null) {
            instance = new JKDeviceHelper();
            // This slash-separated class path is what callbackByMethodName receives as the target
            // of the image results.
            instance.className = "com/bradedex/helper/JKHelperPort";
        }

        return instance;
    }

    /**
     * Logging is on by default; SDKLog prints only while this is true.
     */
    private boolean deug = true;

    private void setDeug(boolean _deug) {
        deug = _deug;
    }

    private void SDKLog(String content) {
        if (deug) {
            Log.v("JKDeviceHelper", content);
        }
    }

    /**
     * 获取网络类型
     *
     * @return String 网络类型
     */
    public String getNetType() {
        // Returns "noNet" without an active network, and also for network types other than Wi-Fi
        // and mobile. Mobile subtypes are sorted into 2G, 3G and 4G; any other subtype, such as NR,
        // reports "5G".
        String netType = "noNet";
        ConnectivityManager connMgr = (ConnectivityManager) JKHelperPort.m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active.
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) JKHelperPort.m_context.getSystemService(Context.TELEPHONY_SERVICE);
            // A subtype in this list, such as EDGE, gives "2G"; HSPAP gives "3G" in the next
            // branch, and LTE alone gives "4G".
            if (nSubType == TelephonyManager.NETWORK_TYPE_IDEN || nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    || nSubType == TelephonyManager.NETWORK_TYPE_1xRTT || nSubType == TelephonyManager.NETWORK_TYPE_GSM) {
                netType = "2G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_HSPAP || nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSUPA || nSubType == TelephonyManager.NETWORK_TYPE_HSPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EHRPD || nSubType == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                netType = "3G";
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                netType = "4G";
            } else {
                netType = "5G";
            }
        }
        return netType;
    }

    /**
     * 加QQ群
     *
     * @param key 群key
     * @return String
     */
    public String joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended to the URI as is, with no further encoding.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        String code = "fail";
        try {
            ((Cocos2dxActivity) JKHelperPort.m_context).startActivity(intent);
            // Reached only if startActivity did not throw; a URI that no app handles throws and
            // leaves "fail".
            code = "success";
        } catch (Exception e) {
            // 无法打开时返回 fail
        }
        return code;
    }

    /**
     * Builds {"eventName": ..., "data": ...}; sData goes in as a string, so JSON text in it ends
     * up escaped inside the outer JSON.
     */
    public static void callbackByEventName(String eventName, String sData) {
        JSONObject sdkJson = new JSONObject();
        try {
            sdkJson.put("eventName", eventName);
            sdkJson.put("data", sData);

            String sJson = sdkJson.toString();
            JKPortBase.sdkCallBaclMethodByPassport(sJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores param and returns a new random 36-character UUID string on each call.
     */
    public static String getUUID(String param) {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * 获取手机总内存
     *
     * @return totalMemory
     */
    public String getTotalMemory() {
        String fPath = "/proc/meminfo";
        String content = null;
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader(fPath);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // Only the first line is read, which on Linux is the MemTotal line.
            content = bufferedReader.readLine();
            // A line such as "MemTotal: 3839076 kB" splits into ["MemTotal:", "3839076", "kB"], so
            // index 1 is the total in kB.
            String[] arrayOfString = content.split("\\s+");
            for (String num : arrayOfString) {
                Log.i(content, num + "\t");
            }
            // The value is parsed as an int and widened to long, so the result is in kB, for
            // example "3839076".
            totalMemory = Integer.valueOf(arrayOfString[1]).intValue();
            bufferedReader.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        // If the file cannot be opened or read, the result is "0".
        return Long.toString(totalMemory);
    }

    /**
     * 获取公共的照片存储路径
     */
    public String getPhotoPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    /**
     * 获取String
     */
    private String getJsonString(JSONObject jsonobject, String cs) {
        // A missing key or a value that getString cannot return both give "".
        if (jsonobject.has(cs)) {
            try {
                cs = jsonobject.getString(cs);
            } catch (JSONException e) {
                e.printStackTrace();
                cs = "";
            }
        } else {
            cs = "";
        }
        return cs;
    }

    /**
     * message 为JSON，path 为保存的文件地址，fileName 为保存在相册中的文件名
     *
     * @param message
     */
    public void saveToPhotoPath(String message) {
        String path = "";
        String title = "";
        try {
            // Invalid JSON leaves both path and title as "".
            JSONObject jsonobject = new JSONObject(message);
            path = getJsonString(jsonobject, "path");
            title = getJsonString(jsonobject, "fileName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        File file = new File(path);
        try {
            // insertImage copies the file into the media store under title; an unreadable path is
            // logged, and the scan below still runs.
            MediaStore.Images.Media.insertImage(((Cocos2dxActivity) JKHelperPort.m_context).getContentResolver(),
                    file.getAbsolutePath(), title, null);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        // 通知系统刷新媒体库
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile((Cocos2dxActivity) JKHelperPort.m_context,
                    new String[]{file.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            // After the scan finishes, the scanned URI is also broadcast with
                            // ACTION_MEDIA_SCANNER_SCAN_FILE.
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            ((Cocos2dxActivity) JKHelperPort.m_context).sendBroadcast(mediaScanIntent);
                        }
                    });
        } else {
            String relationDir = file.getParent();
            File file1 = new File(relationDir);
            ((Cocos2dxActivity) JKHelperPort.m_context).sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
        }
    }

    /**
     * 设置手机震动
     *
     * @param time 震动的时间
     */
    public void vibrate(String time) {
        Vibrator vibrator = (Vibrator) ((Cocos2dxActivity) JKHelperPort.m_context).getSystemService(Context.VIBRATOR_SERVICE);
        // time is taken as milliseconds; text that is not a number throws NumberFormatException,
        // which is not caught here.
        vibrator.vibrate(Integer.parseInt(time));
    }


    /**
     * 打开浏览器
     */
    public void openUrl(String url) {
        SDKLog("openUrl:" + url);
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            ((Activity) JKHelperPort.m_context).startActivity(i);
        } catch (Exception e) {
            // Any failure to start the viewer, such as no app for the URL, is only logged.
            e.printStackTrace();
        }
    }

    private File getTempDirectoryFile() {
        // Fixed path in the external storage root, so each photo overwrites the last one;
        // onActivityResult rebuilds the same file.
        String fileDir = Environment.getExternalStorageDirectory() + File.separator + "temp_ddtPhotoImg.png";
        return new File(fileDir);
    }

    private File getCopyFile() {
        // Crop output file, written by the crop app through EXTRA_OUTPUT and read back in the
        // PHOTORESOULT branch.
        String fileDir = Environment.getExternalStorageDirectory() + File.separator + "temp_ddtCopyImg.png";
        return new File(fileDir);
    }

    private boolean checkPermission() {
        // If either permission is missing, it requests both with code 101 and returns false; the
        // caller's action is then dropped, and nothing here resumes it after a grant.
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission((Activity) JKHelperPort.m_context, Manifest.permission.CAMERA) ||
                PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission((Activity) JKHelperPort.m_context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions((Activity) JKHelperPort.m_context,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            return false;
        }

        return true;
    }

    /**
     * The gallery only needs storage access, so only that permission is checked and requested.
     */
    private boolean checkPermission2() {
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission((Activity) JKHelperPort.m_context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions((Activity) JKHelperPort.m_context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            return false;
        }

        return true;
    }

    public void openCamera(String imgPathJson) {
        SDKLog("openCamera:" + imgPathJson);

        if (!checkPermission()) {
            return;
        }

        // Set only after the permission check passes, so a refused call keeps the previous funName
        // and imgPath.
        funName = "openCamera";
        imgPath = imgPathJson;
        // 调用相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 打开相机的Intent
        // 这里是调用文件存储，7.0及以后的版本使用FileProvider。
        File imgFile = getTempDirectoryFile();
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageUri = FileProvider.getUriForFile(JKHelperPort.m_context, JKHelperPort.m_context.getPackageName() + ".bradedex.fileprovider", imgFile);
        } else {
            imageUri = Uri.fromFile(imgFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                imageUri);
        // If the camera cannot start, the error is logged and funName and imgPath stay set.
        try {
            ((Activity) JKHelperPort.m_context).startActivityForResult(intent, PHOTOHRAPH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openPhoto(String imgPathJson) {
        SDKLog("openPhoto:" + imgPathJson);
        if (!checkPermission2()) {
            return;
        }

        funName = "openPhoto";
        imgPath = imgPathJson;
        // 调用系统相册
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        ((Activity) JKHelperPort.m_context).startActivityForResult(intent, PHOTOZOOM);
    }

    /* 请求识别码 */
    public final static String IMAGE_UNSPECIFIED = "image/*";
    /**
     * The three request codes tie each startActivityForResult to its branch in onActivityResult,
     * so they must differ from the host's own codes.
     */
    public static final int PHOTOHRAPH = 40001;// 拍照
    public static final int PHOTOZOOM = 40002; // 照片缩放
    public static final int PHOTORESOULT = 40003;// 结果
    /**
     * Holds the caller's string unparsed, which saveMyBitmap uses directly as the output file
     * path; it is static and shared.
     */
    private static String imgPath = "";

    /**
     * Method name reported in the callback, so the game can tell whether the camera or the gallery
     * ended.
     */
    private String funName = "";
    private String className = "";

    /**
     * Flow: camera (40001) or gallery (40002), then crop (40003), then a PNG written to imgPath,
     * then the callback. resultCode 0 (RESULT_CANCELED), or a crop that left no image, ends the
     * chain. The camera and crop results need no Intent, since they come back through the
     * EXTRA_OUTPUT file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKLog("onActivityResult:" + requestCode + "---" + resultCode);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == PHOTOHRAPH) {
            // 拍照保存的临时文件
            File imgFile = getTempDirectoryFile();
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The camera result carries no image URI, so the same URI that openCamera passed
                // as EXTRA_OUTPUT is built again.
                imageUri = FileProvider.getUriForFile(JKHelperPort.m_context, JKHelperPort.m_context.getPackageName() + ".bradedex.fileprovider", imgFile);
            } else {
                imageUri = Uri.fromFile(imgFile);
            }
            startPhotoZoom(imageUri);
        }
        // The gallery branch needs data.getData(), while the crop result is read from its file, so
        // only PHOTORESOULT goes on without an Intent.
        if (data == null && requestCode != PHOTORESOULT)
            return;
        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData()); // 读取相册缩放图片
        }
        if (requestCode == PHOTORESOULT) {
            // 处理结果
            File outputImage = getCopyFile();
            // A plain file URI is enough here, since this process reads its own file.
            Uri choseUri = Uri.fromFile(outputImage);

            Bitmap photo = null;
            try {
                InputStream inputStream = JKHelperPort.m_context.getContentResolver().openInputStream(choseUri);
                photo = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A missing or undecodable crop file ends the flow with no callback.
            if (photo == null)
                return;
            // Re-encodes the cropped image as a PNG at the caller's path before reporting it.
            saveMyBitmap(imgPath, photo);
            SDKLog("saveMyBitmap2");

            JSONObject json = new JSONObject();
            try {
                json.put("imgPath", imgPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SDKLog("saveMyBitmap3");

            JKHelperPort.callbackByMethodName(className, funName, json);
        }
    }

    /*
     * saveMyBitmap函数是以Bitmap对象为输入，以.png结尾的图片名称为输入将Bitmap对象保存为图片
     * 已存在的同名文件会先删除
     */
    public void saveMyBitmap(String paht, Bitmap mBitmap) {
        SDKLog("saveMyBitmap:" + paht);
        // Any existing file at the path is deleted first, then written fresh.
        File f = new File(paht);
        if (f.exists()) {
            f.delete();
            SDKLog("saveMyBitmap file exists");
        } else {
            SDKLog("saveMyBitmap file NO exists");
        }
        try {
            FileOutputStream fOut = new FileOutputStream(f);
            // The PNG format is lossless, so the quality value of 80 has no effect; the stream is
            // flushed only when compress succeeds.
            if (mBitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut)) {
                fOut.flush();
            }
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动系统裁剪，结果在onActivityResult中处理
     */
    private void startPhotoZoom(Uri uri) {
        // 裁剪结果的临时文件
        File outputImage = getCopyFile();
        try {
            if (outputImage.exists()) {
                // Removing the old output means a crop that writes nothing leaves no file, so the
                // result branch cannot decode a stale image.
                outputImage.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri choseUri = Uri.fromFile(outputImage);
        // This action works only if an app on the device handles it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        }
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        // These flags let the crop app read the source URI, which may come from FileProvider, and
        // write its output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Aspect 1:1 and a 512×512 output give a square image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("scale", true);
        // With return-data false the image comes back only through the EXTRA_OUTPUT file, so the
        // result branch reads getCopyFile.
        intent.putExtra("return-data", false);
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边
        intent.putExtra(MediaStore.EXTRA_OUTPUT, choseUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        ((Activity) JKHelperPort.m_context).startActivityForResult(intent, PHOTORESOULT);
    }
}
