/*
 * Activity that lists the comments for one product. It reads the product id from the launching
 * Intent's "id" extra and, on a background thread, posts it with RegisterActivity.idToken to the
 * server. The reply is parsed into InfoPinLunList, each entry's picture is downloaded in turn, and
 * only then is MyAdapter set on the UI thread. ivList is built in the same order as
 * infoPinLunList.data, so MyAdapter can match the two by position. The back image finishes the
 * activity.
 */
package org.calridex.com.newxuangou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiuYanQiang extends Activity {
	ListView lv;
	String id;
	ImageView iv;
	InfoPinLunList infoPinLunList;
	/**
	 * Scratch slot for the picture currently being downloaded, overwritten on each loop pass.
	 */
	Bitmap av;
	/**
	 * One Bitmap or null per comment, indexed like infoPinLunList.data.
	 */
	List<Bitmap> ivList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuan_liuyanqiang);
		initVariable();
		// Called after initVariable because the request body uses id.
		connectChaKanPinLun();
	}
	public void initVariable(){
		lv = (ListView)findViewById(R.id.liuyan1iang_list);
		id = getIntent().getStringExtra("id");
		iv = (ImageView)findViewById(R.id.liuyanqiang_back);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**连接服务器，查看评论
	 * */
	public void connectChaKanPinLun(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpURLConnection httpURLConnection = null;
				try {
					URL url = new URL("http://203.0.113.10:10005/consume/getGoodMallAssessList");
					httpURLConnection = (HttpURLConnection) url.openConnection();
					httpURLConnection.setRequestMethod("POST");
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setDoInput(true);
					httpURLConnection.setRequestProperty("Content-Type", "application/json");
					// The connect timeout here is 30000 ms, ten times the one in HomePager.
					httpURLConnection.setConnectTimeout(30000);
					DataOutputStream out = new DataOutputStream(
							httpURLConnection.getOutputStream());
					JSONObject jsonObject = new JSONObject();
					// The body carries subId and proId, for example {"subId":"...","proId":"..."}.
					jsonObject.put("subId",RegisterActivity.idToken);
					jsonObject.put("proId", id);
					Log.i("proId是什么", id);
					out.writeBytes(String.valueOf(jsonObject));
					int code = httpURLConnection.getResponseCode();
					Log.i("返回的状态码是的a", code+"");
					InputStream inputStream = httpURLConnection.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuilder stringBuilder = new StringBuilder();
					String line;
					while((line = bufferedReader.readLine())!=null){
						stringBuilder.append(line);
					}
					Log.i("返回的数据是", stringBuilder.toString());
					String tt = stringBuilder.toString();
					// Throws on a reply that is not a JSON object, which jumps to the catch before
					// any list is shown.
					new JSONObject(tt);
					Gson dd = new Gson();
					infoPinLunList = dd.fromJson(tt, InfoPinLunList.class);
					ivList = new ArrayList<Bitmap>();
					// Pictures are fetched one after another on this thread before the list
					// appears. With 10 comments and an unreachable image host, the rows wait for
					// up to ten 5000 ms connect timeouts.
					for(int i=0;i<infoPinLunList.data.size();i++){
						try {
							av = getPic(infoPinLunList.data.get(i).picId);
						} catch (Exception e) {
							// on failure the comment shows no picture
							av = null;
						}
						// Adding null on failure keeps ivList aligned with data, so position n in
						// both lists refers to the same comment.
						ivList.add(av);
					}
					if(infoPinLunList.data != null){
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Set only after ivList holds one entry per comment, so getView
								// never reads past its end.
								lv.setAdapter(new MyAdapter());
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("网络出错了", "whatfuck");
				}finally{
					if(httpURLConnection != null){
						httpURLConnection.disconnect();
					}
				}
			}
		}).start();
	}
	/**
	 * Opens the URL, decodes the stream into a Bitmap and returns it. The result is null when
	 * decoding fails or when an IOException is caught here. A malformed URL leaves imageUrl null,
	 * so openConnection throws a NullPointerException that reaches the caller's catch, which
	 * records null.
	 */
	public Bitmap getPic(String uriPic) {
        URL imageUrl = null;
        Bitmap bitmap = null;
 
        try {
            imageUrl = new URL(uriPic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
	/**
	 * Each row shows the commenter's subName, the assessRemark text and the Bitmap at the same
	 * position in ivList; a null Bitmap leaves the avatar empty.
	 */
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return infoPinLunList.data.size();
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
			// A fresh row is inflated on every call; convertView is not reused.
			View v = View.inflate(LiuYanQiang.this, R.layout.pinlun_list, null);
			TextView tvName = (TextView)v.findViewById(R.id.pindetaile_name);
			TextView tvPinLun = (TextView)v.findViewById(R.id.pindetaile_pinlun);
			tvName.setText(infoPinLunList.data.get(position).subName);
			tvPinLun.setText(infoPinLunList.data.get(position).assessRemark);
			ImageView iv = (ImageView)v.findViewById(R.id.pindetaile_tou);
			iv.setImageBitmap(ivList.get(position));
			return v;
		}
	}
}
