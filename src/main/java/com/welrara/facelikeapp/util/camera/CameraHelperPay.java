/*
 * Runs an Android camera preview. Each time preview starts, it samples frames for about one
 * second, crops each to a square, scores its sharpness and sends the sharpest as a Bitmap to a
 * Handler, while a second worker estimates scene brightness to prompt for the flash. The
 * constructor starts both worker threads, and preview callbacks feed them through two blocking
 * queues; a one-byte array in the frame queue marks the end of a capture window. The cropping
 * thread keeps the best bitmap and its score under maxLock; beginScreenShot resets them, and the
 * winner is handed off and preview stopped. Calls run setHandler, then openCamera (parameters,
 * then startPreview), and finish last to release the camera and end the threads.
 */
package com.welrara.facelikeapp.util.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrara.facelikeapp.util.Constant;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class CameraHelperPay {
    private final String TAG = "CameraHelper";// 用于日志输出的标示
    private Camera camera;// 相机实例
    private MaskSurfaceView surfaceView;// 用于显示摄像头预览图像的CameraSurfaceView
    private boolean isPreviewing = false;// 是否正处于预览状态
    private int errorCode = 0;// 相机错误状态码
    private Camera.Size resolution;// 摄像机宽高的最佳预览分辨率
    private Camera.Size pictureSize;// 拍照后保存图片的分辨率
    /**
     * clarityData returns 0 for scores at or below this, so such frames can never replace a stored
     * best frame whose score starts at 0.
     */
    private final int SMD2_AVG = 800000; // 锐度阈值，低于该值视为0
    private int picQuality = 100;// 照片质量：[0-100]越大质量越高
    private String flashlightStatus = Camera.Parameters.FLASH_MODE_OFF; // 相机闪光灯
    private String filePath;// 拍照后图片存放路径
    private Handler handler = null;
    /**
     * Frames enter the cropping queue at most once per this many milliseconds, and a capture
     * window ends five of these (1000 ms) after its first frame.
     */
    private final int PIC_TIME_SIDE = 200;// 产生图片的间隔时间
    /**
     * Divided by zoomNormal with integer division on every initParameters call; a maximum zoom of
     * 30 gives zoomNormal 3, so 6 becomes 2.
     */
    private int ZOOM_TIHE_SIDE = 6;// 缩放倍率的递增基准值
    private int zoomMax = 0;    // 最大缩放倍率
    private int zoom = 0;    // 缩放倍率
    private int zoomNormal = 0;    // 默认缩放倍率
    private boolean isSmoothZoomSupported=false; //数码变焦是否支持
    private boolean flashOpen = false;
    /**
     * Set by finish; both worker loops test it right after take, so they need a queued item to
     * wake and see it.
     */
    private boolean isThreadRStop=false;
    /**
     * True after the show-flash hint was sent; it keeps the brightness thread from sending the
     * same hint twice in a row.
     */
    private boolean isFlashShow = false;
    private ImageView canvas_view;
    private boolean isOpenBack;// 是否打开后置摄像头
    private Canvas canvas;
    private SurfaceHolder canvasHolder=null;
    private List<String> list_text;
    private List<Bitmap> list_pic;
    private Integer count = 0;// 计数
    private static final int COUNT_MAX = 20;// 统计阀值的最大值
    private static final float cutSize = 0.5f;//裁剪比例
    public static final float ZOOM_MIN=0.4f;
    public static final float ZOOM_MAX=0.7f;
    public static final float[] ZOOM_LEVEL={0f,0.3f,0.5f,0.6f,0.8f};
    private static final float ZOOM_MAX_VALUE=0.8f;
    private static final int SAFE_LOCK=30;
    private static final int ZOOM_START_TIME=30;
    private int zoomZero = 0;

	//图片缓冲队列
	private LinkedBlockingQueue<byte[]> que_pic = new LinkedBlockingQueue<byte[]>();
	/**
	 * The preview callback adds a frame here only when the queue is empty, so the brightness
	 * thread works on a recent frame without a backlog.
	 */
	private LinkedBlockingQueue<byte[]> que_data = new LinkedBlockingQueue<byte[]>();
	private boolean  isThreadrelease=true;
	private Camera.Parameters parameters;
	private int screenWidth;
	private int screenHeight;
	// 上次打开相机的预览view和尺寸，切换前后摄像头时用
	private SurfaceView lastSurfaceView;
	private SurfaceHolder lastHolder;
	/**
	 * Kept so openCamera(boolean) can reopen on the same view; the screen size it passes comes
	 * from the fields set in initParameters.
	 */
	private int lastCameraId, lastPreWidth, lastPreHeight;
	// State kept by the cropping thread: the sharpest bitmap since the last end marker,
	// and its score. beginScreenShot clears both when a scan starts.
	private Bitmap maxBitmap=null;
	private int maxSmd2=0;
	/**
	 * Guards maxBitmap and maxSmd2, which both the cropping thread and beginScreenShot change.
	 */
	private final Object maxLock = new Object();
	//       闪光灯模式
	public enum Flashlight {
		AUTO,      // 自动
		ON,        // 打开
		OFF,       // 关闭
	}
	
	
	/**
	 * Both worker threads start here, before any camera is opened, and block on their queues until
	 * frames arrive or finish wakes them.
	 */
	public CameraHelperPay() {
    	//剪裁线程
    	new Thread(new Runnable(){
    		private int count=0;
    		@Override
			public void run() {
				while(!isThreadRStop){
					try {
						// finish offers a one-byte array so this take returns; the flag check then
						// ends the loop instead of treating it as an end marker.
						byte[] data = que_pic.take();
						if (isThreadRStop) {
							break;
						}
						// new byte[1] holds one zero byte; cropped frames are height*height*3/4
						// bytes, so only the markers match.
						if (Arrays.equals(data, new byte[1])) {// 收到结束标记，把最清晰的图片发送出去
							handleMessage();
						} else {
							Bitmap bitmap = runInPreviewFrame(data, camera);// 裁剪图片并旋转
							if(bitmap!=null){
								// 计算清晰度
								int smd2 = clarityData(bitmap);
								synchronized (maxLock) {
									// Strict comparison: a tie keeps the earlier frame, and a
									// score of 0 never beats the starting value, so flat or blurry
									// frames are recycled at once.
									if (smd2 > maxSmd2) {// 找到比上一帧更清晰的帧
										maxSmd2 = smd2;
										if (maxBitmap != null) {
											maxBitmap.recycle();
										}
										// The previous best is recycled before being replaced, so
										// at most one kept bitmap exists at a time.
										maxBitmap = bitmap;
									} else {
										bitmap.recycle();
									}
								}
							}
						}
					} catch (OutOfMemoryError e) {
						// Running out of memory reports an error, which also stops preview, and
						// leaves the loop, so this thread does not run again.
						errorMessage("\u5185\u5b58\u4e0d\u8db3");
						break;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// 按协议进行图片的传输
			private void handleMessage() {
				// If no frame scored above the threshold, maxBitmap is null and the marker does
				// nothing, so preview is not stopped here and later frames keep adding markers.
				synchronized (maxLock) {
				if (maxBitmap != null) {
					synchronized (handler) {
						// 给句柄发送一个消息
						if (handler != null) {
							Message msg = new Message();
							msg.arg1 = 1;
							msg.obj = maxBitmap;
							msg.arg2 = count;
							maxBitmap = null;// 由后端释放
							maxSmd2 = 0;
							handler.sendMessage(msg);
							// Stopping preview removes the frame callback, so no new markers
							// arrive; markers already queued find maxBitmap null and are ignored.
							stopPreview();// 图片计算完成，关闭预览
						}
					}
				}
				}
			}
		}).start();
    	//闪光灯监测线程
    	new Thread(new Runnable(){
    		@Override
			public void run() {
				while (!isThreadRStop) {
					try {
						byte[] data = que_data.take();
						if (isThreadRStop) {
							break;
						}
						long bright = 0L;
						// Sums the first height*height/2 bytes, the luma plane of a frame cropped
						// by cutData's landscape branch (height/2 wide, height tall).
						for (int i = 0; i < resolution.height * resolution.height / 2; i++) {
							bright += (data[i] & 0xFF);
						}
						// Gives mean luma minus 128, in -128..127; with height 480, a mean of 30
						// yields -98, below -88, and a mean of 60 yields -68.
						bright = bright * 2 / resolution.height / resolution.height - 128;
						synchronized (handler) {
							// 给句柄发送一个消息
							if (handler != null) {
								// -88 is a mean luma of 40: the dark hint (what 1) is sent once,
								// the clear hint (what 0) only after it and while the torch is
								// off; exactly 40 sends neither and keeps the state.
								if (bright < -88 && !isFlashShow) {
									Message msg = new Message();
									msg.arg1 = 3;
									msg.what = 1;
									isFlashShow = true;
									handler.sendMessage(msg);
								} else if ((bright > -88 && isFlashShow && !flashOpen)) {
									Message msg = new Message();
									msg.arg1 = 3;
									msg.what = 0;
									isFlashShow = false;
									handler.sendMessage(msg);
								}
							}
						}
					} catch (NullPointerException e) {
						break;
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}).start();
	}
	
	public boolean isThreadStop() {
		return isThreadRStop;
	}
	
	/**
	 * Only drops references; releasing the camera and stopping the worker threads are done by
	 * releaseCamera and finish.
	 */
	public void onDestroy() {
		camera=null;
		surfaceView=null;
		isOpenBack=true;
	}

	/**
	 * 设置照片质量
	 * @param quality
	 */
	public void setPicQuality(int quality) {
		// Read only by initParameters as jpeg-quality, so it takes effect on the next openCamera.
		picQuality = quality;
	}

	/**
	 * 设置闪光灯
	 * @param status
	 */
	public void setFlashlight(Flashlight status) {
		// The mode is applied in initParameters, so a change takes effect on the next openCamera.
		switch (status) {
			case AUTO:
				flashlightStatus = Camera.Parameters.FLASH_MODE_AUTO;
				break;
			case ON:
				flashlightStatus = Camera.Parameters.FLASH_MODE_ON;
				break;
			case OFF:
				flashlightStatus = Camera.Parameters.FLASH_MODE_OFF;
				break;
			default:
				flashlightStatus = Camera.Parameters.FLASH_MODE_AUTO;
		}
	}

	/**
	 * 设置拍照后图片保存的文件路径
	 * @param filePath
	 */
	public void setPictureSaveDictionaryPath(String filePath) {
		this.filePath = filePath;
	}
	
	public void setMaskSurfaceView(MaskSurfaceView surfaceView){
		this.surfaceView = surfaceView;
	}

	/**
	 * 相机初始化
	 * @param surfaceView 相机预览的view
	 * @param screenWidth
	 * @param screenHeight
	 * @throws IOException
	 */
	public void openCamera(SurfaceView surfaceView, SurfaceHolder holder , int cameraId, 
			int preWidth, int preHeight ,int screenWidth,int screenHeight, boolean isOpenBack) throws IOException {
		// Every argument is remembered so openCamera(boolean) can reopen the other camera on the
		// same view.
		lastSurfaceView = surfaceView;
		lastHolder = holder;
		lastCameraId = cameraId;
		lastPreWidth = preWidth;
		lastPreHeight = preHeight;
		// Any open camera is stopped, unhooked from its callback and released first, since
		// Camera.open fails while another instance holds the device.
		if (camera != null) {
			stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
		this.isOpenBack = isOpenBack;
		// 获取摄像头实例
		if (isOpenBack) {
			// Camera.open() with no argument opens the first back-facing camera; the front branch
			// takes the first front-facing one and leaves camera null if there is none.
			camera = Camera.open();
		}else {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int cameraCount = Camera.getNumberOfCameras();
			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
				Camera.getCameraInfo(camIdx, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					camera = Camera.open(camIdx);
					break;
				}
			}
		}
		if (camera == null) {
			throw new IOException();
		}

		// 设置相机参数
		initParameters(surfaceView,holder,cameraId,preWidth,preHeight,screenWidth,screenHeight);
		startPreview();
	}

	/**
	 * 切换前后摄像头：在上次打开相机的预览view上重新打开；预览view还没准备好时只记下选择
	 */
	public void openCamera(boolean isOpenBack) {
		this.isOpenBack = isOpenBack;
		// Without an earlier full openCamera there is no view to reopen on, so only the choice is
		// stored.
		if (lastHolder == null) {
			return;
		}
		try {
			openCamera(lastSurfaceView, lastHolder, lastCameraId, lastPreWidth, lastPreHeight, screenWidth, screenHeight, isOpenBack);
		} catch (IOException | RuntimeException e) {
			errorMessage("\u76f8\u673a\u6253\u5f00\u5931\u8d25");
		}
	}

	/**
	 * Any exception here, including the one from getOptimalPreviewSize when no 9:16 or 4:3 size
	 * exists, is only logged and skips the remaining settings.
	 */
	private void initParameters(SurfaceView surfaceView, SurfaceHolder holder , int cameraId, 
			int preWidth, int preHeight, int screenWidth,int screenHeight) {
		try {
			Camera.Parameters params = camera.getParameters();
			camera.setPreviewDisplay(holder);
			// Only the on-screen preview is rotated; frame data stays in sensor orientation, which
			// is why cutImage rotates the crops.
			camera.setDisplayOrientation(90);
			params.set("jpeg-quality", picQuality);
			params.setPictureFormat(ImageFormat.JPEG);
			// 设置闪光灯模式
			params.setFlashMode(flashlightStatus);
			//判断是否支持数码变焦
			isSmoothZoomSupported = params.isSmoothZoomSupported();
			//如果支持可变变焦
			if(params.isZoomSupported()){
				zoomMax = params.getMaxZoom();
			}
			//默认分成十个等级
			zoomNormal = (int) (((float)zoomMax/10f)+0.5f);
			if (zoomNormal == 0) {
				zoomNormal = 1;
			}
			ZOOM_TIHE_SIDE = ZOOM_TIHE_SIDE / zoomNormal;
			List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
			// 设置预览尺寸
			if (resolution == null) {
				// Chosen only while null, so a camera switch keeps the first camera's preview
				// size; cutData, the brightness thread and runInPreviewFrame all read it.
				resolution = getOptimalPreviewSize(previewSizes,preWidth, preHeight);
			}
			// 将相机的画面尺寸放到预览的surfaceView里面，根据设备的尺寸改变surfaceView尺寸。
			// 由于resolution存放的是相对于手机屏幕来说的横向尺寸，因此height才是手机屏幕横向绝对尺寸，width是手机屏幕上下绝对尺寸。
			ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
			// For a 1280x720 preview on a 1080-pixel-wide screen, the view becomes 1280*1080/720 =
			// 1920 pixels tall.
			lp.height = (resolution.width * screenWidth)/resolution.height; // 保持横纵比的同时把宽度拉到屏幕宽
			lp.width = screenWidth;
			surfaceView.setLayoutParams(lp);
			this.screenWidth =screenWidth;
			this.screenHeight = screenHeight;
			try {
				// 设置相机的预览尺寸
				params.setPreviewSize(resolution.width, resolution.height);
			} catch (Exception e) {
				Log.e(TAG, "\u4e0d\u652f\u6301\u7684\u76f8\u673a\u9884\u89c8\u5206\u8fa8\u7387: " + resolution.width + " \u00d7 "+ resolution.height);
			}
			if (pictureSize == null) {
				// Like the preview size, chosen once and kept across camera switches.
				setPicutreSize(params.getSupportedPictureSizes(),screenWidth, screenHeight);
			}
			try {
				// 设置拍照图片的尺寸
				params.setPictureSize(pictureSize.width, pictureSize.height);
			} catch (Exception e) {
				Log.e(TAG, "\u4e0d\u652f\u6301\u7684\u7167\u7247\u5c3a\u5bf8: " + pictureSize.width + " \u00d7 "+ pictureSize.height);
			}
			camera.setParameters(params);
			// 自动聚焦模式
			if(!initFocusArea()){
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
	            // 重新设置相机参数
				camera.setParameters(params);
			}
		} catch (Exception e) {
			Log.e(TAG, "\u76f8\u673a\u53c2\u6570\u8bbe\u7f6e\u9519\u8bef");
		}
	}
	
	public void setCanvas(SurfaceHolder holder){
		canvasHolder=holder;
	}
	
	public void setHandler(Handler handler) {
		// Worker threads synchronize on this handler, so it must be set before frames arrive;
		// synchronizing on null throws.
		this.handler = handler;
	}

	// 开始对焦并捕获预览帧
	private void beginScreenShot(){
		try {
			// Clearing the queue and the stored best frame before hooking the callback keeps
			// frames from an earlier window out of this one.
			que_pic.clear();
			synchronized (maxLock) {
				if (maxBitmap != null) {
					maxBitmap.recycle();
				}
				maxBitmap = null;
				maxSmd2 = 0;
			}
			camera.autoFocus(zoomAutoFous);
			// 设置相机的帧捕获事件
			camera.setPreviewCallback(new Camera.PreviewCallback() {
				private long cutside=0L;
				private long picTime=0L;
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// 相机的所有帧捕获，不一定每帧数据都返回。
					try {
						if(cutside==0L){
							cutside=System.currentTimeMillis();
						}
						//延迟处理
						if(cutside!=0L&&System.currentTimeMillis()-cutside>PIC_TIME_SIDE*5){
							que_pic.put(new byte[1]);
							return;
						}
						//裁剪
						data=cutData(data,resolution.width,resolution.height);
						// picTime starts at 0, so the first frame is always queued; at 200 ms
						// spacing a 1000 ms window yields about five or six frames.
						if(System.currentTimeMillis()-picTime>=PIC_TIME_SIDE){
							picTime=System.currentTimeMillis();
							que_pic.put(data);
						}
						//判断是否有线程在计算亮度
						if(que_data.isEmpty()){
							que_data.put(data);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						errorMessage("\u5185\u5b58\u4e0d\u8db3");
					} 
				}
			});
		}	catch (Exception e) {
			errorMessage("\u521d\u59cb\u5316\u5931\u8d25");
			e.printStackTrace();
		}
	}
	
	//调整变焦
	public void addZoomZero(int count){
		// Moves the stored zoom by count and clamps it to 0..zoomMax-1: with zoomMax 30 and 28
		// stored, count 5 gives 29; with zoomMax 0 it ends at -1, which addZoom ignores.
		zoomZero=zoomZero+count;
		if(zoomZero<0){
			zoomZero=0;
		}
		if(zoomZero>=zoomMax){
			zoomZero=zoomMax-1;
		}
		zoom=zoomZero;
		addZoom(zoom);
	}
	
	public void clearCount(){
		synchronized(count){
			count=0;
		}
	}
	
	private int clarityData(Bitmap pic){
		// SMD2 sharpness: for every pixel but the last row and column, the product of its absolute
		// grey differences to the right and lower neighbours, summed.
		byte[] data=java_convertIMGtoGreyArray(pic);
    	//参数初始化
    	int smd2=0;
        int rowSize = pic.getWidth();  
        int columnSize = pic.getHeight(); 
        //正式计算
        for (int i = 0; i < columnSize-1; i++){
            for (int j = 0; j < rowSize-1; j++)
            {
                int gray = data[i * rowSize + j]&0xff;
                int grayRight = data[i * rowSize + j + 1]&0xff; 
                int grayDown = data[(i + 1) * rowSize + j]&0xff;
                smd2 += Math.abs(gray-grayDown)*Math.abs(gray-grayRight);
            }
        }
        //避免纯色无限大
        return smd2>SMD2_AVG?smd2:0;
	}
	
	private void errorMessage(String content){
		// Stops preview first, so an error also ends the capture window, then sends type 8 with
		// the text as obj when a handler is set.
		stopPreview();
		if (handler == null) {
			return;
		}
		Message msg = new Message();
		msg.arg1 = 8;
		msg.obj = content;
		handler.sendMessage(msg);
	}
	
	/**
	 * Produces one luma byte per pixel with weights 0.299, 0.587 and 0.114, row-major with row
	 * length w, the indexing clarityData relies on.
	 */
	private byte[] java_convertIMGtoGreyArray(Bitmap img) {  
        int w = img.getWidth();  
        int h = img.getHeight();  
        byte[] array = new byte[w * h];  
        int[] data = new int[w * h];  
        img.getPixels(data, 0, w, 0, 0, w, h);  

        for (int i = 0; i < h; i++) {  
            for (int j = 0; j < w; j++) {  
                final int grey = data[w * i + j];  
                // 步骤1：提取RGB值  
                final int red = ((grey & 0x00FF0000) >> 16);  
                final int green = ((grey & 0x0000FF00) >> 8);  
                final int blue = (grey & 0x000000FF);  
                // 步骤2：计算灰度值 R、G、B三个颜色的权重不一样
                final int gray = (int) (0.299 * red + 0.587 * green + 0.114 * blue);  
                // 步骤3：写回灰度值  
                array[w * i + j] = (byte) gray;  
                data[w * i + j] =  ((data[w * i + j] >> 24) & 0xFF) << 24  
                        | (gray << 16) | (gray << 8) | gray;  
            }  
        }  
        return array;  
    } 
	
	private boolean initFocusArea() {
        // Sets single auto focus and, where focus areas are supported, one focus and metering area
        // in the -1000..1000 driver space; the parameters are saved for the flash and zoom
        // methods.
        Camera.Parameters params =  camera.getParameters();
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        int left = -1000;
        int top = -500;
        int right;
        int bottom = 500;
        if (resolution.width<resolution.height) {
        	bottom = (int) (resolution.width * 0.5f / resolution.height * -2000f);
        	right = 500;
        	left = -500;
        	top = -1000;
		}else {
        	// For a landscape 640x480 preview the right edge is 480*0.5/640*-2000 = -750, giving
        	// the area (-1000,-500,-750,500); the portrait branch computes the bottom edge the
        	// same way.
        	right = (int) (resolution.height * 0.5f / resolution.width * -2000f);
		}
        Rect focusRect = new Rect(left, top, right, bottom);
        if (params.getMaxNumFocusAreas() > 0) {
            if (params.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusArea = new ArrayList<Camera.Area>();
                focusArea.add(new Camera.Area(focusRect, 1000));
                params.setFocusAreas(focusArea);
            }
            // Metering areas are set only inside the focus-area check, so a driver without focus
            // areas gets neither.
            if (params.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                meteringAreas.add(new Camera.Area(focusRect, 1000));
                params.setMeteringAreas(meteringAreas);
            }
        }
        camera.setParameters(params);
        parameters=params;
        return true;
    }

	public Bitmap runInPreviewFrame(byte[] data, Camera camera) {  
		// NV21数据压缩成JPEG后再以RGB565解码，每个像素仅占用16位
		YuvImage image =  new YuvImage(data, ImageFormat.NV21, resolution.height / 2, resolution.height,null);
		ByteArrayOutputStream stream= new ByteArrayOutputStream();
		image.compressToJpeg(new Rect(0, 0, resolution.height/2, resolution.height), 100,stream);
		byte[] jpegByte = stream.toByteArray();
		BitmapFactory.Options paramOptions = new BitmapFactory.Options();
		paramOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap picture = BitmapFactory.decodeByteArray(jpegByte, 0, jpegByte.length,paramOptions);
		return cutImage(picture);
	}
	
	/**
	 * 将图片保存到缓存目录。
	 * @param bitmap
	 * @return 保存的文件路径，失败时为null
	 */
	public String savePicture(Bitmap bitmap) {
		// Writes a quality-100 JPEG under the image cache directory and returns its path; any
		// exception while opening or writing returns null.
		FileOutputStream outputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		String imagePath = Constant.FilePath.IMAGE_CACHE_DIR
				+ File.separator + generateFileName();
		File imageFile;
		try {
				// 获取文件
				imageFile = new File(imagePath);
				outputStream = new FileOutputStream(imageFile);
				bufferedOutputStream = new BufferedOutputStream(outputStream);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				return imagePath;
		} catch (Exception e) {

			return null;
		} finally {
			try {
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}
				if (bufferedOutputStream != null) {
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
				}
			} catch (IOException e) {

			}
		}

	}
	
	/**
	 * 生成图片文件名
	 * @return
	 */
	private String generateFileName() {

		// Names have one-second resolution, so two saves in the same second get the same name and
		// the later one overwrites the earlier.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String suffix = sdf.format(date);
		String fileName = "img_" + suffix + ".jpg";
		return fileName;
	}
	
	/**
	 * 获取图片存放目录
	 * @return
	 */
	private File getImageDir() {
		// 没有设置保存路径时，默认"/DCIM/"
		String picPath;
		if (filePath == null || filePath.equals("")) {
			picPath = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM).getPath();
		} else {
			picPath = Environment.getExternalStorageDirectory().getPath()
					+ filePath;
		}
		File picDirectory = new File(picPath);
		if (!picDirectory.exists())
			picDirectory.mkdir();
		return picDirectory;
	}
	
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// An opaque rounded rectangle with 30-pixel corners is drawn first, then the bitmap with
		// SRC_IN, so only pixels inside it remain on a transparent ARGB_8888 output.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),  
			    Bitmap.Config.ARGB_8888);  
		Canvas canvas = new Canvas(output);  
	  
		final int color = 0xff424242;  
		final Paint paint = new Paint();  
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
		final RectF rectF = new RectF(rect);  
		final float roundPx = 30;  
	  
		paint.setAntiAlias(true);  
		canvas.drawARGB(0, 0, 0, 0);  
		paint.setColor(color);  
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
	  
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
		canvas.drawBitmap(bitmap, rect, rect, paint);  
		// The input is recycled, so callers must not use it afterwards.
		bitmap.recycle();
	    return output;  
    } 

	/**
	 * 释放摄像头资源
	 */
	public void releaseCamera() {
		
		// Without a camera nothing happens; otherwise queued frames are dropped and the device
		// released, while the worker threads keep running for a later openCamera.
		if (camera != null) {
			if (isPreviewing) {
				stopPreview();
			}
			isPreviewing = false;
			que_pic.clear();
			SensorControler.getInstance().Stop();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}

	}

	/**
	 * 停止预览
	 */
	public void stopPreview() {
		if (camera != null && isPreviewing) {
			// Removing the callback before stopping keeps further frames out of the queues; the
			// isPreviewing guard makes repeated calls a no-op.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			isPreviewing = false;
		}
	}

	/**
	 * 开启预览
	 */
	public void startPreview() {
		if (camera != null && !isPreviewing) {
			// Every start also begins a new capture window through beginScreenShot.
			camera.startPreview();
			beginScreenShot();
			isPreviewing = true;
		}
	}
	
	/**
	 * Rotates only when the bitmap is taller than wide: +90 degrees for the back camera, -90 for
	 * the front. The square has a side of half the height, starting at the left edge a quarter of
	 * the height down, so a 240x480 bitmap yields rows 120 to 359.
	 */
	private Bitmap cutImage(Bitmap bitmap) {
		int x,y,w,h;
		Matrix matrix = new Matrix();
		if (bitmap.getWidth() < bitmap.getHeight()) {
			matrix.reset();
			if (isOpenBack) {
				matrix.setRotate(90);
			}else {
				matrix.setRotate(-90);
			}
		}
		// 按高度的一半裁剪出正方形区域
		float side = bitmap.getHeight()*cutSize;
		x= 0;
		y= (int) (side/2f);
		w=(int) side;
		h=w;
		Bitmap cutBitmap = Bitmap.createBitmap(bitmap, x, y, w, h, matrix, true);
		// The uncropped bitmap is recycled, so the caller keeps only the returned crop.
		bitmap.recycle();
		return cutBitmap;
	}
	
	/**
	 * Returns a smaller buffer of three quarters of a square's area, in the layout
	 * runInPreviewFrame and the brightness thread read.
	 */
	private byte[] cutData(byte[] source,int width ,int height) {
		byte[] source2 = null;
		// For width not above height, three runs are copied: width*width/2 bytes from offset
		// width*width/10, then two runs of width*width/8 starting past the first plane.
		if (width <= height) {
			source2 = new byte[width * width * 3 / 4];
			System.arraycopy(source, width * width / 10, source2, 0,
					(int) (width * width / 2));
			System.arraycopy(source, width * height + width * width / 40, source2,
					(int) (width * width / 2), (int) (width * width / 8));
			System.arraycopy(source, width * height * 5 / 4 + width * width / 40,
					source2, (int) (width * width * 5 / 8),
					(int) (width * width / 8));
		} else {
			source2 = new byte[height * height * 3 / 4];
			// For 640x480 this copies 720 rows (480 luma, 240 interleaved chroma) of 240 bytes
			// from column 48, giving 172800 bytes, a 240x480 NV21 image.
			for (int i = 0; i < height * 3 / 2; i++) {
				System.arraycopy(source, i * width + height / 10, source2, i
						* height / 2, height / 2);
			}
		}
		return source2;
	}

	/**
	 * 获取最优相机预览分辨率
	 * @param sizes 匹配预览的分辨率数组
	 * @param width 屏幕宽度
	 * @param height 屏幕高度
	 * @return sizes中最优的选项
	 * @throws Exception 
	 */
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes,int width, int height) throws Exception {

		// Below 0.75 the widest size whose height/width is exactly 9/16 wins; otherwise, or if
		// none exists, the widest exact 3/4 size. From 640x480, 1280x720 and 1920x1080 at ratio
		// 0.5625 it picks 1920x1080.
		double ratio = (double)width/height;
		Camera.Size op = null; //最优屏幕分辨率
		if (sizes == null)
			return null;
		int maxMatchs = 0;  //当前匹配到的最大宽度
        if (ratio < 0.75){//屏幕为长形
        	for (Camera.Size size : sizes) {//计算
    			if ((size.height * 1.0 / size.width * 1.0) == 9d / 16d) {
    				if (size.width > maxMatchs) {//分辨率最高的那个
    					maxMatchs = size.width;
    					op = size;
    				}
    			}
    		}
        }
    	if (op == null) {//根据尺寸
    		for (Camera.Size size : sizes) {//计算
    			if ((size.height * 1.0 / size.width * 1.0) == 3d / 4d) {
    				if (size.width > maxMatchs) {//分辨率最高的那个
    					maxMatchs = size.width;
    					op = size;
    				}
    			}
    		}
    	}
        // With no exact match this throws, and initParameters catches it, leaving resolution null.
        if (op == null) {
        	throw new Exception("\u76f8\u673a\u5206\u8fa8\u7387\u521d\u59cb\u5316\u5931\u8d25");
		}
		return op;
	}
	
	/**
	 * 设置分辨率
	 * @param sizes 匹配预览的分辨率数组
	 * @param width 屏幕宽度
	 * @param height 屏幕高度
	 */
	private void setPicutreSize(List<Camera.Size> sizes,int width, int height){
		// Minimizes |(w - width) + (h - height)|; the differences are added before the absolute
		// value, so 1920x1080 scores 0 against a 1080x1920 screen. Ties keep the earlier size.
		int approach = Integer.MAX_VALUE;
		for (Camera.Size size:sizes) {
			int temp = Math.abs(size.width-width+size.height-height);
			System.out.println("approach: "+approach+", temp: "+temp+", size.width: "+size.width+", size.height: "+size.height);
			if(approach>temp){
				approach = temp;
				pictureSize = size;
			}
		}
	}
	
	/**
	 * 打开闪光灯常亮
	 */
	public void openLight() {
		// Uses the parameters saved by initFocusArea; flashOpen stops the brightness thread from
		// sending the hide-flash hint. Failures are ignored.
		try{
            if (camera != null) {
            	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            	camera.setParameters(parameters);
            	flashOpen = true;
            }
        }
        catch(Exception ex){
        }
	}

	/**
	 * 关闭闪光灯
	 */
	public void offLight() {
		// Clearing flashOpen lets the brightness thread send the hide hint again once the scene is
		// bright.
		try{
			if (camera != null) {
            	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            	camera.setParameters(parameters);
            	flashOpen = false;
            }
		}
		catch(Exception ex){
		}
	}
	
	/**
	 * 摄像机是否正在预览
	 * @return
	 */
	public boolean isPreviewing() {
		return this.isPreviewing;
	}
	
	public boolean isSupportZoom(){
		// Checks only that a camera is open and returns parameters; addZoom also requires a
		// nonzero zoomMax.
		return camera!=null&&camera.getParameters()!=null;
	}
	
	/**
     * 返回最大倍率
     * @return
     */
    public int getMaxZoom() {
        return zoomMax;
    }
    
    
    // 对焦完成后稍作延时再次对焦，形成持续对焦
    private Camera.AutoFocusCallback zoomAutoFous=new Camera.AutoFocusCallback(){
    	// Each focus result starts a thread that waits 150 ms, then cancels and restarts focus
    	// with this callback, so focusing repeats until a call throws, as it does once camera is
    	// null.
    	public void onAutoFocus(boolean success, Camera camera) {
    		new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						Thread.sleep(150);
						CameraHelperPay.this.camera.cancelAutoFocus();
						CameraHelperPay.this.camera.autoFocus(zoomAutoFous);
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
		    }).start();
		}
    };
    
   /**
    * 设置缩放倍率
    *
    */
	public void addZoom(int ZoomTemp) {
		// Applies only while previewing and when the camera reported a maximum zoom; values at or
		// above zoomMax are ignored.
		if (!isSupportZoom() || !isPreviewing) {
			return;
		}
		try {
			if (zoomMax == 0) {
				return;
			}
			
			if (ZoomTemp < zoomMax) {
				parameters.setZoom(ZoomTemp);
				camera.setParameters(parameters);
			}
		} catch (Exception e) {

		}
		
	}
	
	public void finish(){
		// The flag is set before the markers are offered, so each worker wakes from take, sees it
		// and exits instead of handling the marker.
		releaseCamera();
		isThreadRStop = true;
		que_pic.offer(new byte[1]);
		que_data.offer(new byte[1]);
	}
	public void doAutoFocus(){
	}
}
