/*
 * Shows a swipeable full-screen gallery of the images passed in the launch Intent, starting at a
 * given index. The activity owns one ImageFetcher backed by the shared images cache. Each page is
 * an ImageDetailFragment that holds only its url and asks the host's fetcher to load it.
 * createImageIntent builds the launching Intent, since the extra keys are private.
 */
package me.welretor.ui.phone;

import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.welretor.R;
import me.welretor.api.model.Image;
import me.welretor.image.ImageCache;
import me.welretor.image.ImageFetcher;

/**
 * Full-screen pager over the photos of a check-in or a profile, opened at the tapped photo.
 */
public class ImageDetailsActivity extends FragmentActivity {
	private static final String EXTRA_IMAGES = "IMAGES";
	private static final String EXTRA_INDEX = "INDEX";
	private static final String IMAGE_CACHE_DIR = "images";

	private ImageFetcher mImageFetcher;
	private ArrayList<Image> mImages;

	public static Intent createImageIntent(Context context, int index, ArrayList<Image> images) {
		Intent intent = new Intent(context, ImageDetailsActivity.class);
		// The list travels as a Serializable extra, so every Image in it must be serializable for
		// the Intent to be sent.
		intent.putExtra(EXTRA_IMAGES, images);
		intent.putExtra(EXTRA_INDEX, index);
		return intent;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_details_pager);

		mImages = (ArrayList<Image>) getIntent().getSerializableExtra(EXTRA_IMAGES);
		// A missing extra gives an empty pager instead of a crash in getCount.
		if (mImages == null) {
			mImages = new ArrayList<Image>();
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The fetcher is given the longer screen side, e.g. 800 on a 480x800 display, whichever
		// way the device is held.
		mImageFetcher = new ImageFetcher(this, Math.max(metrics.widthPixels, metrics.heightPixels));
		mImageFetcher.setImageCache(ImageCache.findOrCreateCache(this, new ImageCache.ImageCacheParams(IMAGE_CACHE_DIR)));

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
		pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.image_detail_pager_margin));
		// ViewPager clamps an index past the end of the list to the last page; without the extra
		// the first page opens.
		pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
	}

	ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	/**
	 * FragmentStatePagerAdapter drops off-screen page fragments and keeps only their saved state,
	 * so getItem may be called again for the same position.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(mImages.get(position).getUrl());
		}
	}

	/** One photo of the pager. */
	public static class ImageDetailFragment extends Fragment {
		private static final String ARG_URL = "url";

		/**
		 * The url is kept in the arguments so it survives the pager destroying and recreating the
		 * fragment.
		 */
		static ImageDetailFragment newInstance(String url) {
			ImageDetailFragment fragment = new ImageDetailFragment();
			Bundle args = new Bundle();
			args.putString(ARG_URL, url);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View root = inflater.inflate(R.layout.image_details_fragment, container, false);
			ImageView imageView = (ImageView) root.findViewById(R.id.imageView);
			String url = getArguments().getString(ARG_URL);
			// getActivity is cast, so this fragment works only inside ImageDetailsActivity; a null
			// url leaves the image empty.
			if (url != null) {
				((ImageDetailsActivity) getActivity()).getImageFetcher().loadImage(url, imageView);
			}
			// The progress bar is hidden as soon as the load is requested, not when the image
			// arrives.
			root.findViewById(R.id.progressBar).setVisibility(View.GONE);
			return root;
		}
	}
}
