/*
 * Builds a purchase form view for one activity, then fills it from a background HTTP request. The
 * request sends the current subId and gets back a product list, from which it fills the dropdown
 * names, the parallel `price` array, `jnew` and the parent id. `initView` must be called to start
 * that load. Until the load succeeds, `money` stays empty and the plus and submit handlers return
 * early. The plus button multiplies the quantity by the selected price, and submit passes the form
 * values to `FuMoney` as intent extras.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.XCDropDownListView;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.calridex.com.congzhixuangou.FuMoney;

public class PlusPager {


    ImageButton imgBPlus;
    EditText ePhone;
    EditText eTaddress;
    TextView money;
    CheckBox cb;
    /**
     * Prices as strings, indexed in the same order as the dropdown items and `jnew`; static, so
     * each new instance's load replaces the values for all instances.
     */
    public static   String[] price ;
    public static Activity mactivity;
    XCDropDownListView xcDropDownListView;
    String address;
    TextView editTextcount;
    JSONArray jnew;
    ArrayList<String> shu;
    Button btntijiao;
    String transEPhone;
    String proId;
    String fatherid;
    private View view;
    /**
     * Pickup flag sent as "isTakeBy": "1" means the typed address is sent, "0" (box checked) means
     * an empty address is sent and the address field is hidden.
     */
    String pan = "1";
    TextView tvfather;

    public PlusPager(){

    }

    /**
     * Inflates the layout and wires the checkbox, plus button and submit button; no network work
     * happens here.
     */
    public PlusPager(Activity activity) {
        mactivity = activity;
        view = View.inflate(mactivity, R.layout.plus_pager, null);
        eTaddress = (EditText) view.findViewById(R.id.pp_address);
        cb = (CheckBox) view.findViewById(R.id.pp_isziti);
        //选中是否自提
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    eTaddress.setVisibility(View.GONE);
                    pan = "0";


                } else {
                    eTaddress.setVisibility(View.VISIBLE);
                    address = eTaddress.getText().toString();
                    pan = "1";
                }
            }
        });

        //获取父节点
        tvfather = (TextView) view.findViewById(R.id.fathersub);
        //下拉框
        xcDropDownListView = (XCDropDownListView) view.findViewById(R.id.popupdown);
        //数量
        editTextcount = (TextView) view.findViewById(R.id.count);
        //钱
        money = (TextView) view.findViewById(R.id.edit_money);
        //电话
        ePhone = (EditText) view.findViewById(R.id.pp_phone);
        //加法
        imgBPlus = (ImageButton) view.findViewById(R.id.jiafa);
        // Quantity starts at 1 so the first plus click gives 2.
        editTextcount.setText("1");
        imgBPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                //商品还没加载到（或没有商品）时没有价格，不加
                if (money.length() == 0) return;
                //获取数量框的值，然后加1个商品
                String  num = editTextcount.getText().toString();
                // Throws NumberFormatException if the count text is not an integer; the count is
                // only set by this code, to "1" or to an incremented value.
                Integer resultNum =   Integer.valueOf(num);
                 resultNum = resultNum + 1;
               int jk =  resultNum;
                editTextcount.setText(""+resultNum);
                //同时变钱
                String  qian = money.getText().toString();
                Double qian1 = Double.valueOf(qian);
                int ba = XCDropDownListView.weizhi;
                // The total is recomputed from quantity times unit price, not added to the
                // previous total; e.g. count 2 with price[weizhi] "12.5" gives 25.0, shown as
                // "25.0".
                qian1 = jk*Double.valueOf(price[ba]);
                money.setText(""+qian1);
            }
        });

        //提交按钮
        btntijiao = (Button) view.findViewById(R.id.btn_tijiao);
        btntijiao.setOnClickListener(new View.OnClickListener() {
            //跳转到付款页面
            public void onClick(View arg0) {
                //商品还没加载到（或没有商品）时没有可提交的商品
                if (money.length() == 0) return;
                //重点获取proid
                try {
                    // Takes the product id from the JSON item at the same dropdown index used for
                    // the price; on JSONException the stack trace is printed and `proId` keeps
                    // whatever value it held before.
                    proId = ((JSONObject) jnew.get(XCDropDownListView.weizhi)).getString("proId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                address = eTaddress.getText().toString();
                String zongqian = money.getText().toString();
                String shuliang = editTextcount.getText().toString();
                transEPhone = ePhone.getText().toString();
                Intent intent = new Intent(mactivity, FuMoney.class);
                intent.putExtra("pro",proId);
                intent.putExtra("chaopiao",zongqian);
                intent.putExtra("dianhua",transEPhone);
                intent.putExtra("af",fatherid);
                intent.putExtra("isTakeBy",pan);
                intent.putExtra("shuliang",shuliang);
                // Exactly one of these branches runs, because `pan` is only ever "1" or "0".
                if(pan.equals("1")){
                    intent.putExtra("address",address);
                }
                if(pan.equals("0")){
                    intent.putExtra("address","");
                }
                mactivity.startActivity(intent);
            }
        });
    }

    /**
     * Starts the asynchronous load and returns the view at once; the fields fill in later on the
     * UI thread.
     */
    public View initView() {
        connectinternet();
        return view;
    }

    /**
     * Runs the request on a new thread because network I/O is not allowed on the Android main
     * thread; any failure is only logged, leaving the form empty.
     */
    public void connectinternet() {
        //子线程
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection connection =null;//不能写在try里，否则finally中不能访问
                    try {
                        URL url = new URL("http://203.0.113.10:10005/consume/getBeChoosedProductInfo");
                        connection = (HttpURLConnection) url.openConnection();//打开连接
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        connection.setConnectTimeout(30000);
                        DataOutputStream out = new DataOutputStream(connection.getOutputStream());

                        JSONObject jsonObjectA = new JSONObject();
                        jsonObjectA.put("subId", RegisterActivity.idToken);//传入当前数据的核心节点
                        // The body is the JSON text {"subId": ...}; `writeBytes` writes only the
                        // low byte of each character.
                        out.writeBytes(String.valueOf(jsonObjectA));
                        // Reading the status code sends the request; for error statuses
                        // `getInputStream` throws, so control goes to the catch block.
                        int responseCode = connection.getResponseCode();//接收返回的状态码
                        Log.i("返回的状态码是的a", responseCode + "");
                        InputStream inStreen = connection.getInputStream();//接收返回的输入流数据
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inStreen));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;

                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                        Log.i("返回的数据是", stringBuilder.toString());

                        final String resultt = stringBuilder.toString();



                        // Expects an object with a "data" array of items carrying "productName",
                        // "price" and "proId", plus a "father_subId" string; a missing key throws
                        // JSONException and skips the UI update.
                        JSONObject myresult = new JSONObject(resultt);

                        JSONArray detailinfo = (JSONArray) myresult.get("data");
                        jnew = detailinfo;
                        shu = new ArrayList<>();
                        fatherid = myresult.getString("father_subId");
                        // Sized to the returned item count; an empty "data" array leaves `price`
                        // empty, so `money` is cleared below.
                        price = new String[detailinfo.length()];
                        for (int i = 0; i < detailinfo.length(); i++) {
                            shu.add(((JSONObject) detailinfo.get(i)).getString("productName"));
                            price[i] = ((JSONObject) detailinfo.get(i)).getString("price");
                            Log.i("数组：", price[i]);
                        }

                        // View updates must run on the activity's UI thread, not on this worker
                        // thread.
                        mactivity.runOnUiThread(new Runnable() {

                            public void run() {
                                // Shows the first item's unit price as the initial total for
                                // quantity 1; an empty string here keeps the plus and submit
                                // handlers inactive.
                                money.setText(price.length > 0 ? price[0] : "");
                                editTextcount.setText("1");
                                xcDropDownListView.setItemsData(shu);
                                tvfather.setText(fatherid);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("网络出错了", "whatfuck");
                    } finally {
                        // `connection` is null only if the URL or `openConnection` failed, so
                        // disconnect is skipped then.
                        if (connection != null) {
                            connection.disconnect();
                        }

                    }

            }
        }).start();

    }



}
