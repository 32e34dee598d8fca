/*
 * Reports the outcome of an asynchronous bucket creation through JKAsynOss.callbackByMethodName
 * under the method name createBucket. JKOssPort.createBucket makes one instance per request, and
 * the instance logs through the port's SDKLog. It sends a JSON object whose return field is
 * success or fail, addressed with the port's className.
 */
package com.bradedex.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.CreateBucketRequest;
import com.alibaba.sdk.android.oss.model.CreateBucketResult;

import org.json.JSONException;
import org.json.JSONObject;

class JKOssCreateBucketCallback implements OSSCompletedCallback<CreateBucketRequest, CreateBucketResult> {

    final JKOssPort port;

    /**
     * One object per callback instance; only the return field is ever set on it.
     */
    JSONObject jsonMessage;

    JKOssCreateBucketCallback(JKOssPort port){
        this.port = port;
        jsonMessage = new JSONObject();
    }

    @Override
    public void onFailure(CreateBucketRequest request, ClientException clientException, ServiceException serviceException) {
        try {
            port.SDKLog("createBucket fail:"+request+"--"+clientException+"--"+serviceException);
            // The request and exception details go only to the log; the caller sees just fail.
            jsonMessage.put("return","fail");
            JKAsynOss.callbackByMethodName(port.className,"createBucket",jsonMessage);
        }
        catch (JSONException e){
            e.printStackTrace ();
        }
    }

    @Override
    public void onSuccess(CreateBucketRequest request, CreateBucketResult result) {
        try {
            port.SDKLog("createBucket success:");
            jsonMessage.put("return", "success");
            JKAsynOss.callbackByMethodName(port.className,"createBucket",jsonMessage);
        }
        catch (JSONException e){
            e.printStackTrace ();
        }
    }
}
