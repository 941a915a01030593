/*
 * Draws a circular daily step-progress ring on a transparent SurfaceView that sits over a scaled
 * background image. The outer view handles the surface lifecycle. surfaceCreated loads and scales
 * the background bitmap and derives the centring offset and the ring inset. The inner
 * CustomArcProgressbar reads those outer fields directly to place the ring, and surfaceChanged
 * paints one frame and then decides whether to start the pending animation, depending on
 * background state, a stored preference and the BLE connection. Callers push the goal through
 * setStepGoal and the step count through updateProgressbar. The bar converts steps to sweep
 * degrees and builds a ValueAnimator whose listener locks the holder's canvas, clears it and
 * redraws the arc, the count text and optionally an end-point image. In the first "today" display
 * the ring sweeps to the full goal, then chains into a reverse animation back down to the real
 * count when that is below the goal.
 */
package com.pelriza.hband.Util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.pelriza.hband.R;
import com.pelriza.hband.Service.SKBServiceCallBack;

/**
 * Registers itself as its own SurfaceHolder callback in Init, and exposes step, goal and animation
 * controls that mostly delegate to the inner progress bar.
 */
public class TodayStepsSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private static final String TAG_CLASS = TodayStepsSurfaceView.class.getSimpleName()+"> ";
    /**
     * Drawing-loop thread bound to this view's holder; surfaceCreated replaces it when it is
     * TERMINATED or RUNNABLE, because a Java Thread object cannot be started a second time.
     */
    private TodayStepsSurfaceThread mThread = null;
    private SKBServiceCallBack mBleServiceMgr = null;

    private Context mContext;

    private ScreenConfig mScreenConfig;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Inner (non-static) progress bar. Because it is an inner class it reads mNewWidth, mStartPos,
     * mCirclePointStart, mSurfaceHolder and mCirclePointImage of this view directly, so its ring
     * geometry only has real values after surfaceCreated has set them.
     */
    private CustomArcProgressbar mSetpsProgressbar;
    // Surface View가 변경되었는지 체크.
    private boolean mSurfaceView = false;
    /**
     * Holders for the last distance and calorie values, written and read back only through the
     * setTempCurrent and getTempCurrent accessors below.
     */
    public float mCurrentTempDistance;
    public float mCurrentTempCalorie;

    /**
     * Public flag that makes onReverseDraw paint the circle-point image at the arc's end; the
     * animation listeners set it true, and within this file only Initialize sets it back to false.
     */
    public boolean mTodayStepCirclePointDraw = false;

    private int mCurrentTempStep;

    private boolean mInitDrawing;
    public boolean mToodayStepRefresh = false;

    /**
     * Left x offset that centres the scaled background on the screen width; the ring rectangle is
     * shifted right by the same amount so both stay aligned.
     */
    private int mStartPos;
    /**
     * Decoded lazily in surfaceCreated, and recycled and nulled in surfaceDestroyed, so each new
     * surface decodes them again.
     */
    private Bitmap mCirclePointBg;
    private Bitmap mCirclePointImage;

    /**
     * Gates the drawing thread's per-frame work; surfaceDestroyed sets it false.
     */
    private boolean mIsDrawing;
    private int mStatusBarHeightl;
    /**
     * Size of the background bitmap after scaling it to the view height; mNewWidth also fixes the
     * ring diameter in both draw methods.
     */
    private int mNewWidth;
    private int mNewHeight;

    private float mScale;
    /**
     * Pixel inset from the scaled background's edge to the ring; the draw methods use it both as
     * the top and left margin and as the amount removed from each side of the diameter.
     */
    private float mCirclePointStart;
    private Bitmap scaled;
    private int emptywidth;

    // constructor
    public TodayStepsSurfaceView(Context context) {
        // Each constructor gets the service singleton, builds a ScreenConfig and the inner
        // progress bar, and calls Init to register the holder callback; the refresh and surface
        // flags start false.
        super(context);
        LogUtil.i("ssooki","TodayStepsSurfaceView 1");
        mBleServiceMgr = SKBServiceCallBack.getInstance();
        mContext = context;
        mScreenConfig = new ScreenConfig(mContext);
        mSetpsProgressbar = new CustomArcProgressbar(context);
        Init();
        mSurfaceView = false;
        mToodayStepRefresh = false;
    }

    /**
     * Layout-inflation path: attrs are forwarded so the bar reads its colours, sweep angle, goal,
     * texts and show flags from the CustomArcProgressBar styleable.
     */
    public TodayStepsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.i("ssooki","TodayStepsSurfaceView 2");
        mBleServiceMgr = SKBServiceCallBack.getInstance();
        Init();
        mContext = context;
        mScreenConfig = new ScreenConfig(mContext);
        mSetpsProgressbar = new CustomArcProgressbar(context, attrs);
        mSurfaceView = false;
        mToodayStepRefresh = false;
        LogUtil.i("ssooki","TodayStepsSurfaceView 2 end");
    }

    public TodayStepsSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LogUtil.i("ssooki","TodayStepsSurfaceView 3");
        mBleServiceMgr = SKBServiceCallBack.getInstance();
        mContext = context;
        mScreenConfig = new ScreenConfig(mContext);
        mSetpsProgressbar = new CustomArcProgressbar(context, attrs, defStyle);
        Init();
        mSurfaceView = false;
        mToodayStepRefresh = false;
    }

    /**
     * While myThreadRun is true, each iteration locks the whole surface, clears it to transparent
     * and lets the progress bar draw one frame, all under the holder's monitor.
     */
    public class TodayStepsSurfaceThread extends Thread{
        private boolean myThreadRun = false;
        private SurfaceHolder mThreadSurfaceHolder;
        private TodayStepsSurfaceView mThreadSurfaceView;

        public TodayStepsSurfaceThread(SurfaceHolder surfaceHolder, TodayStepsSurfaceView surfaceview){
            mThreadSurfaceHolder = surfaceHolder;
            mThreadSurfaceView = surfaceview;
        }

        /**
         * Only flips the loop flag; the loop exits after its current iteration, which is why
         * surfaceDestroyed joins after calling this.
         */
        public void setRunning(boolean b){
            myThreadRun = b;
        }
        public boolean getRunning(){
            return myThreadRun;
        }

        @Override
        public void run() {
            super.run();
            LogUtil.i("ssooki","myThreadRun" + myThreadRun);
            while(myThreadRun){
                Canvas c = null;
                try{
                    // lockCanvas can return null when the surface is not available, so the drawing
                    // and the post are both guarded by null checks.
                    c = mThreadSurfaceHolder.lockCanvas(null);
                    synchronized(mThreadSurfaceHolder){
                        if(mIsDrawing) {
                            if (c != null) {
                                // Clearing with colour 0 in CLEAR mode wipes the previous frame's
                                // arc to full transparency; a plain fill would leave old pixels
                                // under the translucent surface.
                                c.drawColor(0, PorterDuff.Mode.CLEAR);
                                mSetpsProgressbar.onDraw(c);
                            }
                            // The 10 ms sleep between frames holds the loop to roughly 100 frames
                            // per second at most; it only happens while mIsDrawing is true.
                            Thread.sleep(10);
                        }
                    }

                }catch(Exception e){
                    e.getStackTrace();
                }finally{
                    // Posting in finally releases a canvas locked before an exception, so the
                    // surface is not left locked for the next lockCanvas.
                    if(c != null){
                        mThreadSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.i("ssooki", "surfaceChanged ");
        // Marks the surface as freshly changed and hands the new size to the bar, then draws one
        // immediate frame with onReverseDraw at the current angle before deciding about animation.
        mSurfaceView = true;
        mSetpsProgressbar.setScreenSize(width, height);
        Canvas c = mSurfaceHolder.lockCanvas(null);
        if(c != null) {
            c.drawColor(0, PorterDuff.Mode.CLEAR);
            mSetpsProgressbar.onReverseDraw(c);
            mSurfaceHolder.unlockCanvasAndPost(c);
        }

        // 현재의 Activity가 백그라운드로 가있는 상태인지 체크.
        if (ApplicationStateChecker.getBackGroundMode() == true) {
            // While the app is in the background the fresh-surface flag is dropped and no
            // animation is started.
            mSurfaceView = false;
        }
        else if(mBleServiceMgr != null && mBleServiceMgr.getStartUpdatePreferences(getContext()) == true) {
            if (mSetpsProgressbar.mProgressAnimator != null) {
                mSetpsProgressbar.mProgressAnimator.start();
            }
        } else {
            // CUSTOM ANIMATION OPEN
            if ((mBleServiceMgr != null && mBleServiceMgr.getBleProtocolMgrService() != null) &&
               (mBleServiceMgr != null && mBleServiceMgr.getBleProtocolMgrService().isSuccessNotifyData() == true)&&
               (mSurfaceView)) {
                // Runs at most once per surface change: mSurfaceView was set true above and is
                // cleared here. It also requires the protocol service to report that notify data
                // succeeded.
                mSurfaceView = false;
                setProgressBarStart();
            }

            // 현재 기기가 Disconnect 된 상태라면 마지막 카운트 값을 갱신해줌.
            if (mBleServiceMgr.getBleProtocolMgrService() == null||
                (mBleServiceMgr.getBleProtocolMgrService() != null &&
                    mBleServiceMgr.getBleProtocolMgrService().mConnected == false)) {
                // With no protocol service or a disconnected device, the animator is started so
                // the ring animates to the last stored count.
                setProgressBarStart();
            }

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Prepares the thread object and the bitmaps, and derives the ring geometry that the
        // progress bar reads from this view.
        LogUtil.i("ssooki", "surfaceCreated"+mThread.getState());
        if(mThread.getState() == Thread.State.TERMINATED || mThread.getState() == Thread.State.RUNNABLE) {
            mThread = new TodayStepsSurfaceThread(getHolder(), this);
        }

        LogUtil.i("ssooki", "surfaceCreated   mThread.isAlive()  " + mThread.isAlive());

        // Decoding is skipped when the bitmaps survive from an earlier creation; surfaceDestroyed
        // nulls them, so a recreated surface loads them again.
        if(mCirclePointBg == null) {
            mCirclePointBg = BitmapFactory.decodeResource(getResources(), R.drawable.main_center_s884);
        }

        if(mCirclePointImage == null) {
            mCirclePointImage = BitmapFactory.decodeResource(getResources(), R.drawable.circle_point);
        }
        
        // mScale is the bitmap height over the view height, and dividing both bitmap dimensions by
        // it makes the scaled height equal the view height while keeping the aspect ratio. For
        // example, a 1000x800 bitmap in a 400 px tall view gives mScale 2 and a 500x400 result.
        mScale = (float) mCirclePointBg.getHeight() / ((float) getHeight());
        mNewWidth = Math.round(((float) mCirclePointBg.getWidth()) / mScale);
        mNewHeight = Math.round(((float) mCirclePointBg.getHeight()) / mScale);
        // Centres against the full screen width from ScreenConfig; with a 1080 px screen and
        // mNewWidth 500, mStartPos is 290.
        mStartPos = (mScreenConfig.getScreenWidth() - mNewWidth) / 2;
        scaled = Bitmap.createScaledBitmap(mCirclePointBg, mNewWidth, mNewHeight, true);

        // Integer arithmetic applies the fixed 138-of-884 ratio to the scaled height and
        // truncates; a 400 px height gives 55200 / 884 = 62.
        mCirclePointStart =    (scaled.getHeight() * 138) / 884;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.i("ssooki","surfaceDestroyed");
        // Stops and joins the loop before recycling the bitmaps, so no frame is still being drawn
        // when they are released.
        boolean retry = true;
        mThread.setRunning(false);
        // join is retried until it returns without being interrupted.
        while(retry){
            try{
                mThread.join();
                retry = false;
            }catch(InterruptedException e){
                e.getStackTrace();
            }
        }
        if(mCirclePointImage != null) {
            mCirclePointImage.recycle();
            mCirclePointImage = null;
        }

        // mCirclePointBg and scaled are recycled without null checks, so this relies on
        // surfaceCreated having run for this surface.
        mCirclePointBg.recycle();
        scaled.recycle();

        mCirclePointBg = null;
        scaled = null;

        mIsDrawing = false;

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {

        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Paints the scaled background through the normal View path, which Init enables with
        // setWillNotDraw(false), at mStartPos and top 0; the draw is skipped once surfaceDestroyed
        // has released the bitmap.
        if(canvas != null && scaled != null) {
            canvas.drawBitmap(scaled, mStartPos, 0, null);
        }
    }

    private void Init(){
        // Registering this view as the holder callback is what makes the surfaceCreated,
        // surfaceChanged and surfaceDestroyed methods above get called.
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        mThread = new TodayStepsSurfaceThread(getHolder(), this);

        // Puts the surface above the window and uses a translucent format, so areas cleared to
        // transparent show the layout and background beneath.
        setZOrderOnTop(true);

        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        setFocusable(true);

        requestFocus();

        // SurfaceView skips onDraw by default; clearing willNotDraw lets onDraw paint the
        // background bitmap.
        setWillNotDraw(false);
    }


    public void Pause(){
    }

    public boolean getSurfaceView() {
        return mSurfaceView;
    }

    public void setSurfaceView(boolean surfaceview) {
        mSurfaceView = surfaceview;
    }

    public void setTempCurrentStep(int currentTempStep) {
        mCurrentTempStep = currentTempStep;
    }
    public int getTempCurrentStep() {
        return mCurrentTempStep;
    }

    public void setTempCurrentDistance(float currentTempDistance) {
        mCurrentTempDistance = currentTempDistance;
    }

    public float getTempCurrentDistance() {
        return mCurrentTempDistance;
    }

    public void setTempCurrentCalorie(float currentCalorie) {
        mCurrentTempCalorie = currentCalorie;
    }
    public float getTempCurrentCalorie() {
        return mCurrentTempCalorie;
    }

    public void setProgressBarStart() {
        // Starts whichever animator the last setCurrentValues call built; before any animator
        // exists, nothing happens.
        LogUtil.i("ssooki","setProgressBarStart");
        if (mSetpsProgressbar.mProgressAnimator != null) {
            LogUtil.i("ssooki","mSetpsProgressbar.mProgressAnimator.start()44444444444444");
            mSetpsProgressbar.mProgressAnimator.start();
        }
    }

    public void updateProgressbar(int steps, boolean todayStepInit) {
        // Sets the update flag that the draw methods use to choose which number to print, then
        // hands the count to setCurrentValues, which builds the animator without starting it.
        // Starting is left to setProgressBarStart or surfaceChanged.
        LogUtil.i("ssooki","updateProgressbar");
        LogUtil.i("ssooki","steps" + steps);
        LogUtil.i("ssooki","todayStepInit" + todayStepInit);
        LogUtil.i("ssooki","mSetpsProgressbar.getCurStep()" + mSetpsProgressbar.getCurStep());
        // The comparison must precede setCurStep below, which overwrites the previous count. For
        // example, a previous 0 and a new 500 set the flag true, while two calls with 500 set it
        // false.
        if(mSetpsProgressbar.getCurStep() == steps) {
            mSetpsProgressbar.setCurStepUpdate(false);
        } else {
            mSetpsProgressbar.setCurStepUpdate(true);
        }

        // 걸음수가 변경되었기에 변경된 걸음수로 새로 그려주어야함.
        mSetpsProgressbar.setCurrentValues(steps, todayStepInit);
        // Stored after setCurrentValues so the next call compares against this count.
        mSetpsProgressbar.setCurStep(steps);
    }
    public void setAnimationClose() {
        mSetpsProgressbar.setAnimationClose();
    }

    public float getProgreesbarValue() {
        // During an animation this is the current angle divided by degrees-per-step, not the final
        // count.
        return mSetpsProgressbar.getCurrentProgressValues();
    }

    public void setStepGoal(int value) {
        // Recomputes degrees-per-step as well; the arc keeps its current angle until a later
        // setCurrentValues animates to the new ratio.
        mSetpsProgressbar.setMaxValues(value);
    }

    public boolean isAnimation() {
        // Delegates to the bar's animator, which only exists after setCurrentValues or
        // setCurrentReverseValues has run at least once.
        return mSetpsProgressbar.isAnimation();
    }

    public void setInitTodayStepProgress(boolean initdrawing) {
        mInitDrawing = initdrawing;
    }

    public boolean getInitTodayStepProgress() {
        return mInitDrawing;
    }

    /**
     * Non-View helper that holds the ring's paints, values and animator and draws into canvases it
     * is given; calls such as invalidate resolve to the enclosing view.
     */
    public class CustomArcProgressbar{
        // constructor
        public CustomArcProgressbar(Context context) {
            // The context-only path keeps the field defaults: two gradient colours, goal 100, all
            // show flags false and mRatioK 0. setMaxValues must therefore run before the first
            // setCurrentValues for the angle math to give finite values.
            LogUtil.i("ssooki","CustomArcProgressbar(Context context)");
            mScreenConfig = new ScreenConfig(context);
            Initialize(context);
        }
        public CustomArcProgressbar(Context context, AttributeSet attrs) {
            LogUtil.i("ssooki","CustomArcProgressbar(Context context, AttributeSet attrs)");
            mScreenConfig = new ScreenConfig(context);
            // Attributes are read before Initialize, so the values Initialize assigns again (text
            // sizes and both stroke widths) end at their fixed dp values. Colours, sweep, goal,
            // texts and show flags keep the attribute values.
            roadLayerAttribute(context, attrs);
            Initialize(context);
        }
        public CustomArcProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
            LogUtil.i("ssooki","CustomArcProgressbar(Context context, AttributeSet attrs, int defStyleAttr)");
            mScreenConfig = new ScreenConfig(context);
            roadLayerAttribute(context, attrs);
            Initialize(context);
        }

        private float mCenterX;
        private float mCenterY;

        private Point anglepoint;

        private int mWidth;
        private int mHeight;

        private int mDiameter = 600;

        private int mProgressBgColor = Color.BLACK;

        private int[] colors = {0xFFFBFF87, 0xFFDBA700};
        private float mStartAngle = 0;
        private float mSweepMaxAngle = 360;
        /**
         * Current sweep of the arc in degrees, written by the animator listeners and read by both
         * draw methods; mLastAngle snapshots it as the start of each new animation.
         */
        private float mCurrentAngle = 0;

        /**
         * Last positive angle seen by the init animation, used to hold the arc when a frame
         * reports zero or less.
         */
        private float mTempCurrentAngle = 0;

        private float mLastAngle = 0;

        private float mMaxValues = 100;
        private float mCurrentProgressValue = 0;

        /**
         * Unclamped step count that the text shows; mCurrentProgressValue is the clamped or
         * animated value that drives the arc.
         */
        private float mRealStepValue = 0;
        private float mRealStepCurrentValue = 0;

        /**
         * Duration in milliseconds for every animation built by setCurrentValues and
         * setCurrentReverseValues.
         */
        private int mAnimationSpeed = 1000;

        /**
         * Degrees of sweep per step, mSweepMaxAngle / mMaxValues; with 360 and a goal of 10000 it
         * is 0.036, so 5000 steps map to 180 degrees.
         */
        private float mRatioK;

        private float mOverplus ;
        private float mOverplusDist;
        private float mGoalTextSize;
        private float mTitleTextSize;
        private float mCurStepsTextSize;

        private float mMarginInnerWidth;
        private float mMarginOuterWidth;

        private boolean mIsShowGoal;
        private boolean mIsShowTitle;
        private boolean mIsShowCurrentSteps;

        private PaintFlagsDrawFilter mDrawFilter;

        private Paint mProgressBgPaint;
        private Paint mProgressPaint;
        private Paint mCurStepsTextPaint;
        private Paint mGoalTextPaint;
        private Paint mTitlePaint;
        private Paint mCirclePointPaint;

        private float mProgressBgWidth;
        private float mProgressBarWidth;

        private String mTitleString;
        private String mGoalTextString;

        /**
         * Replaced on every setCurrentValues or setCurrentReverseValues call; the listeners and
         * the outer view always act on whichever instance is stored here at that moment.
         */
        private ValueAnimator mProgressAnimator;
        private ValueAnimator mCommonProgressAnimator;

        private ScreenConfig mScreenConfig;

        private RectF mRectBackground;
        private float mScale;
        private float mRotate;
        private RadialGradient mRadialGradient;
        private SweepGradient mSweepGradient;
        private Matrix mRotateMatrix;

        private int mCurStep = 0;
        /**
         * True when the latest updateProgressbar changed the count; it lets a running animation
         * show its animated value instead of the final count.
         */
        private boolean mCurStepUpdate = false;

        private int mAnglePointX = 0;
        private int mAnglePointY = 0;

        /**
         * Latches true once an animated value reaches the real count during an update; after that,
         * runs in the today stage keep printing the real count.
         */
        private boolean mMaxStepFull = false;

        private boolean mInitTodayStep;

        /*
         * 각종 View 들의 속성값을 읽어오도록 한다.
         */
        private void roadLayerAttribute(Context con, AttributeSet attrs) {
            LogUtil.i("ssooki","roadLayerAttribute");
            TypedArray a = con.obtainStyledAttributes(attrs, R.styleable.CustomArcProgressBar);

            int color = a.getColor(R.styleable.CustomArcProgressBar_clockwidgetarc_progress_color1, colors[0]);
            int color2 = a.getColor(R.styleable.CustomArcProgressBar_clockwidgetarc_progress_color2, colors[1]);

            // Three stops with the second colour repeated. With null positions SweepGradient
            // spaces them evenly at 0, 0.5 and 1, so the first colour blends into the second over
            // the first half of the circle and the second half stays the second colour.
            colors = new int[]{color, color2, color2};

            mOverplus = mScreenConfig.DipToPixel(51);
            mOverplusDist = mScreenConfig.DipToPixel(12);
            mCurStepsTextSize = mScreenConfig.DipToPixel(50);
            mTitleTextSize = mScreenConfig.DipToPixel(20);
            mGoalTextSize = mScreenConfig.DipToPixel(15);

            mProgressBgColor = a.getColor(R.styleable.CustomArcProgressBar_clockwidgetarc_progress_bg_color, Color.BLACK);
            mProgressBgWidth = a.getDimension(R.styleable.CustomArcProgressBar_clockwidgetarc_progress_bg_width, mScreenConfig.DipToPixel(1));
            mProgressBarWidth = a.getDimension(R.styleable.CustomArcProgressBar_clockwidgetarc_progress_width, mScreenConfig.DipToPixel(2));
            mSweepMaxAngle = a.getInteger(R.styleable.CustomArcProgressBar_clockwidgetarc_sweep_angle, 360);
            mTitleString = a.getString(R.styleable.CustomArcProgressBar_clockwidgetarc_title);
            mGoalTextString = a.getString(R.styleable.CustomArcProgressBar_clockwidgetarc_goal_text);
            // Goal defaults to 10000 steps here, and setMaxValues below derives mRatioK from it
            // and the sweep read just above.
            mMaxValues = a.getFloat(R.styleable.CustomArcProgressBar_clockwidgetarc_maxprogress, 10000);
            mCurrentProgressValue = a.getFloat(R.styleable.CustomArcProgressBar_clockwidgetarc_progress, 0);

            mIsShowTitle = a.getBoolean(R.styleable.CustomArcProgressBar_clockwidgetarc_show_title, false);
            mIsShowCurrentSteps = a.getBoolean(R.styleable.CustomArcProgressBar_clockwidgetarc_show_current_step, false);
            mIsShowGoal = a.getBoolean(R.styleable.CustomArcProgressBar_clockwidgetarc_show_goal, false);

            setMaxValues(mMaxValues);

            // Returns the TypedArray to the framework once all attributes have been read.
            a.recycle();
        }

        private void Initialize(Context context) {
            LogUtil.i("ssooki","CustomArcProgressbar Initialize");
            mOverplus = mScreenConfig.DipToPixel(51);
            mOverplusDist = mScreenConfig.DipToPixel(12);
            mProgressBgWidth = mScreenConfig.DipToPixel(1);
            mProgressBarWidth = mScreenConfig.DipToPixel(1);
            mCurStepsTextSize = mScreenConfig.DipToPixel(50);
            mTitleTextSize = mScreenConfig.DipToPixel(20);
            mGoalTextSize = mScreenConfig.DipToPixel(15);

            // Applied to each canvas in the draw methods so arcs and bitmaps are drawn with
            // anti-aliasing and bitmap filtering.
            mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            mProgressBgPaint = new Paint();
            mProgressBgPaint.setAntiAlias(true);
            mProgressBgPaint.setStyle(Paint.Style.STROKE);
            mProgressBgPaint.setStrokeWidth(mProgressBgWidth);
            mProgressBgPaint.setColor(mProgressBgColor);
            mProgressBgPaint.setStrokeCap(Paint.Cap.BUTT);
            // setAlpha comes after setColor, so the background colour ends up drawn at alpha 100
            // of 255 whatever alpha the attribute colour had.
            mProgressBgPaint.setAlpha(100);

            mProgressPaint = new Paint();
            mProgressPaint.setAntiAlias(true);
            mProgressPaint.setStyle(Paint.Style.STROKE);
            mProgressPaint.setStrokeCap(Paint.Cap.BUTT);
            // No colour is set here; the shader assigned in each draw call supplies the gradient.
            mProgressPaint.setStrokeWidth(mProgressBarWidth);

            mCurStepsTextPaint = new Paint();
            mCurStepsTextPaint.setTextSize(mCurStepsTextSize);
            mCurStepsTextPaint.setColor(getResources().getColor(R.color.colorTodayStep));
            mCurStepsTextPaint.setTextAlign(Paint.Align.CENTER);

            mGoalTextPaint = new Paint();
            mGoalTextPaint.setTextSize(mGoalTextSize);
            mGoalTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mGoalTextPaint.setColor(Color.WHITE);
            mGoalTextPaint.setTextAlign(Paint.Align.CENTER);

            mTitlePaint = new Paint();
            mTitlePaint.setTextSize(mTitleTextSize);
            mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTitlePaint.setColor(Color.WHITE);
            mTitlePaint.setTextAlign(Paint.Align.CENTER);

            mCirclePointPaint = new Paint();
            mCirclePointPaint.setAntiAlias(true);

            mTodayStepCirclePointDraw = false;

            mCurStep = 0;
            mCurStepUpdate = false;

            mMaxStepFull = false;

            LogUtil.i("ssooki","CustomArcProgressbar Initialize  end");
        }

        private void onDraw(Canvas canvas) {
            // Recomputes the ring geometry from the outer view's scaled background on every call,
            // then draws the arc and the count, goal and title texts; the drawing thread and the
            // init animation use this path.
            canvas.setDrawFilter(mDrawFilter);

            mScreenConfig = new ScreenConfig(mContext);
            mRectBackground = new RectF();

            mOverplus = (float)mCirclePointStart;

            // The diameter is the scaled width minus the inset on both sides. With mNewWidth 500
            // and an inset of 62 it is 376, placed 62 px from the top and mStartPos + 62 px from
            // the left.
            mDiameter = mNewWidth - Math.round(mOverplus * 2);

            mMarginInnerWidth = mOverplus;

            mRectBackground.top = mMarginInnerWidth;
            mRectBackground.bottom = mMarginInnerWidth + mDiameter;

            mRectBackground.left = mMarginInnerWidth + mStartPos;
            mRectBackground.right = mRectBackground.left + mDiameter;

            // mDiameter/2 is integer division, so for an odd diameter the centre is truncated by
            // half a pixel.
            mCenterX = mMarginInnerWidth + mStartPos + mDiameter/2;
            mCenterY = mMarginInnerWidth + mDiameter/2;

            mSweepGradient = new SweepGradient(mCenterX,mCenterY, colors, null);
            mRotateMatrix = new Matrix();
            // SweepGradient begins at 3 o'clock; rotating it 270 degrees about the centre moves
            // that start to 12 o'clock, matching the arc's -90 start so the first colour sits
            // where progress begins.
            mRotateMatrix.setRotate(270f, mCenterX, mCenterY);
            mSweepGradient.setLocalMatrix(mRotateMatrix);
            mProgressPaint.setShader(mSweepGradient);

            // The arc starts at 12 o'clock and sweeps clockwise by mCurrentAngle degrees;
            // useCenter false strokes only the rim.
            canvas.drawArc(mRectBackground, -90f, mCurrentAngle, false, mProgressPaint);
            if(mIsShowCurrentSteps){

                // The animated value is printed only while an animation runs below the goal, the
                // count has changed, the value is still under the real count, and mMaxStepFull has
                // not latched in a today-stage run. Every other case prints the real count: for
                // example, real 3000 with an animated 1500 and the update flag set shows 1,500,
                // but shows 3,000 once the flag is false.
                if(mProgressAnimator.isRunning() == true) {
                    // Animation 이 Running 중일때 걸음수를 그려주도록 한다.
                    // 현재 목표 걸음수가 현재 값과 동일하면 모두 그려버린다.
                    if(Math.round(mCurrentProgressValue) != Math.round(mMaxValues)) {
                        // 걸음수 업데이트가 되어야 하는지 체크 (Data Update 시에만 진입하도록함.)
                        if (getCurStepUpdate() == false) {
                            // 걸음수가 변경된 상태가 아니라면 실제 걸음수를 그려주도록함.
                            canvas.drawText(String.format("%,.0f", mRealStepValue), mCenterX, mCenterY + (mCurStepsTextSize / 3), mCurStepsTextPaint);
                        } else if (Math.round(mCurrentProgressValue) >= mRealStepValue){
                            // 애니메이션 중에 data update 로  걸음수가 추가되었으며,
                            // Data Update 로 증가한 애니메이션 값이
                            // DataUpdate로 증가한 실제 걸음수보다 같거나 큰 경우에는 애니메이션 값이 아닌 실제 증가해야 할 걸음수를 그려준다.
                            mMaxStepFull = true;
                            canvas.drawText(String.format("%,.0f", mRealStepValue), mCenterX, mCenterY + (mCurStepsTextSize / 3), mCurStepsTextPaint);
                        }
                        else if(mMaxStepFull == true && mInitTodayStep) {
                            canvas.drawText(String.format("%,.0f", mRealStepValue), mCenterX, mCenterY + (mCurStepsTextSize / 3), mCurStepsTextPaint);
                        }
                        else {
                            // %,.0f rounds to a whole number and adds the locale's grouping
                            // separator, so 12345 prints as 12,345 in an English locale.
                            canvas.drawText(String.format("%,.0f", mCurrentProgressValue), mCenterX, mCenterY + (mCurStepsTextSize / 3), mCurStepsTextPaint);
                        }
                    } else {
                        // 목표 걸음수에 도달한 경우 실제 걸음수를 그려준다.
                        canvas.drawText(String.format("%,.0f", mRealStepValue), mCenterX, mCenterY + (mCurStepsTextSize / 3), mCurStepsTextPaint);
                    }

                } else {
                    // 일반 상황일 경우 걸음수를 그려줌.
                    canvas.drawText(String.format("%,.0f", mRealStepValue), mCenterX, mCenterY + (mCurStepsTextSize / 3), mCurStepsTextPaint);
                }
            }
            if(mIsShowGoal){
                // The goal label sits above the centre by 2.5/3 of the count text size, and the
                // title sits below it by one text size plus 3 px.
                canvas.drawText(String.format("%s %,.0f", mGoalTextString, mMaxValues), mCenterX, mCenterY - (2.5f*mCurStepsTextSize / 3), mGoalTextPaint);
            }
            if(mIsShowTitle){
                canvas.drawText(mTitleString, mCenterX, mCenterY  + mCurStepsTextSize + 3, mTitlePaint);
            }
        }
        /**
         * Uses the same geometry and text rules as onDraw, but checks the animator for null,
         * because surfaceChanged can call it before any animator exists; in that case no count
         * text is drawn. It can also add the end-point image.
         */
        private void onReverseDraw(Canvas canvas) {
            canvas.setDrawFilter(mDrawFilter);

            mScreenConfig = new ScreenConfig(mContext);
            mRectBackground = new RectF();

            mOverplus = (float)mCirclePointStart;

            mDiameter = mNewWidth - Math.round(mOverplus * 2);

            mMarginInnerWidth = mOverplus;

            mRectBackground.top = mMarginInnerWidth;
            mRectBackground.bottom = mMarginInnerWidth + mDiameter;

            mRectBackground.left = mMarginInnerWidth + mStartPos;
            mRectBackground.right = mRectBackground.left + mDiameter;

            mCenterX = mMarginInnerWidth + mStartPos + mDiameter/2;
            mCenterY = mMarginInnerWidth + mDiameter/2;

            mSweepGradient = new SweepGradient(mCenterX,mCenterY, colors, null);
            mRotateMatrix = new Matrix();
            mRotateMatrix.setRotate(270f, mCenterX, mCenterY);
            mSweepGradient.setLocalMatrix(mRotateMatrix);
            mProgressPaint.setShader(mSweepGradient);

            canvas.drawArc(mRectBackground, -90f, mCurrentAngle, false, mProgressPaint);

            if(mIsShowCurrentSteps){
                if(mProgressAnimator != null) {
                    if (mProgressAnimator.isRunning() == true) {
                        // Animation 이 Running 중일때 걸음수를 그려주도록 한다.
                        // 현재 목표 걸음수가 현재 값과 동일하면 모두 그려버린다.
                        if (Math.round(mCurrentProgressValue) != Math.round(mMaxValues)) {
                            // 걸음수 업데이트가 되어야 하는지 체크 (Data Update 시에만 진입하도록함.)
                            if (getCurStepUpdate() == false) {
                                // 걸음수가 변경된 상태가 아니라면 실제 걸음수를 그려주도록함.
                                canvas.drawText(String.format("%,.0f", mRealStepValue), mCenterX, mCenterY + (mCurStepsTextSize / 3), mCurStepsTextPaint);
                            } else if (Math.round(mCurrentProgressValue) >= mRealStepValue){
                                // 애니메이션 중에 data update 로  걸음수가 추가되었으며,
                                // Data Update 로 증가한 애니메이션 값이
                                // DataUpdate로 증가한 실제 걸음수보다 같거나 큰 경우에는 애니메이션 값이 아닌 실제 증가해야 할 걸음수를 그려준다.
                                mMaxStepFull = true;
                                canvas.drawText(String.format("%,.0f", mRealStepValue), mCenterX, mCenterY + (mCurStepsTextSize / 3), mCurStepsTextPaint);
                            }
                            else if(mMaxStepFull == true && mInitTodayStep) {
                                canvas.drawText(String.format("%,.0f", mRealStepValue), mCenterX, mCenterY + (mCurStepsTextSize / 3), mCurStepsTextPaint);
                            }
                            else {
                                canvas.drawText(String.format("%,.0f", mCurrentProgressValue), mCenterX, mCenterY + (mCurStepsTextSize / 3), mCurStepsTextPaint);
                            }
                        } else {
                            // 실제 걸음수만을 그려준다.
                            canvas.drawText(String.format("%,.0f", mRealStepValue), mCenterX, mCenterY + (mCurStepsTextSize / 3), mCurStepsTextPaint);
                        }

                    } else {
                        // 일반 상황일 경우 걸음수를 그려줌.
                        canvas.drawText(String.format("%,.0f", mRealStepValue), mCenterX, mCenterY + (mCurStepsTextSize / 3), mCurStepsTextPaint);
                    }
                }
            }
            if(mIsShowGoal){
                canvas.drawText(String.format("%s %,.0f", mGoalTextString, mMaxValues), mCenterX, mCenterY - (2.5f*mCurStepsTextSize / 3), mGoalTextPaint);
            }
            if(mIsShowTitle){
                canvas.drawText(mTitleString, mCenterX, mCenterY  + mCurStepsTextSize + 3, mTitlePaint);
            }

            if(mTodayStepCirclePointDraw) {
                // Shifting the centre by half the image height puts the image's middle on the
                // ring, and mCurrentAngle - 90 turns the sweep measured from 12 o'clock into an
                // angle measured from 3 o'clock. For example, centre (300,300), a 40 px image,
                // radius 188 and a sweep of 180 give angle 90 and top-left (280, 468).
                anglepoint = calculatePointOnArc((int) mCenterX - mCirclePointImage.getHeight()/2, (int) mCenterY - mCirclePointImage.getHeight()/2, mDiameter / 2, mCurrentAngle - 90);
                if(mCirclePointImage != null) {
                    canvas.drawBitmap(mCirclePointImage, anglepoint.x, anglepoint.y, mProgressPaint);
                } else {
                    mCirclePointImage = BitmapFactory.decodeResource(getResources(),
                            R.drawable.circle_point);
                    canvas.drawBitmap(mCirclePointImage, anglepoint.x, anglepoint.y, mProgressPaint);
                }
            }
        }

        /**
         * Converts degrees to radians and applies x = cx + r*cos and y = cy + r*sin. Because
         * screen y grows downward, positive angles turn clockwise, and -90 gives the point
         * straight above the centre.
         */
        private Point calculatePointOnArc(int circleCeX, int circleCeY, int circleRadius, float endAngle) {
            Point point = new Point();
            double endAngleRadian = endAngle * (Math.PI / 180);
            int pointX = (int) Math.round(circleCeX + circleRadius * Math.cos(endAngleRadian));
            int pointY = (int) Math.round(circleCeY + circleRadius * Math.sin(endAngleRadian));
            point.x = pointX;
            point.y = pointY;
            return point;
        }


        /**
         * Invalidates the enclosing view, which repaints its onDraw background bitmap, not the
         * surface content.
         */
        public void Redraw() {
            invalidate();
        }

        /**
         * Keeps mRatioK in step with the goal; every later angle-to-value conversion divides by
         * it, and under float division a goal of 0 makes it infinite.
         */
        public void setMaxValues(float maxValues){
            mMaxValues = maxValues;
            mRatioK = mSweepMaxAngle / mMaxValues;
        }

        /**
         * Keeps the real count for the text, clamps the arc value to the range 0 to the goal, and
         * builds a new animator from the current angle. For example, with a goal of 10000, 12000
         * steps keep 12000 as text and target 360 degrees, while -5 sets both values to 0.
         */
        public void setCurrentValues(float refreshValue, boolean todayStage){
            // 실제 업데이트 되어야 하는 걸음수 값을 저장해둔다.
            if(refreshValue > mMaxValues){
                mRealStepValue = refreshValue;
                refreshValue = mMaxValues;
            }else if(refreshValue < 0){
                mRealStepValue = 0;
                refreshValue = 0;
            } else {
                mRealStepValue = refreshValue;
            }

            mInitTodayStep = todayStage;
            // In the today stage the target is the full goal, and setInitAnimation later reverses
            // to the real count when that is below the goal; otherwise the target is the count's
            // own angle. Neither path starts the animator.
            if(todayStage) {
                mCurrentProgressValue = mMaxValues;
            } else {
                mCurrentProgressValue = refreshValue;
            }
            // Snapshotting the current angle makes the new animation continue from the arc as it
            // is currently drawn, not from zero.
            mLastAngle = mCurrentAngle;
            if(todayStage) {
                setInitAnimation(mLastAngle, (mMaxValues * mRatioK), mAnimationSpeed, todayStage);
            } else {
                setAnimation(mLastAngle, (refreshValue * mRatioK), mAnimationSpeed);
            }
        }

        /**
         * Same clamping as setCurrentValues, but the non-today path goes through
         * setAnimationReverse, which starts at once; the init animation calls this when its sweep
         * reaches the goal.
         */
        public void setCurrentReverseValues(float refreshValue, boolean todayStage){
            // 실제 업데이트 되어야 하는 걸음수 값을 저장해둔다.
            if(refreshValue > mMaxValues){
                mRealStepValue = refreshValue;
                refreshValue = mMaxValues;
            }else if(refreshValue < 0){
                mRealStepValue = 0;
                refreshValue = 0;
            } else {
                mRealStepValue = refreshValue;
            }

            mInitTodayStep = todayStage;
            if(todayStage) {
                mCurrentProgressValue = mMaxValues;
            } else {
                mCurrentProgressValue = refreshValue;
            }
            mLastAngle = mCurrentAngle;
            if(todayStage) {
                setInitAnimation(mLastAngle, (mMaxValues * mRatioK), mAnimationSpeed, todayStage);
            } else {
                setAnimationReverse(mLastAngle, (refreshValue * mRatioK), mAnimationSpeed);
            }
        }
        public float getCurrentProgressValues(){
            return mCurrentProgressValue;
        }

        public void setScreenSize(int width, int height){
            mWidth = width;
            mHeight = height;
        }

        /**
         * Both draw methods recompute mDiameter from the scaled background, so the value set here
         * is overwritten on the next draw.
         */
        public void setDiameter(int diameter){
            mDiameter = mScreenConfig.DipToPixel(diameter);
        }

        public void setArcBackgroundWidth(int width){
            mProgressBgWidth = width;
        }

        public void setProgressWidth(int width){
            mProgressBarWidth = width;
        }

        public void showTitle(boolean show){
            mIsShowTitle = show;
        }

        /**
         * Changes only the offsets used to place the texts; the paint text sizes stay as
         * Initialize set them.
         */
        public void setTextSize(int textSize){
            mCurStepsTextSize = textSize;
        }
        public void setTitle(String text){
            mTitleString = text;
        }

        public void showGoal(boolean show){
            mIsShowGoal = show;
        }

        public void setGoalTextSize(int textSize){
            mGoalTextSize = textSize;
        }
        public void setGoalText(String text){
            mGoalTextString = text;
        }

        /**
         * Builds the first-display animation and attaches a listener that draws every frame itself
         * by locking the surface; this method does not start the animator.
         */
        public void setInitAnimation(final float startValues, final float endValues, final int duration, final boolean initTodayStep) {
            LogUtil.i("ssooki","setInitAnimation");
            mProgressAnimator = ValueAnimator.ofFloat(startValues, endValues);
            mProgressAnimator.setDuration(duration);
            mProgressAnimator.setTarget(mCurrentAngle);
            LogUtil.i("ssooki", "mSurfaceHolder");
            mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurrentAngle = (float) animation.getAnimatedValue();
                    // With a positive real count, a frame at angle 0 or less is replaced by the
                    // last positive angle, so the arc does not flash back to empty.
                    if(Math.round(mRealStepValue) > 0) {
                        if(mCurrentAngle > 0) {
                            mTempCurrentAngle = mCurrentAngle;
                        } else {
                            mCurrentAngle = mTempCurrentAngle;
                        }
                    }

                    // Converts the angle back to steps, e.g. 180 / 0.036 = 5000.
                    mCurrentProgressValue = mCurrentAngle / mRatioK;
                    Canvas c = mSurfaceHolder.lockCanvas(null);
                    if(c != null) {
                        c.drawColor(0, PorterDuff.Mode.CLEAR);
                        mSetpsProgressbar.onDraw(c);
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                    if(initTodayStep == true) {
                        // Below the goal, once the value is within 0.004 of the goal, a reverse
                        // animation replaces mProgressAnimator and runs from the full ring down to
                        // the real count. The tolerance lets a final value that lands just under
                        // the goal because of float rounding still trigger it.
                        if(Math.round(mRealStepValue) < Math.round(mMaxValues)) {
                            // 목표치까지 그린 뒤 실제 걸음수까지 되돌아가며 그려준다.
                            if(mCurrentProgressValue >= mMaxValues - 0.004) {
                                mSetpsProgressbar.setCurrentReverseValues(mRealStepValue, false);

                            }
                        } else if(Math.round(mCurrentProgressValue) >= Math.round(mMaxValues)) {
                            // 목표 걸음수 이상이면 목표 달성 포인트를 그려준다.
                            mTodayStepCirclePointDraw = true;

                            // At or above the goal the end-point flag is set and a second frame is
                            // drawn with onReverseDraw, so the image appears on this same update.
                            Canvas c1 = mSurfaceHolder.lockCanvas(null);
                            if (c1 != null) {
                                c1.drawColor(0, PorterDuff.Mode.CLEAR);
                                mSetpsProgressbar.onReverseDraw(c1);
                                mSurfaceHolder.unlockCanvasAndPost(c1);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Builds the forward animation for a count update. The drawing listener is attached only
         * when mTodayStepCirclePointDraw is true; without it, running this animator leaves
         * mCurrentAngle unchanged.
         */
        public void setAnimation(final float startValues, final float endValues, final int duration) {
            mProgressAnimator = ValueAnimator.ofFloat(startValues, endValues);
            mProgressAnimator.setDuration(duration);
            mProgressAnimator.setTarget(mCurrentAngle);
            LogUtil.i("ssooki","current" + endValues);
            LogUtil.i("ssooki","last" + startValues);
            // A target of 0 degrees turns the end-point flag on.
            if(endValues == 0) {
                mTodayStepCirclePointDraw = true;
            }
            LogUtil.i("ssooki","mTodayStepCirclePointDraw" + mTodayStepCirclePointDraw);
            // The flag is also turned on when there is no protocol service or the device is
            // disconnected, and the animation grows from an empty ring to a non-zero angle.
            if((mBleServiceMgr.getBleProtocolMgrService() == null ||
                    (mBleServiceMgr.getBleProtocolMgrService() != null &&
                        mBleServiceMgr.getBleProtocolMgrService().mConnected == false)) &&
                        (startValues == 0) && (endValues != 0)) {
                mTodayStepCirclePointDraw = true;
            }

            if(mTodayStepCirclePointDraw == true) {
                mTodayStepCirclePointDraw = true;
                mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mCurrentAngle = (float) animation.getAnimatedValue();
                        mCurrentProgressValue = mCurrentAngle / mRatioK;

                        // Frames are drawn only while the stored animator is running;
                        // mProgressAnimator is read on each frame, so it always refers to the
                        // latest instance.
                        if (mProgressAnimator.isRunning() == true) {
                            Canvas c = mSurfaceHolder.lockCanvas(null);
                            if (c != null) {
                                c.drawColor(0, PorterDuff.Mode.CLEAR);
                                mSetpsProgressbar.onReverseDraw(c);
                                mSurfaceHolder.unlockCanvasAndPost(c);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Builds an animation toward endValues, draws each frame with onReverseDraw, and starts it
         * immediately.
         */
        public void setAnimationReverse(final float startValues, final float endValues, final int duration) {
            LogUtil.i("ssooki","setAnimationReverse");
            mProgressAnimator = ValueAnimator.ofFloat(startValues, endValues);
            mProgressAnimator.setDuration(duration);
            mProgressAnimator.setTarget(mCurrentAngle);
            LogUtil.i("ssooki","last" + startValues);
            LogUtil.i("ssooki","mCurrentAngle" + mCurrentAngle);
            LogUtil.i("ssooki","current" + endValues);
            mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    mCurrentAngle = (float) animation.getAnimatedValue();
                    mCurrentProgressValue = mCurrentAngle / mRatioK;

                    // Once the animated value has come down to the real count, compared after
                    // rounding, the end-point image is enabled; going from 10000 down to 6000 it
                    // appears on the first frame at or below 6000.
                    if(Math.round(mCurrentProgressValue) <= Math.round(mRealStepValue))  {
                        mTodayStepCirclePointDraw = true;
                    }

                    Canvas c = mSurfaceHolder.lockCanvas(null);
                    if(c != null) {
                        c.drawColor(0, PorterDuff.Mode.CLEAR);
                        mSetpsProgressbar.onReverseDraw(c);
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            });
            LogUtil.i("ssooki","mSetpsProgressbar.mProgressAnimator.start()333333333333333");
            mProgressAnimator.start();
        }


        /**
         * Cancels the animator and removes all its listeners, so starting that same instance again
         * no longer updates mCurrentAngle until a new one is built.
         */
        public void setAnimationClose() {
            if(mProgressAnimator != null) {
                LogUtil.i("ssooki", "mProgressAnimator not null");
                mProgressAnimator.cancel();
                mProgressAnimator.removeAllUpdateListeners();
                mProgressAnimator.removeAllListeners();
            } else {
                LogUtil.i("ssooki", "mProgressAnimator null");
            }
        }

        public boolean isAnimation() {
            return mProgressAnimator.isRunning();
        }


        private void setCurStep(int curStep) {
            mCurStep = curStep;
        }

        private int getCurStep() {
            return mCurStep;
        }

        private void setCurStepUpdate(boolean update) {
            mCurStepUpdate = update;
        }

        private boolean getCurStepUpdate() {
            return mCurStepUpdate;
        }
    }


}
