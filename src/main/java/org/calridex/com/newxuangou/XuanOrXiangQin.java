/*
 * An Android screen for one product: a large image on top and a two-tab area below, where one tab
 * holds the ordering controls and the other lists long detail images taken from
 * XuanHome.detailUri. On creation it binds every view and listener, then starts a background POST
 * whose reply fills fatherId. Tapping plus raises the quantity and recomputes the total from the
 * per-unit price extra. The pickup check box hides the address inputs and sets pan to "0", and a
 * CityPicker dialog fills the region label. The continue button packs phone, id, pan, address,
 * total, fatherId and quantity into an Intent for XuanQuCongZhi.
 */
package org.calridex.com.newxuangou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XuanOrXiangQin extends Activity implements View.OnClickListener {

    TextView tvXuanXuan, tvXuanXiang;
    FrameLayout fl;
    View vXuan, vXiang;
    ImageView ivdatu,ivBack;
    LinearLayout xuanzi;
    View vXiangQin;
    ListView lvchangtu;
    List<Uri> uriList;
    TextView tvHui;
    Button btnXuan,btnQuCongZhi;
    EditText etAddress,editPhone;
    CheckBox cb;
    String address;
    /**
     * pan is "1" while delivery is selected and "0" while the pickup box is checked; the continue
     * button uses it to decide whether address stays empty.
     */
    String pan = "1";
    /**
     * money starts equal to price and becomes the formatted total after each plus tap; liang holds
     * the quantity text; fatherId is written only by the network thread in connectinternetfather.
     */
    String id,price,money,fatherId,liang;
    TextView tvPrice,tvMoneykuang;
    Bitmap mimi;
    ImageView ivPlus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xuangou_xiangqin);
        // Views and listeners are bound before the request starts; the request itself touches no
        // views, it only writes fatherId.
        initVariable();
        connectinternetfather();

    }

    public void initVariable() {
        //获得长图的集合
        uriList = XuanHome.detailUri;

        tvHui = (TextView) findViewById(R.id.xuan_huiaddress);
        btnXuan = (Button) findViewById(R.id.xuan_setaddress);
        btnXuan.setOnClickListener(this);
        vXuan = findViewById(R.id.xuan_dixianse);
        vXiang = findViewById(R.id.xuan_xiang_dixianse);

        //获得大图链接
        Uri uri1 = Uri.parse(XuanEr.picId);
        // The cast requires the view to be a SimpleDraweeView, whose setImageURI override loads
        // the picture from the XuanEr.picId link parsed above.
        ivdatu = (SimpleDraweeView) findViewById(R.id.xuan_detail_datu);

        ivdatu.setImageURI(uri1);
        ivBack = (ImageView) findViewById(R.id.xuan_xiang_back);
        ivBack.setOnClickListener(this);

        //获得价格，id
        Intent mimi = getIntent();
        id = mimi.getStringExtra("id");
        price = mimi.getStringExtra("price");
        // money starts as the single-unit price, so continuing without tapping plus sends the
        // price of one item.
        money=price;
        tvMoneykuang = (TextView) findViewById(R.id.xuan_detail_pluskuang);
        // liang is read from the layout's initial quantity text, so with no plus taps the quantity
        // sent is whatever the layout shows.
        liang = tvMoneykuang.getText().toString();

        ivPlus=(ImageView) findViewById(R.id.xuan_plus);
        ivPlus.setOnClickListener(this);

        btnQuCongZhi=(Button)findViewById(R.id.xuan_qucongzhi);
        btnQuCongZhi.setOnClickListener(this);

        //获得手机号
        editPhone=(EditText)findViewById(R.id.xuan_detail_phone);

        //获得收餐地址
        etAddress=(EditText)findViewById(R.id.xuan_detail_address);

        //获得价格
        tvPrice=(TextView)findViewById(R.id.xuan_price);
        // Until plus is tapped the total label shows the raw price extra, not a two-decimal
        // string.
        tvPrice.setText(price);

        //是否自提选择框
        cb=(CheckBox)findViewById(R.id.xuan_isziti);
        // Checking hides the address field, the region label and the region button and sets pan to
        // "0"; unchecking shows all three again and sets pan back to "1".
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              if(isChecked) {
                  etAddress.setVisibility(View.GONE);
                  tvHui.setVisibility(View.GONE);
                  btnXuan.setVisibility(View.GONE);
                  pan="0";

              }
              else if(!isChecked) {
                  tvHui.setVisibility(View.VISIBLE);
                  btnXuan.setVisibility(View.VISIBLE);
                  etAddress.setVisibility(View.VISIBLE);
                  pan="1";
              }


            }
        });

        tvXuanXuan = (TextView) findViewById(R.id.xuan_xuangou);
        tvXuanXiang = (TextView) findViewById(R.id.xuan_xiangqin);
        tvXuanXuan.setOnClickListener(this);
        tvXuanXiang.setOnClickListener(this);

        fl = (FrameLayout) findViewById(R.id.xuan_father);
        xuanzi = (LinearLayout) findViewById(R.id.xuan_zixuan);

        // The detail view is inflated once with no parent and later swapped into fl by the detail
        // tab, while xuanzi already comes from the layout.
        vXiangQin = View.inflate(this, R.layout.xiangqing_changtu, null);
        lvchangtu = (ListView) vXiangQin.findViewById(R.id.xiang_chang_lv);
    }


    @Override
    public void onClick(View v) {
        // One listener serves back, both tabs, plus, the region button and continue, choosing the
        // action by view id.
        switch (v.getId()) {
            case R.id.xuan_xiang_back:
                finish();
                break;
            case R.id.xuan_xuangou:
                tvXuanXuan.setTextColor(Color.parseColor("#FF6A6A"));
                tvXuanXiang.setTextColor(Color.parseColor("#000000"));
                vXuan.setBackgroundColor(Color.parseColor("#FF6A6A"));
                vXiang.setBackgroundColor(Color.parseColor("#cccccc"));
                // fl shows one child at a time; removing its children first detaches the other
                // tab's view, since adding a view that still has a parent throws
                // IllegalStateException.
                fl.removeAllViews();
                fl.addView(xuanzi);
                break;
            case R.id.xuan_xiangqin:
                tvXuanXiang.setTextColor(Color.parseColor("#FF6A6A"));
                tvXuanXuan.setTextColor(Color.parseColor("#000000"));
                vXiang.setBackgroundColor(Color.parseColor("#FF6A6A"));
                vXuan.setBackgroundColor(Color.parseColor("#cccccc"));
                fl.removeAllViews();
                fl.addView(vXiangQin);
                // A new adapter is set on every tap of the detail tab, so the list reflects
                // uriList's contents at that moment.
                lvchangtu.setAdapter(new MyAdapter());
                break;
            case R.id.xuan_plus:
                String shuliang=tvMoneykuang.getText().toString();
                // Integer.valueOf throws NumberFormatException if the quantity text is not an
                // integer. Example: price "12.5" and quantity "2" give shu 3 and total 37.5, shown
                // as "37.50".
                int shu=Integer.valueOf(shuliang);
                shu++;
                tvMoneykuang.setText(""+shu);
                liang=""+shu;
                double jiage=Double.valueOf(price);
                double zongqian=jiage*shu;
                tvPrice.setText(String.format("%.2f",zongqian));
                tvPrice.setTextColor(Color.parseColor("#ffffff"));
                money=String.format("%.2f",zongqian);
                break;
            case R.id.xuan_setaddress:
                getAddress();
                break;
            case R.id.xuan_qucongzhi:
                //获得地址，自提时地址为空
                if(pan.equals("0")){
                    address="";
                }

                if(pan.equals("1")){
                address=tvHui.getText().toString()+etAddress.getText().toString();}
                // Every value travels as a String extra; fatherId is still null here if the
                // request has not finished or has failed.
                Intent iteToQuCong=new Intent(XuanOrXiangQin.this,XuanQuCongZhi.class);
                String phone=editPhone.getText().toString();
                iteToQuCong.putExtra("phone",phone);
                iteToQuCong.putExtra("id",id);
                iteToQuCong.putExtra("pan",pan);
                iteToQuCong.putExtra("address",address);
                iteToQuCong.putExtra("zongqian",money);
                iteToQuCong.putExtra("fatherid",fatherId);
                iteToQuCong.putExtra("shuliang",liang);
                startActivity(iteToQuCong);
                break;
        }
    }

    //选择地点对话框
    private void getAddress() {
        // The dialog opens on the preset province, city and district, with only the province wheel
        // cyclic, seven visible rows and the district level shown.
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(14)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province("江苏省")
                .city("常州市")
                .district("天宁区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        // The listener is set right after show() within the same UI-thread call, so it is in place
        // before the user can confirm a choice.
        cityPicker.show();
        //监听方法，获取选择结果
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {


            @Override
            public void onSelected(String... citySelected) {
                //省份
                String province = citySelected[0];
                //城市
                String city = citySelected[1];
                //区县（如果设定了两级联动，那么该项返回空）
                String district = citySelected[2];
                //邮编
                String s = citySelected[3];

                // Trimmed province, city and district are joined with hyphens, giving for example
                // "江苏省-常州市-天宁区".
                tvHui.setText(province.trim() + "-" + city.trim() + "-" + district.trim());
            }

        });
    }

   //获取数据库父id
    public void connectinternetfather() {
        // The request runs on a new thread because Android throws NetworkOnMainThreadException for
        // network calls on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The request body is the JSON object {"subId": RegisterActivity.idToken},
                    // sent by POST with a 30-second connect timeout.
                    URL url = new URL("http://203.0.113.10:10005/consume/getBeChoosedProductInfo");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");//设置请求方式
                    connection.setDoOutput(true);
                    connection.setDoInput(true);//输入为真
                    connection.setRequestProperty("Content-Type","application/json");
                    connection.setConnectTimeout(30000);//设置连接超时时间
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId",RegisterActivity.idToken);
                    os.writeBytes(String.valueOf(jsonObject));
                    // getResponseCode sends the written body and waits for the reply; the reply is
                    // then read line by line into one string, with line breaks dropped.
                    int code = connection.getResponseCode();
                    Log.i("返回的状态码是的a",code+"");
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    Log.i("返回的数据是",sb.toString());
                    String resultt = sb.toString();
                    JSONObject myresult = new JSONObject(resultt);
                    JSONArray products = (JSONArray) myresult.get("data");
                    // fatherId comes from the top-level "father_subId" field; a missing field or a
                    // "data" value that is not an array throws before this assignment, leaving
                    // fatherId unchanged.
                    fatherId=myresult.getString("father_subId");


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                }finally{
                    // The connection is released in finally, on success and on failure alike.
                    if(connection!=null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * Supplies one row per Uri in uriList, each row inflated fresh with its SimpleDraweeView given
     * that Uri; getItem and getItemId return fixed values, so the list serves display only.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return uriList.size();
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

            View v=View.inflate(XuanOrXiangQin.this,R.layout.changcong_ziview,null);
            SimpleDraweeView simpleDraweeView=(SimpleDraweeView)v.findViewById(R.id.lv_xiangqin_changtu);
            simpleDraweeView.setImageURI(uriList.get(position));
            return v;
        }
    }
    //以下为使用HttpURLConnection请求网络图片，并返回bitmap对象
    public Bitmap getPic(final String uriPic) {
        // Blocks while it connects with a 3-second timeout and decodes the stream with
        // BitmapFactory, so it must run off the main thread; it returns null when an IOException
        // occurs or the data cannot be decoded.
        Bitmap bitmap = null;
        URL imageUrl = null;
        HttpURLConnection conn = null;

        try {
            imageUrl = new URL(uriPic);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            conn = (HttpURLConnection) imageUrl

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
}
