/*
 * Shows bill records as a list and as a single-record detail view, swapping the two inside one
 * FrameLayout. onCreate inflates both views, wires the listeners, then starts the first fetch.
 * Each of the three filter labels turns itself red, puts the list back and starts its own fetch.
 * Every fetch posts a JSON body with RegisterActivity.idToken as subId and a type code on a
 * background thread, parses the reply with Gson, and on the UI thread stores it in allRecordInfo
 * and attaches the adapter. The adapter and the item-click handler both read rows from
 * allRecordInfo.data by position.
 */
package org.calridex.com.consumerecord;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/*
    封装职责 ， 将所有的关于账单的都封装在这里
 */



public class BillDetail extends Activity{

    ImageView ivback ;
    /**
     * Filter labels; the one whose fetch was last started is red and the other two are black.
     */
    TextView tvall ,tvshouru  , tvzhichu ;

    FrameLayout frameLayout ;    //用于添加这两个View 的

     View vlv ;              //listView 的效果
    View vbrdetail ;  //bill real detail 的缩写


    RelativeLayout reBack;    //头部下面 的那个回退


    /**
     * Latest reply that had a non-null data list; it is written only on the UI thread and stays
     * null until such a reply arrives.
     */
    AllRecordInfo allRecordInfo;

    ListView lvBD;   //账单列表 控件

    /**
     * One adapter reused for every fetch; it keeps no rows of its own and reads allRecordInfo
     * directly.
     */
    BDLvAdapter bdLvAdapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_detail);

        // The views must be found and vlv inflated first, because the fetch callback sets the
        // adapter on lvBD.
        initVariable();

        // The first load sends type "0", the same request as tvall, which starts out red.
        surfinternetFirst();

    }

    public void initVariable()
    {

        // Both reBack and ivback close the activity; neither returns from the detail view to the
        // list.
        reBack = (RelativeLayout) findViewById(R.id.billre_back);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Created before any data exists, but attached to lvBD only once allRecordInfo is set,
        // since getCount reads allRecordInfo.data.
        bdLvAdapter = new BDLvAdapter();
        /*
           FrameLayout 的初始化
         */

        frameLayout = (FrameLayout) findViewById(R.id.bill_father);

        /*
           拿到过去布局中的View
         */

        vlv = View.inflate(BillDetail.this , R.layout.bill_lv ,null);

        // The detail view is inflated once and reused; each item click overwrites its four text
        // fields.
        vbrdetail = View.inflate(BillDetail.this , R.layout.bill_real_detail , null);

        tvall = (TextView) findViewById(R.id.bill_all);
        tvshouru = (TextView) findViewById(R.id.bill_shouru);
        tvzhichu = (TextView) findViewById(R.id.bill_zhichu);


        /*
            通过点击监听 改变 字的形态
         */

        ivback = (ImageView) findViewById(R.id.bill_back);

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Matches the type "0" fetch started from onCreate.
        tvall.setTextColor(Color.RED);

        tvall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvall.setTextColor(Color.RED);

                tvshouru.setTextColor(Color.BLACK);

                tvzhichu.setTextColor(Color.BLACK);

                // Clearing first drops the detail view if it is showing, and keeps vlv from being
                // added while it is still a child, which addView rejects.
                frameLayout.removeAllViews();

                frameLayout.addView(vlv);

                // The list keeps its old rows until this reply arrives and replaces allRecordInfo.
                surfinternetAll();
            }
        });

        tvshouru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvshouru.setTextColor(Color.RED);

                tvall.setTextColor(Color.BLACK);

                tvzhichu.setTextColor(Color.BLACK);

                frameLayout.removeAllViews();

                frameLayout.addView(vlv);


                // Sends type "1" through the same request flow.
                surfinternetShouRu();
            }
        });

        tvzhichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvzhichu.setTextColor(Color.RED);

                tvall.setTextColor(Color.BLACK);

                tvshouru.setTextColor(Color.BLACK);

                frameLayout.removeAllViews();
                frameLayout.addView(vlv);

                // Sends type "2" through the same request flow.
                surfinternetPay();
            }
        });


        // lvBD lives inside the inflated vlv, not the activity layout, so it is looked up on vlv.
        lvBD = (ListView) vlv.findViewById(R.id.bill_lv_lie);

        // The list is shown first; the detail view is added only by an item click.
        frameLayout.addView(vlv);
         /*
            ListView 的监听
         */

        lvBD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Log.i("到底进来了没有？？？" , "你说到底进来了没有？？？");


                // The four fields are looked up again on every click but always belong to the same
                // reused vbrdetail.
                TextView tvqian = (TextView) vbrdetail.findViewById(R.id.brd_money);
                TextView tvtype = (TextView) vbrdetail.findViewById(R.id.brd_jiaotype);
                TextView tvTime = (TextView) vbrdetail.findViewById(R.id.brd_jiaotime);
                TextView tvLiuShui = (TextView) vbrdetail.findViewById(R.id.brd_liuishui);

                // Position i maps straight to allRecordInfo.data because the adapter draws row i
                // from the same list; clicking the third row shows data.get(2).
                tvqian.setText(allRecordInfo.data.get(i).operatorAmount);
                tvtype.setText(allRecordInfo.data.get(i).operatorItem);
                tvTime.setText(allRecordInfo.data.get(i).operatorDate);

                // operatorId goes into the tvLiuShui field; operatorType is not shown anywhere on
                // this screen.
                tvLiuShui.setText(allRecordInfo.data.get(i).operatorId);

                // Replaces the list with the detail view; tapping any filter label puts the list
                // back.
                frameLayout.removeAllViews();
                frameLayout.addView(vbrdetail);
            }
        });
    }

   /**
    * Runs the type "0" request off the main thread, since Android rejects network calls there; it
    * only sets the adapter, which is enough on first load because setAdapter makes the list read
    * the new count.
    */
   public void surfinternetFirst()
   {
     new Thread(new Runnable() {
         @Override
         public void run() {
      HttpURLConnection httpURLConnection = null;
             try{
                 URL url = new URL("http://203.0.113.10:10005/account/getAllBillDetails");
                 httpURLConnection = (HttpURLConnection) url.openConnection();
                 httpURLConnection.setRequestMethod("POST");
                 httpURLConnection.setDoOutput(true);
                 httpURLConnection.setDoInput(true);
                 httpURLConnection.setRequestProperty("Content-Type" ,"application/json");
                 // Only the connect phase is limited, to 8000 ms; reading the reply uses the
                 // connection's default read timeout.
                 httpURLConnection.setConnectTimeout(8000);


                 // getOutputStream opens the connection and commits the POST, so the method and
                 // request properties must all be set before this line.
                 DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());



                 JSONObject jsonObject = new JSONObject();

                 // idToken is read when the thread runs, so the body carries whatever that static
                 // field holds at that moment.
                 jsonObject.put("subId" ,RegisterActivity.idToken );
                 jsonObject.put("type","0");

                 // writeBytes keeps only the low eight bits of each char, so the body matches the
                 // JSON text only while every character is below 256.
                 os.writeBytes(String.valueOf(jsonObject));




                 // The status is only logged, not checked; for a 4xx or 5xx reply getInputStream
                 // throws and control goes to the catch.
                 int responseCode = httpURLConnection.getResponseCode();

                 Log.i("返回的状态码是的" , ""+responseCode);

                 InputStream inputStream = httpURLConnection.getInputStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                 StringBuilder sb = new StringBuilder();
                 String responseLine = null;

                 // readLine drops line breaks, so the lines are joined with none between them;
                 // JSON parsing does not depend on them.
                 while((responseLine = reader.readLine())!=null)
                 {
                     sb.append(responseLine);
                 }

                 Log.i("返回的数据s" , sb.toString());

                 String resultt = sb.toString();

                 Gson gg = new Gson();
                 // Gson fills code, msg, data and each entry's operator fields by name; an empty
                 // body gives null and malformed JSON throws into the catch.
                 final AllRecordInfo info = gg.fromJson(resultt ,AllRecordInfo.class);


                 // allRecordInfo and the adapter are changed only on the UI thread, the same
                 // thread that draws the list and handles clicks.
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         // A reply with no data array leaves the previous records and adapter as
                         // they were.
                         if(info != null && info.data != null)
                         {
                             allRecordInfo = info;
                             lvBD.setAdapter(bdLvAdapter);
                         }
                     }
                 });

             }catch (Exception e)
             {
                 // Every failure, from connecting to parsing, is only logged, and the screen keeps
                 // what it showed before.
                 e.printStackTrace();
                 Log.i("new Thread出错了" , "whatfuck");
             }
             finally {
                 // httpURLConnection is still null if openConnection threw, hence the check before
                 // disconnecting.
                 if(httpURLConnection!=null)
                 {
                     httpURLConnection.disconnect();
                 }
             }

         }
     }).start();
   }
    /**
     * Sends the same type "0" request as surfinternetFirst and also calls notifyDataSetChanged so
     * rows already on screen are redrawn.
     */
    public void surfinternetAll()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try{
                    URL url = new URL("http://203.0.113.10:10005/account/getAllBillDetails");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type" ,"application/json");
                    httpURLConnection.setConnectTimeout(8000);


                    DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());



                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("subId" ,RegisterActivity.idToken );
                    // Same type as the first load, so tapping tvall reloads the initial list.
                    jsonObject.put("type","0");

                    os.writeBytes(String.valueOf(jsonObject));




                    int responseCode = httpURLConnection.getResponseCode();

                    Log.i("返回的状态码是的" , ""+responseCode);

                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String responseLine = null;

                    while((responseLine = reader.readLine())!=null)
                    {
                        sb.append(responseLine);
                    }

                    Log.i("返回的数据s" , sb.toString());

                    String resultt = sb.toString();

                    Gson gg = new Gson();
                    final AllRecordInfo info = gg.fromJson(resultt ,AllRecordInfo.class);


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(info != null && info.data != null)
                            {
                                allRecordInfo = info;
                                lvBD.setAdapter(bdLvAdapter);
                                // Redraws the visible rows after allRecordInfo has been replaced.
                                bdLvAdapter.notifyDataSetChanged();

                            }
                        }
                    });

                }catch (Exception e)
                {
                    e.printStackTrace();
                    Log.i("new Thread出错了" , "whatfuck");
                }
                finally {
                    if(httpURLConnection!=null)
                    {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Same flow with type "1"; the reply replaces allRecordInfo entirely, so later item clicks
     * index into this list.
     */
    public void surfinternetShouRu()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try{
                    URL url = new URL("http://203.0.113.10:10005/account/getAllBillDetails");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type" ,"application/json");
                    httpURLConnection.setConnectTimeout(8000);


                    DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());



                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("subId" ,RegisterActivity.idToken );
                    // The only difference from the other fetch methods is this type value.
                    jsonObject.put("type","1");

                    os.writeBytes(String.valueOf(jsonObject));




                    int responseCode = httpURLConnection.getResponseCode();

                    Log.i("返回的状态码是的" , ""+responseCode);

                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String responseLine = null;

                    while((responseLine = reader.readLine())!=null)
                    {
                        sb.append(responseLine);
                    }

                    Log.i("返回的数据s" , sb.toString());

                    String resultt = sb.toString();

                    Gson gg = new Gson();
                    // A null or data-less result keeps the rows from the previous fetch on screen.
                    final AllRecordInfo info = gg.fromJson(resultt ,AllRecordInfo.class);


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(info != null && info.data != null)
                            {
                                allRecordInfo = info;
                                lvBD.setAdapter(bdLvAdapter);
                                bdLvAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }catch (Exception e)
                {
                    e.printStackTrace();
                    Log.i("new Thread出错了" , "whatfuck");
                }
                finally {
                    if(httpURLConnection!=null)
                    {
                        httpURLConnection.disconnect();
                    }
                }

            }
        }).start();
    }
    /**
     * Same flow with type "2"; the reply replaces allRecordInfo just as the other fetches do.
     */
    public void surfinternetPay()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try{
                    URL url = new URL("http://203.0.113.10:10005/account/getAllBillDetails");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type" ,"application/json");
                    httpURLConnection.setConnectTimeout(8000);


                    DataOutputStream os = new DataOutputStream(httpURLConnection.getOutputStream());



                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("subId" ,RegisterActivity.idToken );
                    // The only difference from the other fetch methods is this type value.
                    jsonObject.put("type","2");

                    os.writeBytes(String.valueOf(jsonObject));




                    int responseCode = httpURLConnection.getResponseCode();

                    Log.i("返回的状态码是的" , ""+responseCode);

                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String responseLine = null;

                    while((responseLine = reader.readLine())!=null)
                    {
                        sb.append(responseLine);
                    }

                    Log.i("返回的数据s" , sb.toString());

                    String resultt = sb.toString();

                    Gson gg = new Gson();
                    // Parsed on this background thread; only the final field assignment happens on
                    // the UI thread.
                    final AllRecordInfo info = gg.fromJson(resultt ,AllRecordInfo.class);


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(info != null && info.data != null)
                            {
                                allRecordInfo = info;
                                lvBD.setAdapter(bdLvAdapter);
                                bdLvAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                }catch (Exception e)
                {
                    e.printStackTrace();
                    // A failed fetch still leaves tvzhichu red while the list shows the earlier
                    // rows.
                    Log.i("new Thread出错了" , "whatfuck");
                }
                finally {
                    if(httpURLConnection!=null)
                    {
                        httpURLConnection.disconnect();
                    }
                }

            }
        }).start();
    }


   /**
    * Draws rows straight from allRecordInfo.data, so replacing allRecordInfo and notifying changes
    * what it shows.
    */
   class BDLvAdapter  extends BaseAdapter  //账单详情 list 的 adapter
   {

       @Override
       public int getCount() {
           // Needs allRecordInfo and its data to be non-null; the adapter is attached only after
           // the fetch callback has checked both.
           return allRecordInfo.data.size();
       }

       @Override
       public Object getItem(int i) {
           // The list never needs item objects here; the click handler reads allRecordInfo.data
           // itself.
           return null;
       }

       @Override
       public long getItemId(int i) {
           return 0;
       }

       @Override
       public View getView(int i, View view, ViewGroup viewGroup) {
           // A new row is inflated on every call and the recycled view is ignored, so each row
           // scrolled into view is built from scratch.
           View vv = View.inflate(BillDetail.this , R.layout.billdetail_data , null);

           TextView tvbilltype = (TextView) vv.findViewById(R.id.bd_type);
           TextView tvbillmoney = (TextView) vv.findViewById(R.id.bd_money);
           TextView tvbilltime = (TextView) vv.findViewById(R.id.bd_time);

           // A row shows operatorItem, operatorAmount and operatorDate of entry i; operatorId
           // appears only in the detail view.
           tvbilltype.setText(allRecordInfo.data.get(i).operatorItem);
           tvbillmoney.setText(allRecordInfo.data.get(i).operatorAmount);
           tvbilltime.setText(allRecordInfo.data.get(i).operatorDate);

           return vv;
       }
   }
}
