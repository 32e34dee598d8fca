/*
 * Wraps the OSS Android SDK as a lazily made singleton that creates a bucket and uploads, deletes
 * and downloads objects, with every request and reply in JSON. init must run first: it reads the
 * credentials, endpoint and bucket name, then builds the OSSClient on a background thread. Every
 * later method gets the client through getClient, which joins that thread. Each operation parses
 * its message and starts an asynchronous SDK call. From the SDK callbacks it posts a JSON object
 * with a return field of success, fail or progress to JKAsynOss, under className and the
 * operation's name. bucketName is shared state that init sets and every request reads.
 */
package com.bradedex.oss;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.CreateBucketRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class JKOssPort {
	
	public static JKOssPort instance = null;
	
	/**
	 * The first call creates the instance and sets className, which is the first argument of every
	 * JKAsynOss callback made from this class.
	 */
	public static JKOssPort getInstance(){
		if(instance == null){
			instance = new JKOssPort();
            instance.className = "com/bradedex/oss/JKAsynOss";
		}
		return instance;
	}

	/**
	 * Written by the thread started in init; read it only through getClient so that the write is
	 * seen after the join.
	 */
	private OSSClient 	client;
	/**
	 * Set only by init, so init must run before any method that calls getClient.
	 */
	private Thread 		clientThread;
	private String 		path 		= "";//填写本地文件的完整路径
	/**
	 * Default bucket; init overwrites it, even with an empty string when SDKOtherConfig lacks
	 * bucketName.
	 */
	private String 		bucketName 	= "tomddqb-cdn";
    private boolean 	deBug       = true;

	String   className  = "";

    /**
     * Returns the value as a string, or an empty string when the key is absent or getString
     * throws; callers treat empty as not set.
     */
    private String getJsonString(JSONObject json,String key)
    {
        if(json.has(key))
        {
            try{
                return json.getString (key);
            }
            catch (JSONException e){
                e.printStackTrace ();
            }
        }
        return "";
    }

    /**
     * Logs verbosely under the tag JKOssPort, and only while deBug is true.
     */
    final void SDKLog(String log){
        if (deBug){
            Log.v("JKOssPort",log);
        }
    }

	/**
	 * ============== init ==============
	 * 初始化SDK
	 */
	public void init(String message){
        // Expects an SDKInitConfig object holding AppKey and AppId and an SDKOtherConfig object
        // holding endPoint and bucketName. Parsing stops at the first missing object: without
        // SDKInitConfig nothing is read and the defaults stay, and without SDKOtherConfig the keys
        // are read but endPoint stays empty.
        SDKLog("init");
        String key      = "YOUR_ACCESS_KEY_SECRET";
        String appId    = "YOUR_ACCESS_KEY_ID";
        String endPoint = "";
        try {
            JSONObject jsObj = new JSONObject(message);
            JSONObject jsInitConfig = jsObj.getJSONObject("SDKInitConfig");
            key = getJsonString(jsInitConfig,"AppKey");
            appId = getJsonString(jsInitConfig,"AppId");

            JSONObject jsOtherConfig = jsObj.getJSONObject("SDKOtherConfig");
            endPoint = getJsonString(jsOtherConfig,"endPoint");
            bucketName = getJsonString(jsOtherConfig,"bucketName");

        }
        catch (JSONException e){
            e.printStackTrace ();
        }
        // An empty endPoint, whether absent or never read, falls back to the built-in default
        // endpoint.
        final String  sendPoint    = endPoint.isEmpty() ? "http://oss-cn-hangzhou.aliyuncs.com" : endPoint;
        ClientConfiguration conf = new ClientConfiguration();
        final OSSPlainTextAKSKCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(appId, key);

        // The client is built off the calling thread, which is the UI thread when reached through
        // JKAsynOss. The thread is started but not joined here, so init returns before the client
        // exists.
        clientThread = new Thread(new Runnable() {
            @Override
            public void run() {
                client = new OSSClient(JKAsynOss.m_context, sendPoint , credentialProvider,conf);
            }
        });
        clientThread.start();

	}

    /**
     * The client made by init's thread; waits for that thread, so a call right after init finds it.
     */
    private OSSClient getClient(){
        try {
            clientThread.join();
        }
        catch (InterruptedException e){
            // On interruption the wait is abandoned and client is returned as it stands, which may
            // still be null.
            e.printStackTrace ();
        }
        return client;
    }

    public void createBucket(final String message){
        SDKLog("createBucket:"+message);
        // Uses the bucketName set by init; the result arrives through JKOssCreateBucketCallback,
        // not as a return value.
        getClient().asyncCreateBucket(new CreateBucketRequest(bucketName), new JKOssCreateBucketCallback(this));
    }

	/**
	 * Returns true if external-storage write permission is already granted. Otherwise it asks for
	 * it with request code 101 and returns false at once, since the user's answer arrives later in
	 * the Activity.
	 */
	private boolean checkPermission() {
		  boolean ret = true;
		  if (ActivityCompat.checkSelfPermission((Activity) JKAsynOss.m_context,
		                                         Manifest.permission.WRITE_EXTERNAL_STORAGE)
		      != PackageManager.PERMISSION_GRANTED) {
		    ActivityCompat.requestPermissions((Activity) JKAsynOss.m_context, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
		                                      101);
		    ret = false;
		  }
		  
		  return ret;
	}

	/**
	 * 异步上传
	 */
	public void putFile(String message){
		SDKLog("putFile:"+message);

        // The keys are filePath (the local file to upload) and objName (the object key). A missing
        // key or an unparseable message leaves the value empty, and the request is still built.
        String filePath = "";
        String obName   = "";
        try {
            JSONObject jsObj = new JSONObject(message);
            filePath = getJsonString(jsObj,"filePath");
            obName = getJsonString(jsObj,"objName");
        }
        catch (JSONException e){
            e.printStackTrace ();
        }

		// 构造上传请求
		PutObjectRequest put = new PutObjectRequest(bucketName, obName, filePath);
				
		// 异步上传时可以设置进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                JSONObject jsonMessage = new JSONObject();
                try {
                    jsonMessage.put("return", "progress");
                    // The fraction done, to two decimals: 512 of 2048 bytes gives 0.25, and 2 of 3
                    // gives 0.666… formatted as 0.67.
                    double plan = (double) currentSize/totalSize;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String express = df.format(plan);
                    jsonMessage.put("plan", express);
                    // Progress goes through callbackByMethodNameNow, while success and failure use
                    // callbackByMethodName.
                    JKAsynOss.callbackByMethodNameNow(className,"putFile",jsonMessage);

                }
                catch (JSONException e){
                    e.printStackTrace ();
                }
			}
		});

		getClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			// One JSON object per upload, created with the callback and shared by onFailure and
			// onSuccess.
			JSONObject jsonMessage = new JSONObject();
			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    SDKLog("putFile fail:");
                try {
                    // No error detail is sent; the caller gets only return set to fail.
                    jsonMessage.put("return", "fail");
                    JKAsynOss.callbackByMethodName(className,"putFile",jsonMessage);
                }
                catch (JSONException e){
                    e.printStackTrace ();
                }
			}

			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                SDKLog("putFile success:");

                try {
                    jsonMessage.put("return", "success");
                    JKAsynOss.callbackByMethodName(className,"putFile",jsonMessage);
                }
                catch (JSONException e){
                    e.printStackTrace ();
                }
			}
		});
		
	}

	/**
	 * 异步删除
	 */
	public void deleteFile(String message){
        // Only objName is read; a missing key gives an empty object key in the current bucket.
        String objName = "";
        try {
            JSONObject jsObj = new JSONObject(message);
            objName = getJsonString(jsObj,"objName");
        }
        catch (JSONException e){
            e.printStackTrace ();
        }
        // A final copy so both callbacks can echo objName back, letting the caller tell which
        // delete finished.
        final String sObjName = objName;
        DeleteObjectRequest delete = new DeleteObjectRequest(bucketName, objName);

        getClient().asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                Log.d("asyncCopyAndDelObject", "success!");
                JSONObject jsonMessage = new JSONObject();
                try {
                    jsonMessage.put("objName",sObjName);
                    jsonMessage.put("return", "success");
                    JKAsynOss.callbackByMethodName(className,"deleteFile",jsonMessage);
                }
                catch (JSONException e){
                    e.printStackTrace ();
                }
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Service errors log the code, request id, host id and raw message under separate
                // tags; none of these reach the JSON reply.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }

                JSONObject jsonMessage = new JSONObject();
                try {
                    jsonMessage.put("objName",sObjName);
                    jsonMessage.put("return", "fail");
                    JKAsynOss.callbackByMethodName(className,"deleteFile",jsonMessage);
                }
                catch (JSONException e){
                    e.printStackTrace ();
                }
            }
        });
		
	}

	public void downFile(String message){
        // Downloads objName from the bucket into the local path filePath; both come from the JSON
        // message and default to empty.
        String objName = "";
        String filePath = "";
        try {
            JSONObject jsObj = new JSONObject(message);
            objName     = getJsonString(jsObj,"objName");
            filePath    = getJsonString(jsObj,"filePath");
        }
        catch (JSONException e){
            e.printStackTrace ();
        }
        final String sObjName = objName;
        final String sFilePath = filePath;
        GetObjectRequest get = new GetObjectRequest(bucketName, objName);
        getClient().asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {

                InputStream inputStream = result.getObjectContent();

                // Copies in chunks of up to 63 bytes: a 130-byte object may be written as reads of
                // 63, 63 and 4 before read returns -1.
                byte[] buffer = new byte[63];
                RandomAccessFile accessFile = null;
                try {
                    accessFile = new RandomAccessFile(sFilePath,"rw");
                    // Truncates any existing file so that a shorter download leaves no old bytes
                    // at the end.
                    accessFile.setLength(0);
                } catch (IOException e) {
                    // Failure to open the target reports fail through this callback's own
                    // onFailure and stops before reading.
                    onFailure(request, new ClientException(e), null);
                    return;
                }
                int len;
                try {
                    while ((len = inputStream.read(buffer)) != -1) {
                        Log.d("asyncGetObjectSample", "read length: " + len);
                        accessFile.write(buffer,0 , len);
                    }
                    accessFile.close();
                    inputStream.close();
                    ObjectMetadata metadata = result.getMetadata();
                    // The reply is success only when the result carries metadata; otherwise the
                    // file may have been written but return is fail.
                    String sBool = "fail";
                    if (metadata != null){
                        sBool = "success";
                    }

                    JSONObject jsonMessage = new JSONObject();
                    try {
                        jsonMessage.put("return", sBool );
                        jsonMessage.put("objName", sObjName);
                        JKAsynOss.callbackByMethodName(className,"downFile",jsonMessage);
                    }
                    catch (JSONException e){
                        e.printStackTrace ();
                    }
                    Log.d("asyncGetObjectSample", "download success.");
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read or write error after the file is opened also goes through onFailure,
                    // so the caller gets fail.
                    onFailure(request, new ClientException(e), null);
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Unlike the success reply, the fail reply carries no objName, and it is sent
                // before the errors are logged.
                JSONObject jsonMessage = new JSONObject();
                try {
                    jsonMessage.put("return", "fail");
                    JKAsynOss.callbackByMethodName(className,"downFile",jsonMessage);
                }
                catch (JSONException e){
                    e.printStackTrace ();
                }
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }

            }
        });
	}
}
