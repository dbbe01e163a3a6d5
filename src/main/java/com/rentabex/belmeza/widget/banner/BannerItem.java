package com.rentabex.belmeza.widget.banner;

/** One banner page: the picture's address. */
public class BannerItem {
	public String imgUrl;
}
