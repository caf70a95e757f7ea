/*
 * Account screen that shows the user's balances and routes to the password, withdrawal, agency,
 * purchase, receive/pay and scan screens. onCreate binds the views first, then hides entries
 * according to the user type read from MainActivity.userNum, and last starts surfinternet.
 * surfinternet fetches the account list on a background thread, posts the two balances to the UI
 * and stores accId. accId stays null until that request succeeds, so the password screens opened
 * earlier get a null accId. A scan started here comes back in onActivityResult and is forwarded to
 * ErHuiXian.
 */
package org.calridex.com.mui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.liuyi.youpinhui.MainActivity;
import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.calridex.com.accountmanager.SetPassword;
import org.calridex.com.agency.MyAgencyRecoed;
import org.calridex.com.xuangou.XuanSecond;

public class AccountManager extends Activity  implements View.OnClickListener{
	
	RelativeLayout newTiXian;//新建的提现
	RelativeLayout newbailun;//新建的返回
	ImageView ivback;//返回按钮
    ImageView ivtixian;
    RelativeLayout reXuan,reDaiLi,toShaomiao,toUpPwd;
    TextView toChange;
    ImageButton ibtiaoxuanordai,ibShouFuKuan;
    ImageButton updatepassword,ibshaomiao;//修改密码按钮,扫描按钮
    ImageView ibTiaoMyXuan;//跳转玄购按钮
    ImageView ivlinqian;//打开提现的按钮
    TextView tvRealDuiHuan;//可兑换零钱
    TextView tvGao;//绑定高的店铺直接设置为不可见！
 	
	/**
	 * Copied once when the activity object is created, so later changes to MainActivity.userNum do
	 * not affect this screen.
	 */
	String userNum = MainActivity.userNum;//获取这个账户是哪种类型的用户
	TextView tv_mylinqian;
	/**
	 * Shown as the exchangeable balance when the server's chargeAmount is null or absent.
	 */
	String duiLinQian = "0.0";
	/**
	 * Filled from the first account's id by surfinternet and passed to SetPassword.
	 */
	String accId;//账户id
    
    @Override
    public  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountmanager);
        // Has to run before the user-type branch below, which uses reDaiLi, newTiXian and reXuan
        // assigned there.
        initBianLiang();
        tvGao = (TextView) findViewById(R.id.acc_gao);
        //跳转到玄购的地方
        ibTiaoMyXuan = (ImageView) findViewById(R.id.tiao_niupixian);
        ibTiaoMyXuan.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent hh = new Intent(AccountManager.this, XuanSecond.class);
				 startActivity(hh);
			}
        	
        });
        Log.i("打印啊","安徽恢诡谲怪感觉");
        updatepassword = (ImageButton)findViewById(R.id.update_password);
        updatepassword.setOnClickListener(this);//进入修改密码
        toChange = (TextView) findViewById(R.id.to_change);

        ibtiaoxuanordai = (ImageButton)findViewById(R.id.tiao_xuan_ordaili);
        ivlinqian = (ImageView)findViewById(R.id.ibtn_linqian);
		ibShouFuKuan = (ImageButton) findViewById(R.id.ibtn_shoufukuan);
		ibShouFuKuan.setOnClickListener(this);
        
        // Type 0005 hides the agency, withdrawal, tvGao and receive/pay entries but keeps the
        // purchase row. Every other type hides the purchase row and gets the withdrawal tap on
        // ivlinqian. Types 0001 to 0003 also hide tvGao and the receive/pay button.
        if(userNum.equals("0005")){
        	reDaiLi.setVisibility(View.GONE);
            newTiXian.setVisibility(View.GONE);
            tvGao.setVisibility(View.GONE);
            ibShouFuKuan.setVisibility(View.GONE);
        }else{
            if(userNum.equals("0003")||userNum.equals("0002")||userNum.equals("0001")){
            	tvGao.setVisibility(View.GONE);
                ibShouFuKuan.setVisibility(View.GONE);
            }
            reXuan.setVisibility(View.GONE);
            ivlinqian.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				Intent intente = new Intent(AccountManager.this, TiXian.class);
    				// Passes the displayed balance text: the server amount once loaded, otherwise
    				// whatever the layout started with.
    				intente.putExtra("qian", tv_mylinqian.getText().toString());
                    startActivity(intente);
    			}
            });
        }

        ibtiaoxuanordai.setOnClickListener(new View.OnClickListener(){
        	
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(AccountManager.this, MyAgencyRecoed.class);
                startActivity(intent1);
			}
        	
        });

       
        // Called after every view is bound, because the background thread later writes into
        // tv_mylinqian and tvRealDuiHuan.
        surfinternet();
    }
    
    protected void initBianLiang() {
        tvRealDuiHuan = (TextView) findViewById(R.id.real_duihuanlinqian);

        newTiXian=(RelativeLayout)findViewById(R.id.acc_tixiannew);
        newTiXian.setOnClickListener(this);
        newbailun=(RelativeLayout)findViewById(R.id.acc_backnew);
        newbailun.setOnClickListener(this);
        toShaomiao=(RelativeLayout)findViewById(R.id.acc_shaomiao);
        toShaomiao.setOnClickListener(this);
        
        tv_mylinqian = (TextView)findViewById(R.id.tg);
        
        ivback=(ImageView)findViewById(R.id.acc_back);
        ivback.setOnClickListener(this);
        ivtixian=(ImageView)findViewById(R.id.acc_to_txrecode);
        ivtixian.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent jb=new Intent(AccountManager.this,TiXianRecorde.class);
				startActivity(jb);
			}
        });
        reXuan=(RelativeLayout)findViewById(R.id.acc_myxuangou);
        reXuan.setOnClickListener(this);
        reDaiLi=(RelativeLayout)findViewById(R.id.acc_mydaili);
        reDaiLi.setOnClickListener(this);
        toUpPwd=(RelativeLayout)findViewById(R.id.acc_to_updatepwd);
        toUpPwd.setOnClickListener(this);
	}

	@Override
    public void onClick(View v){
        // Shared handler for the views registered with this listener. Some targets open the same
        // screen as another control: acc_mydaili and the tiao_xuan_ordaili button both open
        // MyAgencyRecoed, and acc_to_updatepwd and update_password both open SetPassword with
        // accId.
        switch (v.getId()){
        	case R.id.acc_backnew:
        		finish();
        		break;
        	case R.id.acc_back:
        		finish();
        		break;
        	case R.id.ibtn_shoufukuan:
        		//点击收付款按钮,打开二维码界面
        		Intent openShengEr = new Intent(this,ErWeiMa.class);
				startActivity(openShengEr);
        		break;
        	case R.id.acc_mydaili:
        		//跳转intent我的代理
        		Intent intent1 = new Intent(this, MyAgencyRecoed.class);
                startActivity(intent1);
                break;
        	case R.id.acc_to_updatepwd:
        		//跳转到修改密码的地方去
        		   Intent intent11 = new Intent(this, SetPassword.class);
        		   intent11.putExtra("accId", accId);
                   startActivity(intent11);
        		break;
        	case R.id.update_password:
        		//点击修改密码按钮,修改密码！
        		Intent intent = new Intent(this, SetPassword.class);
        		   intent.putExtra("accId", accId);
                   startActivity(intent);
        		break;
        	case R.id.acc_myxuangou:
        		//点击我的玄购
        		Intent hh = new Intent(this,XuanSecond.class);
        		startActivity(hh);
        		break;
        	case R.id.acc_tixiannew:
        		//跳转到提现记录界面
        		Intent jb=new Intent(this,TiXianRecorde.class);
				startActivity(jb);
        		break;
        	case R.id.acc_shaomiao:
        		//扫码界面
        		Intent NewShaoMiao = new Intent(this,CaptureActivity.class);
				// Request code 0 is the one matched in onActivityResult.
				startActivityForResult(NewShaoMiao, 0);
        	break;
        }
    }
    
    /**
     * 获取零钱分别是兑换零钱还是可用零钱，
     */
    public void surfinternet(){
    	// Network I/O runs off the main thread, and view updates are posted back through
    	// runOnUiThread.
    	new Thread(new Runnable(){
            @Override
            public void run() {
                HttpURLConnection httpURLConnection=null;
                try{
                    URL url = new URL("http://203.0.113.10:10005/account/getAccountList");
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setConnectTimeout(30000);
                    DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                    JSONObject jsonObject = new JSONObject();
                    // The body is a JSON object whose only key, subId, holds the static
                    // RegisterActivity.idToken. It is written before getResponseCode, which sends
                    // the request.
                    jsonObject.put("subId", RegisterActivity.idToken);
                    wr.writeBytes(jsonObject + "");
                    int code = httpURLConnection.getResponseCode();
                    Log.i("返回的状态码是的h",code+"");
                    // For an error status, HttpURLConnection.getInputStream throws an IOException,
                    // which lands in the catch below.
                    InputStream in = httpURLConnection.getInputStream();
                    BufferedReader reader=new BufferedReader(new InputStreamReader(in));
                    StringBuilder response=new StringBuilder();
                    String line;
                    while((line=reader.readLine()) !=null){
                        response.append(line);
                    }
                    Log.i("返回的数据",response.toString());
                    String resultt=response.toString();
                    JSONObject myresult=new JSONObject(resultt);
                    // Only the first element of data is read. An empty array or a missing amount
                    // or id throws, is caught below, and leaves the views unchanged.
                    JSONArray detailinfo = (JSONArray) myresult.get("data");
                    // qian is final so the UI Runnable can capture it. duiLinQian is a field
                    // instead, read when that Runnable runs on the UI thread.
                    final String qian = ((JSONObject)detailinfo.get(0)).getString("amount");
                    //可兑换零钱
                    if(!((JSONObject)detailinfo.get(0)).isNull("chargeAmount")){
                        duiLinQian = ((JSONObject)detailinfo.get(0)).getString("chargeAmount");
                    }
                    accId = ((JSONObject)detailinfo.get(0)).getString("id");
                    Log.i("accId是多少？？？",accId);
                    
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_mylinqian.setText(qian);
                            tvRealDuiHuan.setText(duiLinQian);
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("new Thread出错了","whatfuck");
                }finally {
                    // Runs on success and on failure, so the connection is released either way.
                    if(httpURLConnection!=null){
                        httpURLConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    //返回的值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("看你进来了没有","哈哈哈");
        // Only request code 0, the scan started from acc_shaomiao, is handled. With RESULT_OK, the
        // scanned text from the result extra is sent on to ErHuiXian as zhi.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    Log.i("返回的是啥？？",scanResult);
                    //这里需要跳转到二维码的红包支付啊
                    Intent hui = new Intent(this,ErHuiXian.class);
                    hui.putExtra( "zhi", scanResult);
                    startActivity(hui);
                }
                break;
            default:
                break;
        }
    }

}
