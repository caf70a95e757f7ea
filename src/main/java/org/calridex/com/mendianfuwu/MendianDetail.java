/*
 * Shows the detail page of one shop, picked by the int extra "weizhi", which indexes static lists
 * held by ServicePagerTest. onCreate reads the name, text, owner, hotline and four image URIs at
 * that index, wraps three of the images into tuJi, and hands them to a three-page ViewPager. A
 * background loop then flips the pager every 3 seconds until the activity is destroyed. Buttons
 * open a map screen and the phone dialer.
 */
package org.calridex.com.mendianfuwu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.liuyi.youpinhui.GaoDeMap;
import com.example.liuyi.youpinhui.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.calridex.com.mui.MySelfPager;

public class MendianDetail extends Activity{
    TextView storename;
    TextView othercontent;
    TextView laoban;
    RelativeLayout reBack;
    Button lianxi;
    Button ditu;
    int weizhi;
    ViewPager vp;
    SimpleDraweeView circleImageView;
    ImageView ivChangeTop;
    public static final int TO_ALBUM = 1;
    String ip = "http://203.0.113.10:10005/updateShopPhotoPic";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mendiandetail_pager);

        reBack = (RelativeLayout) findViewById(R.id.mendetail_back);
        reBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vp = (ViewPager) findViewById(R.id.men_detail_vp);
        circleImageView = (SimpleDraweeView) findViewById(R.id.menleitou);
        ditu = (Button) findViewById(R.id.to_gaodeditu);
        ditu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MendianDetail.this,GaoDeMap.class);
                startActivity(intent);
            }
        });
        storename = (TextView)findViewById(R.id.store_name);
        othercontent = (TextView)findViewById(R.id.txt_other);
        laoban = (TextView)findViewById(R.id.boss_name);
        lianxi = (Button)findViewById(R.id.contactUs);

        Intent intent = getIntent();
        intent.getStringExtra("shopname");
        intent.getStringExtra("other");
        intent.getStringExtra("menshen");
        // Defaults to 0 when the extra is missing. Every lookup below assumes this index is inside
        // firstList, secondList, thirdList, fuTou and infoMenService.data, or get throws
        // IndexOutOfBoundsException.
        weizhi = intent.getIntExtra("weizhi",0);



        SimpleDraweeView firImage = new SimpleDraweeView(this);
        SimpleDraweeView secImage = new SimpleDraweeView(this);
        SimpleDraweeView thirdImage = new SimpleDraweeView(this);
        firImage.setScaleType(ImageView.ScaleType.FIT_XY);
        secImage.setScaleType(ImageView.ScaleType.FIT_XY);
        thirdImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each list supplies one image per shop, so index weizhi gives this shop's three pager
        // pictures.
        firImage.setImageURI(ServicePagerTest.firstList.get(weizhi));
        secImage.setImageURI(ServicePagerTest.secondList.get(weizhi));
        thirdImage.setImageURI(ServicePagerTest.thirdList.get(weizhi));
        // Pager order follows insertion order: page 0 is the first image, page 1 the second and
        // page 2 the third.
        tuJi.add(firImage);
        tuJi.add(secImage);
        tuJi.add(thirdImage);

        circleImageView.setImageURI(ServicePagerTest.fuTou.get(weizhi));
        storename.setText(ServicePagerTest.infoMenService.data.get(weizhi).shopName);
        othercontent.setText(ServicePagerTest.infoMenService.data.get(weizhi).other);
        this.laoban.setText(ServicePagerTest.infoMenService.data.get(weizhi).subName);
        // This finds the same contactUs view as lianxi.
        Button button = (Button)findViewById(R.id.contactUs);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MendianDetail.this,MySelfPager.class);
                startActivity(intent);
            }
        });
        // A View keeps only one click listener, so this one replaces the listener set just above,
        // and a tap opens the dialer.
        lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the number in the dialer and places no call, so no
                // call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ServicePagerTest.infoMenService.data.get(weizhi).hotLine));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Set only after tuJi has its three views, because instantiateItem reads from that list by
        // position.
        vp.setAdapter(new MyAdapter());
        autoPlayView();
    }
    public void initImage(){

    }
    /**
     * Opens the URL on a new thread with a 3-second connect timeout and decodes the response body
     * into a Bitmap with BitmapFactory.
     */
    public void getPic(final String uriPic){
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL imageUrl = null;

                try {
                    if(uriPic!=null){
                        imageUrl = new URL(uriPic);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) imageUrl.openConnection();

                    conn.setConnectTimeout(3000);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    ivChangeTop.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    class MyAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // Fixed at 3 to match the three views added to tuJi in onCreate.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key is the view itself, returned by instantiateItem, so identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = tuJi.get(position);
            container.addView(v);
            return v;
        }




        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * A trace from page 0: after one pass it is 1, then 2; at 2 the check fails and it wraps to 0.
     */
    private void autoPlayView() {
        new Thread(new Runnable() {
            public void run() {

                // isDestroyed is rechecked each pass, so the loop runs about 3 seconds past finish
                // at most.
                while (!isDestroyed()) {
                    // 滚动viewpager
                    // 在主线程中让viewpager滚动
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (vp.getCurrentItem() < 2) {
                                vp.setCurrentItem(vp.getCurrentItem() + 1);
                            } else {
                                vp.setCurrentItem(0);
                            }
                        }
                    });

                    SystemClock.sleep(3000);

                }
            }
        }).start();
    }

    /**
     * Filled during construction, so the list exists before onCreate adds the views.
     */
    List<ImageView> tuJi = new ArrayList<>();
}
