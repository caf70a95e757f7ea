/*
 * Shows a team member's income on one Android screen, with every server call made on a new
 * background thread and its results applied to the views through runOnUiThread. On create it posts
 * the login token to the total-income endpoint, fills the dropdown with product names and shows
 * the first sum. The query button posts the chosen product and date range to the same endpoint to
 * refresh the total. The detail link swaps the frame to a paged list from the details endpoint,
 * and the previous and next buttons move `index` and fetch that page. The worker threads write
 * syInfo, syDetailInfo, zongyeshu and zongtiaoshu, which the UI thread and the adapter then read,
 * so the total query needs the first fetch to have finished and paging needs the first detail
 * fetch.
 */
package org.calridex.com.myteam;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Hosts two panels, the total panel and the detail panel, and shows one of them at a time inside
 * the same FrameLayout.
 */
public class TeamShouYi extends Activity {
    RelativeLayout reTsy; //返回键的布局
    View syDetail; //整体的收益明细的布局
    View shouyiZong; //整体收益总额
    TextView tvstartTime;  //开始时间
    TextView tvendTime;  //结束时间
    TextView tvchaDetail; //查询明细
    Button btnchakan; //整体收益中的查询按钮
    Button btnPre;//收益明细的上一个按钮
    Button btnNext;//收益明细的下一个按钮

    ShouYiInfo syInfo; //团队收益初次显示的返回值
    InfoSonAmount infoSonAmount;//团队收益后来查询的返回值
    SyDetailInfo syDetailInfo;//收益明细的返回值

    ListView sylv; //收益明细的lv
    MyLvAdapter myLvAdapter;

    /**
     * The page number of the detail list, counted from 1. It is sent as pageNumber and the adapter
     * uses it to work out how many rows the current page holds.
     */
    int index = 1;

    /**
     * The adapter assumes every full page from the server holds this many rows.
     */
    int VIEW_COUNT = 5; //每一页显示的条数

    /**
     * These hold the date used by both pickers. The month is 0-based as Calendar returns it, which
     * is why display adds 1.
     */
    int mYear;
    int mMonth;
    int mDay;

    /**
     * This is set from totalPages by surfinternetFenye and caps the next button. It stays 0 until
     * the first detail fetch, so next does nothing before then.
     */
    int zongyeshu; //一共总的多少页
    /**
     * This is set from totalCounts and lets getCount size the last, partly filled page.
     */
    int zongtiaoshu; //总条数

    TeamSYDownList teamSYDownList;
    FrameLayout flhuabu; //收益中整体的划部
    TextView tvshouyizong; //整体总额的显示

    /**
     * These are the ids passed to showDialog. Both build the same picker, and pan alone decides
     * which field gets the picked date.
     */
    final int DATE_DIALOG = 1;
    final int END_DATE_DIALOG = 2;
    /**
     * Set to 1 for the start date and 2 for the end date before a picker opens. At 0, display
     * changes neither field.
     */
    int pan = 0;  //判断是第几个查询

    /**
     * Holds product names in proList order, so a dropdown position maps to the same index in
     * syInfo.proList. Each run of surfinternet appends to it.
     */
    List<String> nima = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_shouyi);

        tvstartTime = (TextView) findViewById(R.id.tsy_begin_date);
        tvstartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pan must be set before the dialog opens, because the shared listener reads it
                // when a date is picked.
                pan = 1;
                showDialog(DATE_DIALOG);
            }
        });

        tvendTime = (TextView) findViewById(R.id.tsy_end_date);
        tvendTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pan = 2;
                showDialog(END_DATE_DIALOG);
            }
        });

        // Seeds the pickers with today's date. Later picks overwrite these fields, so a newly
        // created picker opens at the last date chosen.
        final Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);//获取年月日
        mMonth = ca.get(Calendar.MONTH);//获取月份，0表示1月份
        mDay = ca.get(Calendar.DAY_OF_MONTH);//获取当前天數


        // initVariable must run first, because the network callback writes into teamSYDownList and
        // tvshouyizong.
        initVariable();
        surfinternet();
    }

    public void initVariable(){
        reTsy = (RelativeLayout) findViewById(R.id.tsy_back);
        reTsy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamShouYi.this.finish();
            }
        });

        // The detail panel is inflated once and kept, so its list, adapter and buttons survive
        // being removed from and re-added to the frame.
        syDetail = View.inflate(TeamShouYi.this, R.layout.shouyi_detail, null);

        sylv = (ListView) syDetail.findViewById(R.id.sy_detail_lv);
        sylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // The position counts within the current page, which matches syDetailInfo.data
                  // because that list holds only the page last fetched.
                  Intent hehe = new Intent(TeamShouYi.this,SyYongHu.class);
                  String bb = syDetailInfo.data.get(position).proName;
                  // Keeps the text before the first hyphen, so "A-B" gives "A". This needs proName
                  // to contain a hyphen, since indexOf returns -1 and substring(0, -1) throws.
                  String jj = bb.substring(0, bb.indexOf("-"));
                Log.i("jj是谁",jj);
                hehe.putExtra("isjj",jj);
                startActivity(hehe);
            }
        });

        teamSYDownList = (TeamSYDownList) findViewById(R.id.tsy_downlist);

        shouyiZong = View.inflate(TeamShouYi.this, R.layout.shouyi_zong, null);
        // The total panel is the one shown first.
        flhuabu = (FrameLayout) findViewById(R.id.tsy_huabu);
        flhuabu.addView(shouyiZong);
        tvshouyizong = (TextView) shouyiZong.findViewById(R.id.tsy_zongsy);


        myLvAdapter = new MyLvAdapter();


        btnchakan = (Button) findViewById(R.id.tsy_chakan);
        btnchakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("weizhi是多少", TeamSYDownList.weizhi + "");
                // A view can have only one parent, and re-adding shouyiZong while it is still
                // attached would throw IllegalStateException, so the frame is emptied first.
                flhuabu.removeAllViews();
                flhuabu.addView(shouyiZong);
                // The query uses the dropdown's current position (TeamSYDownList.weizhi) and the
                // two date texts.
                surfinternetcan();

            }
        });
        tvchaDetail = (TextView) findViewById(R.id.syz_chadetail);
        tvchaDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame is cleared for the same reason before the detail panel is attached and
                // page 1 is requested.
                flhuabu.removeAllViews();
                flhuabu.addView(syDetail);
                surfinternetFenye();

            }
        });

        btnPre = (Button) syDetail.findViewById(R.id.sy_detail_pre);
        btnNext = (Button) syDetail.findViewById(R.id.sy_detail_next);

        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps index at 1 or above, so the request never asks for page 0.
                if (index > 1) {
                    index = index - 1;
                    surfinternetFenyepre();
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zongyeshu = 3 and index = 3 the click is ignored. With index = 2 it moves
                // to 3 and fetches that page.
                if (index < zongyeshu) {
                    index = index + 1;
                    surfinternetFenyepre();
                }
            }
        });
    }

    /**
     * One listener serves both dialogs. display() picks the target field from pan.
     */
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            display();
        }
    };

    /**
     * The Activity calls this only the first time each id is shown and then reuses the cached
     * dialog. Each picker therefore keeps the date it was created with as its starting value.
     */
    @Override//创建Dialog
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                dialog = new DatePickerDialog(this, mdateListener, mYear, mMonth, mDay);
                break;
            case END_DATE_DIALOG:
                dialog = new DatePickerDialog(this, mdateListener, mYear, mMonth, mDay);
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Writes the date without zero padding: month index 0 and day 5 become year-1-5. The same text
     * is later sent as startDate or endDate.
     */
    public void display() {
        if (pan == 1)
            tvstartTime.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay));
        if (pan == 2)
            tvendTime.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay));
    }

    /**
     * Posts {"subId": token}, reads the whole reply, parses it into ShouYiInfo and collects
     * product names. On the UI thread it then loads the dropdown and shows the first sumAmount.
     */
    public void surfinternet() {
        new Thread(new Runnable() {
            HttpURLConnection httpURLConnection = null;

            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/gsMemberTotalIncome");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);    //获取输入流
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    // Only the connect timeout is set, so reads use the connection's default.
                    httpURLConnection.setConnectTimeout(30000);

                    DataOutputStream out = new DataOutputStream(httpURLConnection
                            .getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);

                    //将要上传的内容写入流中
                    out.writeBytes(String.valueOf(jsonObject));

                    // getResponseCode sends the request. The body is read whatever the code is,
                    // and getInputStream throws for an error status, which drops into the catch.
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是的", code + "");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    // readLine strips line breaks. That does not affect the JSON, because the
                    // lines are simply joined.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据s", stringBuilder.toString());
                    String result = "";
                    result = stringBuilder.toString();
                    Gson gg = new Gson();
                    syInfo = gg.fromJson(result, ShouYiInfo.class);
                    //生成下拉菜单
                    for (int j = 0; j < syInfo.proList.size(); j++)
                        nima.add(syInfo.proList.get(j).productName);

                    // Views may only be touched on the main thread, so the results are posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (syInfo != null) {
                                teamSYDownList.setItemsData((ArrayList<String>) nima);
                                // Formats with two decimals in the default locale, so "3.5" shows
                                // as 3.50. Only the first element of data is used.
                                tvshouyizong.setText(String.format("%.2f", Double.valueOf(syInfo.data.get(0).sumAmount)));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    // Runs on success and on failure, so the connection is always released.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Re-queries the total for one product and date range. It reads syInfo.proList, so if the
     * first fetch has not succeeded the NullPointerException lands in the catch and nothing
     * changes.
     */
    public void surfinternetcan() {
        new Thread(new Runnable() {
            HttpURLConnection httpURLConnection = null;

            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/gsMemberTotalIncome");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);    //获取输入流
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setConnectTimeout(30000);

                    DataOutputStream out = new DataOutputStream(httpURLConnection
                            .getOutputStream());
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("subId", RegisterActivity.idToken);
                    // weizhi indexes proList directly, which relies on the dropdown holding nima
                    // in proList order.
                    jsonObject1.put("proId", syInfo.proList.get(TeamSYDownList.weizhi).proId);
                    Log.i("proId是多少", syInfo.proList.get(TeamSYDownList.weizhi).proId);
                    // Sends whatever text the date fields show. If no date has been picked, that
                    // is the layout's own text.
                    jsonObject1.put("startDate", tvstartTime.getText().toString());
                    jsonObject1.put("endDate", tvendTime.getText().toString());
                    //将要上传的内容写入流中
                    out.writeBytes(String.valueOf(jsonObject1));

                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是的", code + "");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据s", stringBuilder.toString());
                    String result = "";
                    result = stringBuilder.toString();
                    Gson gg = new Gson();
                    infoSonAmount = gg.fromJson(result, InfoSonAmount.class);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null data field means no match, and the user is asked to change
                            // the filters. Otherwise the first sum is shown to two decimals.
                            if (infoSonAmount.data != null) {
                                String f =infoSonAmount.data.get(0).sumAmount;
                                tvshouyizong.setText(String.format("%.2f",Double.valueOf(f)));
                            } else {
                                Toast.makeText(TeamShouYi.this, "无数据，请重新选择查询条件", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches page 1 of the details for the date range. The reply is parsed twice: as a JSONObject
     * for the page totals and through Gson for the rows.
     */
    public void surfinternetFenye() {
        new Thread(new Runnable() {
            HttpURLConnection httpURLConnection = null;

            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/gsMemberIncomeDetails");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);    //获取输入流
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setConnectTimeout(30000);

                    DataOutputStream out = new DataOutputStream(httpURLConnection
                            .getOutputStream());
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("subId", RegisterActivity.idToken);
                    jsonObject1.put("startDate", tvstartTime.getText().toString());
                    jsonObject1.put("endDate", tvendTime.getText().toString());
                    jsonObject1.put("pageNumber", 1);
                    //将要上传的内容写入流中
                    out.writeBytes(String.valueOf(jsonObject1));

                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是的啊", code + "");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据s", stringBuilder.toString());
                    String result = "";
                    result = stringBuilder.toString();
                    // The totals are read from this raw object because they sit outside the Gson
                    // model.
                    JSONObject myresult = new JSONObject(result);
                    Gson gg = new Gson();
                    syDetailInfo = gg.fromJson(result, SyDetailInfo.class);
                    // The toast only warns. Execution continues, and the totals are still read and
                    // the adapter set.
                    if (syDetailInfo.data == null)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TeamShouYi.this, "无代理记录，请重新选择日期", Toast.LENGTH_SHORT).show();
                            }
                        });

                    // JSONObject.get returns an Integer for small whole numbers, so the cast
                    // works. A missing key throws JSONException, and the catch skips the UI
                    // update.
                    zongyeshu = (Integer) myresult.get("totalPages");
                    zongtiaoshu = (Integer) myresult.get("totalCounts");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Resets index on the UI thread before the adapter is attached, so
                            // getCount sizes page 1.
                            index = 1;
                            // Setting the adapter again makes the list rebuild every row from the
                            // new syDetailInfo.
                            if (syDetailInfo != null)
                                sylv.setAdapter(myLvAdapter);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches the page in index for the same date range and replaces syDetailInfo. Unlike
     * surfinternetFenye, it leaves the page and row totals as they are.
     */
    public void surfinternetFenyepre() {
        new Thread(new Runnable() {
            HttpURLConnection httpURLConnection = null;

            @Override
            public void run() {
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/gsMemberIncomeDetails");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);    //获取输入流
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setConnectTimeout(30000);

                    DataOutputStream out = new DataOutputStream(httpURLConnection
                            .getOutputStream());
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("subId", RegisterActivity.idToken);
                    jsonObject1.put("startDate", tvstartTime.getText().toString());
                    jsonObject1.put("endDate", tvendTime.getText().toString());
                    // index has already been moved by the button that called this, so the request
                    // asks for the target page.
                    jsonObject1.put("pageNumber", index);
                    //将要上传的内容写入流中
                    out.writeBytes(String.valueOf(jsonObject1));

                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是的", code + "");
                    InputStream inputStream = httpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.i("返回的数据s", stringBuilder.toString());
                    String result = "";
                    result = stringBuilder.toString();
                    Gson gg = new Gson();
                    syDetailInfo = gg.fromJson(result, SyDetailInfo.class);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (syDetailInfo != null) {
                                // Tells the list to re-query getCount and getView against the new
                                // page.
                                myLvAdapter.notifyDataSetChanged();
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    //给listview设置adapter
    class MyLvAdapter extends BaseAdapter {

        /**
         * Counts the rows on the current page. With zongtiaoshu = 12 and index = 3, ori = 10 and
         * 12 - 10 = 2 rows. With index = 1 it is the full 5.
         */
        @Override
        public int getCount() {
            int ori = VIEW_COUNT * (index - 1);
            return zongtiaoshu - ori < VIEW_COUNT ? zongtiaoshu - ori : VIEW_COUNT;
        }

        @Override
        public Object getItem(int position) {
            // Rows are never looked up through the adapter. getView and the item click index
            // syDetailInfo.data directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, and convertView is not reused.
            View dd = View.inflate(TeamShouYi.this, R.layout.shouyi_detail_data, null);
            TextView tvname = (TextView) dd.findViewById(R.id.sy_chenyuan_real);
            TextView tvshangpin = (TextView) dd.findViewById(R.id.sy_shangpin_real);
            TextView tvqian = (TextView) dd.findViewById(R.id.sy_jine_real);
            TextView tvdate = (TextView) dd.findViewById(R.id.sy_shijian_real);

            // Drops the first 11 characters of subId and the first 2 of proName, so each must be
            // at least that long or substring throws.
            tvname.setText(syDetailInfo.data.get(position).subId.substring(11));
            tvshangpin.setText(syDetailInfo.data.get(position).proName.substring(2));
            // Parses the amount string and shows it to two decimals, as the total panel does.
            tvqian.setText(String.format("%.2f",Double.valueOf(syDetailInfo.data.get(position).sumAmount)));
            tvdate.setText(syDetailInfo.data.get(position).createDate);

            return dd;
        }
    }
}
