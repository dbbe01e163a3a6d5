/*
 * Holds process-wide static advertising and headline data, and turns it into lists for the app's
 * banners. Each getter checks one shared list. When that list has items, the getter either returns
 * the very same list object or maps each entry to a BannerItem by its image URL. When the list is
 * empty, the getter falls back to a built-in default: fixed image URLs, placeholder items, or
 * nothing. Several AdBean getters hand back the shared list itself, so changes a caller makes to
 * the result change the shared data.
 */
package com.rentabex.belmeza.net;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.bean.AdBean;
import com.rentabex.belmeza.bean.main.Remen;
import com.rentabex.belmeza.util.DateUtil;
import com.rentabex.belmeza.widget.banner.BannerItem;

import java.util.ArrayList;
import java.util.List;

public class DataProvider {

	/**
	 * Headline titles used by getToutiaoList whenever toutiao_list is empty.
	 */
	public static String[] remen = { "鱼鹰体验购正式上线",
			"热烈庆祝鱼鹰产品推荐会圆满成功" };
	/**
	 * Placeholder URL shared by the default items of getTestList and getSJYHAdvList.
	 */
	private static String default_url = "http://www.vendor.example";
	/**
	 * Single fallback images for getStartList and getCameraList respectively.
	 */
	public static String startimage = "http://media-one.example/145990852689868270.jpg";
	public static String cameraimage = "http://media-one.example/145984791291619657.jpg";
	/**
	 * Only its length (5) is read here; it sets how many placeholder items getTestList and
	 * getSJYHAdvList build.
	 */
	public static int[] test = { R.drawable.default_700, R.drawable.default_700,
			R.drawable.default_700, R.drawable.default_700,
			R.drawable.default_700 };
	/**
	 * Fallback image URLs for getHomeList; SjyhUrl below plays the same role for getSJYHList.
	 */
	public static String[] homeUrl = {
			"http://media-two.example/148479236783680123.jpg",
			"http://media-two.example/149196880496021859.jpg",
			"http://media-two.example/148634669803284906.jpg",
			"http://media-two.example/148290183164807128.jpg" };

	public static String[] SjyhUrl =
	
	{
			"http://media-two.example/149190337393147208.jpg",
			"http://media-two.example/149190335067449827.jpg",
			"http://media-two.example/149190333724207293.jpg",
			"http://media-two.example/149190289576348632.jpg",
			"http://media-two.example/149429877738109853.jpg" };

	/**
	 * These lists start empty and are public so other code can fill them; an empty list is what
	 * makes each getter below fall back to its defaults.
	 */
	public static List<Remen> toutiao_list = new ArrayList<Remen>();
	public static List<String> urls = new ArrayList<String>();
	public static List<String> yhburls = new ArrayList<String>();
	public static List<String> jshurls = new ArrayList<String>();

	public static List<AdBean> start_diagram_List = new ArrayList<AdBean>();
	public static List<AdBean> camera_List = new ArrayList<AdBean>();
	public static List<AdBean> discount_List = new ArrayList<AdBean>();
	public static List<AdBean> mall_List = new ArrayList<AdBean>();
	public static List<AdBean> home_page_List = new ArrayList<AdBean>();
	public static List<AdBean> personal_center_List = new ArrayList<AdBean>();
	public static List<AdBean> homeVideo = new ArrayList<AdBean>();
	public static List<AdBean> shopstreetVideo = new ArrayList<AdBean>();

	public static ArrayList<Remen> getToutiaoList() {
		ArrayList<Remen> list = new ArrayList<Remen>();
		Remen item;
		// With no stored headlines, builds one Remen per title in remen, all with the same target
		// page and the string returned by DateUtil.getDateString().
		if (toutiao_list.size() == 0) {
			for (int i = 0; i < remen.length; i++) {
				item = new Remen();
				item.setTitle(remen[i]);
				item.setTargetpage("http://www.app.example/");
				item.setLogtime(DateUtil.getDateString());
				list.add(item);
			}
		} else {
			// Returns the shared list, not a copy; the cast succeeds because the field is
			// initialised with an ArrayList, and it would throw if the field were reassigned to
			// another List type.
			list = (ArrayList<Remen>) toutiao_list;
		}
		return list;
	}

	public static ArrayList<AdBean> getHomePageList() {
		ArrayList<AdBean> list = new ArrayList<AdBean>();
		AdBean item;
		// The loop's bound is the size of the list just found empty, so it runs zero times and a
		// new empty list is returned; otherwise the shared list itself is returned.
		if (home_page_List.size() == 0) {
			for (int i = 0; i < home_page_List.size(); i++) {
				item = new AdBean();
				item.setImage_href_url(home_page_List.get(i).getImage_href_url());
				list.add(item);
			}
		} else {
			list = (ArrayList<AdBean>) home_page_List;
		}
		return list;
	}

	public static ArrayList<AdBean> getshopStreetList() {
		ArrayList<AdBean> list = new ArrayList<AdBean>();
		AdBean item;
		// Same pattern as getHomePageList: an empty shopstreetVideo gives a new empty list,
		// otherwise the shared list is returned.
		if (shopstreetVideo.size() == 0) {
			for (int i = 0; i < shopstreetVideo.size(); i++) {
				item = new AdBean();
				item.setImage_href_url(shopstreetVideo.get(i).getImage_href_url());
				list.add(item);
			}
		} else {
			list = (ArrayList<AdBean>) shopstreetVideo;
		}
		return list;
	}

	public static ArrayList<AdBean> getGrzxAdvList() {
		ArrayList<AdBean> list = new ArrayList<AdBean>();
		AdBean item;
		// Same pattern, applied to personal_center_List.
		if (personal_center_List.size() == 0) {
			for (int i = 0; i < personal_center_List.size(); i++) {
				item = new AdBean();
				item.setImage_href_url(personal_center_List.get(i).getImage_href_url());
				list.add(item);
			}
		} else {
			list = (ArrayList<AdBean>) personal_center_List;
		}
		return list;
	}

	public static ArrayList<AdBean> getSJYHAdvList() {
		ArrayList<AdBean> list = new ArrayList<AdBean>();
		AdBean item;
		// With no discount ads, builds test.length (5) placeholder AdBeans that all link to
		// default_url and share one fixed title.
		if (discount_List.size() == 0) {
			for (int i = 0; i < test.length; i++) {
				item = new AdBean();
				item.setImage_href_url(default_url);
				item.setTitle("鱼鹰");
				list.add(item);
			}
		} else {

			list = (ArrayList<AdBean>) discount_List;

		}

		return list;
	}

	/**
	 * Builds test.length placeholder banners pointing at default_url, whatever the shared lists
	 * hold; several getters below use it as their fallback.
	 */
	public static ArrayList<BannerItem> getTestList() {
		ArrayList<BannerItem> list = new ArrayList<BannerItem>();
		BannerItem item;
		for (int i = 0; i < test.length; i++) {
			item = new BannerItem();
			item.imgUrl = default_url;
			list.add(item);
		}
		return list;
	}

	public static ArrayList<BannerItem> getCameraList() {
		ArrayList<BannerItem> list = new ArrayList<BannerItem>();
		BannerItem item;
		// With no video entries, shows the single cameraimage banner; otherwise builds one banner
		// per entry, taken from getImage_url rather than the link URL.
		if (homeVideo.size() == 0) {
			item = new BannerItem();
			item.imgUrl = cameraimage;
			list.add(item);
		} else {
			for (int i = 0; i < homeVideo.size(); i++) {
				item = new BannerItem();
				item.imgUrl = homeVideo.get(i).getImage_url();
				list.add(item);
			}
		}
		return list;
	}

	public static ArrayList<AdBean> getMallAdList() {

		ArrayList<AdBean> list = new ArrayList<AdBean>();
		AdBean item;
		// Same pattern: an empty mall_List yields a new empty list, otherwise the shared list is
		// returned.
		if (mall_List.size() == 0) {
			for (int i = 0; i < mall_List.size(); i++) {
				item = new AdBean();
				item.setImage_href_url(default_url);
				item.setTitle("鱼鹰");
				list.add(item);
			}
		} else {
			list = (ArrayList<AdBean>) mall_List;
		}
		return list;

	}

	/**
	 * Reads the same mall_List as getMallAdList but maps it to banners, falling back to the
	 * getTestList placeholders.
	 */
	public static ArrayList<BannerItem> getMallList() {

		ArrayList<BannerItem> list = new ArrayList<BannerItem>();
		BannerItem item;
		if (mall_List.size() == 0) {
			list = getTestList();
		} else {
			for (int i = 0; i < mall_List.size(); i++) {
				item = new BannerItem();
				item.imgUrl = mall_List.get(i).getImage_url();
				list.add(item);
			}
		}
		return list;
	}

	public static ArrayList<BannerItem> getStartList() {
		ArrayList<BannerItem> list = new ArrayList<BannerItem>();
		BannerItem item;
		// With nothing stored, the start screen gets the single startimage banner.
		if (start_diagram_List.size() == 0) {
			item = new BannerItem();
			item.imgUrl = startimage;
			list.add(item);
		} else {
			for (int i = 0; i < start_diagram_List.size(); i++) {
				item = new BannerItem();
				item.imgUrl = start_diagram_List.get(i).getImage_url();
				list.add(item);
			}
		}
		return list;
	}

	public static ArrayList<BannerItem> getHomeList() {
		ArrayList<BannerItem> list = new ArrayList<BannerItem>();
		BannerItem item;
		// Falls back to the four homeUrl images when home_page_List is empty.
		if (home_page_List.size() == 0) {
			for (int i = 0; i < homeUrl.length; i++) {
				item = new BannerItem();
				item.imgUrl = homeUrl[i];
				list.add(item);
			}
		} else {
			for (int i = 0; i < home_page_List.size(); i++) {
				item = new BannerItem();
				item.imgUrl = home_page_List.get(i).getImage_url();
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Differs from getshopStreetList only in case: that method returns the AdBean list, while this
	 * one returns BannerItems built from each entry's image URL.
	 */
	public static ArrayList<BannerItem> getShopStreetList() {
		ArrayList<BannerItem> list = new ArrayList<BannerItem>();
		BannerItem item;
		if (shopstreetVideo.size() == 0) {
			list = getTestList();
		} else {
			for (int i = 0; i < shopstreetVideo.size(); i++) {
				item = new BannerItem();
				item.imgUrl = shopstreetVideo.get(i).getImage_url();
				list.add(item);
			}
		}
		return list;
	}

	public static ArrayList<BannerItem> getGrzxList() {
		ArrayList<BannerItem> list = new ArrayList<BannerItem>();
		BannerItem item;
		if (personal_center_List.size() == 0) {
			list = getTestList();
		} else {
			for (int i = 0; i < personal_center_List.size(); i++) {
				item = new BannerItem();
				item.imgUrl = personal_center_List.get(i).getImage_url();
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Falls back to the five SjyhUrl images rather than to placeholders.
	 */
	public static ArrayList<BannerItem> getSJYHList() {
		ArrayList<BannerItem> list = new ArrayList<BannerItem>();
		BannerItem item;
		if (discount_List.size() == 0) {
			for (int i = 0; i < SjyhUrl.length; i++) {
				item = new BannerItem();
				item.imgUrl = SjyhUrl[i];
				list.add(item);
			}
		} else {
			for (int i = 0; i < discount_List.size(); i++) {
				item = new BannerItem();
				item.imgUrl = discount_List.get(i).getImage_url();
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Has no fallback: an empty yhburls gives an empty banner list.
	 */
	public static ArrayList<BannerItem> getyhbList() {
		ArrayList<BannerItem> list = new ArrayList<BannerItem>();
		BannerItem item;
		for (int i = 0; i < yhburls.size(); i++) {
			item = new BannerItem();
			item.imgUrl = yhburls.get(i);
			list.add(item);
		}
		return list;
	}

	/**
	 * Builds banners from camera_List entries and falls back to the getTestList placeholders.
	 */
	public static ArrayList<BannerItem> getJshList() {
		ArrayList<BannerItem> list = new ArrayList<BannerItem>();
		BannerItem item;
		if (camera_List.size() == 0) {
			list = getTestList();
		} else {
			for (int i = 0; i < camera_List.size(); i++) {
				item = new BannerItem();
				item.imgUrl = camera_List.get(i).getImage_url();
				list.add(item);
			}
		}
		return list;
	}

}
