package com.ixritec.radarlocatorufosimulator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class U {

	public static class screenshot{
		
		/**
		 * Captures a screen shot of the given view and returns it as
		 * a Bitmap
		 * @param v - the view
		 * @return the produced Bitmap, null if the passed in view is null
		 * or has no size
		 */
		public static Bitmap takeViewScreenShot(View v){
			
			if(v == null){
				return null;
			}
			
			int width = v.getWidth();
			int height = v.getHeight();
			
			// createBitmap rejects zero sizes, so an unmeasured view returns null instead.
			if(width == 0 || height == 0){
				return null;
			}
			
			// ARGB_8888 takes 4 bytes per pixel, e.g. 1080x1920 is about 8.3 MB.
			Bitmap bitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			v.draw(c);
			
			return bitmap;
		}
		
		/**
		 * Takes a screenshot of the given view and returns
		 * it as a Bitmap. The screenshot will contain the
		 * view with the hidden elements with the given ids.
		 * @param v - The view
		 * @param ids - The elements to hide
		 * @return The generated Bitmap, null if the screen shot
		 * could not be generated.
		 */
		public static Bitmap takeScreenShotWithoutElements(View v,
				Integer[] ids){
			return takeScreenShotWithoutElements(v,ids,0,0);
		}
		
	/**
		 * Captures a screen shot of the given view without the elements
		 * with the given ids, scaled to the given size if both are non zero
		 * @param v - the view
		 * @return the produced Bitmap, null if the screen shot could not be generated
		 */
		public static Bitmap takeScreenShotWithoutElements(View v,
				Integer[] ids,int useForcedWidth,int useForcedHeight){

			// Every id must exist under v. The views are skipped while drawing and restored after
			// capture.
			View[] tempEls = new View[ids.length];
			for(int i=0;i<ids.length;i++){
				View invisible = v.findViewById(ids[i]);
				tempEls[i] = invisible;
				invisible.setWillNotDraw(true);
			}
			Bitmap screen = takeViewScreenShot(v);
			// Scales only when both forced sizes are nonzero. The unscaled bitmap is recycled, so
			// only the scaled copy survives.
			if(screen != null && useForcedWidth != 0 && useForcedHeight != 0){
				Bitmap resizedScreen = Bitmap.createScaledBitmap(screen, useForcedWidth, useForcedHeight, true);
				screen.recycle();
				screen = resizedScreen;
			}
			for(int i=0;i<tempEls.length;i++){
				tempEls[i].setWillNotDraw(false);
			}
			return screen;
		}
		
	}
	
	/**
	 * Used to compute view positions
	 */
	public static class layout{
		
		public static int getRelativeLeft(View v,int relativeTo){
			// Walks up the parents, summing offsets until the parent has id relativeTo. Example:
			// left 10 inside a parent at left 30 gives 40. An ancestor with that id must exist.
			View parent = (View)v.getParent();
			return parent.getId() == relativeTo ? v.getLeft()
			        : v.getLeft() + getRelativeLeft(parent,relativeTo);
			}
			    
		public static int getRelativeTop(View v,int relativeTo){
			View parent = (View)v.getParent();
			return parent.getId() == relativeTo ? v.getTop()
			        : v.getTop() + getRelativeTop(parent,relativeTo);
			}
		
	}
	
	public static class gallery{
		
		
		/**
		 * Save a bitmap to the default gallery using the given parameters.
		 * @param context
		 * @param pathId - string id of the folder name
		 * @param savedMessageId - string id of the message shown after saving
		 * @param screenShot
		 */
		public static void saveImageToGallery(
				Context context,
				int pathId,
				int savedMessageId,
				Bitmap screenShot){

			String path = context.getString(pathId);
			String savedMessage = context.getString(savedMessageId);
			saveImageToGallery(context,path,savedMessage,screenShot);
		}
		
		public static void saveImageToGallery(
				Context context,
				String path,
				String savedMessage,
				Bitmap screenShot){


			if(screenShot != null){
				// The folder is created under the public Pictures directory.
				File galleryDirectory = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + path + "/");
			// have the object build the directory structure, if needed.
				galleryDirectory.mkdirs();

			//Create file name from the current time
				String fileName = "t_" + System.currentTimeMillis() + ".jpg";

			//Try to save the file
				File imageFile = new File(galleryDirectory, fileName);

				try { // Compress the bitmap as JPEG into the external file.
					OutputStream fout = new FileOutputStream(imageFile);
					// JPEG quality 80 on the 0 to 100 scale; alpha is not kept.
					screenShot.compress(Bitmap.CompressFormat.JPEG, 80, fout);
					fout.flush();
					fout.close();

					// The broadcast lets the media scanner index the file so it shows in the
					// gallery.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					mediaScanIntent.setData(Uri.fromFile(imageFile));
					context.sendBroadcast(mediaScanIntent);
					// AlertDialog needs a context that can show windows, such as an Activity.
					final AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(savedMessage);
					builder.setCancelable(true);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				} catch (FileNotFoundException e) {
					e.printStackTrace();

				} catch (IOException e) {
		            e.printStackTrace();
				}
			}
		}
	}

}
