/*
 * Lists frozen amounts for one product. onCreate binds the ListView and starts surfToBeiDongJie,
 * which posts subId and the "dd" extra as proId. It maps the reply into bdjInfo with Gson, then
 * downloads one picture per data row into jb. MyAdapter reads bdjInfo and jb by the same position,
 * so the worker attaches it only after both are filled. Each row shows a picture, chargeId,
 * sumAmount and unFreezeTime.
 */
package org.calridex.com.agency;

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

public class BeiDongJie extends Activity{
	ListView lvbeidongjie;
	/**
	 * Filled on the worker thread by Gson; the adapter uses its data list for both the row count
	 * and the row text.
	 */
	BeiDongJieInfo bdjInfo;
	/**
	 * Holds the bitmap for the current loop step; null when that download fails.
	 */
	Bitmap bb;
	/**
	 * Bitmaps in row order, one slot per data entry, and a slot may be null.
	 */
	List<Bitmap> jb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beidongjie);
		initVariable();
		surfToBeiDongJie();
	}
	
	public void initVariable(){
		lvbeidongjie=(ListView) findViewById(R.id.bdj_lv);
		

	}
    public void surfToBeiDongJie(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection =null;
				try{
					URL surl =new URL("http://203.0.113.10:10005/consume/gsFreezeAmountDetails");
					connection=(HttpURLConnection) surl.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestProperty("Content-Type","application/json");
					// Connect timeout for this request is one second.
					connection.setConnectTimeout(1000);
					DataOutputStream os =new DataOutputStream(connection.getOutputStream());
					JSONObject body=new JSONObject();
					body.put("subId", RegisterActivity.idToken);
					// proId is whatever the caller put under "dd", read here on the worker thread.
					body.put("proId",getIntent().getStringExtra("dd"));
					os.write(String.valueOf(body).getBytes());
					int responseCode=connection.getResponseCode();
					Log.i("返回的状态码是",responseCode+"");
					InputStream is=connection.getInputStream();
					BufferedReader br=new BufferedReader(new InputStreamReader(is));
					StringBuilder sb=new StringBuilder();
					String line;
					while((line=br.readLine())!=null){
						sb.append(line);
					}
					Log.i("返回的数据",sb.toString());
					final String resultt=sb.toString();
					JSONObject resultOfjson= new JSONObject(resultt);
					Gson gg =new Gson();
					// Gson fills fields by matching JSON keys to the public names in
					// BeiDongJieInfo; keys absent from the reply leave fields null.
					bdjInfo =gg.fromJson(resultt, BeiDongJieInfo.class);
					jb = new ArrayList<Bitmap>();
					int size= bdjInfo.data.size();
					// Pictures are fetched one after another on this thread before the list
					// appears, so the wait grows with the row count.
					for(int i=0;i<size;i++){
						try{
							bb=getPic(bdjInfo.proLists.get(i).picId);
						}catch(Exception e){
							bb=null;
						}
						jb.add(bb);
					}

					// The adapter is attached only after jb is complete, so getView never reads a
					// slot that is not there yet.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lvbeidongjie.setAdapter(new MyAdapter());
						}
					});
								  
				}catch(Exception e){
					e.printStackTrace();
					Log.i("new Thread出错了","whatfuck");
				}finally{
					if(connection !=null){
						connection.disconnect();
					}
				}
			}
		}).start();

    }
	/**
	 * Same synchronous download as in AgencyDetail: it runs on the caller's thread and returns
	 * null when decoding fails or an I/O error occurs.
	 */
	public Bitmap getPic(String uriPic)
	{
		URL imageUrl = null;
		Bitmap bitmap = null;
		try {
			imageUrl = new URL(uriPic);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setConnectTimeout(3000);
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
	 * Adapter over bdjInfo.data. getItem returns null and getItemId returns 0, so rows are found
	 * only by position.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return bdjInfo.data.size();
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
			// A fresh row view is inflated on every call and convertView is not reused, so
			// scrolling rebuilds each row.
			View vv =View.inflate(BeiDongJie.this, R.layout.lvagency_beidongjije, null);
			ImageView iv =(ImageView) vv.findViewById(R.id.bdj_photo);
			// A null bitmap clears the image, so rows whose download failed show no picture.
			iv.setImageBitmap(jb.get(position));
			TextView tvxuannumber=(TextView) vv.findViewById(R.id.bdj_real_xuannumber);
			tvxuannumber.setText(bdjInfo.data.get(position).chargeId);
			TextView tvlinqian=(TextView) vv.findViewById(R.id.bdj_real_linqian);
			tvlinqian.setText(bdjInfo.data.get(position).sumAmount);
			TextView tvjiedong =(TextView) vv.findViewById(R.id.bdj_jietime);
			tvjiedong.setText(bdjInfo.data.get(position).unFreezeTime);

			return vv;
		}

	}
}
