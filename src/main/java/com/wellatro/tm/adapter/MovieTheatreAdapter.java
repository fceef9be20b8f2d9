/*
 * Binds MovieSequencesEntity showings to the rows of a cinema's schedule list, recycling rows
 * through a Holder kept as the row tag. Besides copying the start time, language, standard, hall
 * name and price, getView derives an end time: it parses the start time and adds the film length,
 * read as minutes from the static TheatreActivity.duration. That field must hold a decimal integer
 * before any row is bound. A start time that fails to parse leaves the end-time text empty.
 */
package com.wellatro.tm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.tm.R;
import com.wellatro.tm.activity.TheatreActivity;
import com.wellatro.tm.entity.MovieSequencesEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @Description 影院详情界面电影场次适配器
 */

public class MovieTheatreAdapter extends MyBaseAdapter<MovieSequencesEntity, ListView> {

    /**
     * Instantiates a new theatre adapter.
     * @param context            the context
     * @param mMovieSequencesEntity the MMovieSequencesEntity entity
     */
    public MovieTheatreAdapter(Context context,
                                 List<MovieSequencesEntity> mMovieSequencesEntity) {
        super(context, mMovieSequencesEntity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.movie_theatre_item, null);
            holder.begin_time = (TextView) convertView.findViewById(R.id.begin_time);
            holder.movie_language = (TextView) convertView.findViewById(R.id.movie_language);
            holder.movie_standard = (TextView) convertView.findViewById(R.id.movie_standard);
            holder.movie_hallName = (TextView) convertView.findViewById(R.id.movie_hallName);
            holder.movie_price = (TextView) convertView.findViewById(R.id.movie_price);
            holder.movie_tickets= (TextView) convertView.findViewById(R.id.movie_tickets);
            holder.finish_time = (TextView) convertView.findViewById(R.id.finish_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        System.out.println("============123"+mLists.get(position).seqTime);
        MovieSequencesEntity movieSequencesEntity = mLists.get(position);
        // Empty or null start times are shown as empty text.
        holder.begin_time.setText(TextUtils.isEmpty(movieSequencesEntity.seqTime) ? "" : movieSequencesEntity.seqTime);
        //计算散场时间
        int time = Integer.parseInt(TheatreActivity.duration);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");
            // With only hours and minutes given, the parsed Date falls on the epoch day in the
            // default time zone; an empty start time makes parse throw ParseException.
            Date beginDate = sdf.parse(TextUtils.isEmpty(movieSequencesEntity.seqTime) ? "" : movieSequencesEntity.seqTime);
            System.out.println("=========="+"a"+beginDate.getTime());
            long begin = beginDate.getTime();
            // Example: a start of 19:30 with a duration of 120 adds 120 × 60 × 1000 = 7,200,000
            // ms, giving 21:30; a start of 23:00 with the same duration shows 01:00, because only
            // the time of day is formatted.
            long end = begin + time * 60 * 1000;
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
            System.out.println("===========毫秒数转化后的时间为：" + sdf2.format(end));
            holder.finish_time.setText(sdf2.format(end)+"散场");
        } catch (ParseException e) {
            e.printStackTrace();
            // Clearing the text stops a recycled row from keeping the previous showing's end time.
            holder.finish_time.setText("");
        }

        holder.movie_language.setText(TextUtils.isEmpty(movieSequencesEntity.language) ? "" : movieSequencesEntity.language);
        holder.movie_standard.setText(TextUtils.isEmpty(movieSequencesEntity.standard) ? "" : movieSequencesEntity.standard);
        holder.movie_hallName.setText(TextUtils.isEmpty(movieSequencesEntity.hallName) ? "" : movieSequencesEntity.hallName);
        holder.movie_price.setText(TextUtils.isEmpty(movieSequencesEntity.price+"元") ? "" : movieSequencesEntity.price+"元");

        return convertView;
    }

    /**
     * @Description ViewHolder
     */
    class Holder {
        TextView begin_time,movie_language,movie_standard,movie_hallName,movie_price,movie_tickets,finish_time;

    }

}
