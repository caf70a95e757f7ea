/*
 * Manages the shop's three service pictures. On start, surfTuPian looks up the user's shopInfoId,
 * finds that shop in the full shop list and downloads its three picture paths into the slots.
 * Tapping a slot records it in which and opens MenDialog. Its answer leads to the camera (request
 * 2), the gallery (request 3) or a delete, and each of these ends in shangchuan. shangchuan posts
 * the slot number and the Base64 picture, and shows the new bitmap only after the server answers
 * "000000". Network work runs on worker threads, and view updates go back through runOnUiThread.
 */
package org.calridex.com.mendianset;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.liuyi.youpinhui.JsonPost;
import com.example.liuyi.youpinhui.R;
import com.example.liuyi.youpinhui.loginandregister.RegisterActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shop's three service pictures (from FirstMenDianSet). A tap on a slot opens MenDialog
 * (拍照 / 相册 / 删除); the new picture, or none, goes to the server and shows in its slot.
 */
public class NewMenDianUpload extends Activity implements View.OnClickListener {
    /**
     * Index k holds slot k + 1, which is why shangchuan uses slot - 1.
     */
    ImageView[] slots = new ImageView[3];
    int which; // the tapped slot, 1 to 3

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mendian_upload);
        findViewById(R.id.upload_back).setOnClickListener(this);
        slots[0] = (ImageView) findViewById(R.id.upload_first);
        slots[1] = (ImageView) findViewById(R.id.upload_second);
        slots[2] = (ImageView) findViewById(R.id.upload_third);
        for (ImageView slot : slots) {
            slot.setOnClickListener(this);
        }
        surfTuPian();
    }

    @Override
    public void onClick(View v) {
        // Back finishes and returns before the dialog opens; each of the three slots breaks out of
        // the switch to open MenDialog.
        switch (v.getId()) {
            case R.id.upload_back:
                finish();
                return;
            case R.id.upload_first:
                which = 1;
                break;
            case R.id.upload_second:
                which = 2;
                break;
            case R.id.upload_third:
                which = 3;
                break;
        }
        // Request code 1 marks MenDialog's answer in onActivityResult.
        startActivityForResult(new Intent(this, MenDialog.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dialog, camera or picker returns here without changes, so the slot keeps its
        // picture.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                String hui = data.getStringExtra("hui");
                if ("拍照".equals(hui)) {
                    // With no output Uri given, the camera returns only a small thumbnail bitmap
                    // in the "data" extra, which case 2 reads.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
                } else if ("相册".equals(hui)) {
                    Intent pick = new Intent(Intent.ACTION_PICK);
                    pick.setType("image/*");
                    startActivityForResult(pick, 3);
                } else if ("删除".equals(hui)) {
                    // A delete sends no bytes and a null bitmap, so on success the slot is
                    // cleared.
                    shangchuan(which, null, null);
                }
                break;
            case 2:
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 100 is ignored. These bytes are what
                // gets uploaded.
                photo.compress(Bitmap.CompressFormat.PNG, 100, png);
                shangchuan(which, png.toByteArray(), photo);
                break;
            case 3:
                try {
                    // The picked file is copied whole into memory in 8192-byte chunks. The same
                    // bytes are uploaded and decoded for display, so the shown picture matches
                    // what was sent.
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    byte[] picture = bytes.toByteArray();
                    shangchuan(which, picture, BitmapFactory.decodeByteArray(picture, 0, picture.length));
                } catch (Exception e) {
                    // A failure to read the picked file is only printed, and nothing is uploaded.
                    e.printStackTrace();
                }
                break;
        }
    }

    /** Sends slot's new picture (null: delete it) and shows it there once the server has it. */
    public void shangchuan(final int slot, final byte[] picture, final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("subId", RegisterActivity.idToken);
                    body.put("token", RegisterActivity.whatToken);
                    // picNum goes as a string: "1", "2" or "3" for the tapped slot.
                    body.put("picNum", "" + slot);
                    // NO_WRAP leaves out line breaks, so the value stays one JSON string. A delete
                    // sends an empty string.
                    body.put("picData", picture == null ? "" : Base64.encodeToString(picture, Base64.NO_WRAP));
                    JSONObject result = new JSONObject(JsonPost.post("http://203.0.113.10:10005/updateShopPhotoPic", body));
                    // Only code "000000" counts as success. Any other code keeps the old picture
                    // and shows the failure toast.
                    final boolean ok = result.getString("code").equals("000000");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                // slot is 1-based, so slot 2 updates slots[1].
                                slots[slot - 1].setImageBitmap(bitmap);
                                Toast.makeText(NewMenDianUpload.this, picture == null ? "删除成功" : "上传成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(NewMenDianUpload.this, "上传失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network and parse errors are only logged; the user gets no toast.
                    e.printStackTrace();
                    Log.i("网络出错了", e.toString());
                }
            }
        }).start();
    }

    /** Shows the shop's pictures: its shopInfoId, then its entry in the shop list. */
    public void surfTuPian() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject ask = new JSONObject();
                    ask.put("subId", RegisterActivity.idToken);
                    // The first request maps the user's subId to a shopInfoId. A reply without
                    // data throws here, and the catch ends the whole load.
                    String shopInfoId = new JSONObject(JsonPost.post("http://203.0.113.10:10005/shop/getShopInfoBySubId", ask))
                            .getJSONObject("data").getString("shopInfoId");
                    JSONObject askAll = new JSONObject();
                    askAll.put("token", RegisterActivity.whatToken);
                    askAll.put("subId", RegisterActivity.idToken);
                    // The second request returns every shop; the loop keeps only the one whose
                    // shopInfoId matches.
                    JSONArray shops = new JSONObject(JsonPost.post("http://203.0.113.10:10005/shop/ShowAllShopInfo", askAll)).getJSONArray("data");
                    for (int i = 0; i < shops.length(); i++) {
                        JSONObject shop = shops.getJSONObject(i);
                        if (shop.getString("shopInfoId").equals(shopInfoId)) {
                            String[] paths = {shop.getString("firstServerPicPath"),
                                    shop.getString("secondServerPicPath"), shop.getString("thirdServerPicPath")};
                            // Each picture is downloaded on this worker thread and posted to the
                            // UI as it arrives, so the slots fill in order 1, 2, 3.
                            for (int k = 0; k < 3; k++) {
                                // Fresh final copies are made on each pass because the posted
                                // Runnable captures them.
                                final ImageView slot = slots[k];
                                final Bitmap bitmap = getPic(paths[k]);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        slot.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("网络出错了", e.toString());
                }
            }
        }).start();
    }

    /**
     * Blocking download that returns null on any failure, which then clears the slot it is shown
     * in. It is called only from the worker thread in surfTuPian.
     */
    Bitmap getPic(String uriPic) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uriPic).openConnection();
            // Only connecting is limited to 5000 ms.
            conn.setConnectTimeout(5000);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
