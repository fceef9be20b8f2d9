/*
 * Shows one movie's detail screen. The intent supplies the poster url, id and name, which are
 * shown at once; onCreate then binds views and calls initVars, which starts two independent Ion
 * requests. loadMovieDetail parses the detail into the static AppContext.movieDetailEntity, fills
 * the score, genre, story, country and date views and prepares mShareEntity, while loadComments
 * parses reviews into a list shown by the inner adapter. onClick routes taps to other screens,
 * toggles the synopsis between three lines and full text, and opens a share dialog whose listener
 * sends mShareEntity to the chosen target.
 */
package com.wellatro.tm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellatro.tm.AppContext;
import com.wellatro.tm.R;
import com.wellatro.tm.adapter.MovieTopicAdapter;
import com.wellatro.tm.entity.MovieCriticismEntity;
import com.wellatro.tm.entity.MovieDetailEntity;
import com.wellatro.tm.entity.ShareEntity;
import com.wellatro.tm.movie.CommentActivity;
import com.wellatro.tm.utils.LoginUtil;
import com.wellatro.tm.utils.NetU;
import com.wellatro.tm.utils.ShareUtil;
import com.wellatro.tm.utils.ToastUtil;
import com.wellatro.tm.utils.UIHelper;
import com.wellatro.tm.utils.UtilImage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MovieDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView synopsis;
    private TextView Buyticket;
    private LinearLayout fl_right;
    /**
     * Static, so every instance of this screen shares one value; onCreate and onRestart overwrite
     * it from the intent, and the review and cinema screens receive it as an extra.
     */
    public static String movieId;
    private ListView listview;
    private ListView listview2;
    private TextView name;
    private RatingBar ratingBar1;
    private TextView moviescore;
    private TextView movieclass;
    private ImageView movie_image;
    /**
     * Static like movieId and set only in onCreate; it is passed unchanged to the cinema list.
     */
    public static String url;
    private TextView moviecountry;
    private TextView releasedate;
    /**
     * Holds the topic strings built in onCreate; the share action later points this field at a new
     * empty list.
     */
    private List<String> list = new ArrayList<String>();
    private TextView film_review, all_movie_review, send_topic, all_movie_topic;
    /**
     * Replaced, not appended to, by each successful comments response; onRestart rebuilds the
     * adapter over whatever the last response left here.
     */
    private List<MovieCriticismEntity> FilmCriticism = new ArrayList<MovieCriticismEntity>();
    private String movieName;
    private AppContext mApplication;
    /**
     * Stays null until the first comments response arrives.
     */
    private MyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_moviedetail);

        mApplication = (AppContext) getApplication();
        mApplication.addActivity2(this);

        // getSerializableExtra returns null for a missing extra, and that null is passed on
        // unchanged to the request builders and the name views.
        url = (String) getIntent().getSerializableExtra("url");
        movieId = (String) getIntent().getSerializableExtra("movieId");
        movieName = (String) getIntent().getSerializableExtra("movieName");
        synopsis = (TextView) findViewById(R.id.synopsis);
        Buyticket = (TextView) findViewById(R.id.Buyticket);
        listview = (ListView) findViewById(R.id.listView1);
        listview2 = (ListView) findViewById(R.id.listView2);
        fl_right = (LinearLayout) findViewById(R.id.fl_right);
        name = (TextView) findViewById(R.id.moviename);
        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
        moviescore = (TextView) findViewById(R.id.moviescroe);
        movieclass = (TextView) findViewById(R.id.movieclass);
        movie_image = (ImageView) findViewById(R.id.movie_image);
        moviecountry = (TextView) findViewById(R.id.moviecountry);
        releasedate = (TextView) findViewById(R.id.releasedate);

        // The poster is loaded straight from the intent's url, so it can appear before the detail
        // response does.
        ImageLoader.getInstance().displayImage(url, movie_image, UtilImage.UILOptions_blank);
        name.setText(movieName);

        // Three strings, a fixed text with the index 0, 1 or 2 appended, fill the topic list.
        for (int i = 0; i < 3; i++) {
            list.add("2016-3-4" + i);
        }
        listview2.setAdapter(new MovieTopicAdapter(this, list));

        synopsis.setOnClickListener(this);
        Buyticket.setOnClickListener(this);
        fl_right.setOnClickListener(this);

        // findViews must run first, because initVars writes to the action bar views it looks up
        // and setListeners attaches to the review and topic views.
        findViews();
        initVars();
        setListeners();
    }

    @Override
    public void findViews() {
        super.findViews();
        // mTitle, mLeftImg and mRightTv are not declared here, so they come from BaseActivity.
        mTitle = (TextView) findViewById(R.id.tv_common_actionbar);
        mLeftImg = (ImageView) findViewById(R.id.iv_common_actionbar_back);
        mRightTv = (TextView) findViewById(R.id.tv_common_actionbar_right);

        film_review = (TextView) findViewById(R.id.film_review);
        all_movie_review = (TextView) findViewById(R.id.all_movie_review);
        send_topic = (TextView) findViewById(R.id.send_topic);
        all_movie_topic = (TextView) findViewById(R.id.all_movie_topic);
    }

    @Override
    public void initVars() {
        super.initVars();
        // The title comes from the intent's name, not from the loaded detail.
        mTitle.setText(movieName);
        mLeftImg.setVisibility(View.VISIBLE);
        mLeftImg.setImageResource(R.drawable.action_bar_left_back);

        // Both requests run asynchronously, and their callbacks may arrive in either order.
        loadMovieDetail();
        loadComments();
    }

    private void loadComments() {
        Ion.with(this).load(NetU.getFilmCriticism(movieId, 0, 3)).asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        System.out.println("==============jsonObject" + jsonObject);
                        // Ion delivers a null object when the request fails, so the list and
                        // adapter keep their previous contents.
                        if (jsonObject == null) {
                            return;
                        }
                        String result = jsonObject.get("result").getAsString();
                        // A result of "1" leaves the list untouched; any other value is read as a
                        // success carrying a "datas" array.
                        if (result.equals("1")) {
                        } else {
                            JsonArray array = jsonObject.get("datas").getAsJsonArray();
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic element type, so Gson builds
                            // MovieCriticismEntity objects instead of generic maps.
                            Type type = new TypeToken<ArrayList<MovieCriticismEntity>>() {
                            }.getType();
                            FilmCriticism = gson.fromJson(array, type);
                            System.out.println("===========" + mAdapter);

                            // Both branches build a fresh adapter over the new list, because
                            // FilmCriticism now refers to a different object and an existing
                            // adapter would still show the old one.
                            if (mAdapter == null) {
                                mAdapter = new MyAdapter(MovieDetailActivity.this, FilmCriticism);
                                listview.setAdapter(mAdapter);
                            } else {
                                mAdapter = new MyAdapter(MovieDetailActivity.this, FilmCriticism);
                                listview.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private void loadMovieDetail() {
        // The response is expected to map directly onto MovieDetailEntity fields such as score,
        // scoreNum and duration.
        Ion.with(this).load(NetU.getMoiveData(movieId)).asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        System.out.println("============jsonOb" + jsonObject);
                        // A failed request leaves the views, the shared entity and the share text
                        // as they were.
                        if (jsonObject != null) {
                            Gson gson = new Gson();
                            // Stored in a static field so that onClick and other screens can read
                            // it; whichever detail screen loaded last owns its contents.
                            AppContext.movieDetailEntity = gson.fromJson(jsonObject, MovieDetailEntity.class);
                            // The score string is halved for the bar; for example, "8.6" gives
                            // 4.3. A null or empty score gives an empty bar; a non-numeric one
                            // throws and skips the rest of this block.
                            ratingBar1.setRating(TextUtils.isEmpty(AppContext.movieDetailEntity.score) ? 0 : Float.parseFloat(AppContext.movieDetailEntity.score) / 2);
                            moviescore.setText(AppContext.movieDetailEntity.scoreNum);
                            movieclass.setText(AppContext.movieDetailEntity.movieClass);
                            synopsis.setText(AppContext.movieDetailEntity.movieStory);
                            // Country and duration are joined by a slash and followed by a minutes
                            // suffix; for example, country X and duration 120 give "X/120分钟".
                            moviecountry
                                    .setText(AppContext.movieDetailEntity.movieCountry + "/" + AppContext.movieDetailEntity.duration + "分钟");
                            releasedate.setText(AppContext.movieDetailEntity.releaseDate);
                            // The poster opens the cinema tabs with the loaded movie's duration.
                            movie_image.setOnClickListener(MovieDetailActivity.this);

                            // The share text is filled only after a successful load; before that,
                            // the dialog sends the entity as it was created by new ShareEntity().
                            mShareEntity.shareTitle = "《" + movieName + "》 " + AppContext.movieDetailEntity.scoreNum;
                            mShareEntity.shareContent = "《" + movieName + "》\n" + AppContext.movieDetailEntity.releaseDate + "上映，+" + "影友汇跟您一起聊聊电影中的那些事";
                            mShareEntity.shareImg = "2130837682";
                            mShareEntity.sharePath = "http://h5.share.example/mobile";
                        }
                    }
                });
    }

    /**
     * 分享
     */
    private ShareEntity mShareEntity = new ShareEntity();

    /**
     * Shows review entities in listview. It keeps the list it was given, so it must be replaced
     * whenever FilmCriticism is reassigned, and it reuses row views through ViewHolder.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        public List<MovieCriticismEntity> list;

        // 构造方法
        public MyAdapter(Context context, List<MovieCriticismEntity> FilmCriticism) {
            this.context = context;
            this.list = FilmCriticism;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;// 定义ViewHolder对象
            if (convertView == null) { // 当前的view没有被创建

                convertView = View.inflate(context, R.layout.item, null);
                holder = new ViewHolder();// 创建ViewHolder对象
                // Each lookup runs once per inflated row; recycled rows read the same views back
                // from the tag.
                holder.tv = (TextView) convertView.findViewById(R.id.textView1);
                holder.film_criticism = (TextView) convertView.findViewById(R.id.film_criticism);
                holder.comment = (TextView) convertView.findViewById(R.id.comment);

                holder.ratingBar2 = (RatingBar) convertView.findViewById(R.id.ratingBar2);
                holder.user_Name = (TextView) convertView.findViewById(R.id.user_Name);
                holder.head_portrait = (ImageView) convertView.findViewById(R.id.head_portrait);
                holder.date_time = (TextView) convertView.findViewById(R.id.date_time);

                convertView.setTag(holder);// 将holder存入convertView中

            } else {// convertView已经被创建后，将存至convertView的对象取出
                holder = (ViewHolder) convertView.getTag();
            }
            // 此处使用holder的目的是减少重复刷新，不用每次都findViewById()
            holder.film_criticism.setText(list.get(position).content);
            // Review scores are halved onto the five-star bar; for example, a score of 7 gives 3.5
            // stars.
            holder.ratingBar2.setRating(list.get(position).score/2.0F);
            holder.user_Name.setText(list.get(position).userName);
            holder.date_time.setText(list.get(position).createTime);
            // The loader is called on every bind, so a recycled row's avatar view is repointed at
            // this row's header image.
            ImageLoader.getInstance().displayImage(list.get(position).headerImage, holder.head_portrait, UtilImage.UILOptions_blank);
            // A new listener replaces the old one on each bind; it starts CommentActivity with no
            // extras, so every row opens the same screen.
            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MovieDetailActivity.this, CommentActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so getView skips repeated findViewById calls on recycled
         * rows.
         */
        class ViewHolder {
            // 内部类
            TextView tv, film_criticism, user_Name, date_time, comment;
            RatingBar ratingBar2;
            ImageView head_portrait;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("===========onRestart");
        // Another detail screen may have replaced the shared id and entity; this screen's movie is
        // set and loaded again.
        movieId = (String) getIntent().getSerializableExtra("movieId");
        loadMovieDetail();
        loadComments();
        // The adapter is rebuilt at once over the previous response's list, and the new comments
        // response, when it arrives, replaces it again.
        mAdapter = new MyAdapter(MovieDetailActivity.this, FilmCriticism);
        listview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListeners() {
        super.setListeners();
        mLeftImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
        film_review.setOnClickListener(this);
        all_movie_review.setOnClickListener(this);
        send_topic.setOnClickListener(this);
        all_movie_topic.setOnClickListener(this);
    }

    /**
     * True while the synopsis is collapsed; each tap on the synopsis flips it.
     */
    boolean flag = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_right:
                Intent intent4 = new Intent(this, MovieStarGrade.class);
                startActivity(intent4);
                break;
            // This listener is attached only inside the detail callback, right after the shared
            // entity is assigned, so the entity is non-null here.
            case R.id.movie_image:
                Intent intent6 = new Intent(this, MovieTicketActivity.class);
                intent6.putExtra("movieName", movieName);
                intent6.putExtra("duration", AppContext.movieDetailEntity.duration);
                startActivity(intent6);
                break;
            case R.id.Buyticket:
                // With no detail stored yet, the tap does nothing.
                if (AppContext.movieDetailEntity == null) {
                    break;
                }
                Intent intent5 = new Intent(this, MovieCinemaList.class);
                intent5.putExtra("movieName", movieName);
                intent5.putExtra("movieId", movieId);
                // Reads the shared entity that loadMovieDetail fills. Until that response arrives, it
                // holds whichever movie was stored last; with none stored the tap does nothing.
                intent5.putExtra("duration", AppContext.movieDetailEntity.duration);
                intent5.putExtra("url", url);
                startActivity(intent5);
                break;
            case R.id.synopsis:
                // Expanding clears the ellipsis and, since flag is now false, turns single-line
                // mode off so the full story shows above an up arrow; collapsing shows a down
                // arrow and fixes the view at three lines.
                if ((flag) == true) {
                    flag = false;
                    synopsis.setEllipsize(null); // 展开
                    synopsis.setSingleLine(flag);
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_up_gray);
                    // setCompoundDrawables draws the drawable with its current bounds, so the
                    // bounds are set to its minimum size first or it would not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    synopsis.setCompoundDrawables(null, null, null, drawable);
                } else {
                    flag = true;
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down_gray);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    synopsis.setCompoundDrawables(null, null, null, drawable);
                    synopsis.setLines(3);
                }
                break;
            case R.id.film_review:
                // When LoginUtil.isLogin() returns true, LoginActivity opens with login_type
                // "person"; otherwise MovieReview opens.
                if (LoginUtil.isLogin()) {
                    Intent intent = new Intent();
                    intent.putExtra("login_type", "person");
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent2 = new Intent(this, MovieReview.class);
                    startActivity(intent2);
                }
                break;
            case R.id.all_movie_review:
                // Only the full review list gets the movie id; the topic screens open with no
                // extras.
                Intent intent3 = new Intent(this, MovieReviewAll.class);
                intent3.putExtra("movieId", movieId);
                startActivity(intent3);
                break;
            case R.id.send_topic:
                Intent intent1 = new Intent(this, MovieTopic.class);
                startActivity(intent1);
                break;
            case R.id.all_movie_topic:
                Intent intent = new Intent(this, MovieTopicAll.class);
                startActivity(intent);
                break;
            case R.id.iv_common_actionbar_back:
                finish();
                break;
            case R.id.tv_common_actionbar_right:
                // The field is pointed at a fresh empty list, which is handed to the share dialog
                // together with ShareDialogListener.
                list = new ArrayList<String>();
                UIHelper.showShareDialog(this, ShareDialogListener, list, "invitefriendshare");
                break;
        }
    }

    /**
     * Each dialog item's tag is expected to hold the Dialog itself; the dialog is dismissed first
     * and then mShareEntity is sent to the chosen target.
     */
    View.OnClickListener ShareDialogListener = new View.OnClickListener() {
        @Override
        @SuppressLint("NewApi")
        public void onClick(View v) {
            // An item whose tag is not a Dialog makes this cast throw.
            Dialog currentDialog = (Dialog) v.getTag();
            currentDialog.dismiss();
            switch (v.getId()) {
                case R.id.layout_dialog_wxfriend:
                    ToastUtil.showShort("分享到微信");
                    ShareUtil.shareWeiXinFriend(MovieDetailActivity.this, mShareEntity, "invite");
                    break;
                case R.id.layout_dialog_wxcircle:
                    ToastUtil.showShort("分享到朋友圈");
                    ShareUtil.shareWeiXinCircle(MovieDetailActivity.this, mShareEntity, "invite");
                    break;
                case R.id.layout_dialog_qq:
                    ToastUtil.showShort("分享到QQ");
                    ShareUtil.shareQQ(MovieDetailActivity.this, mShareEntity);
                    break;
                case R.id.layout_dialog_weibo:
                    ToastUtil.showShort("分享到微博");
                    ShareUtil.shareWeiBo(MovieDetailActivity.this, mShareEntity);
                    break;
                case R.id.layout_dialog_qzon:
                    ToastUtil.showShort("分享到空间");
                    ShareUtil.shareQZON(MovieDetailActivity.this, mShareEntity);
                    break;
                case R.id.layout_dialog_douban:
                    ToastUtil.showShort("分享到豆瓣网");
                    ShareUtil.shareDouBan(MovieDetailActivity.this, mShareEntity);
                    break;
                case R.id.layout_dialog_copy:
                    // The copy option puts shareContent, not sharePath, on the clipboard through
                    // the application context.
                    ClipboardManager cmb = (ClipboardManager) AppContext.getInstance()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(mShareEntity.shareContent);
                    ToastUtil.showLong("复制链接成功！");
                    break;
                default:
                    break;
            }
        }
    };

}
