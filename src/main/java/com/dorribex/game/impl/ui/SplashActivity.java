/*
 * Shows a splash image and then hands off to the next screen. onCreate sets up a ViewAnimator with
 * slide animations and an ImageView, then starts SplashImageThread to load the image.
 * SplashBackgroundTask later posts navigationTask on the animator with a delay. That
 * SplashNavigator either opens the billing library's GameOpenActivity or calls startGameAndFinish,
 * and onDestroy removes the pending post.
 */
package com.dorribex.game.impl.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ViewAnimator;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class SplashActivity extends Activity {

	ViewAnimator animator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		animator = new ViewAnimator(this);
		setContentView(animator, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));

		// set in-out animation
		animator.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
		animator.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));

		// make emulated slide left animation
		animator.setAnimateFirstView(true);

		// create a background view
		ImageView image = new ImageView(this);
		image.setScaleType(ScaleType.CENTER_INSIDE);
		animator.addView(image, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

		// call thread to load logo image
		new SplashImageThread(this, image).start();
	}

	@Override
	protected void onDestroy() {
		// the player left the splash: the next screen is not opened any more
		animator.removeCallbacks(navigationTask);
		super.onDestroy();
	}

	/**
	 * Start the game activity.
	 *
	 */
	final void startGameAndFinish() {
		try {
			boolean hasClassName = false;

			// Lookup order is "ids_class_name" first, then "g_class_name". Each name tries
			// getIdentifier and then the field of the app's R$string class by reflection, and an
			// id of 0 means not found. For example, if only g_class_name exists, both first
			// attempts give 0 and the second block supplies the id.
			int classNameId = getResources().getIdentifier("ids_class_name", "string", getPackageName());
			if (classNameId == 0) {
				try {
					classNameId = Class.forName(getPackageName() + ".R$string").getField("ids_class_name").getInt(null);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			if (classNameId != 0) {
				hasClassName = true;
			}

			if (!hasClassName) {
				classNameId = getResources().getIdentifier("g_class_name", "string", getPackageName());
				if (classNameId == 0) {
					try {
						classNameId = Class.forName(getPackageName() + ".R$string").getField("g_class_name").getInt(null);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				if (classNameId != 0) {
					hasClassName = true;
				}
			}

			// If neither name resolves, nothing is started and the splash stays open.
			if (hasClassName) {
				Intent intent = new Intent();
				// The value of the found string resource is the activity class name, taken within
				// this package.
				intent.setComponent(new ComponentName(getPackageName(), getString(classNameId)));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				Intent launchIntent = getIntent();
				if (launchIntent != null) {
					Bundle extra = launchIntent.getExtras();
					if (extra != null) {
						// Extras from the intent that launched the splash are copied over, so the
						// game activity receives them.
						intent.putExtras(extra);
					}
				}
				startActivity(intent);

				finish();
			}
		} catch(Throwable e) {
			e.printStackTrace();
			// Any Throwable from this block, including a failing startActivity, is rethrown as a
			// RuntimeException, while reflection failures were already caught and only printed.
			throw new RuntimeException("does your package include file res/values/g_strings.xml?");
		}
	}

	/**
	 * Check whether the GameOpenActivity billing class is available
	 */
	final boolean hasGameOpenActivity() {
		try {
			Class.forName("cn.cmgame.billing.api.GameOpenActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();

			// Only the class lookup is tested, and false means the billing class is not on the
			// classpath.
			return false;
		}

		return true;
	}

	/**
	 * Navigation to the next Activity
	 *
	 */
	Runnable navigationTask = new SplashNavigator(this);
} // end class
