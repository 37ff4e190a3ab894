package com.lanvario.utils;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanvario.R;
import com.lanvario.common.Config;

public class FrescoUtil {

	public static final String TAG = "FrescoUtil";

	private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime()
			.maxMemory();
	private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;

	/**
	 * @param mContext
	 * @param imgView
	 *            显示图像
	 * @param width
	 *            导入到imageView的宽度
	 * @param height
	 *            导入到imageView的高度
	 * @param type
	 *            type 0-在线图像 1-本地图片 其他-本地默认图像R.mipmap.ic_default
	 * @param urlOrRid
	 *            在线图像的Url 或者 本地图片的资源id
	 * @param notUseLocalCache
	 *            不使用本地缓存,即从头开始下载图片
	 * @param isRound
	 *            是否显示为圆形
	 */

	public static void setImage(Context mContext, SimpleDraweeView imgView,
			int width, int height, int type, String urlOrRid,
			boolean notUseLocalCache, boolean isRound) {
		// A null or empty source, or a null view, leaves the view unchanged.
		if (null == urlOrRid || urlOrRid.equalsIgnoreCase("")
				|| null == imgView) {
			return;
		}
		if (notUseLocalCache) {
			try {
				ImagePipeline imagePipeline = Fresco.getImagePipeline();
				imagePipeline.evictFromCache(Uri.parse(urlOrRid));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Uri uri = null;
		String uriString = urlOrRid;
		String localUriString = "";
		switch (type) {
		case 0:
			break;
		case 1:
			localUriString = "res://" + Config.pkgName + "/";
			break;
		// Any other type ignores urlOrRid and points at R.mipmap.ic_default; type 0 keeps the URL
		// exactly as given.
		default:
			// 默认图像，不使用传入的地址
			localUriString = "res://" + Config.pkgName + "/" + R.mipmap.ic_default;
			uriString = "";
			break;
		}

		uriString = localUriString.concat(uriString);
		uri = Uri.parse(uriString);
		if(isRound) {
			// The circle is set only when isRound is true; a hierarchy set earlier on this view is
			// not reset when it is false.
			GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder
					.newInstance(mContext.getResources())
					.setRoundingParams(RoundingParams.asCircle()).build();
			imgView.setHierarchy(hierarchy);
		}

		// ResizeOptions asks Fresco to decode near width by height rather than at the full image
		// size.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
				.setResizeOptions(new ResizeOptions(width, height)).build();
		// Passing the old controller lets Fresco reuse it for this view instead of building one
		// from scratch.
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setOldController(imgView.getController())
				.setImageRequest(request).build();
		imgView.setController(controller);

	}

	/**
	 * @param mContext
	 * @param imgView
	 *            显示图像
	 * @param width
	 *            导入到imageView的宽度
	 * @param height
	 *            导入到imageView的高度
	 * @param type
	 *            type 0-在线图像 1-本地图片 其他-本地默认图像R.mipmap.ic_default
	 * @param urlOrRid
	 *            在线图像的Url 或者 本地图片的资源id
	 * @param notUseLocalCache
	 *            不使用本地缓存,即从头开始下载图片
	 */
	public static void setImage(Context mContext, SimpleDraweeView imgView,
			int width, int height, int type, String urlOrRid,
			boolean notUseLocalCache) {
		setImage(mContext, imgView, width, height, type, urlOrRid,
				notUseLocalCache, false);
	}

}
