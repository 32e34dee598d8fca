/*
 * Places a banner ad view on an activity's window and reports its laid-out size. Either realShow
 * overload takes the view from the subclass's getView, sizes it with setLandcape and adds it to
 * the decor view, after detaching it from any earlier parent. If the view is already in the decor
 * view, the subclass's showBanner is called instead. getViewConfig reads the view's size after
 * layout and passes it to onAdShowSuccess as JSON.
 */
package com.braletor.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braletor.ads.Constant;
import com.braletor.ads.BradedexAdType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告基类
 */

public  abstract class BannerAdapter extends BaseAdapter{

    /**
     * Static, set once any banner has been added. A show adds the view to this activity's decor
     * view, taking it from an earlier parent, unless it is already there, in which case it only
     * calls showBanner(true) and does not re-lay out the view.
     */
    private final String TAG = "LogUtils_"+BannerAdapter.class.getName();
    protected static boolean isShowBanner = false;

    public BannerAdapter(Context context, String gridName, BradedexAdType bradedexAdType) {
        super(context, gridName, bradedexAdType);
    }

    //show -- align
    @Override
    public void realShow(Activity activity, int location, String adPositionId) {
        Log.i(TAG, "show--location");
        View banner = getView();

        // The decor view is cast to FrameLayout so that gravity and margins on
        // FrameLayout.LayoutParams take effect; the params start as WRAP_CONTENT, and setLandcape
        // may replace both sizes.
        FrameLayout activityFrameLayout = (FrameLayout) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams adFrameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        setLandcape(activity,adFrameParams);
        // location indexes Constant.LOCATION, so a value outside that array throws
        // ArrayIndexOutOfBoundsException before the view is added.
        adFrameParams.gravity = Constant.LOCATION[location];
        adFrameParams.setMargins(0, 0, 0, 0);
        if (banner.getParent() != activityFrameLayout) {
            isShowBanner = true;
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            activityFrameLayout.addView(banner, adFrameParams);
        }else {
            showBanner(isShowBanner);
        }
    }

    // show -- XY 坐标定位
    @Override
    public void realShow(Activity activity, int px, int py, String adPositionId) {
        Log.i(TAG, "show--XY");
        View banner = getView();
        // setX and setY place the view at pixel offsets px, py inside the decor view; no gravity
        // is set here, so the offsets count from the FrameLayout's default top-left placement.
        banner.setY(py);
        banner.setX(px);

        FrameLayout activityFrameLayout = (FrameLayout) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams adFrameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        setLandcape(activity,adFrameParams);
        if (banner.getParent() != activityFrameLayout) {
            isShowBanner = true;
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            activityFrameLayout.addView(banner, adFrameParams);
        }else {
            showBanner(isShowBanner);
        }

    }

    //屏幕方向矫正
    public void setLandcape(Activity activity, FrameLayout.LayoutParams adFrameParams) {
        // Both sizes are overwritten only in landscape, each set to half the display: on a
        // 2400×1080 display the params become 1200×540, and the int cast drops fractions, so a
        // height of 1081 also gives 540. In portrait the WRAP_CONTENT values passed in are kept.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = new DisplayMetrics();
            Display d = activity.getWindowManager().getDefaultDisplay();
            d.getMetrics(dm);
            // 横屏
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            adFrameParams.width = (int)(width*0.5);
            adFrameParams.height = (int)(height*0.5);
        }
    }

    public  abstract View getView();
    public  abstract void showBanner(boolean isShow);
    public String getViewConfig(View view) {
        // Width and height are read inside post so that they run on the view's thread after
        // pending layout, when the size is known; reading them directly could give 0 before the
        // first layout pass.
        view.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                int curWidth = view.getWidth();
                int curHeight = view.getHeight();
                Log.d(TAG, "通过post获取；" + " width : " + curWidth + " height : " + curHeight);
                try {
                    jsonObject.put("width",curWidth);
                    jsonObject.put("height",curHeight);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onAdShowSuccess(jsonObject.toString());
            }
        });
        // The returned "{}" is fixed; the real size reaches the listener later through
        // onAdShowSuccess, for example {"width":320,"height":50} for a 320×50 view.
        return "{}";
    }

}
