/*
 * Shows the signed-in user's purchase records from a server and lets them confirm receipt or ask
 * for a refund or return on each row. onCreate binds the views and then starts a background POST.
 * Its JSON reply is parsed with Gson into infoXuanGou, and the list adapter is attached on the UI
 * thread. The confirm and refund actions each POST on their own worker thread. When the reply's
 * msg equals the success string, they call surfxuangou, which fetches the records again, swaps
 * infoXuanGou on the UI thread and refreshes the list. Every request identifies the user by the
 * static RegisterActivity.idToken sent as subId.
 */
package org.calridex.com.xuangou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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

import org.json.JSONObject;

public class XuanSecond extends Activity {

    /**
     * Header back area; tapping it finishes the activity, the same as ibXuanSecond.
     */
    RelativeLayout reBack;
    /**
     * The record list. It gets its adapter only once the first fetch has filled infoXuanGou,
     * because the adapter reads that field directly.
     */
    ListView lv;
    ImageButton ibXuanSecond;
    /**
     * 在activity直接设置成员变量 infoXuanGou 来获得数据，然后在surfxuangou通过成员变量传递参数。
     */
    InfoXuanGou infoXuanGou;
    /**
     * Created in initVariable, but attached to lv only from the first fetch's UI callback.
     */
    MyAdapter myAdapter;

    String bi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initVariable must run before surfxuangouxin, because the fetch's UI callback uses lv and
        // myAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_xuangousecond);
        initVariable();
        surfxuangouxin();
    }

    /**
     * Looks up the views and wires both back controls to finish(); it also creates the adapter
     * without attaching it.
     */
    public void initVariable() {
        reBack = (RelativeLayout) findViewById(R.id.xuan_er_back);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lv = (ListView) findViewById(R.id.lv_jj);
        myAdapter = new MyAdapter();

        ibXuanSecond = (ImageButton) findViewById(R.id.ib_xuansec_back);
        ibXuanSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * First load of the records. It assigns infoXuanGou from the worker thread and then attaches
     * the adapter, whereas surfxuangou is used for the later refreshes.
     */
    public void surfxuangouxin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;

                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/showRechargeLogs");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    // 连接超时设置为1000毫秒
                    connection.setConnectTimeout(1000);
                    // The body is the JSON object {"subId": idToken}; it goes out when
                    // getResponseCode is called. Android's JSONObject.put drops the key if idToken
                    // is null.
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    out.write(String.valueOf(jsonObject).getBytes());
                    // 返回状态码为200即是成功
                    int responsecodee = connection.getResponseCode();
                    Log.i("返回的状态码是", "" + responsecodee);
                    InputStream in = connection.getInputStream();
                    BufferedReader bb = new BufferedReader(new InputStreamReader(in));
                    StringBuilder ssbb = new StringBuilder();
                    String linetwo = "";

                    // readLine strips line breaks; that does not change the parsed JSON, since
                    // they are only whitespace there.
                    while ((linetwo = bb.readLine()) != null) {
                        ssbb.append(linetwo);
                    }
                    Log.i("返回的数据", ssbb.toString());
                    String resultt = ssbb.toString();
                    Gson gg = new Gson();

                    // The field is written before runOnUiThread posts the attach, so the UI thread
                    // sees the parsed data when setAdapter first calls getCount.
                    infoXuanGou = gg.fromJson(resultt, InfoXuanGou.class);


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // setAdapter must run on the UI thread. From here on, getCount and
                            // getView read infoXuanGou.data.
                            lv.setAdapter(myAdapter);
                        }
                    });

                } catch (Exception e) {
                    // A connect timeout (1000 ms), an error status or malformed JSON only gets
                    // logged. The adapter is then never attached and the list stays empty.
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    // Runs on success and failure alike, so the connection is released either way.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Confirms receipt of one record, identified by its product id and charge id as taken from the
     * row. The list is reloaded only when the server replies with the success message.
     */
    public void surfqueren(final String proIda, final String chargeIda) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;

                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/confirmGetGoods");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    // 连接超时设置为1000毫秒
                    connection.setConnectTimeout(1000);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    jsonObject.put("proId", proIda);
                    jsonObject.put("chargeId", chargeIda);

                    Log.i("proIda是多少a", proIda);
                    Log.i("chargeId是多少", chargeIda);

                    // Body example: {"subId": idToken, "proId": proIda, "chargeId": chargeIda},
                    // all sent as strings.
                    out.write(String.valueOf(jsonObject).getBytes());
                    // 返回状态码为200即是成功
                    int responsecodee = connection.getResponseCode();
                    Log.i("返回的状态码是", "" + responsecodee);
                    InputStream in = connection.getInputStream();
                    BufferedReader bb = new BufferedReader(new InputStreamReader(in));
                    StringBuilder ssbb = new StringBuilder();
                    String linetwo = "";

                    while ((linetwo = bb.readLine()) != null) {
                        ssbb.append(linetwo);
                    }
                    Log.i("返回的数据", ssbb.toString());
                    String resultt = ssbb.toString();
                    // The reply must be a JSON object with a string "msg". If the key is missing,
                    // getString throws a JSONException, which the catch below handles.
                    JSONObject js = new JSONObject(resultt);
                    String msg = js.getString("msg");

                    // Only an exact match with the success text triggers a reload. Any other
                    // message leaves the list as it was, and the user gets no notice.
                    if (msg.equals("成功")) {
                        // Called from this worker thread; that works because surfxuangou only
                        // starts another thread and touches views through runOnUiThread.
                        surfxuangou();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Reloads the records after a confirm or refund action. It posts to the same endpoint as
     * surfxuangouxin, with the same body.
     */
    public void surfxuangou() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;

                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/showRechargeLogs");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    // 连接超时设置为1000毫秒
                    connection.setConnectTimeout(1000);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);

                    out.write(String.valueOf(jsonObject).getBytes());
                    // 返回状态码为200即是成功
                    int responsecodee = connection.getResponseCode();
                    Log.i("返回的状态码是", "" + responsecodee);
                    InputStream in = connection.getInputStream();
                    BufferedReader bb = new BufferedReader(new InputStreamReader(in));
                    StringBuilder ssbb = new StringBuilder();
                    String linetwo = "";

                    while ((linetwo = bb.readLine()) != null) {
                        ssbb.append(linetwo);
                    }
                    Log.i("返回的数据", ssbb.toString());
                    String resultt = ssbb.toString();
                    Gson gg = new Gson();
                    // Parsed into a local final so the shared field is replaced only on the UI
                    // thread. There the swap and notifyDataSetChanged happen together, so getCount
                    // and getView never see a list in the middle of a change.
                    final InfoXuanGou info = gg.fromJson(resultt, InfoXuanGou.class);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            infoXuanGou = info;
                            // The ListView rebuilds its visible rows. Since getView inflates a new
                            // row each time, every row gets new labels and listeners for its new
                            // status.
                            myAdapter.notifyDataSetChanged();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Requests a refund or return for one record. Every argument is a string taken from the row
     * when the user clicks. The rows install this action only in the branch where isReturn is "0",
     * so returnType is normally "0".
     */
    public void surfshenqintui(final String proIda, final String chargeIda, final String returnSumAmounta, final String returnTypea) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;

                try {
                    URL url = new URL("http://203.0.113.10:10005/consume/confirmReturnGoods");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    // 连接超时设置为1000毫秒
                    connection.setConnectTimeout(1000);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subId", RegisterActivity.idToken);
                    jsonObject.put("proId", proIda);
                    jsonObject.put("chargeId", chargeIda);
                    // The raw amount string from the record, not the two-decimal text shown in the
                    // row.
                    jsonObject.put("returnSumAmount", returnSumAmounta);
                    jsonObject.put("returnType", returnTypea);


                    out.write(String.valueOf(jsonObject).getBytes());
                    // 返回状态码为200即是成功
                    int responsecodee = connection.getResponseCode();
                    Log.i("返回的状态码是", "" + responsecodee);
                    InputStream in = connection.getInputStream();
                    BufferedReader bb = new BufferedReader(new InputStreamReader(in));
                    StringBuilder ssbb = new StringBuilder();
                    String linetwo = "";

                    while ((linetwo = bb.readLine()) != null) {
                        ssbb.append(linetwo);
                    }
                    Log.i("返回的数据", ssbb.toString());
                    String resultt = ssbb.toString();

                    JSONObject jss = new JSONObject(resultt);
                    String msg = jss.getString("msg");

                    // Same success check as in surfqueren: a reload happens only when msg matches
                    // exactly.
                    if (msg.equals("成功")) {
                        surfxuangou();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("new Thread出错了", "whatfuck");
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 链接是post
     * 地址："consume/showRechargeLogs"
     * 传参：{"subId": "id"}
     *
     * 商品状态：isSend {0:发货 1：未发货}
     * isReturn {0:未退 1：退货中 2：已退}
     */

    class MyAdapter extends BaseAdapter {

        /**
         * Requires infoXuanGou and its data to be set; this is why the adapter is attached only
         * after the first successful fetch.
         */
        @Override
        public int getCount() {
            return infoXuanGou.data.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates a new row every time and ignores convertView. Labels, visibility and click
         * listeners therefore start from the layout defaults, and nothing carries over from
         * another row. Which actions appear depends on three status strings of the record at this
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            View vv = View.inflate(XuanSecond.this, R.layout.lv_xuangou, null);

            final TextView tvfirst = (TextView) vv.findViewById(R.id.xuangou_first);
            final TextView tvsecond = (TextView) vv.findViewById(R.id.xuan_second);
            final TextView tvsan = (TextView) vv.findViewById(R.id.xuan_disan);
            final TextView tvsi = (TextView) vv.findViewById(R.id.xuan_disi);
            TextView tvProName = (TextView) vv.findViewById(R.id.xuangou_proName);
            TextView tvPrice = (TextView) vv.findViewById(R.id.xuangou_price);

            // amount is a numeric string. For example, "12.5" becomes "12.50". A value that is not
            // numeric makes Double.valueOf throw a NumberFormatException. String.format uses the
            // device's default locale, so the decimal separator follows it.
            String price = infoXuanGou.data.get(position).amount;
            tvProName.setText(infoXuanGou.data.get(position).proName);
            tvPrice.setText(String.format("%.2f", Double.valueOf(price)));

            String gg = infoXuanGou.data.get(position).isSend;//发货状态{0:发货 1：未发货}
            String mimi = infoXuanGou.data.get(position).isTake;//收货状态{0:已收货 1：未收货}
            String bibi = infoXuanGou.data.get(position).isReturn;//退款 {0：未退 1：退货中 2：已退}

            /*未退款时*/
            if (bibi.equals("0")) {
                // Inside the not-refunded branch there are three separate ifs. Here the record is
                // shipped but not yet received. A single '&' evaluates both equals calls, which
                // matters only if one of them throws. Status values other than those listed leave
                // the layout's default text.
                if (gg.equals("0") & mimi.equals("1")) {
                    tvfirst.setText("已发货");
                    tvsecond.setText("查看物流信息");
                    tvsan.setText("确认收货");
                    tvsi.setText("申请退款");

                    tvsecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                    // Opens the logistics screen and passes the carrier type and tracking number
                    // as extras. The listener set just above is replaced by this one.
                    tvsecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent gg = new Intent(XuanSecond.this, DisplayWuLiuInfo.class);
                            gg.putExtra("kuaidimin", infoXuanGou.data.get(position).logisticsType);//送过去的是物流类别
                            gg.putExtra("kuaidihao", infoXuanGou.data.get(position).logisticsNumber);//送过去的是已发货的物流单号
                            startActivity(gg);

                        }
                    });

                    // The refund dialog cannot be cancelled, so the user must choose. "Confirm
                    // refund" is on the negative button and sends the request; the positive button
                    // only closes the dialog.
                    tvsi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final AlertDialog.Builder dialog = new AlertDialog.Builder(XuanSecond.this);
                            dialog.setMessage("\n      请你确认是否退款。");
                            dialog.setCancelable(false);

                            dialog.setPositiveButton("不退款", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });

                            dialog.setNegativeButton("确定退款", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The record is looked up by position at click time, not when
                                    // the row was built.
                                    surfshenqintui(infoXuanGou.data.get(position).proId,//商品id
                                            infoXuanGou.data.get(position).chargeId,
                                            infoXuanGou.data.get(position).amount,//退款金额
                                            infoXuanGou.data.get(position).isReturn//退款类型
                                    );
                                }
                            });

                            dialog.show();

                        }
                    });

                    // Confirm-receipt dialog. Only the positive button sends surfqueren; the
                    // negative button just closes the dialog.
                    tvsan.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View view) {
                            final AlertDialog.Builder dialog = new AlertDialog.Builder(XuanSecond.this);
                            dialog.setMessage("请确认是否已经收到商品");
                            dialog.setCancelable(false);
                            dialog.setPositiveButton("已收到", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    surfqueren(infoXuanGou.data.get(position).proId,
                                            infoXuanGou.data.get(position).chargeId);
                                }
                            });
                            dialog.setNegativeButton("未收到", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            dialog.show();
                        }
                    });


                }

                // Shipped and received: the user may ask for a return. The dialog text warns that
                // any bonus balance already used is deducted from the refund.
                if (gg.equals("0") & mimi.equals("0")) {
                    tvfirst.setText("已收货");
                    tvsecond.setText("查看物流信息");
                    tvsan.setText("申请退货");
                    // INVISIBLE keeps the slot's space in the row. Rows are inflated new each
                    // time, so no other branch has to make this view visible again.
                    tvsi.setVisibility(View.INVISIBLE);

                    tvsecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent gg = new Intent(XuanSecond.this, DisplayWuLiuInfo.class);
                            gg.putExtra("kuaidimin", infoXuanGou.data.get(position).logisticsType);//送过去的是物流类别
                            gg.putExtra("kuaidihao", infoXuanGou.data.get(position).logisticsNumber);//送过去的是已发货的物流单号
                            startActivity(gg);
                        }
                    });

                    tvsan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final AlertDialog.Builder dialog = new AlertDialog.Builder(XuanSecond.this);
                            dialog.setMessage("\n      请您仔细核对是否申请退货，我们将在您确认退货之后，视商品使用情况进行退款，如果您已使用赠送零钱，我们将在退款中等额扣减。");
                            dialog.setCancelable(false);

                            dialog.setPositiveButton("不退货", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });

                            // The return goes through the same refund endpoint and the same
                            // arguments as the refund button in the shipped, not-received case.
                            dialog.setNegativeButton("确定退货", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    surfshenqintui(infoXuanGou.data.get(position).proId,//商品id
                                            infoXuanGou.data.get(position).chargeId,
                                            infoXuanGou.data.get(position).amount,//退款金额
                                            infoXuanGou.data.get(position).isReturn//退款类型
                                    );
                                }
                            });
                            dialog.show();
                        }
                    });


                }


                // Not shipped: this matches whatever isTake is. It offers a shipping reminder and
                // a refund.
                if (gg.equals("1")) {
                    tvfirst.setText("未发货");
                    tvsecond.setText("提醒发货");
                    tvsan.setText("申请退款");
                    tvsi.setVisibility(View.INVISIBLE);

                    tvsecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Shows a toast only and sends no request.
                            Toast.makeText(XuanSecond.this, "已提醒商家发货", Toast.LENGTH_LONG).show();
                        }
                    });

                    tvsan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final AlertDialog.Builder dialog = new AlertDialog.Builder(XuanSecond.this);
                            dialog.setMessage("\n      请你确认是否退款。");
                            dialog.setCancelable(false);

                            dialog.setPositiveButton("不退款", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });

                            // As in the other refund dialogs, only the negative button calls
                            // surfshenqintui.
                            dialog.setNegativeButton("确定退款", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    surfshenqintui(infoXuanGou.data.get(position).proId,//商品id
                                            infoXuanGou.data.get(position).chargeId,
                                            infoXuanGou.data.get(position).amount,//退款金额
                                            infoXuanGou.data.get(position).isReturn//退款类型
                                    );
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            }

            /*退款中*/
            else if (bibi.equals("1")) {
                // Refund in progress: only labels are set. tvsecond has no click listener in this
                // branch, and the other two actions are hidden.
                tvfirst.setText("退订中");
                tvsecond.setText("查看退订状态");
                tvsan.setVisibility(View.INVISIBLE);
                tvsi.setVisibility(View.INVISIBLE);
            }

            /*已退款*/
            else if (bibi.equals("2")) {
                // Refunded: the same layout as the in-progress case, with a different status
                // label.
                tvfirst.setText("已退订");
                tvsecond.setText("查看退订状态");
                tvsan.setVisibility(View.INVISIBLE);
                tvsi.setVisibility(View.INVISIBLE);
            }

            // Returned whatever branch was taken. If isReturn is not "0", "1" or "2", the row
            // keeps the layout's default text and has no listeners.
            return vv;
        }
    }

}
