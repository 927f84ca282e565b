/*
 * Builds Tencent SDK share bundles for web pages, images, audio and a share bean, then posts each
 * bundle as a task on the SDK's main handler. Bundles bound for QQ go through QqShareTask and
 * those bound for Qzone through QzoneShareTask. Both tasks read the context held here and report
 * results to the given listener through a matching UI listener. The share therefore runs after the
 * public method returns, not during it.
 */
package com.calsalio.share.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QqShareHelper {
	/**
	 * The share tasks and UI listeners read this field. The tasks cast it to Activity, so it must
	 * be one by the time a share runs.
	 */
	Context context;

	public QqShareHelper( Context context) {
		this.context=context;
	}

	public void shareBundleToQzone(final Bundle bundle, final Tencent tencent, final ICommonShareListener shareListener) {
		// Posting runs the Qzone share later on the handler's thread. The task keeps this same
		// bundle reference rather than a copy.
		ThreadManager.getMainHandler().post(new QzoneShareTask(this, tencent, bundle, shareListener));
	}

	public void shareWebPage(String title, String content, String appName, String imgUrl,
							 String targetUrl, CommonSharePlatform sharePlatform, Tencent tencent, ICommonShareListener shareListener) {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 6);
		bundle.putString("title", title);
		bundle.putString("summary", content);
		bundle.putString("appName", appName);
		bundle.putString("targetUrl", targetUrl);
		bundle.putString("imageUrl", imgUrl);
		// Only QQ_Friend and QQ_Zone dispatch. Any other platform builds the bundle and drops it.
		if (sharePlatform == CommonSharePlatform.QQ_Friend) {
			shareBundleToQq(bundle, tencent, shareListener);
		} else if (sharePlatform == CommonSharePlatform.QQ_Zone) {
			shareBundleToQzone(bundle, tencent, shareListener);
		}
	}

	public void shareImage(String title, String content, String appName,
						   String[] imageArr, String videoUrl,
						   CommonSharePlatform sharePlatform, Tencent tencent, ICommonShareListener shareListener) {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", content);
		bundle.putString("appName", appName);
		bundle.putString("targetUrl", videoUrl);

		if (sharePlatform == CommonSharePlatform.QQ_Friend) {
			// A null or empty array ends the friend share silently, with no listener call.
			if (imageArr == null || imageArr.length == 0)
				return;

			String qqBmShareUrl = imageArr[0];
			if (!TextUtils.isEmpty(qqBmShareUrl)
					&& (qqBmShareUrl.startsWith("http://")
					|| qqBmShareUrl.startsWith("https://"))) {
				bundle.putString("imageUrl",imageArr[0]);
			} else {
				bundle.putString("imageLocalUrl",imageArr[0]);
			}

			shareBundleToQq(bundle, tencent, shareListener);
		} else if (sharePlatform == CommonSharePlatform.QQ_Zone) {
			// Qzone gets every entry of the array, in order, as a string list under the same
			// imageUrl key.
			ArrayList<String> listImageUrl = new ArrayList<String>();
			for (String strUrl : imageArr) {
				listImageUrl.add(strUrl);
			}
			bundle.putStringArrayList("imageUrl", listImageUrl);
			shareBundleToQzone(bundle, tencent, shareListener);
		} else if (sharePlatform == CommonSharePlatform.QQ_Weibo) {

		}
	}

	public void shareAudio(String title, String content, String appName,
						   String imageUrl, String targetUrl, String audioUrl,
						   CommonSharePlatform sharePlatform, Tencent tencent,  ICommonShareListener shareListener) {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 2);
		bundle.putString("title", title);
		bundle.putString("summary", content);
		bundle.putString("appName", appName);
		bundle.putString("targetUrl", targetUrl);
		bundle.putString("imageUrl", imageUrl);
		bundle.putString("audio_url", audioUrl);
		// cflag is set only for these two platforms, and the bundle goes to shareBundleToQq below
		// either way.
		if (sharePlatform == CommonSharePlatform.QQ_Friend) {
			bundle.putInt("cflag", 2);
		} else if (sharePlatform == CommonSharePlatform.QQ_Zone) {
			bundle.putInt("cflag", 1);
		}
		shareBundleToQq(bundle, tencent, shareListener);
	}


	public void shareBean(CommonShareBaseBean bean,Tencent mTenCent,ICommonShareListener shareListener) {
		Bundle the_param_map = new Bundle();
		the_param_map.putString("appName", bean.getAppName());
		String url = bean.getImgUrl();
		if (!TextUtils.isEmpty(url)
				&& (url.startsWith("http://")
				|| url.startsWith("https://"))) {
			the_param_map.putString("imageUrl",url);
		} else {
			the_param_map.putString("imageLocalUrl",url);
		}
		the_param_map.putInt("req_type", 5);
		// Any platform other than QQ_Zone, including null, gets cflag 2.
		if(bean.getSharePlatform()== CommonSharePlatform.QQ_Zone) {
			the_param_map.putInt("cflag", 1);
		}else{
			the_param_map.putInt("cflag", 2);
		}
		shareBundleToQq(the_param_map,mTenCent,shareListener);

	}

	/**
	 * This works like shareBundleToQzone but posts a QqShareTask, whose result reaches the
	 * listener through QqUiListener.
	 */
	public void shareBundleToQq(final Bundle bundle, final Tencent tencent, final ICommonShareListener shareListener) {
		ThreadManager.getMainHandler().post(new QqShareTask(this, tencent, bundle, shareListener));
	}

	public void shareEmpty(Bundle bundle, Tencent tencent, ICommonShareListener shareListener){

	}

}
