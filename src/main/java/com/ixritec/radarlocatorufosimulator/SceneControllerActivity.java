package com.ixritec.radarlocatorufosimulator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * This activity allows to control scenes
 * based on fragments. This should make the
 * switching and creation of new scenes easier.
 */
public class SceneControllerActivity extends ActionBarActivity{
	
	/**
	 * Negative values so they can never collide with a real scene index (always 0 or more) in the
	 * switch in setSceneFlipInAnim.
	 */
	private static final int FLIP_DIRECTION_NEXT = -1;
	private static final int FLIP_DIRECTION_PREV = -2;
	
	//array of scene holders
	public FragmentScene[] mSceneList;
	/**
	 * Always set from the flipper's displayed child after a switch, so it stays in step with the
	 * scene actually shown. It starts at 0, the first scene.
	 */
	public int mCurrentSceneIndex;
	
	//scene transition resources
	public ViewFlipper mSceneFlipper;
	/**
	 * Keyed by animation resource id, so lookups must use the same ids passed to
	 * initSceneFlipAnimations. An id not loaded there yields null.
	 */
	protected SparseArray<Animation> mFlipAnims;
	
	//ad loader
	public AdManager mAdLoader;
	
	//identifiers
	public boolean isDestroyed;
	
	public static void foo(){}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_scene_controller);
		mSceneFlipper = (ViewFlipper)findViewById(R.id.scene_flipper);
		
		mAdLoader = new AdManager(true).loadAd(this,R.id.down_ad_banner);
		
		//add scenes and corresponding animations
		initScenes(R.id.scene_flipper,FragmentStartScene.class,FragmentGameScene.class);	
		initSceneFlipAnimations(R.anim.slide_in_right,R.anim.slide_out_left
				,R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
	//scene builder
	private void initScenes(int container,Class... scenes){
		// All scenes are removed and added in one transaction, committed once at the end.
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		// One slot per class. A class without a public no-argument constructor is only logged and
		// leaves its slot null.
		mSceneList = new FragmentScene[scenes.length];
		for(int i=0;i<scenes.length;i++){
			//a scene restored from saved state is replaced by the new one
			Fragment restored = getSupportFragmentManager().findFragmentByTag("Scene_"+i);
			if(restored != null){
				trans.remove(restored);
			}
			@SuppressWarnings("rawtypes")
			Constructor cons;
			try {
				cons = scenes[i].getConstructor();
				FragmentScene scene = (FragmentScene)cons.newInstance();
				mSceneList[i] = scene;
				// Scenes are added to the container in order, so flipper child i is scene i;
				// setDisplayedChild relies on this.
				trans.add(container,scene,"Scene_"+i);
			} catch (java.lang.InstantiationException | IllegalAccessException 
					| InvocationTargetException | NoSuchMethodException e) {
				e.printStackTrace();
			} 
		}
		trans.commit();
	}
	
	//load anims
	private void initSceneFlipAnimations(int... anims){
		mFlipAnims = new SparseArray<Animation>();
		for(int i=0; i<anims.length; i++){
			final int animId = anims[i]; 
			Animation anim = AnimationUtils.loadAnimation(this, animId);
			mFlipAnims.append(animId, anim);
		}
	}
	
	/**
	 * Set scene in anim and link to a scene during flip
	 * @param animId
	 * @param linkedScene - scene index, or FLIP_DIRECTION_NEXT / FLIP_DIRECTION_PREV
	 */
	public void setSceneFlipInAnim(int animId, int linkedScene){
		Animation a = mFlipAnims.get(animId);
		switch(linkedScene){
		case FLIP_DIRECTION_NEXT:
			// The incoming scene gets the listener, so its onSceneAppear fires when this slide-in
			// ends.
			mSceneList[getNextSceneIndex()].linkSceneAnimation(a);
			break;
		case FLIP_DIRECTION_PREV:
			mSceneList[getPreviousSceneIndex()].linkSceneAnimation(a);
			break;
		default:
			mSceneList[linkedScene].linkSceneAnimation(a);
			break;
		}
		// The same Animation object is reused for every switch in this direction; only its
		// listener changes.
		mSceneFlipper.setInAnimation(a);
	}
	
	public void setSceneFlipOutAnim(int animId){
		mSceneFlipper.setOutAnimation(mFlipAnims.get(animId));
	}

	public void showNextScene(){
		// Animations are set and linked before the index changes, because the linked scene is
		// computed from the current index and the flipper uses them on setDisplayedChild.
		setSceneFlipInAnim(R.anim.slide_in_right, FLIP_DIRECTION_NEXT);
		setSceneFlipOutAnim(R.anim.slide_out_left);
		mSceneList[mCurrentSceneIndex].disable();
		mSceneList[mCurrentSceneIndex].onSceneHide(false);
		int nextScene = getNextSceneIndex();
		mSceneFlipper.setDisplayedChild(nextScene);
		// Read back from the flipper so the index matches what the flipper really displays.
		mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
		mSceneList[mCurrentSceneIndex].onSceneShow(false);
	}
	
	public void showPreviousScene(){
		setSceneFlipInAnim(R.anim.slide_in_left, FLIP_DIRECTION_PREV);
		setSceneFlipOutAnim(R.anim.slide_out_right);
		mSceneList[mCurrentSceneIndex].disable();
		mSceneList[mCurrentSceneIndex].onSceneHide(false);
		int prevScene = getPreviousSceneIndex();
		mSceneFlipper.setDisplayedChild(prevScene);
		mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
		mSceneList[mCurrentSceneIndex].onSceneShow(false);
	}

	public void showSceneByIndex(int sceneIndex){
		// Always slides in from the left, whichever side the target scene lies on.
		setSceneFlipInAnim(R.anim.slide_in_left, sceneIndex);
		setSceneFlipOutAnim(R.anim.slide_out_right);
		mSceneList[mCurrentSceneIndex].disable();
		mSceneList[mCurrentSceneIndex].onSceneHide(false);
		mSceneFlipper.setDisplayedChild(sceneIndex);
		mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();
		mSceneList[mCurrentSceneIndex].onSceneShow(false);
	}
	
	private int getNextSceneIndex(){
		// Wraps around: with two scenes, next of 1 is 0.
		return mCurrentSceneIndex == mSceneList.length -1 ? 0
				:mCurrentSceneIndex+1;
	}
	
	private int getPreviousSceneIndex(){
		// Wraps around: with two scenes, previous of 0 is 1.
		return mCurrentSceneIndex == 0 ? mSceneList.length -1
				:mCurrentSceneIndex-1;
	}
	
	/*
	 * Activity cycle
	 */
	@Override
	public void onPause(){
		super.onPause();
		mSceneList[mCurrentSceneIndex].disable();
		// true tells the scene this hide comes from a pause, not a scene switch.
		mSceneList[mCurrentSceneIndex].onSceneHide(true);
		mAdLoader.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		mSceneList[mCurrentSceneIndex].onSceneShow(true);
		mSceneList[mCurrentSceneIndex].enable();
		// No in-animation runs on resume, so onSceneAppear is called directly here.
		mSceneList[mCurrentSceneIndex].onSceneAppear();
		mAdLoader.onResume();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		isDestroyed = true;
		mAdLoader.onDestroy();
	}
	
	//scene holder
	public static class FragmentScene extends Fragment{
		protected SceneControllerActivity mActivity;
		/**
		 * Returned by the root view's touch listener; true consumes touches that reach the root
		 * view.
		 */
		private boolean isEnabled = true;
		
		public boolean isEnabled(){
			return isEnabled;
		}
		
		public void enable(){
			isEnabled = false;
		}
		
		public void disable(){
			isEnabled = true;
		}
		
		@Override
		public void onAttach(Activity activity){
			super.onAttach(activity);
			// The host activity must be a SceneControllerActivity, or this cast throws.
			mActivity = (SceneControllerActivity)activity;
		}
		
		/**
		 * Called on scene creation and initialization
		 * @param v - root view of the scene
		 * @param savedInstanceState - saved states and data
		 */
		@Override
		public void onViewCreated(final View v,Bundle savedInstanceState){
			ViewTreeObserver vto = v.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			    @SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				@Override
			    public void onGlobalLayout() {
			        // Global layout can fire before sizes are known. Waiting for nonzero size
			        // gives onLayoutInflated real dimensions, and removing the listener makes it
			        // run once.
			        if(v.getWidth() > 0 && v.getHeight() > 0) {
			            // removeOnGlobalLayoutListener exists only from API 16; older versions use
			            // the deprecated name.
			            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			            	v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			            } else {
			            	v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			            }
			            onLayoutInflated();
			        }
			    }
			});
			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return isEnabled;
				}
			});
		}
		
		@Override
		public void onDetach(){
			super.onDetach();
			// mActivity is null between detach and the next attach.
			mActivity = null;
		}
		
		/**
		 * Called when the views of the fragment are laid out.
		 * This allows the corresponding fragment to obtain view dimensions.
		 */
		public void onLayoutInflated(){}
		
		/**
		 * Called by scene controller after setting the scene as
		 * the displayed child in the scene flipper 
		 * @param isResuming - true if called from onResume, else called from showScene
		 */
		public void onSceneShow(boolean isResuming){}
		
		/**
		 * Called by scene controller before displaying a new scene
		 * @param isPausing - true if called from onPause, else called from showScene
		 */
		public void onSceneHide(boolean isPausing){}
		
		/**
		 * Called when the scene's in animation ends
		 * or the activity resumes.
		 */
		public void onSceneAppear(){}
		
		
		/* Animation matcher */
		public void linkSceneAnimation(Animation anim){
			// An Animation holds one listener, so linking replaces whichever scene was linked
			// before.
			anim.setAnimationListener(mInAnimListener);
		}
		
		private Animation.AnimationListener mInAnimListener = new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				// Unlinks itself so a later reuse of this Animation does not call this scene
				// unless it is linked again.
				animation.setAnimationListener(null);
				enable();
				onSceneAppear();
			}
			@Override
			public void onAnimationStart(Animation a) {
			}
			@Override
			public void onAnimationRepeat(Animation a) {
			}
		};
		
	   /**
		 * Scene action on back pressed
		 * @return boolean: true if the action requires not being 
		 * handled by the default scene controller event handler.
		 * False if the event requires to be handled by default
		 */
		public boolean onBackPressed(){
			return false;
		}
		
		//utils
		public float getDimen(int id){
			return getResources().getDimension(id);
		}
		
		public View findViewById(int resId){
			// Null before the view is created or after it is destroyed.
			return getView() != null ? 
					getView().findViewById(resId):null;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The scene gets the first chance to consume back.
		if(!mSceneList[mCurrentSceneIndex].onBackPressed()){
			switch(mCurrentSceneIndex){
				case 0://start menu
					finish();
					break;
				default:
					showPreviousScene();
					mAdLoader.showInterstitial();
					break;
				}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
