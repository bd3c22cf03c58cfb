/*
 * Shows a one-column list of video thumbnails for a single category, loaded from a web service.
 * onCreate wires the share and back buttons and loads a banner ad. It then reads categoryId and an
 * optional "requestFrom" flag from the intent, copies the stored UserId into PlayerConstants and
 * calls categoryGridView. That method runs an AsyncTask which posts a JSON request and parses the
 * "Result" array into one map per item. Back on the UI thread it sets the header, publishes the
 * songPath list and attaches the inner adapter, whose rows open youtubevideo_player when tapped.
 */
package com.obnetra.gujaratibhaktigeet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoutubeList extends BaseActivity {

	private String UserId;
	private Context context;
	RecyclerView gv;
	ProgressBar pg;
	public String serachresult;
	public String MY_PREFS_NAME = "MyPrefsFile";
	public String setFlage;
	listyoutubestreaming2 adapter;
	TextView mTitle;
	JSONObject jsonobject;
	private String cat_name ="";
	protected String TAG_cat_id = null;
	protected String TAG_picturePath = null;
	public String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
	String categoryId;
	private String appID;
	private AutoScrollViewPager mPager;
	String dispType;
	String SKU_INAPPITEM_ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_youtube_category);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		gv = findViewById(R.id.category);
		mPager = findViewById(R.id.banner);
		pg = findViewById(R.id.progressBar1);

		appID = getResources().getString(R.string.app_id);
		ImageView share = findViewById(R.id.shareAll);
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String app_name = getResources().getString(R.string.app_name);
				// cat_name starts as "" and is filled only by the background load, so a tap before
				// any row has been parsed shares text with an empty category name.
				String head_text = "Now watch " + cat_name + " in " + getResources().getString(R.string.app_name)+ " App. Click to watch.";
				String desc_text = "Now watch " + cat_name + " in " + getResources().getString(R.string.app_name)+ " App. Click to watch.";
				String shareUrl =  "http://appdownload.example/MCMS2/share.aspx?p1=youtubelist&p2="+ categoryId + "&p3=&p4=";
				CustomShare("all", shareUrl, app_name, head_text, desc_text, "", null);
			}
		});
		ImageView backbutton = findViewById(R.id.backtopicon);
		backbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		LoadGoogleBannerAd(findViewById(R.id.adView));
		
		mTitle = findViewById(R.id.txtHeader);

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			categoryId = (String) extra.get("categoryId");
			// A missing "requestFrom" extra becomes "", so the equals check below never runs on
			// null; only the value "notification" sets IsFromShare and logs the open event.
			String requestFrom = extra.get("requestFrom") == null ? "" : (String) extra.get("requestFrom");
			if(requestFrom.equals("notification")) {
				PlayerConstants.IsFromShare = true;
				Bundle bundle = new Bundle();
		        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Notification");
		        FirebaseAddAnalytics.AddEventLog(this, bundle,"YTNotificationOpen");
			}
		}

		// getString returns null when no UserId was ever saved, and string concatenation later
		// writes that into the request as the text null.
		SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE);
		this.UserId = prefs.getString("UserId", null);
		PlayerConstants.userId = this.UserId;
		dispType = PlayerConstants.tabName;
		categoryGridView("");

	}

	private void categoryGridView(final String searchtext) {

		// The Bitmap result is always null; the real output is left in the task's fields category
		// and songPathList, which onPostExecute reads after doInBackground has returned.
		new AsyncTask<String, Void, Bitmap>() {
			ArrayList<HashMap<String, String>> category = new ArrayList<HashMap<String, String>>();
			private ArrayList<String> songPathList;
			private HashMap<String, String> map;
			@Override
			protected Bitmap doInBackground(String... params) {
				try {

					// For appID "A", UserId "U" and categoryId "7" the body is
					// {"appDevId":"A","userId":"U","categoryId":"7"}.
					String js_str = "{\"appDevId\":\"" + appID + "\","+ "\"userId\":\"" + UserId + "\","+ "\"categoryId\":\"" + categoryId + "\"}";
					// An exception here is swallowed, so serachresult keeps whatever value it held
					// before this call.
					serachresult = webservice.invokeHelloWorldWS(js_str,"wsCategoryDataNewUI", "json");
					Log.d("serachresult", ""+serachresult+"");
				} catch (Exception se) {
				}
				try {
					// songPathList is created before any parsing, so onPostExecute always receives
					// a list, even an empty one.
					songPathList = new ArrayList<String>();

					// A failure while parsing the root, or at any row, ends the loop; rows already
					// added stay in both lists, so the screen shows a leading part of the
					// response.
					JSONObject jsonrootObject = new JSONObject(serachresult.toString());
					JSONArray jsonArray = jsonrootObject.getJSONArray("Result");

					// Each row copies seven fields under TAG_ keys, and getString throws on a
					// missing key; row i's songPath lands at index i in both category and
					// songPathList.
					for (int i = 0; i < jsonArray.length(); i++) {
						map = new HashMap<String, String>();
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						map.put("TAG_songName", jsonobject.getString("songName"));
						map.put("TAG_categoryName", jsonobject
								.getString("categoryName"));
						map.put("TAG_picturePath", jsonobject
								.getString("picturePath"));
						map.put("TAG_songPath", jsonobject
								.getString("songPath"));
						map.put("TAG_lyricsImagePath", jsonobject
								.getString("lyricsImagePath"));
						map.put("TAG_songId", jsonobject.getString("songId"));
						map.put("TAG_categoryId", jsonobject.getString("categoryId"));

						category.add(map);
						songPathList.add(jsonobject.getString("songPath"));

						// Overwritten on every row, so the header ends up showing the last parsed
						// row's categoryName.
						cat_name = jsonobject.getString("categoryName");

					}
			
				} catch (Exception e) {
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				mTitle.setText(cat_name);
				pg.setVisibility(View.INVISIBLE);
				// The error toast is chosen by a plain substring match on the raw response text.
				if (serachresult.contains("Error occurred")) {
					Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
				}
				// songPathList holds songPath values in list order; they are published under
				// the shared statpictureList name.
				PlayerConstants.statpictureList = songPathList;
				// A span count of 1 turns the grid manager into a single-column list over the
				// parsed rows.
				adapter = new listyoutubestreaming2(context, category);
				
				gv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
				gv.setItemAnimator(new DefaultItemAnimator());
				gv.setAdapter(adapter);
				
				
			}

			@Override
			protected void onPreExecute() {
				pg.setVisibility(View.VISIBLE);
			}

		}.execute(new String[] { null, null, null });

	}

	/**
	 * Binds each parsed map to a thumbnail row; because getItemViewType returns the position,
	 * every row has its own view type, so a holder is only ever rebound at the same position.
	 */
	public class listyoutubestreaming2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		String categoryId;
		ViewHolder holder;
		private ArrayList<HashMap<String, String>> data;
		private Context context;

		public int imgpath;

		public listyoutubestreaming2(Context context,ArrayList<HashMap<String, String>> category) {
			this.context = context;
			data = category;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_listitem_layout, viewGroup, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			// Any exception during binding, such as a missing TAG_picturePath, leaves that row
			// with no image and no click listener.
			try {
			
				final ViewHolder mHolder =  (ViewHolder) holder;
				
				Glide.with(context).load(data.get(position).get("TAG_picturePath").toString().trim()).placeholder(R.drawable.placeholders).into(mHolder.mainImage);
				mHolder.position = position;

				// The listener captures the bound position and reads all five fields from that map
				// when tapped.
				mHolder.mainImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

		 		        Bundle bundle = new Bundle();
		 		        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Data");
		 		        FirebaseAddAnalytics.AddEventLog(context, bundle,"ListYTClick");
		 		        
						
						String songPath = data.get(position).get("TAG_songPath").toString();		
						String categoryName = data.get(position).get("TAG_categoryName").toString();
						String songName = data.get(position).get("TAG_songName").toString();
						String songId = data.get(position).get("TAG_songId").toString();
						String categoryId = data.get(position).get("TAG_categoryId").toString();
						Intent in = new Intent(context, youtubevideo_player.class);
						in.putExtra("SongPath", songPath);
						in.putExtra("CategoryName", categoryName);
						in.putExtra("SongName", songName);
						in.putExtra("songId", songId);
						in.putExtra("categoryId", categoryId);
						// The whole list travels as a Serializable extra, since ArrayList and
						// HashMap both implement Serializable.
						in.putExtra("HashmapVideo", data);
						context.startActivity(in);
						
					}
				});

			} catch (Exception e) {
			}
		}

		@Override
		public int getItemCount() {
			return data.size();
		}

		public int getItemViewType(int position) {
			return position;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public int position;
			ImageView mainImage = null;

			public ViewHolder(View convertView) {
				super(convertView);
				mainImage = convertView.findViewById(R.id.image);
			}

		}
	}

}
