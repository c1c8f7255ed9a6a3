/*
 * Shows a home-page product recommendation block of five clickable images over a themed
 * background, all sized from the window width. Construction inflates the layout, sizes the images
 * and background, and precomputes the block height. setData then maps advertisements to slots by a
 * "position:" value in each keyword, storing each slot's jump URL as its view tag and reporting
 * analytics, and onClick reads that tag to navigate. The block keeps a height of 0 unless slots 1
 * to 5 are all filled.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 产品推荐
 */

public class ProductRecommendView extends LinearLayout implements View.OnClickListener
{
	private FrescoImageView imageOne;
	private FrescoImageView imageTwo;
	private FrescoImageView imageThree;
	private FrescoImageView imageFour;

	private FrescoImageView imageFive;

	private final float ratioOne = (float) 1.025974;
	private final float ratioTwo = (float) 2.5270271;//187:74
	private final float ratioFour = (float) 2.1351352;//158:74
	private final float widthRatioNarrow = (float) 0.42133334;//158/375
	private final float widthRatioWide = (float) 0.49866667;//187/375

	private FrescoImageView bgImage;
	/**
	 * Block height used when the block is shown: the window width divided by heightRatio, e.g.
	 * 1080 / 1.5243902 = 708 px.
	 */
	private int recommendHeight;

	private final float heightRatio = (float) 1.5243902;//375/246

	public ProductRecommendView(Context context)
	{
		this(context, null);
	}

	public ProductRecommendView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ProductRecommendView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.view_product_recommend, this);
		initImageViews();
		// initBgImage must come after the inflate, since it looks up bgImage and then calls
		// setThemeData, which loads into it.
		initBgImage();
	}

	private void initBgImage()
	{
		bgImage = (FrescoImageView) findViewById(R.id.fiv_bg);
		int bgWidth = AndroidUtils.getWindowWidth(getContext());
		// 246/375 of the width, e.g. 1080 px wide gives 708 px, the same as recommendHeight.
		int bgHeight = (int) ((bgWidth * 1.0f) * 246 / 375);
		ViewUtils.setSize(bgImage, bgWidth, bgHeight);
		setThemeData(null);
		recommendHeight = (int) ((1.0f * bgWidth) / heightRatio);
	}

	private void initImageViews()
	{
		imageOne = (FrescoImageView) findViewById(R.id.fiv_one);
		imageTwo = (FrescoImageView) findViewById(R.id.fiv_two);
		imageThree = (FrescoImageView) findViewById(R.id.fiv_three);
		imageFour = (FrescoImageView) findViewById(R.id.fiv_four);
		imageFive = (FrescoImageView) findViewById(R.id.fiv_five);

		imageOne.setOnClickListener(this);
		imageTwo.setOnClickListener(this);
		imageThree.setOnClickListener(this);
		imageFour.setOnClickListener(this);
		imageFive.setOnClickListener(this);

		// Slots one and four are narrow (158/375 of the width) and slots two, three and five are
		// wide (187/375); on a 1080 px window the wide ones come out 538 x 212 and slot four 455 x
		// 213.
		int[] size = computeSize(widthRatioNarrow, ratioOne);
		ViewUtils.setSize(imageOne, size[0], size[1]);

		size = computeSize(widthRatioWide, ratioTwo);
		ViewUtils.setSize(imageTwo, size[0], size[1]);
		ViewUtils.setSize(imageThree, size[0], size[1]);
		ViewUtils.setSize(imageFive, size[0], size[1]);

		size = computeSize(widthRatioNarrow, ratioFour);
		ViewUtils.setSize(imageFour, size[0], size[1]);
	}

	/**
	 * The body is empty; the annotations carry the fixed event keys and values and name each
	 * parameter as an extra key, so call sites pass only slot data.
	 */
	@SensorsTrace(paramsK = { "event_type", "$title", "type", "outer_channel" }, paramsV = {
			"推荐位点击",
			"首页",
			"首页商品推荐位",
			"1001001002"}, type = 5)
	private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam
			("position") String position, @SensorsTraceParam("$element_content") String imgUrl, @SensorsTraceParam
			("object_id") String proCode, @SensorsTraceParam("information") long information, @SensorsTraceParam("$url")
			                                   String url)
	{
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view)
	{
		// The tag is the jump URL stored by setData; a slot never filled keeps a null tag, and
		// with an empty URL the click is only tracked.
		String jumpUrl = (String) view.getTag();
		if (StringUtils.isEmpty(jumpUrl))
		{
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			return;
		}
		Router.forUrl(getContext(), jumpUrl).navigate();
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	public void setData(List<Advertisement> advertisements)
	{
		boolean isEnough = true;
		// A null list or fewer than five advertisements can never fill the five slots, so the
		// block is collapsed to 0 height at once.
		if (advertisements != null && advertisements.size() >= 5)
		{
			isEnough = true;
		}
		else
			isEnough = false;

		ViewUtils.setHeight(this, isEnough ? recommendHeight : 0);
		if (!isEnough)
		{
			return;
		}

		// Slots not yet filled. Removing each slot as it is taken means a later advertisement with
		// the same position is skipped, and the list is empty only when all five are filled.
		List<Integer> types = new ArrayList<Integer>();
		types.add(1);
		types.add(2);
		types.add(3);
		types.add(4);
		types.add(5);

		String imgUrl = null;
		String jumpUrl = null;
		long advId = 0;
		String conditionValue = "";
		int position = 0;
		String proNum = "";
		for (Advertisement advertisement : advertisements)
{
    // Skips any advertisement without a first resource holding a first attachment, since the image
    // and jump URLs are read from those.
    if (advertisement == null || advertisement.resources == null || advertisement.resources.isEmpty() || advertisement.resources.get(0) == null ||
		    advertisement.resources.get(0).attchments == null || advertisement.resources.get(0).attchments.isEmpty() || advertisement.resources.get(0).attchments.get(0) == null)
	{
		continue;
	}
	imgUrl = advertisement.resources.get(0).attchments.get(0).imgUrl;
	jumpUrl = advertisement.resources.get(0).linkUrl;
	advId = advertisement.id;
	conditionValue = advertisement.conditionValueName;
	// Without a keyword there is no position, so the advertisement fills no slot.
	if (StringUtils.isEmpty(advertisement.keyword))
	{
		continue;
	}
	// A keyword such as "position:2,proNum:A1" gives position 2 and proNum "A1"; a missing or
	// non-numeric position gives 0, which matches no slot.
	position = extractIntParam(advertisement.keyword,"position:");
	proNum = extractParam(advertisement.keyword,"proNum:");
	if (types.contains(position))
	{
		// Boxing is needed here, since remove(int) would remove by index rather than by value.
		types.remove(Integer.valueOf(position));
		// Each case loads the image with a placeholder, stores the jump URL for onClick, and
		// reports click and exposure data with that slot's label.
		switch (position)
		{
			case 1:
				imageOne.loadUrl(imgUrl,R.drawable.pic_main_32_21);
				imageOne.setTag(jumpUrl);

				analyAppClick(getContext(), imageOne, "左一", conditionValue, proNum, advId, jumpUrl);
				SensorAnalyUtils.analySensorExposureWithSource(false,proNum,null,null,jumpUrl,null,"左一",
						"首页","首页商品推荐位",String.valueOf(advId));
				break;
			case 2:
				imageTwo.loadUrl(imgUrl,R.drawable.pic_main_32_21);
				imageTwo.setTag(jumpUrl);

				analyAppClick(getContext(),imageTwo,"右一",conditionValue,proNum,advId,jumpUrl);
				SensorAnalyUtils.analySensorExposureWithSource(false,proNum,null,null,jumpUrl,null,"右一",
						"首页","首页商品推荐位",String.valueOf(advId));
				break;
			case 3:
				imageThree.loadUrl(imgUrl,R.drawable.pic_main_32_21);
				imageThree.setTag(jumpUrl);

				analyAppClick(getContext(),imageThree,"右二",conditionValue,proNum,advId,jumpUrl);
				SensorAnalyUtils.analySensorExposureWithSource(false,proNum,null,null,jumpUrl,null,"右二",
						"首页","首页商品推荐位",String.valueOf(advId));
				break;
			case 4:
				imageFour.loadUrl(imgUrl,R.drawable.pic_main_32_21);
				imageFour.setTag(jumpUrl);

				analyAppClick(getContext(),imageFour,"左二",conditionValue,proNum,advId,jumpUrl);
				SensorAnalyUtils.analySensorExposureWithSource(false,proNum,null,null,jumpUrl,null,"左二",
						"首页","首页商品推荐位",String.valueOf(advId));
				break;
			case 5:
				imageFive.loadUrl(imgUrl,R.drawable.pic_main_32_21);
				imageFive.setTag(jumpUrl);

				analyAppClick(getContext(),imageFive,"右三",conditionValue,proNum,advId,jumpUrl);
				SensorAnalyUtils.analySensorExposureWithSource(false,proNum,null,null,jumpUrl,null,"右三",
						"首页","首页商品推荐位",String.valueOf(advId));
				break;
		}
	}
}
		/**
		 * 只有当五个位置都有数据时显示推荐位；
		 */
		ViewUtils.setHeight(this, types.isEmpty() ? recommendHeight : 0);
	}

	/**
	 * Returns the text after the first ':' found from key onward, up to the next ',' or the end of
	 * the string. For example, "proNum:" in "position:2,proNum:A1" is found at 11 with its ':' at
	 * 17 and no ',' after it, giving substring(18, 20), "A1". Returns "" when the key is missing
	 * or the value is empty.
	 */
	private String extractParam(String value, String key)
	{
		int startIndex = value.indexOf(key);
		if (startIndex < 0)
		{
			return "";
		}
		int endIndexA = value.indexOf(":", startIndex);
		int endIndexB = value.indexOf(",", endIndexA);
		if (endIndexA < 0 && endIndexB < 0)
		{
			return "";
		}
		if (endIndexA >= 0 && endIndexB < 0)
		{
			endIndexB = value.length();
		}
		if (endIndexB <= endIndexA)
		{
			return "";
		}
		String result = value.substring(endIndexA + 1, endIndexB);
		if (TextUtils.isEmpty(result))
		{
			return "";
		}
		return result;
	}

	/**
	 * Returns 0 when the key is missing, the value is empty, or Integer.valueOf throws on a
	 * non-numeric value.
	 */
	private int extractIntParam(String value, String key)
	{
		try
		{
			String paramValue = extractParam(value, key);
			if (TextUtils.isEmpty(paramValue))
			{
				return 0;
			}
			return Integer.valueOf(paramValue);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Width is the window width times widthRatio, and height is that width divided by ratio, both
	 * truncated to int.
	 */
	private int[] computeSize(float widthRatio, float ratio)
	{
		int width = (int) (widthRatio * AndroidUtils.getWindowWidth(getContext()));
		int height = (int) ((width * 1.0f) / ratio);
		return new int[]{ width, height };
	}

	/**
	 * The background URL is loaded only when the skin's home entry is within its display time and
	 * has a non-empty product_recommend_background; otherwise loadUrl gets null, which is the path
	 * the constructor's null argument takes.
	 */
	public void setThemeData(AppSkinsDTO appSkinsDTO)
	{
		boolean isShow = false;
		if (appSkinsDTO != null && appSkinsDTO.home != null && appSkinsDTO.home
				.isTimeToShowForHome())
		{
			if (StringUtils.isNotEmpty(appSkinsDTO.home.product_recommend_background))
			{
				isShow = true;
			}
		}

		bgImage.loadUrl(isShow ? appSkinsDTO.home.product_recommend_background : null);

	}
}
