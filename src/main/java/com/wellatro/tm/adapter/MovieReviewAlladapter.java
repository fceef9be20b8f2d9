/*
 * Fills ListView rows from MovieCriticismEntity reviews using layout item, recycling rows through
 * a ViewHolder kept in each row's tag. Each bind sets the review text, a rating bar value derived
 * from the score and the user name. It also asks the shared ImageLoader to put the header image
 * into the avatar view.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellatro.tm.R;
import com.wellatro.tm.entity.MovieCriticismEntity;
import com.wellatro.tm.utils.UtilImage;

import java.util.List;

public class MovieReviewAlladapter extends MyBaseAdapter<MovieCriticismEntity, ListView> {

   
 
	public MovieReviewAlladapter(Context context,
			List<MovieCriticismEntity> mLists) {
		super(context, mLists);
	}

	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			System.out.println("==============123"+position);
		
			ViewHolder holder;
			 if (convertView == null) {
		        	 holder = new ViewHolder();
				convertView = View
						.inflate(context, R.layout.item, null);
				holder.tv=(TextView)convertView.findViewById(R.id.textView1);
				holder.film_criticism = (TextView) convertView.findViewById(R.id.film_criticism);
				holder.comment = (TextView) convertView.findViewById(R.id.comment);
				holder.ratingBar2 = (RatingBar) convertView.findViewById(R.id.ratingBar2);
				holder.user_Name = (TextView) convertView.findViewById(R.id.user_Name);
				holder.head_portrait=(ImageView)convertView.findViewById(R.id.head_portrait);
				// Storing the holder lets later binds of this recycled row reach its views without
				// another lookup.
				convertView.setTag(holder); 
				}
			    else {
				holder = (ViewHolder) convertView.getTag();
			}
			    
				holder.film_criticism.setText( mLists.get(position).content);
			    // Halves the score for the rating bar, so a score of 7 shows as 3.5 and a score of
			    // 10 shows as 5.0.
			    holder.ratingBar2.setRating(mLists.get(position).score/2.0F);
			    holder.user_Name.setText(mLists.get(position).userName);
			    // Universal Image Loader loads the image asynchronously, with display options
			    // taken from UtilImage.UILOptions_blank.
			    ImageLoader.getInstance().displayImage(mLists.get(position).headerImage, holder.head_portrait, UtilImage.UILOptions_blank);
			return convertView;
		}
		
		public final class ViewHolder {
			TextView tv,film_criticism, comment, user_Name;
			ImageView head_portrait;
			RatingBar ratingBar2;
		}
	    

}
