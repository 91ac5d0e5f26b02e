/*
 * Keeps one floating menu icon, a transparent full-size mask under it and an optional guide panel
 * on the game's root FrameLayout, in step with the activity lifecycle. init builds the views and
 * wires the icon click that opens or closes the guide. show and hide set the shown flag that
 * records whether the menu should be visible. onPause detaches the views but keeps that flag, and
 * onResume re-attaches them when it is set. parentLayout remembers which root holds the views, so
 * a new root can take them over. SdkConfig.isBusy and enabled both block attaching.
 */
package com.norlavex.platform.components;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlavex.platform.views.EglsFloateMenuGuideView;
import com.norlavex.platform.views.EglsFloateMenuIcon;
import com.norlavex.support.R;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsTester;
import com.norlavex.support.utils.ViewUtil;

/** 
 * @Description ：浮标管理类
 */
public class FloatMenuManager {
	
	private static FloatMenuManager instance;
	private EglsFloateMenuIcon menuView=null;
	private EglsFloateMenuGuideView guideView=null;
	private ImageView maskView=null;
	/**
	 * The root the views were last placed under, or null after hide or onPause take them off the
	 * current root.
	 */
	private FrameLayout parentLayout;
	private boolean enabled=true;
	/**
	 * Set to true only when show attaches the menu and cleared only by hide; onResume re-adds the
	 * views only while it is true.
	 */
	private boolean shown=false;
	/**
	 * True while guideView sits next to the icon; hide and onPause close it and detach guideView.
	 */
	private boolean guideOpen=false;

	private FloatMenuManager(){}

	public static FloatMenuManager getInstance() {
		if(instance==null){
			instance = new FloatMenuManager();
		}
		return instance;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Must run before show and onResume, which do nothing while menuView is null. Needs
	 * EglsBase.gameActivity set.
	 */
	public void init() {
		  EglsTester.printDebug("AGPFloateMenu -> init()");
		  maskView=new ImageView(EglsBase.gameActivity);
		  maskView.setBackgroundColor(Color.TRANSPARENT);
		  guideView=new EglsFloateMenuGuideView(EglsBase.gameActivity);
		  menuView=new EglsFloateMenuIcon(EglsBase.gameActivity);
		  menuView.setIconClickListener(new EglsFloateMenuIcon.OnIconClickListener() {
			@Override
			public void onIconClick() {
				// Clicks do nothing until show or onResume has set parentLayout, since the guide
				// is added to that layout.
				if(parentLayout!=null){
					if(guideOpen){
	            		guideOpen=false;
	            		parentLayout.removeView(guideView);
	            		menuView.setOpenFloateMenuGuide(guideOpen);
	            		menuView.hideBackground();
	            		menuView.setEnableMove(true);
	            	}else {
	            		guideOpen=true;
	            		menuView.setOpenFloateMenuGuide(guideOpen);
	            		// The guide goes on the side of the icon away from the screen edge, at the
	            		// same y. With the icon on the left it is placed at icon x plus icon
	            		// width, so icon x 0 and width 120 give guide x 120. On the right it is
	            		// placed at icon x minus the guide width. If the icon is on neither side,
	            		// the guide is still added but keeps its earlier position and background.
	            		if(menuView.isOnLeft()){
	            			guideView.setX(menuView.getX()+menuView.getDisplayWidth());
	            			guideView.setY(menuView.getY());
	            			menuView.setVisibility(View.VISIBLE);
	            			menuView.setBackground(R.drawable.egls_support_shape_floatemenu_guide_right_1);
	            			guideView.setBackground(R.drawable.egls_support_shape_floatemenu_guide_right_2);
	            		}else if(menuView.isOnRight()){
	            			guideView.setX(menuView.getX()-guideView.getDisplayWidth());
	            			guideView.setY(menuView.getY());
	            			menuView.setVisibility(View.VISIBLE);
	            			menuView.setBackground(R.drawable.egls_support_shape_floatemenu_guide_left_1);
	            			guideView.setBackground(R.drawable.egls_support_shape_floatemenu_guide_left_2);
	            		}
						parentLayout.addView(guideView);
	            		// Dragging stays off while the guide is open and is turned back on when a
	            		// second click closes it.
	            		menuView.setEnableMove(false);
	            	}
				}
			}
		});
		// Restores the icon position that onDestroy stores with savePoint.
		menuView.loadPoint();
	}

	public void onResume() {
		if (EglsBase.gameActivity != null) {
			EglsTester.printDebug("AGPFloateMenu -> onResume()");
			FrameLayout gameRoot = ViewUtil.getRoot(EglsBase.gameActivity);
			if (gameRoot != null && menuView != null) {
				 // If the menu is already in this root nothing changes. Otherwise it leaves the
				 // old parentLayout and joins the new root only when shown is still true, so
				 // onResume never turns on a menu that show did not.
				 if (menuView.getParent() != gameRoot) {
					if(parentLayout!=null){
				      if (menuView.getParent()==parentLayout) {
				    	parentLayout.removeView(menuView);
				    	parentLayout.removeView(maskView);
					  }
					}
				    parentLayout = gameRoot;
					if (!SdkConfig.isBusy() && enabled && shown) {
						gameRoot.addView(maskView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
						gameRoot.addView(menuView);
		            }
				}
			} else {
			    // With no root or no menu view, parentLayout just follows the root, which may be
			    // null.
			    parentLayout = gameRoot;
			}
		}
	}

	 public void onPause() {
		if (EglsBase.gameActivity != null) {
			EglsTester.printDebug("AGPFloateMenu -> onPause()");
			FrameLayout gameRoot = ViewUtil.getRoot(EglsBase.gameActivity);
			if (menuView != null && gameRoot != null) {
				// shown is left true here so onResume can restore the menu.
				if (shown) {
					gameRoot.removeView(menuView);
					gameRoot.removeView(maskView);
					if(guideOpen){
						guideOpen=false;
	            		menuView.setOpenFloateMenuGuide(guideOpen);
	            		menuView.resetState();
						gameRoot.removeView(guideView);
	            	}
				}
			}
			if (parentLayout == gameRoot) {
				parentLayout = null;
			}
		}
	}

	 public void onDestroy() {
		 if (EglsBase.gameActivity != null) {
			 EglsTester.printDebug("AGPFloateMenu -> onDestroy()");
			 if (menuView != null) {
				 // Position is saved before the view is dropped. Afterwards show and onResume do
				 // nothing until init runs again.
				 menuView.savePoint();
				 menuView = null;
			 }
		 }
	}

	public void show() {
		if (EglsBase.gameActivity != null) {
			FrameLayout gameRoot = ViewUtil.getRoot(EglsBase.gameActivity);
			EglsTester.printDebug("AGPFloateMenu -> show()");
			if (gameRoot != null && menuView != null) {
				// The menu is already attached to this root, so nothing is done and shown is left
				// as it is.
				if (menuView.getParent() == gameRoot) {
				} else {
					if(parentLayout!=null){
					    if (menuView.getParent()==parentLayout) {
					    	parentLayout.removeView(menuView);
					    	parentLayout.removeView(maskView);
						}
					}
					parentLayout = gameRoot;
					// When busy or disabled, shown stays false, so a later show tries again.
					if (!SdkConfig.isBusy() && enabled) {
						// If shown is true while the views are detached, as after onPause, show
						// adds nothing; onResume is what re-attaches them then.
						if(!shown){
							gameRoot.addView(maskView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
							gameRoot.addView(menuView);
					    	shown = true;
						}
					} 
				}
			} else {			    
			    parentLayout = gameRoot;
			}
	   }
	 }

	public void hide() {
		if (EglsBase.gameActivity != null) {
			FrameLayout gameRoot = ViewUtil.getRoot(EglsBase.gameActivity);
			EglsTester.printDebug("AGPFloateMenu -> hide()");
			if (shown&&menuView != null && gameRoot != null) {
				gameRoot.removeView(menuView);
				gameRoot.removeView(maskView);
				if(guideOpen){
					guideOpen=false;
            		menuView.setOpenFloateMenuGuide(guideOpen);
            		menuView.resetState();
					gameRoot.removeView(guideView);
            	}
			}
			// Cleared even when nothing was removed, so onResume will not re-add the menu.
			shown = false;
			if (parentLayout == gameRoot) {
				parentLayout = null;
			}
	   }
	}
}
