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

    JSONObject jsonMessage;

    JKOssCreateBucketCallback(JKOssPort port){
        this.port = port;
        jsonMessage = new JSONObject();
    }

    @Override
    public void onFailure(CreateBucketRequest arg0, ClientException arg1, ServiceException arg2) {
        try {
            port.SDKLog("createBucket fail:"+arg0+"--"+arg1+"--"+arg2);
            jsonMessage.put("return","fail");
            JKAsynOss.callbackByMethodName(port.className,"createBucket",jsonMessage);
        }
        catch (JSONException e){
            e.printStackTrace ();
        }
    }

    @Override
    public void onSuccess(CreateBucketRequest arg0, CreateBucketResult arg1) {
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
