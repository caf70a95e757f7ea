/*
 * Builds a store-service list page and fills it from a JSON web API. The constructor inflates the
 * layout and wires two tab labels. initView then starts surfXin, which parses the response with
 * Gson into the static infoMenService and sets a MyLstServiceAdapter on the UI thread. Each of the
 * six thread-starting methods runs on a new thread, writes a JSON body, joins the response lines
 * into one string and hands any UI change back through runOnUiThread. The adapter reads
 * infoMenService.data for every row, so that field must be filled before any adapter is set.
 */
package org.calridex.com.mendianfuwu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.facebook.drawee.view.SimpleDraweeView;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.calridex.com.mendianset.ACache;

/**
 * Listens for clicks on its own two tab labels; it is not a View itself, so callers get the page
 * root through initView.
 */
public  class ServicePagerTest implements  View.OnClickListener{
    /**
     * Replaced on every surfXin response; getCount, getView and the row click listeners all read
     * it by position.
     */
    public static InfoMenService infoMenService;
    /**
     * Header state for the ranking tab: 0 means headView is not in the list, 1 means it is;
     * onClick checks and flips it so the header is added or removed at most once.
     */
    int canzhao=0;
    /**
     * Shared by the picture loops in surfDianzan and surfinternet; when getPic throws, the value
     * from the previous iteration stays and is added again, so failures [ok, throw, ok] give [p1,
     * p1, p3].
     */
    Bitmap bitmap;
    String jsonStr;
    String starTime;
    String enTime;
    String realTime;
    String realDizhi;
    /**
     * Replaced by surfDianzan and surfinternet with the response's data array; the adapter does
     * not read it.
     */
    JSONArray resultdata;
    /**
     * Set by surfXin from the same text that Gson parses.
     */
    JSONObject jjObject;
    Uri tou;
    /**
     * The four static URI lists are rebuilt by surfXin on each response, one entry per data item
     * in response order; fuDaTu is only created there.
     */
    public static   List<Bitmap> fuDaTu;
    public static   List<Uri> fuTou;
    public static   List<Uri> firstList;
    public static   List<Uri> secondList;
    public static   List<Uri> thirdList;

    TextView tvMenFu;
    TextView tvMenPai;

    Activity mactivity;
    private View view;
    ListView listView;
    View viewFuWu;
    View viewPaiMin;
    View headView;


    Bitmap da;
    /**
     * Bitmaps in the same order as resultdata, one per entry, including null or repeated entries
     * for failed downloads.
     */
    List<Bitmap> jb;
    String jiba;

    /**
     * Overwritten in getView for each bound row, so they hold the values of the last row bound,
     * not of any chosen row.
     */
    String shopname="";
    String othercontent="";
    String menzhu="";
    Uri ivfirst;
    Uri ivsecond;
    Uri ivthird;
    String dizhi="";

    ACache macache;

    /**
     * Inflates the page and wires the tabs; no network call happens until initView.
     */
    public  ServicePagerTest(Activity activity){
        this.mactivity=activity;
        macache=ACache.get(mactivity);

        // Inflated with no parent, so the root gets no layout params from a container.
        view = View.inflate(activity, R.layout.service_test_pager, null);
        listView=view.findViewById(R.id.lst_service);


        // Must come after the inflate above, since every lookup in initVariable goes through view.
        initVariable();

    }

    /**
     * Finds the tab views, selects the service tab in red and inflates the single header instance.
     */
    public void initVariable(){
        tvMenFu=(TextView) view.findViewById(R.id.mendian_fuwu);
        tvMenFu.setOnClickListener(this);
        viewFuWu=view.findViewById(R.id.mendian_fuwu_xian);
        viewPaiMin=view.findViewById(R.id.mendian_paimin_xian);
        tvMenFu.setTextColor(Color.RED);
        viewFuWu.setBackgroundColor(Color.RED);

        // One header instance is kept so that removeHeaderView later receives the same object that
        // addHeaderView attached.
        headView = View.inflate(mactivity, R.layout.mendian_head, null);

        tvMenPai=(TextView) view.findViewById(R.id.mendian_paimin);
        tvMenPai.setOnClickListener(this);


    }


    /**
     * Starts the load and returns at once; the list stays empty until the response arrives and
     * surfXin sets the adapter.
     */
    public View initView() {
        surfXin();

      return  view;


    }

    @Override
    public void onClick(View v) {

            // The service tab turns itself light red and greys the ranking tab; the ranking tab
            // does the reverse.
            switch (v.getId()){
                case R.id.mendian_fuwu:
                    tvMenFu.setTextColor(Color.parseColor("#FF6A6A"));
                    viewFuWu.setBackgroundColor(Color.parseColor("#FF6A6A"));
                    
                    tvMenPai.setTextColor(Color.BLACK);
                    viewPaiMin.setBackgroundColor(Color.parseColor("#cccccc"));
                    // Guard so a header that was never added is not removed; after removal the
                    // flag returns to 0.
                    if (canzhao==1){
                        listView.removeHeaderView(headView);
                        canzhao=0;
                    }
                    break;
                case R.id.mendian_paimin:
                    tvMenFu.setTextColor(Color.BLACK);
                    viewFuWu.setBackgroundColor(Color.parseColor("#cccccc"));

                    tvMenPai.setTextColor(Color.parseColor("#FF6A6A"));
                    viewPaiMin.setBackgroundColor(Color.parseColor("#FF6A6A"));
                    // Tapping ranking twice goes 0 to 1 on the first tap and skips the second, so
                    // the header is never attached twice.
                    if (canzhao==0){
                        listView.addHeaderView(headView);
                        canzhao=1;
                    }
                    break;
                default:
                    break;
            }

    }


    //点赞
    public void surfDianzan(final String shopInfoId){
        // Posts a like for one shop, then reads a data array from the reply, downloads each
        // shopBigPic and resets the list adapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection myHttp=null;
                try {
                    URL url = new URL("http://203.0.113.1:10005/shop/collectShopBySubId");
                    myHttp = (HttpURLConnection) url.openConnection();
                    //设置通过POST方式请求
                    myHttp.setRequestMethod("POST");
                    //设置允许向连接写入数据
                    myHttp.setDoOutput(true);
                    //设置允许读取数据
                    myHttp.setDoInput(true);
                    //头字符串信息
                    myHttp.setRequestProperty("Content-Type", "application/json");
                    //设置请求超时时间
                    myHttp.setConnectTimeout(3000);

                    // Opening the output stream connects; the body must be written before
                    // getResponseCode, which sends the request.
                    DataOutputStream out = new DataOutputStream(myHttp.getOutputStream());

                    JSONObject mydata = new JSONObject();
                    // Both values come from static fields of RegisterActivity, so they reflect
                    // whatever that class last stored.
                    mydata.put("token",RegisterActivity.whatToken);
                    mydata.put("subId",RegisterActivity.idToken);
                    mydata.put("shopInfoId",shopInfoId);

                    // writeBytes keeps only the low eight bits of each char, so text is sent
                    // unchanged only for characters below 256.
                    out.writeBytes(String.valueOf(mydata));

                    // getInputStream throws for status codes of 400 and above, which skips
                    // straight to the catch, so the adapter is not reset.
                    int code = myHttp.getResponseCode();
                    Log.i("返回的状态码是的", code + "");
                    InputStream is = null;
                    is = myHttp.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder stringBuilder = new StringBuilder();
                    String temp = null;
                    // readLine strips line breaks, so a multi-line reply is joined into one line
                    // before parsing; JSON stays valid.
                    while ((temp = reader.readLine()) != null) {
                        stringBuilder.append(temp);
                    }
                    Log.i("返回的数据", stringBuilder.toString());

                    String jieguo = stringBuilder.toString();
                    JSONObject myresult = new JSONObject(jieguo);
                    // The cast throws when data is not an array or is missing, ending the run in
                    // the catch.
                    JSONArray detailinfo = (JSONArray) myresult.get("data");
                    resultdata = detailinfo;
                    jb = new ArrayList<Bitmap>();
                    // Pictures download one after another on this same thread, so the adapter is
                    // set only after the last one finishes or fails.
                    for (int i = 0; i < resultdata.length(); i++) {
                        String shopBigPic = ((JSONObject) resultdata.get(i)).getString("shopBigPic");
                        try {
                            bitmap = getPic(shopBigPic);
                        } catch (Exception e) {
                            //下载失败时保留上一次的图片
                        }
                        jb.add(bitmap);
                    }
                    // setAdapter must run on the UI thread; the new adapter redraws rows from
                    // infoMenService, not from resultdata or jb.
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.setAdapter(new MyLstServiceAdapter());
                        }
                    });
                    Log.i("新的JSONArray", resultdata.toString());
                    Log.i("长度", resultdata.length() + "");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (myHttp != null) {

                        myHttp.disconnect();

                    }
                }
            }
        }).start();


    };



    //评论信息
    public void surfPinLun(final String token,String subId,String shopInfoId){
        // Fetches assessment data for one shop on a background thread and only logs it; no field
        // or view changes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection myHttp=null;
                try {
                    URL url = new URL("http://203.0.113.1:10005/shop/toShowAllShopAssessInfo?"+token+"&subId="+subId+"&shopInfoId="+shopInfoId);
                    myHttp = (HttpURLConnection) url.openConnection();
                    //设置通过GET方式请求
                    myHttp.setRequestMethod("GET");
                    //设置允许向连接写入数据
                    myHttp.setDoOutput(true);
                    //设置允许读取数据
                    myHttp.setDoInput(true);
                    //头字符串信息
                    myHttp.setRequestProperty("Content-Type", "application/json");
                    //设置请求超时时间
                    myHttp.setConnectTimeout(3000);

                    DataOutputStream out = new DataOutputStream(myHttp.getOutputStream());

                    JSONObject mydata = new JSONObject();

                    out.writeBytes(String.valueOf(mydata));

                    // Same read sequence as in surfDianzan: status logged, then the body joined
                    // line by line.
                    int code = myHttp.getResponseCode();
                    Log.i("返回的状态码是的", code + "");
                    InputStream is = null;
                    is = myHttp.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder stringBuilder = new StringBuilder();
                    String temp = null;
                    while ((temp = reader.readLine()) != null) {
                        stringBuilder.append(temp);
                    }
                    Log.i("返回的数据", stringBuilder.toString());

                    String jieguo = stringBuilder.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (myHttp != null) {

                        myHttp.disconnect();

                    }
                }
            }
        }).start();


    };
    //给头条信息
    public void surfXin(){
        // Main page load: sends token and subId, maps the reply into infoMenService and builds the
        // four URI lists before showing the list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection myHttp=null;
                try {
                    URL url = new URL("http://203.0.113.1:10005/shop/ShowAllShopInfo");
                    myHttp = (HttpURLConnection) url.openConnection();
                    //设置通过POST方式请求
                    myHttp.setRequestMethod("POST");
                    //设置允许向连接写入数据
                    myHttp.setDoOutput(true);
                    //设置允许读取数据
                    myHttp.setDoInput(true);
                    //头字符串信息
                    myHttp.setRequestProperty("Content-Type", "application/json");
                    //设置请求超时时间
                    myHttp.setConnectTimeout(3000);

                    DataOutputStream out = new DataOutputStream(myHttp.getOutputStream());

                    JSONObject mydata = new JSONObject();
                    mydata.put("token",RegisterActivity.whatToken);
                    mydata.put("subId",RegisterActivity.idToken);
                    // The token itself is masked, so the log only shows whether it was set.
                    Log.i("token是多少", RegisterActivity.whatToken != null ? "******" : "null");

                    out.writeBytes(String.valueOf(mydata));

                    int code = myHttp.getResponseCode();
                    Log.i("返回的状态码是的", code + "");
                    InputStream is = null;
                    is = myHttp.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder stringBuilder = new StringBuilder();
                    String temp = null;
                    while ((temp = reader.readLine()) != null) {
                        stringBuilder.append(temp);
                    }
                    Log.i("返回的新的数据", stringBuilder.toString());

                    String jieguo = stringBuilder.toString();
                    // Parsing here first makes a reply that is not a JSON object fail before Gson
                    // runs.
                    jjObject=new JSONObject(jieguo);

                    Gson gg = new Gson();
                    // Gson fills InfoMenService fields by name; fields absent from the reply stay
                    // null.
                    infoMenService = gg.fromJson(jieguo, InfoMenService.class);

                    // Fresh lists on each call, so entries from an earlier response never mix with
                    // the new ones.
                    fuTou = new ArrayList<Uri>();
                    fuDaTu = new ArrayList<Bitmap>();
                    firstList = new ArrayList<>();
                    secondList = new ArrayList<>();
                    thirdList = new ArrayList<>();
                    // Each pass adds exactly one entry to each of the four URI lists, keeping them
                    // index-aligned with data.
                    for (int i = 0; i < infoMenService.data.size(); i++) {
                        try {
                            // If parsing throws, tou keeps the previous item's value and that is
                            // added, so for a failing item 1, fuTou[1] equals fuTou[0].
                            tou = Uri.parse(infoMenService.data.get(i).picId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fuTou.add(tou);
                        try {
                            // Same carry-over rule as tou applies to the three server picture
                            // URIs.
                            ivfirst = Uri.parse(infoMenService.data.get(i).firstServerPicPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        firstList.add(ivfirst);
                        try {
                            ivsecond = Uri.parse(infoMenService.data.get(i).secondServerPicPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        secondList.add(ivsecond);
                        try {
                            ivthird = Uri.parse(infoMenService.data.get(i).thirdServerPicPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        thirdList.add(ivthird);
                    }
                    // Set only after infoMenService is assigned, which getCount needs.
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.setAdapter(new MyLstServiceAdapter());

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (myHttp != null) {

                        myHttp.disconnect();

                    }
                }
            }
        }).start();


    }


    /**
     * Same flow as surfDianzan against another endpoint with an empty body: fill resultdata and
     * jb, then reset the adapter.
     */
    public void surfinternet(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection myHttp=null;
                try {
                    URL url = new URL("http://203.0.113.1:10005/shop/getShopInfoList");
                    myHttp = (HttpURLConnection) url.openConnection();
                    //设置通过POST方式请求
                    myHttp.setRequestMethod("POST");
                    //设置允许向连接写入数据
                    myHttp.setDoOutput(true);
                    //设置允许读取数据
                    myHttp.setDoInput(true);
                    //头字符串信息
                    myHttp.setRequestProperty("Content-Type", "application/json");
                    //设置请求超时时间
                    myHttp.setConnectTimeout(3000);

                    DataOutputStream out = new DataOutputStream(myHttp.getOutputStream());

                    JSONObject mydata = new JSONObject();

                    // Sends the two characters {} since no keys were added.
                    out.writeBytes(String.valueOf(mydata));

                    int code = myHttp.getResponseCode();
                    Log.i("返回的状态码是的", code + "");
                    InputStream is = null;
                    is = myHttp.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder stringBuilder = new StringBuilder();
                    String temp = null;
                    while ((temp = reader.readLine()) != null) {
                        stringBuilder.append(temp);
                    }
                    Log.i("返回的数据", stringBuilder.toString());

                    String jieguo = stringBuilder.toString();
                    JSONObject myresult = new JSONObject(jieguo);
                    JSONArray detailinfo = (JSONArray) myresult.get("data");
                    resultdata = detailinfo;
                    jb = new ArrayList<Bitmap>();
                    for (int i = 0; i < resultdata.length(); i++) {
                        String shopBigPic = ((JSONObject) resultdata.get(i)).getString("shopBigPic");
                        try {
                            bitmap = getPic(shopBigPic);
                        } catch (Exception e) {
                            //下载失败时保留上一次的图片
                        }
                        jb.add(bitmap);
                    }
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.setAdapter(new MyLstServiceAdapter());
                        }
                    });
                    Log.i("新的JSONArray", resultdata.toString());
                    Log.i("长度", resultdata.length() + "");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (myHttp != null) {

                        myHttp.disconnect();

                    }
                }
            }
        }).start();


    }


    /**
     * Row count and content come only from infoMenService.data; it is read each time getCount or
     * getView is called.
     */
    class MyLstServiceAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Throws if infoMenService or its data list is null, so this adapter must only be set
            // after a successful surfXin parse.
            return infoMenService.data.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are exposed; rows handle their own clicks through the
            // listeners set in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View m;
            ViewHolder holder;
            // A recycled row reuses its ViewHolder from the tag instead of repeating the
            // findViewById calls.
            if (convertView!=null&&convertView instanceof View ){
                m=convertView;
                holder=(ViewHolder)convertView.getTag();

            }
            else {
                // A new row looks up its eleven child views once and stores them in the holder as
                // its tag.
                holder=new ViewHolder();
                m=View.inflate(mactivity, R.layout.menson_layout, null);
                holder.circleImageView=(SimpleDraweeView) m.findViewById(R.id.menservice_tou);
                holder.jj=(SimpleDraweeView) m.findViewById(R.id.dian1);
                holder.tvname=(TextView) m.findViewById(R.id.name3) ;
                holder.tvcontent=(TextView) m.findViewById(R.id.content) ;
                holder.tvmendianzhu=(TextView) m.findViewById(R.id.mendianzhu) ;
                holder.tvTime=(TextView) m.findViewById(R.id.menson_time);
                holder.tvDiZhi=(TextView) m.findViewById(R.id.distance);
                holder.tvZan=(TextView) m.findViewById(R.id.menson_renzan);
                holder.tvXiaofei=(TextView) m.findViewById(R.id.men_ren_xiaofei);
                holder.ivPinLun=(ImageView)m.findViewById(R.id.ms_pinlun);
                holder.ivSave=(ImageView)m.findViewById(R.id.ms_save);

                m.setTag(holder);

            }
            // Reassigned on every bind so a recycled row opens comments for its current position,
            // not its first one.
            holder.ivPinLun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("里面有没有进来","进来了");
                    Intent mIntent=new Intent(mactivity,MenDianPinLun.class);
                    mIntent.putExtra("shopInfoId",infoMenService.data.get(position).shopInfoId);
                    mactivity.startActivity(mIntent);

                }
            });


            // Captured now so the like click sends the id of the row as it was bound.
            final String shopInfoId = infoMenService.data.get(position).shopInfoId;
            holder.ivSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon turns red before the request starts and is not changed back by
                    // surfDianzan.
                    holder.ivSave.setImageResource(R.mipmap.hongxin);
                    surfDianzan(shopInfoId);
                }
            });

            // One outer try: an exception here stops the remaining text setters for this row only.
            try {
                shopname = infoMenService.data.get(position).shopName;
                othercontent = infoMenService.data.get(position).other;
                menzhu = infoMenService.data.get(position).subName;
                realTime = infoMenService.data.get(position).businessTime;
                // Inner try so a bad image URI does not stop the text fields below from being
                // filled.
                try {

                    holder.jj.setImageURI(Uri.parse(infoMenService.data.get(position).homePicPath));


                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvZan.setText(infoMenService.data.get(position).counts);
                holder.tvXiaofei.setText(infoMenService.data.get(position).sum);
                // Same inner guard for the avatar image.
                try {
                    holder.circleImageView.setImageURI(Uri.parse(infoMenService.data.get(position).picId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvDiZhi.setText(infoMenService.data.get(position).instAddress);
                holder.tvTime.setText(realTime);
                holder.tvname.setText(infoMenService.data.get(position).shopName);
                holder.tvcontent.setText(infoMenService.data.get(position).shopDesc);
                holder.tvmendianzhu.setText(infoMenService.data.get(position).subName);

            }
            catch (Exception e){
                e.printStackTrace();
            }



            // Opens the detail screen with three text fields and the row position under weizhi.
            holder.jj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent=new Intent(mactivity,MendianDetail.class);
                    mIntent.putExtra("shopname",infoMenService.data.get(position).shopName);
                    mIntent.putExtra("other",infoMenService.data.get(position).other);
                    mIntent.putExtra("menshen",infoMenService.data.get(position).subName);
                    mIntent.putExtra("weizhi",position);

                    mactivity.startActivity(mIntent);
                }
            });


            return m;
        }
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    class ViewHolder{
        SimpleDraweeView jj;
        SimpleDraweeView circleImageView;
        TextView tvcontent;
        TextView tvmendianzhu;
        TextView tvname;
        TextView tvTime;
        TextView tvDiZhi;
        TextView tvZan;
        TextView tvXiaofei;
        ImageView ivPinLun;
        ImageView ivSave;
    }

    //初始化下载图片
    public void initsurf(){
        // Sends subId, reads the data object and downloads its picId image; no field or view keeps
        // the results.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection myHttp=null;
                try {
                    URL url = new URL("http://203.0.113.1:10005/auth/getSubUserRole");
                    myHttp = (HttpURLConnection) url.openConnection();
                    //设置通过POST方式请求
                    myHttp.setRequestMethod("POST");
                    //设置允许向连接写入数据
                    myHttp.setDoOutput(true);
                    //设置允许读取数据
                    myHttp.setDoInput(true);
                    //头字符串信息
                    myHttp.setRequestProperty("Content-Type", "application/json");
                    //设置请求超时时间
                    myHttp.setConnectTimeout(3000);

                    DataOutputStream out = new DataOutputStream(myHttp.getOutputStream());

                    JSONObject subRole = new JSONObject();
                    //用户的id
                    subRole.put("subId", RegisterActivity.idToken);

                    out.writeBytes(String.valueOf(subRole));

                    int code = myHttp.getResponseCode();
                    Log.i("返回的状态码是的a", code + "");
                    InputStream is = null;
                    is = myHttp.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder stringBuilder = new StringBuilder();
                    String temp = null;
                    while ((temp = reader.readLine()) != null) {
                        stringBuilder.append(temp);
                    }
                    Log.i("返回的数据是a", stringBuilder.toString());
                    String jieguo = stringBuilder.toString();
                    //调用api接口返回的数据
                    JSONObject shuju = new JSONObject(jieguo);

                    // The cast throws if data is not an object, ending the run in the catch.
                    JSONObject myshuju = (JSONObject) shuju.get("data");
                    // getString throws when a key is absent, so the two calls stop the run if
                    // nickName or signature is missing.
                    myshuju.getString("nickName");
                    myshuju.getString("signature");
                    String imgUrl = myshuju.getString("picId");
                    // Blocking download on this worker thread; the returned bitmap is not kept.
                    getPic(imgUrl);
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了", "whatfuck");
                } finally {
                    if (myHttp != null) {

                        myHttp.disconnect();

                    }
                }
            }
        }).start();
    }


    //返回图片

    public Bitmap getPic(String uriPic){
        // Downloads and decodes one image synchronously, so it must run off the main thread; it
        // returns null when decoding fails or an IOException occurs.
        URL imageUrl=null;
        Bitmap bitmap=null;
        try {
            // On a malformed URL imageUrl stays null, and openConnection then throws a
            // NullPointerException, which is not an IOException and reaches the caller; this is
            // why the picture loops wrap the call.
            imageUrl=new URL(uriPic);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn=(HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(3000);
            conn.connect();
            InputStream is=conn.getInputStream();
            // decodeStream returns null for data it cannot decode, and that null is returned.
            bitmap=BitmapFactory.decodeStream(is);
            // The stream is closed only when decoding returns normally.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }




    //获取门店组图信息
    public void surfsizhangtu(){
        // Requests a shop's image group with fixed id and token values, logs the reply and parses
        // it into a local object.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection myHttp=null;
                try {
                    URL url = new URL("http://203.0.113.1:10005/shop/showShopImageLists");
                    myHttp = (HttpURLConnection) url.openConnection();
                    //设置通过POST方式请求
                    myHttp.setRequestMethod("POST");
                    //设置允许向连接写入数据
                    myHttp.setDoOutput(true);
                    //设置允许读取数据
                    myHttp.setDoInput(true);
                    //头字符串信息
                    myHttp.setRequestProperty("Content-Type", "application/json");
                    //设置请求超时时间
                    myHttp.setConnectTimeout(3000);

                    DataOutputStream out = new DataOutputStream(myHttp.getOutputStream());

                    JSONObject mydata = new JSONObject();
                    // Uses these fixed values rather than the RegisterActivity fields used by the
                    // other requests.
                    mydata.put("id","28");
                    mydata.put("token","store:YOUR_STORE_TOKEN");

                    out.writeBytes(String.valueOf(mydata));

                    int code = myHttp.getResponseCode();

                    Log.i("id是多少", RegisterActivity.idToken);
                    // If whatToken is null, isEmpty throws here, so the reply is never read and
                    // the catch logs the error.
                    Log.i("token是多少", RegisterActivity.whatToken.isEmpty() ? "" : "******");
                    Log.i("返回的状态码是的", code + "");
                    InputStream is = null;
                    is = myHttp.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder stringBuilder = new StringBuilder();
                    String temp = null;
                    while ((temp = reader.readLine()) != null) {
                        stringBuilder.append(temp);
                    }
                    Log.i("返回的组图数据", stringBuilder.toString());

                    String jieguo = stringBuilder.toString();
                    //调用api接口返回的数据 JSONObject
                    JSONObject muone = new JSONObject(jieguo);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (myHttp != null) {

                        myHttp.disconnect();

                    }
                }
            }
        }).start();


    }





}
