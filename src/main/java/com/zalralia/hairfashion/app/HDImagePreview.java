/*
 * Shows a list of image URLs as full-screen swipeable pages, starting at the index the caller asks
 * for and keeping a "current/total" label in step with the pager. ImagePagerAdapter reuses the
 * page views it removed, rewrites each URL to its large form before loading it, and wires each
 * image to this activity's click handler, so a tap closes the preview. The save button runs
 * saveImage on TaskExecutor. saveImage compresses the current page's disk-cached file into the
 * app's ImgCache folder, adds it to the gallery and reports the result back on the UI thread.
 */
package com.zalralia.hairfashion.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.task.TaskExecutor;
import com.zalralia.hairfashion.util.CommonUtils;
import com.zalralia.hairfashion.util.CrashHandler;
import com.zalralia.hairfashion.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览Activity
 */
public class HDImagePreview extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
	/**
	 * Entries are overwritten in place with their large form as pages are built, so saveImage
	 * looks up the disk cache with the same URL that was actually loaded.
	 */
	private String[] images;
	
	private ViewPager viewPager;
	
	private TextView pageText;
	
	private DisplayImageOptions displayOptions;
	
	private int position;
	/**
	 * Holds views that destroyItem took out of the pager; instantiateItem takes from here before
	 * inflating a new page.
	 */
	private List<View> recycledViews;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hd_image_preview);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// The caller must supply this array, since its length is read below for the page label and
		// the adapter count.
		images = getIntent().getStringArrayExtra("images");
		position = getIntent().getIntExtra("position", 0);
		// Built once and shared by every page the adapter loads.
		displayOptions = createDisplayOptions();
		
		ImageView saveBtn = (ImageView) findViewById(R.id.iv_save);
		saveBtn.setOnClickListener(this);
		int type = getIntent().getIntExtra("type", 0);
		// ImgsActivity passes type 1 when previewing local picks, which have nothing to save.
		if(type==1){
			saveBtn.setVisibility(View.GONE);
		}
			
		
		//做一个视图缓存池,当View被移除页面时,将View放入,当一个新的View添加时,直接
		// remove一个View.这相当于对被添加到ViewPager中的View做新旧轮换
		recycledViews = new ArrayList(images.length);
		
		pageText = (TextView) findViewById(R.id.txt_page);
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter must be set before setCurrentItem, or the requested index would not exist
		// yet.
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(this);
		
		// The index is zero-based, so position 0 with 5 images shows "1/5"; onPageSelected keeps
		// this label current after each swipe.
		pageText.setText((position+1) +"/"+ images.length);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageUtil.recycleView(viewPager);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		CrashHandler.logDebug("HDImagePreview", "图片预览对象回收了");
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_save:
			// The dialog is shown on the UI thread before the work leaves it; saveImage posts its
			// result back with runOnUiThread.
			loadingDialog.setMessage("正在保存").show();
			TaskExecutor.getInstance().execute(new SaveImageRunnable(this));
			break;

		default:
			// Any other clicked view lands here, including each page's image view, so tapping a
			// picture closes the preview.
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// 保存当前页的图片并通知图库
	final void saveImage() {
		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		// Uses the pager's live current item rather than the starting position, so the saved image
		// is the one on screen.
		File imageFile = cache.get(images[viewPager.getCurrentItem()]);
		String imagePath = imageFile.getPath();
		// The millisecond timestamp gives each save its own file name.
		String imageName ="pic-"+System.currentTimeMillis()+".jpg";
		String savedPath = CommonUtils.compressImageFile(getApplicationContext(), imagePath, CommonUtils
				.getStorageDir(getApplicationContext(), "/ImgCache") + "/" + imageName);
		// A null path means compression gave no output, as for an image still downloading, so
		// nothing is added to the gallery and the failure is shown instead.
		if (savedPath != null) {
			// 通知图库添加图片
			CommonUtils.insertImageToGallery(getApplicationContext(), imageName, savedPath);
			// saveImage runs on a worker thread, so UI feedback must be posted back to the main
			// thread.
			runOnUiThread(new SaveSuccessRunnable(this, savedPath));
		} else {
			runOnUiThread(new SaveFailedRunnable(this));
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		pageText.setText((position + 1) + "/" + images.length);
	}
	
	private DisplayImageOptions createDisplayOptions(){
		// Resetting the view before loading stops a reused page from briefly showing its previous
		// image. Disk caching is what lets saveImage find the file afterwards.
		return new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.showImageOnLoading(R.color.transparent)
			.showImageForEmptyUri(R.color.transparent)
			.showImageOnFail(R.color.transparent)
			.build();
	}

	class ImagePagerAdapter extends PagerAdapter {

		private ImagePagerAdapter() {
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View contentView = null;
			if(recycledViews.size() > 0){
				// Takes the most recently pooled view, so the pool works as a stack.
				contentView = recycledViews.remove(recycledViews.size() - 1);
			}else{
				LayoutInflater inflater = LayoutInflater.from(HDImagePreview.this);
				// Inflated with no parent because container.addView below attaches it.
				contentView = inflater.inflate(R.layout.photo_preview_item, null);
			}
			
			ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_photo);
			TextView textView = (TextView) contentView.findViewById(R.id.tv_rate);
			imageView.setOnClickListener(HDImagePreview.this);
			
			//高清图片
			String url = images[position];
			if(ImageUtil.isLargeUrl(url) == false){
				// Stored back into images so later reloads and saveImage use the large URL too.
				images[position] = ImageUtil.toLargeUrl(url);
			}
			
			ImageLoader.getInstance().displayImage(
					images[position], imageView, displayOptions,
					new PreviewLoadingListener(this, textView),
					new PreviewProgressListener(this, textView));
			
			container.addView(contentView);
			return contentView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View contentView = (View) object;
			container.removeView(contentView);
			ImageUtil.recycleView(contentView);
			// Pooled only after removal, so a reused view never has two parents.
			recycledViews.add(contentView);
		}
		
	}

}
