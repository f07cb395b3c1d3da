/*
 * Animates a radar screen: a full-height scanner bar sweeps left and right, and UFO markers it
 * passes over light up and then fade away. The first time the surface is created, setup measures
 * the view, scales three bitmaps and builds the scanner, the player marker and the UFOs, then a
 * DrawThread redraws frame after frame. Each frame moves the scanner and runs detection, then
 * every visible object advances, fades and draws itself through the shared Paint. Visible UFOs are
 * tracked in mDetected, and each change in their number is reported to the RadarCallbackListener.
 * Bitmaps must be loaded before any RadarObject is built, because objects take their size from
 * them.
 */
package com.ixritec.radarlocatorufosimulator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

public class UFOSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int LIFE_FRAMES_MIN = 300;
    public static final int LIFE_FRAMES_MAX = 800;
    /**
     * Number of UFOs in mObjects; the first three of them move.
     */
    public static final int MAX_OBJECT_NUMBER = 8;
    /**
     * Subtracted from a detected UFO's alpha each drawn frame, so from 255 it reaches zero on
     * about the 232nd frame (255 / 1.1 ≈ 231.8).
     */
    public static final float ALPHA_DEC = 1.1f;
    private RadarCallbackListener mListener;
    private Bitmap[] mObjImages;

    /**
     * Its size is the count sent to the listener; it is changed from the frame loop.
     */
    private final ArrayList<RadarObject> mDetected = new ArrayList<RadarObject>();

    /**
     * Exclusive bounds for random placement: the map size minus the UFO bitmap size.
     */
    private int maxObjX;
    private int maxObjY;
    /**
     * Keeps measuring, image loading and object setup to one run even if the surface is created
     * again.
     */
    private boolean inflated;

    private RadarObject mScanner;
    private RadarObject mPlayer;
    private RadarObject[] mObjects;

    private int mMapTopIdent;
    private int mMapHeight;
    private int mMapWidth;
    /**
     * Actual width over the reference width, e.g. a 1080 px view over a 720 px reference gives
     * 1.5.
     */
    private float mPrcnt;
    private Random mRandom = new Random();
    private Paint mPaint = new Paint();
    //multiply to resize objects
    private final float resize = 0.8f;

    public DrawThread drawThread;

    public UFOSurfaceView(Context context) {
        super(context);

        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        getHolder().addCallback(this);
    }

    public UFOSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        getHolder().addCallback(this);
    }

    public UFOSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint.setColor(Color.WHITE);
        mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        getHolder().addCallback(this);
    }

    public void setListener(RadarCallbackListener l) {
        this.mListener = l;
    }

    /**
     * Also recycles all three bitmaps, so the draw loop must not run afterwards, as it draws from
     * them.
     */
    public void recycle() {
        mDetected.clear();
        if (mObjImages != null) {
            for (int i = 0; i < mObjImages.length; i++) {
                mObjImages[i].recycle();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        onViewInflated();
        start();
    }

    public void start() {
        // A new thread on each start, since a Thread can be started only once.
        this.drawThread = new DrawThread(getHolder(), getResources());
        drawThread.setRunning(true);
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the run flag, then retries join until it returns uninterrupted, so the loop has
        // ended before the surface goes away.
        boolean retry = true;
        drawThread.setRunning(false);
        while (retry) {
            try {
                drawThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Same steps as recycle().
     */
    public void recycleBitmaps() {
        mDetected.clear();
        if (mObjImages != null) {
            for (int i = 0; i < mObjImages.length; i++) {
                mObjImages[i].recycle();
            }
        }
    }

    private void onViewInflated() {
        if (!inflated) {
            inflated = true;
            mMapHeight = getHeight();
            mMapWidth = getWidth();
            // A 6% top margin added to every random Y; e.g. height 1920 gives 115 px.
            mMapTopIdent = Math.round(mMapHeight * 0.06f);

            float originWidth = getResources().getDimension(R.dimen.map_origin_width);
            mPrcnt = mMapWidth / originWidth;
            loadImages();
            initRadarObjects();
        }
    }

    public void loadImages() {
        mObjImages = new Bitmap[3];
        Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.player);
        // Player and UFO images are scaled by mPrcnt and shrunk by resize: a 100 px image at
        // mPrcnt 1.5 becomes round(100 * 1.5 * 0.8) = 120 px.
        int width = Math.round(temp.getWidth() * mPrcnt * resize);
        int height = Math.round(temp.getHeight() * mPrcnt * resize);
        Bitmap dest = Bitmap.createScaledBitmap(temp, width, height, true);
        mObjImages[0] = dest;
        // createScaledBitmap can return the source itself when the size is unchanged, so the
        // source is recycled only when a new bitmap was made.
        if (temp != dest) {
            temp.recycle();
        }
        temp = BitmapFactory.decodeResource(getResources(), R.drawable.ufo);
        width = Math.round(temp.getWidth() * mPrcnt * resize);
        height = Math.round(temp.getHeight() * mPrcnt * resize);
        dest = Bitmap.createScaledBitmap(temp, width, height, true);
        mObjImages[1] = dest;
        if (temp != dest) {
            temp.recycle();
        }

        temp = BitmapFactory.decodeResource(getResources(), R.drawable.radar_scanner);
        // The scanner skips resize and is stretched to the full view height, so detection needs to
        // compare only X.
        width = Math.round(temp.getWidth() * mPrcnt);
        height = getHeight();

        dest = Bitmap.createScaledBitmap(temp, width, height, true);
        mObjImages[2] = dest;
        if (temp != dest) {
            temp.recycle();
        }

        maxObjX = mMapWidth - mObjImages[1].getWidth();
        maxObjY = mMapHeight - mObjImages[1].getHeight();
    }

    private void initRadarObjects() {
        mScanner = new RadarObject(2, true);
        mScanner.left = 0;
        mScanner.top = 0;

        // Indexes into mObjImages: 0 player, 1 UFO, 2 scanner.
        mPlayer = new RadarObject(0);

        // The player stays opaque and is not in mObjects, so it is never detected, faded or moved.
        mPlayer.alpha = 255f;
        mPlayer.initObject(getRandomX(), getRandomY());

        mObjects = new RadarObject[MAX_OBJECT_NUMBER];
        for (int i = 0; i < mObjects.length; i++) {
            // UFOs start at alpha 0 and stay hidden until the scanner finds them.
            mObjects[i] = new RadarObject(1);
            mObjects[i].initObject(getRandomX(), getRandomY());
        }

        // initObject is called again in place because a heading is computed only once isMoving is
        // set.
        for (int i = 0; i < 3; i++) {
            mObjects[i].isMoving = true;
            mObjects[i].initObject(mObjects[i].left, mObjects[i].top);
        }
    }

    private int getRandomX() {
        // Random.nextInt throws unless the bound is positive.
        return mRandom.nextInt(maxObjX);
    }

    private int getRandomY() {
        return mMapTopIdent + mRandom.nextInt(maxObjY);
    }

    public class DrawThread extends Thread {
        private SurfaceHolder surfaceHolder;
        private boolean runFlag = false;
        int direction = 1;

        public DrawThread(SurfaceHolder surfaceHolder, Resources resources) {
            this.surfaceHolder = surfaceHolder;
        }

        public void setRunning(boolean run) {
            runFlag = run;
        }

        @Override
        public void run() {
            Canvas c;
            while (runFlag) {
                c = null;
                try {

                    // Unlocking in finally posts the frame even when drawing throws.
                    c = surfaceHolder.lockCanvas(null);

                    synchronized (surfaceHolder) {
                        c.drawColor(Color.BLACK);
                        // The scanner detects before objects draw, so a UFO found this frame
                        // appears at nearly full alpha at once.
                        translateScanner();
                        mScanner.draw(c);
                        mPlayer.draw(c);
                        for (RadarObject o : mObjects) {
                            if (o.alpha != 0f) {
                                o.draw(c);
                            }
                        }
                        // The shared Paint still holds the last object's alpha, so it is reset to
                        // opaque.
                        mPaint.setAlpha(255);
                    }
                } finally {
                    if (c != null) {
                        surfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }

        public void translateScanner() {
            // Direction flips only after an edge is crossed, so left can overshoot by up to 5 px:
            // with map width 1000 and scanner width 100, left 905 turns it back and left -5 turns
            // it forward.
            mScanner.left += direction * 5;
            mScanner.right = mScanner.left + mScanner.width;
            mScanner.checkDetection();
            if (mScanner.left > mMapWidth - mScanner.width) {
                direction = -1;
            }
            if (mScanner.left < 0) {
                direction = 1;
            }
        }


    }

    private class RadarObject {
        boolean isMoving;
        boolean isDetected;
        int top, left, right, bot;
        float dx, dy;
        int imgI;
        float alpha;
        int width, height;
        boolean isScanner;
        int pivotY;
        int pivotX;

        public RadarObject(int imageI) {
            this.imgI = imageI;
            this.width = mObjImages[imageI].getWidth();
            this.height = mObjImages[imageI].getHeight();
            this.isScanner = false;
        }

        public RadarObject(int imageI, boolean isScanner) {
            this.imgI = imageI;
            this.isScanner = isScanner;
            this.width = mObjImages[imageI].getWidth();
            this.height = mObjImages[imageI].getHeight();
            this.alpha = 255f;
            initObject(0, 0);
        }

        /**
         * For a moving non-scanner object this also sets a per-frame step toward a random point:
         * the unit vector times 1 + k, with k in [0, 1). E.g. from (0, 0) toward (30, 40) the unit
         * vector is (0.6, 0.8), and with k = 0.5 the step is (0.9, 1.2).
         */
        public void initObject(int x, int y) {
            this.left = x;
            this.top = y;
            this.right = this.left + width;
            this.bot = this.top + height;
            this.pivotX = (int) (this.left + width / 2f);
            this.pivotY = (int) (this.top + height / 2f);

            if (!isScanner && isMoving) {
                // dx and dy first hold the target point, then are overwritten with the step.
                dx = getRandomX();
                dy = getRandomY();
                float catx = this.dx - x;
                float caty = this.dy - y;
                float len = (float) Math.sqrt(catx * catx + caty * caty);
                float k = mRandom.nextFloat();
                this.dx = catx / len;
                this.dx = this.dx + this.dx * k;
                this.dy = caty / len;
                this.dy = this.dy + this.dy * k;
            }
        }

        /**
         * The isDetected test in checkDetection keeps a UFO from being added to mDetected twice.
         */
        public void onObjDetected() {
            isDetected = true;
            alpha = 255f;
            mDetected.add(this);
            dispatchOnObjectNumberChange();
        }

        /**
         * Hides the UFO and gives it a new random spot, and a new heading if it moves, so a later
         * sweep can find it again.
         */
        public void onObjDisappeared() {
            isDetected = false;
            alpha = 0f;
            initObject(getRandomX(), getRandomY());
            mDetected.remove(this);
            dispatchOnObjectNumberChange();
        }

        /**
         * When reached from the frame loop, the listener is called on the draw thread.
         */
        private void dispatchOnObjectNumberChange() {
            int currentObjectNumber = mDetected.size();
            if (mListener != null) {
                mListener.onObjectNumberChange(currentObjectNumber);
            }
        }

        public void setLeft(int l) {
            this.left = l;
            this.right = left + width;
            checkDetection();
        }

        /**
         * Only each UFO's horizontal centre is tested against this box; the scanner calls it once
         * per frame.
         */
        public void checkDetection() {
            for (RadarObject o : mObjects) {
                if (o.pivotX >= left && o.pivotX <= right && !o.isDetected) {
                    o.onObjDetected();
                }
            }
        }

        /**
         * Only detected non-scanner objects fade, and reaching zero or below hides and respawns
         * them.
         */
        public void decAlpha() {
            if (alpha > 0) {
                if (!isScanner && isDetected) {
                    alpha -= ALPHA_DEC;
                    if (alpha <= 0) {
                        onObjDisappeared();
                    }
                }
            }
        }

        public void update() {
            if (isMoving) {
                left = (int) (left + dx);
                top = (int) (top + dy);
                right = left + width;
                bot = top + height;
                pivotX = (int) (left + width / 2f);
                pivotY = (int) (top + height / 2f);

                // Setting alpha to 1 makes a detected UFO disappear on its next decAlpha (1 - 1.1
                // < 0).
                if (left < 0 || top > maxObjY || right > maxObjX || bot < 0) {
                    alpha = 1f;
                }
            }
        }

        public void draw(Canvas c) {
            update();
            decAlpha();
            // The shared Paint carries each object's own alpha, rounded to an int.
            mPaint.setAlpha(Math.round(alpha));
            c.drawBitmap(mObjImages[imgI], left, top, mPaint);
        }

    }

    public interface RadarCallbackListener {
        /**
         * Receives the size of mDetected after each detection or disappearance.
         */
        void onObjectNumberChange(int newCount);
    }
}
