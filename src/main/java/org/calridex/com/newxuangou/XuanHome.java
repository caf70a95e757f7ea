/*
 * Builds a product-list screen inside a host Activity: the constructor inflates the layout and
 * wires a list, three tab labels and a search button, and initView starts the first load. Every
 * load runs on a new background thread that POSTs a JSON body carrying RegisterActivity.idToken to
 * a server endpoint, reads the whole reply, and parses it with Gson into an InfoXuanHome. The
 * parsed result is handed to the UI thread, which stores it in homeInfo and refreshes MyAdapter.
 * MyAdapter draws rows from homeInfo, and a row click copies that item's fields into static fields
 * and Intent extras before opening XuanHome's detail screen, XuanEr. Calls must go constructor
 * first, then initView, because the listeners and adapter exist only after initVariable runs.
 */
package org.calridex.com.newxuangou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

public class XuanHome implements View.OnClickListener{
    Activity mactivity;
    View view;
    TextView tvSangTui, tvMenRe, tvHuiQiang;
    /**
     * Latest parsed server reply; it is written only inside runOnUiThread blocks, so MyAdapter and
     * the item-click handler, which also run on the UI thread, never see it change mid-draw. Null
     * until the first successful load.
     */
    InfoXuanHome homeInfo;
    ListView lv;
    MyAdapter myAdapter;
    /**
     * Static, so the detail path of the last clicked item stays readable from any class after the
     * click handler sets it.
     */
    public static String detailPath;
    /**
     * Rebuilt on every row click from the clicked item's detailLists; replaced rather than
     * cleared, so an earlier reference keeps the old list.
     */
    public static List<Uri> detailUri;
    ImageView ivSearch;
    EditText eTGuanJian;
    static Bitmap sharedBitmap;
    /**
     * Shared between loop iterations in connectGuanjian; when getPic throws, this still holds the
     * previous item's bitmap, and that is what gets appended.
     */
    Bitmap bitmap = null;
    public static String proName;
    /**
     * One slot per item of the last reply; the list loaders fill it with nulls and only the
     * keyword search fills it with downloaded bitmaps.
     */
    List<Bitmap> imgList;
    int pageNumber = 1;

    /**
     * Only inflates and wires views; no request is made until initView is called.
     */
    public XuanHome(Activity activity) {
        mactivity = activity;

        view = View.inflate(activity, R.layout.xuangou_sangchenlist, null);

        initVariable();
    }

    /**
     * Starts the default store-list request and returns at once with the view; rows appear later,
     * when the background thread posts its result. Calling it again starts another independent
     * request.
     */
    public View initView(){
        connectHomePager();
        return view;
    }

    /**
     * Attaches the adapter before any data exists; MyAdapter.getCount returns 0 while homeInfo is
     * null, so the list starts empty instead of failing.
     */
    public void initVariable(){
        lv = view.findViewById(R.id.xuansan_list);
        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);

        tvSangTui = view.findViewById(R.id.xuansan_sangtui);
        tvMenRe = view.findViewById(R.id.xuansan_menre);
        tvHuiQiang = view.findViewById(R.id.xuansan_huiqiang);

        ivSearch = view.findViewById(R.id.xuansan_search);
        eTGuanJian = view.findViewById(R.id.xuansan_guanjian);

        tvSangTui.setOnClickListener(this);
        tvMenRe.setOnClickListener(this);
        tvHuiQiang.setOnClickListener(this);
        ivSearch.setOnClickListener(this);

        // Reads homeInfo at the tapped position, which is safe only because rows exist only after
        // homeInfo has been set.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // A missing or null detailLists throws inside the try below, so the click still
                // proceeds with whatever URIs were added before the failure, possibly none.
                detailUri = new ArrayList<>();

                try {
                    for (int i=0; i < homeInfo.data.get(position).detailLists.size(); i++){
                        Uri uri = Uri.parse(homeInfo.data.get(position).detailLists.get(i).path);
                        detailUri.add(uri);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The id, total count and picture id travel as Intent extras, while detailPath,
                // detailUri and proName are passed through static fields.
                Intent iteToEr = new Intent(mactivity, XuanEr.class);
                iteToEr.putExtra("id",homeInfo.data.get(position).id);
                iteToEr.putExtra("count",homeInfo.data.get(position).tatalCounts);
                iteToEr.putExtra("picId",homeInfo.data.get(position).picId);
                detailPath = homeInfo.data.get(position).detailPath;
                String he = homeInfo.data.get(position).price;
                proName = homeInfo.data.get(position).proName;
                // price must be a numeric string; a null or non-numeric value throws here, outside
                // any catch. Example: "12.5" parses to 12.5 and is formatted below as "12.50"
                // before being sent as the "price" extra.
                double zhi = Double.valueOf(he);
                String lastprice = String.format("%.2f", zhi);
                Log.i("lastprice是多少",lastprice);
                iteToEr.putExtra("price",lastprice);
                mactivity.startActivity(iteToEr);
            }
        });
    }

    /**
     * Fetches the store product list. It differs from connectinternetShangpin in its 30-second
     * connect timeout and in re-setting the adapter rather than calling notifyDataSetChanged; no
     * read timeout is set, so a stalled reply blocks only this worker thread.
     */
    public void connectHomePager(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/showGoodsListByStore");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(30000);
                    DataOutputStream out_string = new DataOutputStream(connection.getOutputStream());
                    JSONObject obj=new JSONObject();
                    // The request body is a single JSON object, for example {"subId":"<token>"};
                    // writeBytes keeps only the low byte of each char, which is enough for ASCII
                    // token values.
                    obj.put("subId", RegisterActivity.idToken);
                    out_string.writeBytes(String.valueOf(obj));

                    // Asking for the status code sends the buffered body and waits for the reply
                    // headers.
                    int code = connection.getResponseCode();
                    Log.i("返回的状态码是的a",""+code);
                    // For an error status, getInputStream throws IOException, so control jumps to
                    // the catch and the list keeps its current state.
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据是", response.toString());
                    String resultt = response.toString();
                    JSONObject myresult = new JSONObject(resultt);
                    // get throws if "data" is absent; an empty-string "data" is the server's
                    // no-results signal and leads to hiding the list, while anything else is
                    // treated as a product array.
                    if (!myresult.get("data").equals("")){
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lv.setVisibility(View.VISIBLE);
                            }
                        });
                        imgList = new ArrayList<>();
                        // getString throws if "code" is missing, which also routes the reply to
                        // the catch before any parsing happens.
                        myresult.getString("code");
                        // If "data" is present but is not an array, this cast throws
                        // ClassCastException, caught below like any other failure.
                        JSONArray push = (JSONArray) myresult.get("data");
                        Gson gg = new Gson();
                        // Gson maps the full reply text, not just the array, so InfoXuanHome must
                        // mirror the top-level JSON shape with a data list.
                        final InfoXuanHome info = gg.fromJson(resultt, InfoXuanHome.class);
                        // Reserves one null slot per product, keeping imgList indices aligned with
                        // homeInfo.data positions.
                        for (int i=0; i < info.data.size(); i++){
                            imgList.add(null);
                        }

                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                homeInfo = info;
                                // Re-setting the same adapter makes the ListView query getCount
                                // and getView again against the new homeInfo.
                                lv.setAdapter(myAdapter);
                            }
                        });
                    }else{
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lv.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }catch (Exception e) {
                    // Any network, JSON or cast failure ends here and is only logged; no UI change
                    // is posted.
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Same request and parsing as connectHomePager but with a 3-second connect timeout; on data it
     * swaps homeInfo, refreshes, and makes the list visible again after onClick hid it.
     */
    public void connectinternetShangpin() {
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/showGoodsListByStore");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);
                    DataOutputStream out_string = new DataOutputStream(connection.getOutputStream());
                    JSONObject obj=new JSONObject();
                    obj.put("subId", RegisterActivity.idToken);
                    out_string.writeBytes(String.valueOf(obj));

                    int code = connection.getResponseCode();
                    Log.i("返回的状态码是的a",""+code);
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据是a", response.toString());
                    String resultt = response.toString();
                    JSONObject myresult = new JSONObject(resultt);
                    if (!myresult.get("data").equals("")){
                        imgList = new ArrayList<>();
                        myresult.getString("code");
                        JSONArray push = (JSONArray) myresult.get("data");
                        Gson gg = new Gson();
                        final InfoXuanHome info = gg.fromJson(resultt, InfoXuanHome.class);
                        for (int i=0; i < info.data.size(); i++){
                            imgList.add(null);
                        }
                        mactivity.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                homeInfo = info;
                                myAdapter.notifyDataSetChanged();
                                lv.setVisibility(View.VISIBLE);
                            }
                        });
                    }else{
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                lv.setVisibility(View.INVISIBLE);

                            }
                        });
                    }
                }catch (Exception e) {
                    // On failure the list stays hidden, since onClick made it invisible before
                    // starting this request.
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches the hot-selling list; besides subId it sends RegisterActivity.jie as "roleCode", for
     * example {"subId":"<token>","roleCode":"<role>"}.
     */
    public void connectReXiao() {
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/showGoodsListByShopHot");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);
                    DataOutputStream out_string = new DataOutputStream(connection.getOutputStream());
                    JSONObject obj=new JSONObject();
                    obj.put("subId", RegisterActivity.idToken);
                    obj.put("roleCode", RegisterActivity.jie);
                    out_string.writeBytes(String.valueOf(obj));

                    int code = connection.getResponseCode();
                    Log.i("返回的状态码是的a",""+code);
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据是", response.toString());
                    String resultt = response.toString();
                    JSONObject myresult = new JSONObject(resultt);
                    // Here "code" is checked before "data", so a reply without "code" fails even
                    // when it has no results.
                    myresult.getString("code");
                    if (!myresult.get("data").equals("")) {
                        Log.i("还是进来了吗","进来了");
                        imgList = new ArrayList<>();
                        JSONArray push = (JSONArray) myresult.get("data");
                        Gson gg = new Gson();
                        final InfoXuanHome info = gg.fromJson(resultt, InfoXuanHome.class);
                        for (int i=0; i < info.data.size(); i++){
                            imgList.add(null);
                        }
                        mactivity.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                homeInfo = info;
                                myAdapter.notifyDataSetChanged();
                                lv.setVisibility(View.VISIBLE);
                            }
                        });
                    }else{
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("智联有没有进来","j进来了");
                                lv.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Fetches the list from the assessment-ranking endpoint with the same body and flow as
     * connectinternetShangpin; only the request path differs.
     */
    public void connectHuiQiang() {
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/showGoodsListByAssessHot");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setConnectTimeout(3000);

                    DataOutputStream out_string = new DataOutputStream(connection.getOutputStream());
                    JSONObject obj=new JSONObject();
                    obj.put("subId", RegisterActivity.idToken);
                    out_string.writeBytes(String.valueOf(obj));

                    int code = connection.getResponseCode();
                    Log.i("返回的状态码是的a",""+code);
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据是", response.toString());
                    String resultt = response.toString();
                    JSONObject myresult = new JSONObject(resultt);
                    if (!myresult.get("data").equals("")) {
                        imgList = new ArrayList<>();
                        myresult.getString("code");
                        JSONArray push = (JSONArray) myresult.get("data");
                        Gson gg = new Gson();
                        final InfoXuanHome info = gg.fromJson(resultt, InfoXuanHome.class);
                        for (int i=0; i < info.data.size(); i++){
                            imgList.add(null);
                        }
                        mactivity.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                homeInfo = info;
                                myAdapter.notifyDataSetChanged();
                                lv.setVisibility(View.VISIBLE);
                            }
                        });
                    }else{
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lv.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                }finally {
                    if (connection != null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Runs a keyword search. Unlike the other loaders it also downloads every product picture on
     * this worker thread before showing results, so the delay grows with the number of items.
     */
    public void connectGuanjian(final String guanjian){
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/showGoodsListByHotWord");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    // The header declares UTF-8 and the body is encoded with getBytes, which keeps
                    // full multi-byte characters, so non-ASCII keywords are not cut down to their
                    // low bytes as writeBytes would do.
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    connection.setConnectTimeout(3000);
                    DataOutputStream out_string = new DataOutputStream(connection.getOutputStream());
                    JSONObject obj=new JSONObject();
                    obj.put("subId", RegisterActivity.idToken);
                    obj.put("keyWord", guanjian);
                    out_string.write(String.valueOf(obj).getBytes());
                    int code = connection.getResponseCode();
                    Log.i("返回的状态码是的a",""+code);
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    Log.i("返回的数据是", response.toString());
                    // imgList is replaced before the empty-result check, so even a no-results
                    // reply leaves it as a fresh empty list.
                    imgList = new ArrayList<>();
                    String resultt = response.toString();
                    JSONObject myresult = new JSONObject(resultt);
                    myresult.getString("code");
                    if (myresult.get("data").equals("")) {
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lv.setVisibility(View.INVISIBLE);
                            }
                        });
                        // Returning here still runs the finally block, so the connection is
                        // disconnected.
                        return;
                    }
                    JSONArray push = (JSONArray) myresult.get("data");
                    Gson gg = new Gson();
                    final InfoXuanHome info = gg.fromJson(resultt, InfoXuanHome.class);
                    for (int i=0; i < info.data.size(); i++){
                        try {
                            // getPic returns null on I/O errors, but a null or malformed picPath
                            // makes it throw, and then the previous bitmap value is appended
                            // instead.
                            bitmap = getPic(info.data.get(i).picPath);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        imgList.add(bitmap);
                    }
                    mactivity.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            homeInfo = info;
                            myAdapter.notifyDataSetChanged();
                            lv.setVisibility(View.VISIBLE);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("网络出错了","whatfuck");
                }finally {
                    if (connection != null){
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.xuansan_search:
                // The text is sent as typed, including an empty string; the search does not hide
                // the list or change tab colors first.
                String bb = eTGuanJian.getText().toString();
                connectGuanjian(bb);
                break;
            case R.id.xuansan_sangtui:
                lv.setVisibility(View.INVISIBLE);
                tvSangTui.setTextColor(Color.BLACK);
                tvSangTui.setBackgroundColor(Color.WHITE);
                tvMenRe.setTextColor(Color.WHITE);
                tvMenRe.setBackgroundColor(Color.parseColor("#EC7FA4"));
                tvHuiQiang.setTextColor(Color.WHITE);
                tvHuiQiang.setBackgroundColor(Color.parseColor("#EC7FA4"));
                connectinternetShangpin();
                break;
            case R.id.xuansan_menre:
                lv.setVisibility(View.INVISIBLE);
                tvSangTui.setTextColor(Color.WHITE);
                tvSangTui.setBackgroundColor(Color.parseColor("#EC7FA4"));
                tvMenRe.setTextColor(Color.BLACK);
                tvMenRe.setBackgroundColor(Color.WHITE);
                tvHuiQiang.setTextColor(Color.WHITE);
                tvHuiQiang.setBackgroundColor(Color.parseColor("#EC7FA4"));
                connectReXiao();
                break;
            case R.id.xuansan_huiqiang:
                lv.setVisibility(View.INVISIBLE);
                tvSangTui.setTextColor(Color.WHITE);
                tvSangTui.setBackgroundColor(Color.parseColor("#EC7FA4"));
                tvMenRe.setTextColor(Color.WHITE);
                tvMenRe.setBackgroundColor(Color.parseColor("#EC7FA4"));
                tvHuiQiang.setTextColor(Color.BLACK);
                tvHuiQiang.setBackgroundColor(Color.WHITE);
                connectHuiQiang();
                break;
                default:
                break;
        }
    }

    /**
     * Downloads and decodes one image. A malformed URL leaves imageUrl null, so openConnection
     * throws a NullPointerException that this method does not catch; I/O errors are caught and
     * yield null.
     */
    public Bitmap getPic(String uriPic){
        Bitmap bitmap = null;
        URL imageUrl = null;
        try {
            imageUrl = new URL(uriPic);
        }catch (MalformedURLException e){
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(5000);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the bytes are not a decodable image, so callers can
            // receive null even after a successful download.
            bitmap = BitmapFactory.decodeStream(is);//创建图片的位图对象
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads homeInfo directly instead of holding its own copy, so any assignment to homeInfo must
     * be followed by notifyDataSetChanged or setAdapter for rows to match.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return homeInfo == null ? 0 : homeInfo.data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = null;
            ViewHolder  holder = null;
            // Reads the item before the row is built; getView is only reached when getCount is
            // above 0, which requires homeInfo to be non-null.
            String min = homeInfo.data.get(i).proName;

            // Reuses a recycled row and its cached holder when the ListView offers one, inflating
            // only when none is available.
            if (view == null){
                v = View.inflate(mactivity, R.layout.xuangou_ziview, null);
                holder = new ViewHolder();
                holder.ivTu = v.findViewById(R.id.xuan_zi_dizhi);
                holder.tvname = v.findViewById(R.id.xuan_zi_name);
                holder.tvProDesc = v.findViewById(R.id.ziview_desc);

                v.setTag(holder);
            }else {
                v = view;
                holder = (ViewHolder) v.getTag();
            }
            holder.ivTu.setScaleType(ImageView.ScaleType.FIT_XY);

            holder.tvname.setText(min);
            holder.tvProDesc.setText(homeInfo.data.get(i).proDesc);
            // When picPath is null, a recycled row keeps the image it last showed, because
            // setImageURI is skipped.
            if (homeInfo.data.get(i).picPath != null){
                Uri uri = Uri.parse(homeInfo.data.get(i).picPath);
                holder.ivTu.setImageURI(uri);
            }
            return v;
        }
    }

    /**
     * Caches the three child views of a row layout so recycled rows skip findViewById.
     */
    class ViewHolder{
        SimpleDraweeView ivTu;
        TextView tvname, tvProDesc;
    }
}
