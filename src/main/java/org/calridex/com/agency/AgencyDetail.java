/*
 * Shows one product's proxy record. onCreate reads the product id from the "jb" extra into bb,
 * binds the views, and starts surfinterneta2. That method posts subId, roleCode and proId on a
 * worker thread and parses the JSON reply. It stores the picture URIs in guri and touUri and
 * scales bilv into a percentage, then passes the view updates to runOnUiThread. The two buttons
 * pass the same bb under the "mimi" extra to weifahuo and HadFaHuo.
 */
package org.calridex.com.agency;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgencyDetail extends Activity{
	Button btnToWeiFaHuo;
	Button btnToYiFaHuo;
	/**
	 * Product id from the launching Intent; sent as proId and passed on to both follow-up screens.
	 */
	String bb;
	TextView tvproName;
	TextView tvproPrice;
	TextView agencyShuLiang;
	TextView agencyShouYi;
	TextView baifenbi;
	ImageView ivLeft;
	ImageView ivRight;
	ImageView ivTop;
	ImageView iv_toHadFaHuo;
	SimpleDraweeView yuan;
	/**
	 * Set on the worker thread from subPicId and read on the UI thread for the yuan view; stays
	 * null if that key is missing.
	 */
	Uri touUri;
	/**
	 * Set from the first proLists entry's picId and shown in the left, right and top views.
	 */
	Uri guri;
	Bitmap bitmap=null;
	Bitmap bityuan=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydailijilu);
		bb=getIntent().getStringExtra("jb");
		initVariable();
	    surfinterneta2();
	}
	public void initVariable(){
		btnToWeiFaHuo= (Button) findViewById(R.id.mdl_weifahuo);
		btnToYiFaHuo=   (Button) findViewById(R.id.mdl_yifahuo);
		tvproName=			(TextView) findViewById(R.id.md_proname);
		tvproPrice=			(TextView) findViewById(R.id.md_price);
		agencyShuLiang=		(TextView) findViewById(R.id.md_agencyshuliang);
		agencyShouYi=		(TextView) findViewById(R.id.md_agencyshouyi);
		baifenbi=			(TextView) findViewById(R.id.md_baifenbi);
		// These views are cast to SimpleDraweeView. setImageURI is virtual, so calls on ivLeft,
		// ivRight and ivTop go through the Fresco drawee even though the fields are typed
		// ImageView.
		ivLeft=			(SimpleDraweeView) findViewById(R.id.display_left);
		ivRight=		(SimpleDraweeView) findViewById(R.id.display_right);
		yuan=(SimpleDraweeView) findViewById(R.id.md_yuan);
		ivTop=(SimpleDraweeView) findViewById(R.id.md_top);
		iv_toHadFaHuo= (ImageView) findViewById(R.id.tiao_hadfahuo);
		iv_toHadFaHuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		btnToWeiFaHuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both buttons pass the same product id under "mimi"; the target screens read it
				// from there.
				Intent intentToWeiFaHuo=new Intent(AgencyDetail.this, weifahuo.class);//去未发货
				intentToWeiFaHuo.putExtra("mimi",bb);
				startActivity(intentToWeiFaHuo);


			}

		});
		btnToYiFaHuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(AgencyDetail.this,HadFaHuo.class);
				intent.putExtra("mimi",bb);
				startActivity(intent);

			}
		});
	}
	public void surfinterneta2(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection =null;
				try{
					URL surl =new URL("http://203.0.113.10:10005/consume/showProxyLogs");
					connection=(HttpURLConnection) surl.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestProperty("Content-Type","application/json");
					// Connect timeout here is 30 seconds, ten times the 3 seconds getPic uses.
					connection.setConnectTimeout(30000);
					DataOutputStream os =new DataOutputStream(connection.getOutputStream());
					JSONObject body=new JSONObject();
					// subId and roleCode are read from static fields on RegisterActivity, so the
					// request carries whatever those fields hold when the thread runs.
					body.put("subId", RegisterActivity.idToken);
					body.put("roleCode",RegisterActivity.jie);
					body.put("proId",bb);
					// getBytes uses the platform default charset, which is UTF-8 on Android.
					os.write(String.valueOf(body).getBytes());
					int responseCode=connection.getResponseCode();
					Log.i("返回的状态码",responseCode+"");
					InputStream is=connection.getInputStream();
					BufferedReader br=new BufferedReader(new InputStreamReader(is));
					StringBuilder sb=new StringBuilder();
					String line;
					while((line=br.readLine())!=null){
						sb.append(line);
					}
					Log.i("返回的数据",sb.toString());
					final String resultt=sb.toString();
					final JSONObject myresult= new JSONObject(resultt);
					// Direct cast: the reply must carry proLists as a JSON array, otherwise the
					// outer catch ends the whole update.
					final JSONArray detailinfo=(JSONArray) myresult.get("proLists");
					// Wrapped separately, so a missing picId only leaves guri null while the text
					// fields are still filled later.
					try{
						JSONObject singleinfo=(JSONObject) detailinfo.get(0);
					String 	zuoyuan= singleinfo.getString("picId");
						guri=Uri.parse(zuoyuan);
                        }catch(Exception e){
						e.printStackTrace();

					}
					// Same pattern for the header picture: without subPicId, touUri stays null and
					// processing continues.
					try{
						String yuan2=myresult.getString("subPicId");
						touUri=Uri.parse(yuan2);
					}catch(Exception e){
						e.printStackTrace();
					}
					// bilv must parse as a JSON Double for this cast to hold. For example, 0.25
					// gives jj = 25.0, and the label reads "25.0%".
					Double bizhong=(Double) myresult.get("bilv");

					final Double jj =bizhong*100;
					// Views may only be changed on the main thread. detailinfo, myresult and jj
					// are final so that this inner runnable can capture them.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {


							try {
								JSONObject singleinfo=(JSONObject) detailinfo.get(0);
								String gt = singleinfo.getString("price");
								tvproName.setText(singleinfo.getString("productName"));

								// price arrives as a string and is reformatted with two decimals,
								// so "12.5" is shown as "12.50".
								tvproPrice.setText(String.format("%.2f",Double.valueOf(gt)));
								agencyShuLiang.setText(myresult.getString("totalCounts"));
								agencyShouYi.setText(myresult.getString("sumAmount"));
								baifenbi.setText(String.valueOf(jj)+"%");
								// All three display views reuse the single guri taken from the
								// first product entry.
								ivLeft.setImageURI(guri);
							    ivRight.setImageURI(guri);

								ivTop.setImageURI(guri);
								yuan.setImageURI(touUri);}catch (JSONException e){
								e.printStackTrace();
								}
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
	 * Downloads uriPic and decodes it into a Bitmap on the calling thread, so it must not run on
	 * the main thread. It returns null when decoding fails or an I/O error occurs.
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
			// decodeStream returns null, rather than throwing, for data it cannot decode as an
			// image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
