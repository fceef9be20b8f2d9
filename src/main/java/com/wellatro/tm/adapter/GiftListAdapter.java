/*
 * Binds one GiftEntity per row of the redeemable gifts, showing the small image, the name and the
 * points price. It uses a view holder kept in the row's tag for reuse. Images go through the
 * shared ImageLoader with UtilImage's blank options.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellatro.tm.R;
import com.wellatro.tm.entity.GiftEntity;
import com.wellatro.tm.utils.UtilImage;

import java.util.List;

/**
 * 可兑换的礼品：图片、名字、所需积分
 */
public class GiftListAdapter extends MyBaseAdapter<GiftEntity, ListView> {

	public GiftListAdapter(Context context, List<GiftEntity> mGifts) {
		super(context, mGifts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_gift_item, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_gift_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_gift_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		GiftEntity gift = mLists.get(position);
		// Called on every bind, so a recycled row is given the current gift's image rather than
		// keeping the old one.
		ImageLoader.getInstance().displayImage(gift.gift_image_small, holder.iv_img,
				UtilImage.UILOptions_blank);
		holder.tv_name.setText(gift.gift_name);
		// For example, price 300 is shown as "300积分".
		holder.tv_price.setText(gift.price + "积分");
		return convertView;
	}

	class Holder {
		ImageView iv_img;
		TextView tv_name, tv_price;
	}
}
