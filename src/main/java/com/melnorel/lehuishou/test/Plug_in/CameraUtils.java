/*
 * A SurfaceView that opens the front or back camera through the legacy Camera API, configures
 * picture size, preview size and focus, and previews into its own surface. Resume (or
 * BindActivity) opens and configures the camera once, and surfaceCreated re-attaches an open
 * camera to a new surface. Release and surfaceDestroyed stop the camera and clear mCamera, so the
 * next Resume opens it again. mCamera is the shared state, and TakePicture, getResolution and the
 * tap-to-focus path all need it to be open.
 */
package com.melnorel.lehuishou.test.Plug_in;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class CameraUtils extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Null means no camera is held. Resume opens a camera only while this is null.
     */
    Camera mCamera;
    Context mContext;
    public SurfaceHolder mSurfaceHolder;

    /**
     * Registers this view for its own surface callbacks, so creating and destroying the surface
     * drives preview attachment and release.
     */
    public CameraUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        //设置holder等操作
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Replaces the stored context, then opens the camera as Resume does.
     */
    public void BindActivity(Context context, boolean FrontOrBack) {
        mContext = context;
        Resume(FrontOrBack);
    }

    /**
     * 打开摄像头并开始预览
     *
     * @param FrontOrBack 是否使用前置摄像头
     */
    public void Resume(boolean FrontOrBack) {
        try {
            // When a camera is already held the whole call does nothing, so repeated calls never
            // reopen it.
            if (mCamera == null) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int numberOfCameras = Camera.getNumberOfCameras();
                // Takes the first camera whose facing matches. If none matches, mCamera stays
                // null, the next line throws, and the catch below handles it.
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (FrontOrBack) {
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            // open is static, so calling it through the field while it is still
                            // null is allowed.
                            mCamera = mCamera.open(i);
                            break;
                        }
                    } else {
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            mCamera = mCamera.open(i);
                            break;
                        }
                    }
                }

                // The display is attached before startPreview, which needs a surface to draw on.
                mCamera.setPreviewDisplay(mSurfaceHolder);
                Camera.Parameters mParams = mCamera.getParameters();
                List<Camera.Size> mPreviewSize = mParams.getSupportedPreviewSizes();
                List<Camera.Size> mPictureSize = mParams.getSupportedPictureSizes();
                for (int i = 0; i < mPreviewSize.size(); i++) {
                    Log.i("所有预览分辨率", mPreviewSize.get(i).toString());
                }
                for (int i = 0; i < mPictureSize.size(); i++) {
                    Log.i("所有拍照分辨率", mPictureSize.get(i).toString());
                }

                mParams.getSupportedPreviewFormats();


                List<String> focusModes = mParams.getSupportedFocusModes();
                // Continuous video focus is set only when the device lists it, so unsupported
                // devices keep their default mode.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }

                // Picks the first size wider than 1000 pixels. Example: the list [640x480,
                // 1280x720, 1920x1080] gives 1280x720.
                Point mPictureSizePoint = AutoGetPictureSize(mParams, 1000);
                Point mPreviewSizePoint = AutoGetPreviewSize(mParams, 1000);
                mParams.setPictureSize(mPictureSizePoint.x, mPictureSizePoint.y);
                mParams.setPreviewSize(mPreviewSizePoint.x, mPreviewSizePoint.y);

                mParams.setJpegQuality(100);//设置照片质量
                mCamera.setParameters(mParams);
                // Rotates the preview 90 degrees for portrait display. Captured picture data is
                // not rotated by this call.
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewCallback(this);
                mCamera.startPreview();
                // Clears any pending focus request before starting a single auto-focus pass.
                mCamera.cancelAutoFocus();
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (success) {
                            mCamera.setOneShotPreviewCallback(null);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            LogUtil.d(ex.getMessage());
            // A half-configured camera is released so that the next Resume opens it again.
            Release();
        }
    }

    /**
     * Scans supported preview sizes in list order and returns the first with width strictly above
     * supportMax. If none qualifies it returns the last entry, and for an empty list it returns
     * (0,0). A width of exactly 1000 is not picked.
     */
    private static Point AutoGetPreviewSize(Camera.Parameters parameters, int supportMax) {
        List<Camera.Size> mPreviewSize = parameters.getSupportedPreviewSizes();
        Point LastSize=new Point(0,0);
        for (int i = 0; i < mPreviewSize.size(); i++) {

            LastSize = new Point(mPreviewSize.get(i).width, mPreviewSize.get(i).height);
            if (LastSize.x>supportMax){
                return LastSize;
            }
        }
        return LastSize;
    }

    /**
     * Same rule as the preview-size method, applied to the supported picture sizes.
     */
    private static Point AutoGetPictureSize(Camera.Parameters parameters, int supportMax) {
        List<Camera.Size> mPictureSize = parameters.getSupportedPictureSizes();
        Point LastSize=new Point(0,0);
        for (int i = 0; i < mPictureSize.size(); i++) {

            LastSize = new Point(mPictureSize.get(i).width, mPictureSize.get(i).height);
            if (LastSize.x>supportMax){
                return LastSize;
            }
        }
        return LastSize;
    }

    /**
     * 释放摄像头
     */
    public void Release() {
        // Stops the preview and drops the frame callback before release. Clearing the field lets
        // the next Resume open a camera again.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Only stops the preview, and the camera stays held. Resume will not restart it, because
     * mCamera is still non-null.
     */
    public void stop() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * 拍照
     *
     * @param pictureCallback
     */
    public void TakePicture(Camera.PictureCallback pictureCallback) {
        try {
            // The shutter and raw callbacks are null, so only the JPEG data reaches
            // pictureCallback.
            mCamera.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            // No picture, for example with no open camera: the callback gets null data.
            pictureCallback.onPictureTaken(null, mCamera);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //当surface被创建的时候被调用，已打开相机时重新绑定显示并启动预览
        try {
            // With no camera open, a new surface is ignored until Resume opens one.
            if (mCamera != null) {
                //设置surface显示
                mCamera.setPreviewDisplay(mSurfaceHolder);
                //启动预览
                mCamera.startPreview();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当surface将要被摧毁时调用
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released here, not just stopped, so returning to the view needs Resume
        // again.
        LogUtil.d("摄像头解释拉");
        //当SurfaceView中的Surface被摧毁的时候应该停止摄像头的预览
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);//要置为null，否则不会自动回收导致内存泄露
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {// surface的大小发生改变时调用
    }


    /**
     * 触摸屏幕实现聚焦的方法
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN triggers focusing. It needs an open camera, because both the area
        // calculation and focusOnTouch read mCamera.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //设置聚焦
                focusOnTouch(calculateTapArea(event.getX(), event.getY(), 1f));
            default:
                break;
        }
        // Returns the SurfaceView default result.
        return super.onTouchEvent(event);
    }

    /**
     * 获取分辨率
     *
     * @return 当前预览尺寸
     */
    public Camera.Size getResolution() {
        // Reads the preview size from the live camera parameters, so it throws when no camera is
        // open.
        Camera.Parameters params = mCamera.getParameters();
        Camera.Size s = params.getPreviewSize();
        return s;
    }

    /**
     * 计算屏幕中聚焦位置的矩形。
     *
     * @param x
     * @param y
     * @param coefficient 聚焦区域的放大系数
     * @return 聚焦的矩形
     */
    private Rect calculateTapArea(float x, float y, float coefficient) {
        // Builds a square in the camera's focus coordinate range [-1000, 1000] on both axes. Its
        // side is 300 times the coefficient.
        float focusAreaSize = 300;
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
        // Scales the tap coordinate by the preview width into [-1000, 1000]. Example: x = 640 with
        // a 1280-wide preview gives 640/1280*2000-1000 = 0.
        int centerX = (int) (x / getResolution().width * 2000 - 1000);
        int centerY = (int) (y / getResolution().height * 2000 - 1000);
        // Edges are clamped one at a time, so the square shrinks at a border. Example: centerX =
        // 900 gives left 750 and right 1050, which is clamped to 1000, a width of 250.
        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int right = clamp(left + areaSize, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        int bottom = clamp(top + areaSize, -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Limits x to the range [min, max], inclusive at both ends.
     */
    private int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * 设置聚焦
     */
    public void focusOnTouch(Rect rect) {
        Camera.Parameters parameters = mCamera.getParameters();
        // A focus area is set only if the device supports at least one. 640 is the area weight,
        // inside the API's allowed range of 1 to 1000.
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            focusAreas.add(new Camera.Area(rect, 640));
            parameters.setFocusAreas(focusAreas);
        }

        //配置好这些参数后重新设置参数给Camera
        mCamera.setParameters(parameters);

        //调用autoFocus可以实现触摸完成后就开始聚焦
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
            }
        });
    }
}
