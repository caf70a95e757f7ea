/*
 * Builds the home page view: a three-image ViewPager that advances every two seconds, a ListView
 * filled from a server reply, and several tap areas that open DuiHuanWeb, QuickCongZhi or More.
 * The constructor inflates the layout, builds the banner images and click areas, and starts the
 * rotation thread. initView then binds the list, pager and buttons, starts the data request and
 * returns the view for the caller to attach. The rotation reads vp, which only initView assigns,
 * so initView has to be called before the first queued page step runs. getHomeData parses the
 * reply into jb on a background thread and only afterwards sets LvAdapter, which reads jb.data.
 */
package org.calridex.com.newxuangou;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.calridex.com.mui.More;
import org.calridex.com.mui.QuickCongZhi;

public class HomePager implements View.OnClickListener{
	private View view;
	Activity mactivity;
	final String jiliip = "http://192.168.1.107:8086/getSubUserRole";
	/**
	 * Holds the three banner ImageViews in page order; MyAdapter hands them out by pager position.
	 */
	List<ImageView> whatFuck = new ArrayList<ImageView>();
	int i = 0;
	ListView lv;
	RelativeLayout rexuan,reToDuiHuan;
	TextView etTop;
	ImageView ivHomeLeft,ivHomeRightTop,ivHomeRightXia,ivQuick;
	ViewPager vp;
	ImageButton ib_toMore;
	/**
	 * Parsed home reply; stays null until getHomeData succeeds.
	 */
	InfoXuanHome jb;
	
	public HomePager(Activity activity) {
		view = View.inflate(activity, R.layout.home_pager, null);
		mactivity = activity;
		// initLv runs first so whatFuck is full before MyAdapter is set on the pager in initView.
		initLv();
		initVariable();
		autoPlayView();
	}
	public View initView(){
		
		lv = (ListView)view.findViewById(R.id.home_lv);
		// Every row opens the same DuiHuanWeb page; the tapped position is not passed on.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent iteToDui11 = new Intent(mactivity,DuiHuanWeb.class);
				mactivity.startActivity(iteToDui11);
			}
		});
		ivQuick = (ImageView)view.findViewById(R.id.quck_congzhi);
		ivQuick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iteToQuick = new Intent(mactivity,QuickCongZhi.class);
				mactivity.startActivity(iteToQuick);
			}
		});
		vp = (ViewPager)view.findViewById(R.id.my_viewpager);
		vp.setAdapter(new MyAdapter());
		ib_toMore = (ImageButton)view.findViewById(R.id.to_more);
		ib_toMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mactivity,More.class);
				mactivity.startActivity(intent);
			}
		});
		
		// Started only after lv is assigned, because the request's UI callback sets the adapter on
		// lv.
		getHomeData();
		return view;
	}
	/**
	 * Registers this object as the click listener for five views; onClick tells them apart by view
	 * id.
	 */
	public void initVariable(){
		rexuan = (RelativeLayout)view.findViewById(R.id.home_xuan);
		rexuan.setOnClickListener(this);
		etTop = (TextView)view.findViewById(R.id.hp_edit);
		reToDuiHuan = (RelativeLayout)view.findViewById(R.id.home_duihuan);
		reToDuiHuan.setOnClickListener(this);
		ivHomeLeft = (ImageView)view.findViewById(R.id.home_biaoleft);
		ivHomeRightTop = (ImageView)view.findViewById(R.id.home_biaoyoutop);
		ivHomeRightXia = (ImageView)view.findViewById(R.id.home_biaoyouxia);
		ivHomeLeft.setOnClickListener(this);
		ivHomeRightTop.setOnClickListener(this);
		ivHomeRightXia.setOnClickListener(this);
		
	}
	/**
	 * 自动轮播
	 */
	private void autoPlayView(){
		// A background loop posts one page step to the UI thread and then sleeps 2000 ms,
		// repeating until the activity is destroyed.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(!mactivity.isDestroyed()){
				mactivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The bound 2 is the last index of the three pages, so positions go 0, 1,
						// 2 and then back to 0.
						if(vp.getCurrentItem()<2){
							vp.setCurrentItem(vp.getCurrentItem()+1);
						}else{
							vp.setCurrentItem(0);
						}
						
					}
				});
				SystemClock.sleep(2000);
			}
			}
		}).start();
		}
		
	public void initLv(){
		ImageView iv = new ImageView(mactivity);
		iv.setBackgroundResource(R.mipmap.xinguanggao1);
		whatFuck.add(iv);
		ImageView iv1 = new ImageView(mactivity);
		iv1.setBackgroundResource(R.mipmap.xinguanggao2);
		whatFuck.add(iv1);
		ImageView iv2 = new ImageView(mactivity);
		iv2.setBackgroundResource(R.mipmap.xinguanggao3);
		whatFuck.add(iv2);
	}
	/**
	 * The page count is fixed at 3, matching the three views added by initLv.
	 */
	class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each banner is a single ImageView instance; destroyItem removes it from the
			// container before the pager can add it again.
			View viewr = whatFuck.get(position);
				container.addView(viewr);
			return viewr;
		}
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View)object);
		}
		
	}
	@Override
	public void onClick(View v) {
		// All five registered ids open DuiHuanWeb.
		switch (v.getId()) {
		case R.id.home_duihuan:
			Intent iteToDui4 = new Intent(mactivity,DuiHuanWeb.class);
			mactivity.startActivity(iteToDui4);
			break;
		case R.id.home_biaoleft:
			Intent iteToDui1 = new Intent(mactivity,DuiHuanWeb.class);
			mactivity.startActivity(iteToDui1);
			break;
		case R.id.home_biaoyoutop:
			Intent iteToDui2 = new Intent(mactivity,DuiHuanWeb.class);
			mactivity.startActivity(iteToDui2);
			break;
		case R.id.home_biaoyouxia:
			Intent iteToDui3 = new Intent(mactivity,DuiHuanWeb.class);
			mactivity.startActivity(iteToDui3);
			break;
		case R.id.home_xuan:
			Intent iteToDui = new Intent(mactivity,DuiHuanWeb.class);
			mactivity.startActivity(iteToDui);
			break;
		
		default:
			break;
		}
	}
	
	
	public void getHomeData(){
		// Posts an empty JSON object to the server and reads the whole reply into one string, line
		// by line.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpURLConnection httpURLConnection = null;
				try {
					URL url = new URL("http://203.0.113.10:10005/consume/getRechargeMallTopInfo");
					httpURLConnection = (HttpURLConnection) url.openConnection();
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setDoInput(true);
					httpURLConnection.setRequestProperty("Content-Type", "application/json");
					// Only the connect timeout is set, at 3000 ms.
					httpURLConnection.setConnectTimeout(3000);
					DataOutputStream out = new DataOutputStream(
							httpURLConnection.getOutputStream());
					JSONObject jsonObject = new JSONObject();
					out.writeBytes(String.valueOf(jsonObject));
					int code = httpURLConnection.getResponseCode();
					Log.i("返回的状态码",code+"");
					InputStream inputStream = httpURLConnection.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuilder stringBuilder = new StringBuilder();
					String line;
					while((line=bufferedReader.readLine())!=null){
						stringBuilder.append(line);
					}
					Log.i("返回的数据", stringBuilder.toString());
					String resultt = stringBuilder.toString();
					// Building a JSONObject throws if the reply is not a JSON object, which skips
					// Gson and the adapter and ends in the catch.
					new JSONObject(resultt);
					Gson gg = new Gson();
					jb = gg.fromJson(resultt , InfoXuanHome.class);
						// The adapter is set on the UI thread because views may only be changed
						// there.
						mactivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							lv.setAdapter(new LvAdapter());
						}
					});
					
				} catch (Exception e) {
					// On any failure no adapter is set, so the list stays empty.
					e.printStackTrace();
				}finally{
					if(httpURLConnection != null){
						httpURLConnection.disconnect();
					}
				}	
			}
		}).start();
	}
	
	/**
	 * The row count comes from jb.data.size(); getItem and getItemId return null and 0.
	 */
	class LvAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return jb.data.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			String min = jb.data.get(position).proName;
			View v = View.inflate(mactivity, R.layout.xuangou_ziview, null);
			TextView tvname = (TextView)v.findViewById(R.id.xuan_zi_name);
			TextView tvDesc = (TextView)v.findViewById(R.id.ziview_desc);
			SimpleDraweeView ivTu = (SimpleDraweeView)v.findViewById(R.id.xuan_zi_dizhi);
			tvDesc.setText(jb.data.get(position).proDesc);
			ivTu.setScaleType(ImageView.ScaleType.FIT_XY);
			tvname.setText(min);
			// The image is set only when picPath is present; SimpleDraweeView loads it from the
			// parsed URI.
			if(jb.data.get(position).picPath != null){
			Uri uri = Uri.parse(jb.data.get(position).picPath);
			ivTu.setImageURI(uri);
			
			}
			return v;
		}
	}
}
