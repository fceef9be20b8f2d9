/*
 * Binds gift redemption records into ListView rows. getView inflates layout_gift_record only when
 * no recycled view is given, and it caches the row's widgets in a Holder stored as the view's tag.
 * On each call it reads the record at that position and sets the name, image and price. It then
 * picks the status, number and intro text from type and status: type "1" shows phone or card
 * details, and other types show a validity end time, a number and a password or review date.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellatro.tm.R;
import com.wellatro.tm.entity.GiftRecordEntity;
import com.wellatro.tm.utils.TimeUtil;
import com.wellatro.tm.utils.UtilImage;

import java.util.List;

public class GiftRecordAdapter extends MyBaseAdapter<GiftRecordEntity, ListView>{
	/**
	 * Holds the record bound by the current getView call. It is overwritten on every call, so its
	 * value means something only within one call.
	 */
	private GiftRecordEntity mGiftRecordEntity;
	public GiftRecordAdapter(Context context, List<GiftRecordEntity> mGiftRecords) {
		super(context, mGiftRecords);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// holder built. Otherwise the holder saved by setTag is reused and findViewById is
		// skipped.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_gift_record, null);
			holder.mGiftRecordName = (TextView) convertView
					.findViewById(R.id.gift_record_type);
			holder.mGiftRecordStatus = (TextView) convertView
					.findViewById(R.id.gift_record_status);
			holder.mGiftRecordImg = (ImageView) convertView.findViewById(R.id.gift_record_img);
			holder.mGiftRecordNum = (TextView) convertView.findViewById(R.id.gift_record_number);
			holder.mGiftPrice = (TextView) convertView.findViewById(R.id.gift_record_money);
			holder.mGiftRecordIntro = (TextView) convertView.findViewById(R.id.gift_record_intro);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		mGiftRecordEntity= mLists.get(position);
		holder.mGiftRecordName.setText(mGiftRecordEntity.gift_name);
		ImageLoader.getInstance().displayImage(
				mGiftRecordEntity.gift_image_small, holder.mGiftRecordImg,
				UtilImage.UILOptions_avaster);
		// Price gets a yuan suffix, e.g. a price of 10 becomes "10元".
		holder.mGiftPrice.setText(mGiftRecordEntity.price+"元");
		// For type "1", status "1", "2" and "3" mean under review, approved and rejected. Any
		// other status blanks all three text fields.
		if("1".equals(mGiftRecordEntity.type)){
			holder.mGiftRecordStatus.setText("1".equals(mGiftRecordEntity.status) ? "状态：审核中" :
				"2".equals(mGiftRecordEntity.status) ? "状态：已通过" :
				"3".equals(mGiftRecordEntity.status) ? "状态：已拒绝" : "" );
			// For an approved record, a null number means the top-up went to a phone, so phone_num
			// is shown. Otherwise number is shown as a card number.
			holder.mGiftRecordNum.setText("3".equals(mGiftRecordEntity.status) ? "拒绝原因:"+mGiftRecordEntity.reason :
				"2".equals(mGiftRecordEntity.status) ? mGiftRecordEntity.number==null ? "手机号码:"+mLists.get(position).phone_num :"充值卡号:"+mGiftRecordEntity.number :
					"1".equals(mGiftRecordEntity.status) ? "等待系统处理" : "" );
			// handling_time is in seconds and is multiplied by 1000 for TimeUtil.timeToDate4, e.g.
			// "1600000000" becomes 1600000000000 ms. A null one shows the label alone; otherwise it
			// must be a decimal string, because Long.valueOf throws otherwise and nothing here
			// catches it.
			holder.mGiftRecordIntro.setText("2".equals(mGiftRecordEntity.status) ? mGiftRecordEntity.number==null ? mGiftRecordEntity.handling_time==null ? "充值日期:" :"充值日期:"+ TimeUtil.timeToDate4(Long.valueOf(mGiftRecordEntity.handling_time)*1000):
				mGiftRecordEntity.password==null ? mGiftRecordEntity.handling_time==null ? "" : " 充值日期:"+TimeUtil.timeToDate4(Long.valueOf(mGiftRecordEntity.handling_time)*1000):
					"密码："+mGiftRecordEntity.password : "3".equals(mGiftRecordEntity.status) ? mGiftRecordEntity.handling_time==null ? "审核日期:" : "审核日期:"+TimeUtil.timeToDate4(Long.valueOf(mGiftRecordEntity.handling_time)*1000) : "");
		}else{
			// For types other than "1", an approved record shows its validity end_time in the
			// status line in place of a status label.
			holder.mGiftRecordStatus.setText("1".equals(mGiftRecordEntity.status) ? "状态：审核中" :
				"2".equals(mGiftRecordEntity.status) ? "有效期："+mGiftRecordEntity.end_time :
				"3".equals(mGiftRecordEntity.status) ? "状态：已拒绝" : "" );
			
			holder.mGiftRecordNum.setText("1".equals(mGiftRecordEntity.status) ? "等待系统审核" :
				"2".equals(mGiftRecordEntity.status) ? mGiftRecordEntity.number :
					"3".equals(mGiftRecordEntity.status) ? "拒绝原因："+mGiftRecordEntity.reason : "" );
			// An approved record shows its password when it is non-empty, with TextUtils.isEmpty
			// treating null and "" alike. Otherwise it shows the review date, converted from
			// seconds as above.
			holder.mGiftRecordIntro.setText("1".equals(mGiftRecordEntity.status) ? "" :
				"2".equals(mGiftRecordEntity.status) ? TextUtils.isEmpty(mGiftRecordEntity.password) ? "审核日期："+TimeUtil.timeToDate4(Long.valueOf(mGiftRecordEntity.handling_time)*1000):"密码："+mGiftRecordEntity.password : 
				"3".equals(mGiftRecordEntity.status) ? "审核日期："+TimeUtil.timeToDate4(Long.valueOf(mGiftRecordEntity.handling_time)*1000) : "");
			
			
		}
		return convertView;
	}
	
	class Holder{
		TextView mGiftRecordName;  	//充话费  qq充值卡
		TextView mGiftRecordStatus;	//状态
		ImageView mGiftRecordImg; 	//图片
		TextView mGiftRecordNum; 	//话费类型   拒绝原因
		TextView mGiftPrice;
		TextView mGiftRecordIntro; 	//充值日期
	}
}
