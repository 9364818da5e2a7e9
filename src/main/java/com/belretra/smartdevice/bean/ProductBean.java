/*
 * Product entry whose image is decoded from an app resource when it is constructed; the id stays
 * null until setProId.
 */
package com.belretra.smartdevice.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ProductBean {

	private String proName;
	private String proId;
	private Bitmap proImg;

	public ProductBean(Context context, int imgResourceId, String proName) {
		// Decodes on every construction and keeps only the Bitmap, not the Context; decodeResource
		// returns null if the resource can't be decoded.
		proImg = BitmapFactory.decodeResource(context.getResources(),
				imgResourceId);
		this.proName = proName;
	}

	public String getProId() {
		return proId;
	}

	public Bitmap getProImg() {
		return proImg;
	}

	public String getProName() {
		return proName;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public void setProImg(Bitmap proImg) {
		this.proImg = proImg;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

}
