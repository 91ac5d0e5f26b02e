/*
 * Shows one image per page in a swiping pager, where each page's image comes from a URI string in
 * the array passed at construction. Page views are built once per position and kept in an
 * ItemCache, so a page that scrolls away and back is re-attached rather than rebuilt or reloaded.
 * Bitmaps arrive through ImageUtil's callback and are stored and shown on the UI thread, and
 * callers can read them through getCache().
 */
package com.norlavex.platform.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlavex.platform.R;
import com.norlavex.support.utils.ImageUtil;

public class EglsSimpleUriPagerAdapter extends PagerAdapter {

	private Activity activity;
	private String[] uris;

	private ItemCache cache;

	public EglsSimpleUriPagerAdapter(Activity activity,
									 String[] uris) {

		this.activity = activity;
		this.uris = uris;
		// One slot per URI in each array, so the constructor fails if uris is null.
		cache = new ItemCache(uris.length);
	}

	public ItemCache getCache() {

		return cache;
	}

	@Override
	public void destroyItem(ViewGroup container,
							int position,
							Object object) {

		// The view is only detached from the container and stays in the cache for the next
		// instantiateItem call at this position.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {

		return (uris == null) ? 0 : uris.length;
	}

	@NonNull
	@SuppressWarnings({"Convert2Diamond", "AnonymousInnerClassMayBeStatic", "AnonymousHasLambdaAlternative"})
	@Override
	public Object instantiateItem(@NonNull ViewGroup container,
								  final int position) {

		// A view is inflated and its load started only the first time a position is shown, so each
		// URI is requested at most once.
		if (cache != null && cache.views[position] == null) {

			cache.views[position] = View.inflate(activity,
												 R.layout.egls_agp_image_pager_item,
												 null);
			cache.imageViews[position] = (ImageView) cache.views[position].findViewById(R.id.iv_image_pager_item);
			ImageUtil.uriToBitmap(uris[position],
								  new ImageUtil.OnLoadImageCallback() {

									  @Override
									  public void onLoaded(final Bitmap bitmap) {

										  // The callback may run off the main thread, and Android
										  // views must be changed on it.
										  activity.runOnUiThread(new Runnable() {

											  @Override
											  public void run() {

												  cache.bitmaps[position] = bitmap;
												  cache.imageViews[position].setImageBitmap(bitmap);
											  }
										  });
									  }
								  });
		}

		container.addView(cache.views[position]);

		return cache.views[position];
	}

	@Override
	public boolean isViewFromObject(@NonNull View view,
									@NonNull Object object) {

		// instantiateItem returns the page view itself as the key object, so identity with the
		// view is the match.
		return view.equals(object);
	}

	public class ItemCache {

		View[] views;
		ImageView[] imageViews;
		Bitmap[] bitmaps;

		public ItemCache(int length) {

			views = new View[length];
			imageViews = new ImageView[length];
			bitmaps = new Bitmap[length];
		}

		/**
		 * Slots stay null until their image has loaded.
		 */
		public Bitmap[] getBitmaps() {

			return bitmaps;
		}
	}
}
