/*
 * Draws an animated radar over a map: a scanner bitmap sweeps across the view, and each UFO icon
 * it passes becomes visible and then fades out. The first layout with a non-zero size scales the
 * bitmaps to the view width, creates the player, scanner and UFO objects, and starts the sweep
 * animator. The animator calls the scanner's setLeft, which checks every UFO and invalidates the
 * view; onDraw then moves, fades and draws each object. UFOs that are detected and still visible
 * are kept in mDetected, and each change in its size is reported to the listener.
 */
package com.ixritec.radarlocatorufosimulator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Random;

public class EarthRadarView extends View {

    /**
     * Map object image indexes
     */
    private static final int PLAYER_IMG_INDEX = 0;
    private static final int UFO_IMG_INDEX = 1;
    private static final int RADAR_IMG_INDEX = 2;

    /**
     * The total number of map objects displayed at the same time
     */
    public static final int MAX_OBJECT_NUMBER = 18;
    /**
     * The number of moving objects
     */
    public static final int MOVING_OBJECT_NUMBER = 7;

    /**
     * UFO life time
     */
    public static final int LIFE_FRAMES_MIN = 300;
    public static final int LIFE_FRAMES_MAX = 800;

    /**
     * Alpha taken from a detected UFO on each draw; starting at 255, it reaches zero on the 175th
     * draw (174 × 1.46 = 254.04).
     */
    public static final float ALPHA_DEC = 1.46f;

    /**
     * Detected UFOs that have not yet faded out; its size is the count passed to the listener.
     */
    private final ArrayList<RadarObject> mDetected = new ArrayList<>();
    /**
     * Ratio of the view width to R.dimen.map_origin_width, used to scale the bitmaps; e.g. a 1080
     * px view with a 540 px origin width gives 2.0.
     */
    private float mPrcnt;
    private Bitmap[] mObjImages;

    private RadarObject[] mObjects;
    private RadarObject mPlayer;
    private RadarObject mScanner;

    private ObjectAnimator radarTranslator;



    private int mMapWidth;
    private int mMapHeight;
    /**
     * Six percent of the view height, added to every random y; e.g. a 1000 px tall view gives 60.
     */
    private int mMapTopIdent;

    /**
     * Largest top-left coordinates that keep a UFO bitmap inside the view; they are also passed to
     * Random.nextInt as exclusive bounds, so they must be positive.
     */
    private int maxObjX;
    private int maxObjY;

    /**
     * Scale factor applied to the player and UFO images
     */
    private final float resize = 0.9f;

    private Random mRandom = new Random();

    private RadarCallbackListener mListener;

    /**
     * Set on the first usable layout so the setup runs only once.
     */
    private boolean inflated;

    /**
     * Shared by all objects; each draw sets its alpha before drawing a bitmap.
     */
    private Paint mPaint = new Paint();

    public EarthRadarView(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public EarthRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public EarthRadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public void setListener(RadarCallbackListener listener) {
        mListener = listener;
    }

    /**
     * Frees the scaled bitmaps; after this the view can no longer draw them.
     */
    public void recycle() {
        mDetected.clear();
        if(mObjImages != null) {
            for(int i = 0; i < mObjImages.length; i++) {
                mObjImages[i].recycle();
            }
        }
    }

    /**
     * Does nothing until the first layout has created the animator.
     */
    public void start() {
        if (radarTranslator != null)
            radarTranslator.start();
    }

    public void stop() {
        if (radarTranslator != null)
            radarTranslator.cancel();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Waits for a non-zero size because the bitmap scale and the object positions depend on
        // the view's dimensions.
        if (right - left > 0 && bottom - top > 0 && !inflated) {
            onViewInflated();
        }
    }

    private void onViewInflated() {
        inflated = true;
        mMapHeight = getHeight();
        mMapWidth = getWidth();
        mMapTopIdent = Math.round(mMapHeight * 0.06f);
        float originW = getResources().getDimension(R.dimen.map_origin_width);
        mPrcnt = mMapWidth / originW;

        // Order matters: RadarObject reads its size from mObjImages, and the random positions need
        // maxObjX and maxObjY, all of which loadImages sets.
        loadImages();
        initRadarObjects();
        start();
    }

    public void loadImages() {

        mObjImages = new Bitmap[3];

        int w;
        int h;

        Bitmap temp;
        Bitmap scaled;

        temp = BitmapFactory.decodeResource(getResources(), R.drawable.player);
        // Player and UFO images are scaled by the width ratio and then shrunk by the 0.9 factor.
        w = Math.round(temp.getWidth() * mPrcnt * resize);
        h = Math.round(temp.getHeight() * mPrcnt * resize);
        scaled = Bitmap.createScaledBitmap(temp, w, h, true);
        mObjImages[PLAYER_IMG_INDEX] = scaled;
        // createScaledBitmap can return the source itself when the size is unchanged, so the
        // source is recycled only when a new bitmap was made.
        if(temp != scaled) {
            temp.recycle();
        }

        temp = BitmapFactory.decodeResource(getResources(), R.drawable.ufo);
        w = Math.round(temp.getWidth() * mPrcnt * resize);
        h = Math.round(temp.getHeight() * mPrcnt * resize);
        scaled = Bitmap.createScaledBitmap(temp, w, h, true);
        mObjImages[UFO_IMG_INDEX] = scaled;
        if(temp != scaled) {
            temp.recycle();
        }

        temp = BitmapFactory.decodeResource(getResources(), R.drawable.radar_scanner);
        w = Math.round(temp.getWidth() * mPrcnt);
        // The scanner keeps its scaled width but is stretched to the full view height.
        h = getHeight();
        scaled = Bitmap.createScaledBitmap(temp, w, h, true);
        mObjImages[RADAR_IMG_INDEX] = scaled;
        if(temp != scaled) {
            temp.recycle();
        }

        maxObjX = mMapWidth - mObjImages[UFO_IMG_INDEX].getWidth();
        maxObjY = mMapHeight - mObjImages[UFO_IMG_INDEX].getHeight();
    }

    private void initRadarObjects() {
        mScanner = new RadarObject(RADAR_IMG_INDEX, true);

        mPlayer = new RadarObject(PLAYER_IMG_INDEX);
        mPlayer.alpha = 255;
        mPlayer.initObject(getRandomX(), getRandomY());

        // Keyframes 0, maximum and 1 are evenly spaced, so with the linear interpolator the
        // scanner's left moves right to the edge over the first 2.5 s and back to 1 over the next
        // 2.5 s; the animator sets it through setLeft, found by reflection from the property name.
        radarTranslator = ObjectAnimator.ofInt(mScanner, "left", 0, mMapWidth - mScanner.width, 1);
        radarTranslator.setDuration(5000);
        radarTranslator.setInterpolator(new LinearInterpolator());
        radarTranslator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Repeating is switched on when the animator starts and off when it is cancelled,
                // so each start loops until stop is called.
                radarTranslator.setRepeatCount(ValueAnimator.INFINITE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                radarTranslator.setRepeatCount(0);
            }
        });


        // Each UFO keeps the default alpha of 0, so onDraw skips it until the scanner detects it.
        mObjects = new RadarObject[MAX_OBJECT_NUMBER];
        for (int i = 0; i < mObjects.length; i++) {
            mObjects[i] = new RadarObject(UFO_IMG_INDEX);
            mObjects[i].initObject(getRandomX(), getRandomY());
        }

        // The first seven become movers; initObject runs again at the same place so it now picks a
        // direction and speed.
        for (int i = 0; i < MOVING_OBJECT_NUMBER; i++) {
            mObjects[i].isMoving = true;
            mObjects[i].initObject(mObjects[i].left, mObjects[i].top);
        }
    }

    private void updateObjects() {
        for (int i = 0; i < mObjects.length; i++) {
            if (mObjects[i].alpha == 0) {
                mObjects[i].isDetected = false;
                mObjects[i].initObject(getRandomX(), getRandomY());
            }
        }
    }

    private int getRandomX() {
        // nextInt throws if maxObjX is not positive, which happens when a UFO is at least as wide
        // as the view.
        return mRandom.nextInt(maxObjX);
    }

    private int getRandomY() {
        return mMapTopIdent + mRandom.nextInt(maxObjY);
    }

    public void onScannerHit() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        mScanner.draw(canvas);
        mPlayer.draw(canvas);
        for (RadarObject obj : mObjects) {
            obj.update();
            if (obj.alpha != 0) {
                obj.draw(canvas);
            }
        }
        mPaint.setAlpha(255);
    }

    /**
     * Receives the number of detected, still-visible UFOs each time that number changes.
     */
    public interface RadarCallbackListener {
        void onObjectNumberChange(int num);
    }

    /**
     * One drawable item (scanner, player or UFO) with its bounds, centre point, alpha, lifetime
     * and, for movers, a step per frame; the constructors read mObjImages, so objects can be
     * created only after loadImages.
     */
    public class RadarObject {
        int imgI;
        boolean isDetected;
        int left;
        int top;
        public int bot;
        public int right;

        public int width;
        public int height;

        boolean isScanner;
        boolean isMoving;

        /**
         * Centre point; a UFO counts as detected when pivotX lies between the scanner's left and
         * right.
         */
        int pivotX;
        int pivotY;
        float alpha;

        /**
         * Step per frame in pixels: a unit vector toward a random target, multiplied by a factor
         * from 1 to 2.
         */
        private float dx;
        private float dy;

        /**
         * Frames left before a UFO that fades out is moved to a new random spot.
         */
        int lifeFrames;

        public RadarObject(int imageI) {
            imgI = imageI;
            width = mObjImages[imgI].getWidth();
            height = mObjImages[imgI].getHeight();
            isScanner = false;
        }

        public RadarObject(int imageI, boolean isScanner) {
            this.imgI = imageI;
            this.isScanner = isScanner;
            width = mObjImages[imgI].getWidth();
            height = mObjImages[imgI].getHeight();
            alpha = 255;
            initObject(0, 0);
        }

        public void initObject(int x, int y) {
            left = x;
            top = y;
            right = left + width;
            bot = top + height;
            pivotX = (int) (left + width / 2f);
            pivotY = (int) (top + height / 2f);
            if (!isScanner) {
                // nextInt(501) returns 0 to 500, so lifeFrames ranges from 300 to 800 inclusive.
                lifeFrames = LIFE_FRAMES_MIN + mRandom.nextInt(LIFE_FRAMES_MAX - LIFE_FRAMES_MIN + 1);

                if (isMoving) {
                    dx = getRandomX();
                    dy = getRandomY();
                    float dxo = dx - x;
                    float dyo = dy - y;

                    float vect = (float) Math.sqrt((dxo * dxo) + (dyo * dyo));

                    float rand = mRandom.nextFloat();

                    // E.g. an offset of (30, 40) has length 50 and unit (0.6, 0.8); with rand 0.5
                    // the step becomes (0.9, 1.2).
                    dx = (dxo / vect);
                    dx = dx + (dx * rand);

                    dy = (dyo / vect);
                    dy = dy + (dy * rand);
                }
            }
        }

        /**
         * Makes the UFO fully opaque, adds it to mDetected and reports the new count;
         * checkDetection calls this only when isDetected is false, so each detection adds it once.
         */
        public void onObjDetected() {
            isDetected = true;
            alpha = 255;
            mDetected.add(this);
            dispatchOnObjectNumberChange();
        }

        /**
         * Hides the UFO and reports the new count; it gets a new random position and lifetime only
         * if its lifetime has run out.
         */
        public void onObjDisappeared() {
            isDetected = false;
            alpha = 0;
            if (lifeFrames <= 0) {
                initObject(getRandomX(), getRandomY());
            }
            // If the UFO was never detected, it is not in the list and remove changes nothing.
            mDetected.remove(this);
            dispatchOnObjectNumberChange();
        }

        private void dispatchOnObjectNumberChange() {
            int s = mDetected.size();
            if (mListener != null) {
                mListener.onObjectNumberChange(s);
            }
        }

        /**
         * Called by radarTranslator on each animation frame; it moves the scanner, detects UFOs
         * under it and requests the redraw that runs onDraw.
         */
        public void setLeft(int translateX) {
            Log.d("AZA","invaidate!");
            left = translateX;
            right = left + width;
            checkDetection();
            invalidate();
        }

        public void checkDetection() {
            for (RadarObject obj : mObjects) {
                // Only the x of each centre is tested, so the scanner acts as a band covering the
                // full height.
                if (obj.pivotX >= left && obj.pivotX <= right && !obj.isDetected) {
                    obj.onObjDetected();
                }
            }
        }

        public void decAlpha() {
            // Only detected UFOs fade; the scanner is excluded and the player is never marked
            // detected.
            if (alpha > 0 && !isScanner && isDetected) {
                alpha = alpha - ALPHA_DEC;
                if (alpha <= 0) {
                    onObjDisappeared();
                }
            }
        }

        public void update() {
            if (lifeFrames > 0) {
                lifeFrames--;
            }
            if (isMoving) {
                // The int cast truncates toward zero, e.g. left 100 with dx 0.6 stays 100, while
                // dx -0.6 gives 99.
                left = (int) (left + dx);
                top = (int) (top + dy);
                right = left + width;
                bot = top + height;
                pivotX = (int) (left + width / 2f);
                pivotY = (int) (top + height / 2f);

                // Leaving the area sets alpha to 1 and ends the lifetime: a detected mover fades
                // out on its next draw and is relocated, while an undetected one is hidden and
                // relocated at once.
                if (left < 0 || top > maxObjY || right > maxObjX || bot < 0) {
                    alpha = 1;
                    lifeFrames = 0;
                    if (!isDetected) {
                        onObjDisappeared();
                    }
                }
            }
        }

        public void draw(Canvas canvas) {
            // The fade is applied first, so the alpha drawn already includes this frame's
            // decrease.
            decAlpha();
            mPaint.setAlpha(Math.round(alpha));
            canvas.drawBitmap(mObjImages[imgI], left, top, mPaint);
        }
    }



}
