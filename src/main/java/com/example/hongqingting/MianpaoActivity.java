/*
 * Lets the user type a reason of up to 500 characters, attach up to five album pictures and submit
 * a run-exemption request to the server. Picture slots fill front to back. Picking an image for
 * slot n stores its path at index n-1 of both path arrays and reveals slot n+1. Removing one
 * shifts the later paths down and redraws the slots. The static currentPic records which slot the
 * album result belongs to, so addPic or clearPic sets it before onActivityResult or clearPic's
 * shifting reads it. Submitting runs httpUpdateRunData, which closes the screen on a non-empty
 * reply or re-enables the commit button through mHandler.
 */
package com.example.hongqingting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.hongqingting.bean.MianpaoItem;
import com.example.hongqingting.util.BaseActivity;
import com.example.hongqingting.util.Cemera;
import com.example.hongqingting.util.HttpUtils;
import com.example.hongqingting.util.Tools;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 提交免跑审核页
 */
public class MianpaoActivity extends BaseActivity {

    /**
     * Set in onCreate; the upload task uses it as the owner of its progress dialog.
     */
    private Context context;
    //点击的图片位置
    private static int currentPic = 1;
    //用户最多选择的图片数量
    private static int maxPic = 5;

    // 图片路径
    String[] mPicNetArray = new String[maxPic];//提交用的图片路径
    /**
     * Both arrays are indexed by slot number minus one (slot 1 is index 0), receive the same path
     * on each pick and are shifted together on removal; unfilled entries start as null and become
     * empty strings after a removal, and TextUtils.isEmpty treats both as empty.
     */
    String[] mPicLocalArray = new String[maxPic];//显示用的本地路径

    private MianpaoItem mpItem = new MianpaoItem();
    public List<MianpaoItem> mianpaoList = new ArrayList<>();
    /**
     * Request code passed to the album picker and checked again in onActivityResult to recognise
     * the picker's result.
     */
    private static final int FLAG_CHOOSE_IMG = 2;
    /**
     * Created in initData, then replaced by a new dialog in the upload task's onPreExecute;
     * onDestroy dismisses whichever one is current.
     */
    private ProgressDialog progressDialog;


    /**
     * initView must run before addlistener and initData, because both attach listeners to the
     * views it looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.layout_mianpao);
        initView();
        addlistener();
        initData();
    }

    private void initData() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                if (len <= 500)
                    mTvAfbCurrentText.setText(len + "/500");
                else {
                    // For example, pasting text that brings the field to 520 characters cuts it to
                    // its first 500, and the message reports 20 characters over.
                    mEdAfbProblem.setText(mEdAfbProblem.getText().toString().substring(0, 500));
                    // Puts the cursor after the last character of the truncated text.
                    mEdAfbProblem.setSelection(mEdAfbProblem.length());
                    Tools.showInfo(Pedometer.instance, "文字被截取,因为文字已经超出最大限制(" + (len - 500) + "个)!");
                    return; // 截取后的文字已在上面的setText中计数并启用按钮
                }
                // Commit is enabled only for 1 to 500 characters, and clearing the field disables
                // it again; whitespace-only text still counts as non-empty here, although the
                // submit handler trims it.
                if (len <= 0 || len > 500) {
                    mBtAfbCommit.setEnabled(false);
                    mBtAfbCommit.setBackground(getResources().getDrawable(R.drawable.auto_fix_gray_btn));
                } else {
                    mBtAfbCommit.setEnabled(true);
                    mBtAfbCommit.setBackground(getResources().getDrawable(R.drawable.auto_fix_blue_btn));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mEdAfbProblem.addTextChangedListener(tw);
    }

    EditText mEdAfbProblem;
    TextView mTvAfbCurrentText;

    ImageView mIvAfbCancel1;
    ImageView mIvAfb1;
    RelativeLayout mRlAfbIv1;

    ImageView mIvAfbCancel2;
    ImageView mIvAfb2;
    RelativeLayout mRlAfbIv2;

    ImageView mIvAfbCancel3;
    ImageView mIvAfb3;
    RelativeLayout mRlAfbIv3;

    ImageView mIvAfbCancel4;
    ImageView mIvAfb4;
    RelativeLayout mRlAfbIv4;

    ImageView mIvAfbCancel5;
    ImageView mIvAfb5;
    RelativeLayout mRlAfbIv5;

    Button mBtAfbCommit;

    private void initView() {
        mEdAfbProblem = (EditText) findViewById(R.id.ed_afb_problem);
        mTvAfbCurrentText = (TextView) findViewById(R.id.tv_afb_current_text);

        mIvAfbCancel1 = (ImageView) findViewById(R.id.iv_afb_cancel_1);
        mIvAfb1 = (ImageView) findViewById(R.id.iv_afb_1);
        mRlAfbIv1 = (RelativeLayout) findViewById(R.id.rl_afb_iv_1);
        mIvAfbCancel2 = (ImageView) findViewById(R.id.iv_afb_cancel_2);
        mIvAfb2 = (ImageView) findViewById(R.id.iv_afb_2);
        mRlAfbIv2 = (RelativeLayout) findViewById(R.id.rl_afb_iv_2);
        mIvAfbCancel3 = (ImageView) findViewById(R.id.iv_afb_cancel_3);
        mIvAfb3 = (ImageView) findViewById(R.id.iv_afb_3);
        mRlAfbIv3 = (RelativeLayout) findViewById(R.id.rl_afb_iv_3);
        mIvAfbCancel4 = (ImageView) findViewById(R.id.iv_afb_cancel_4);
        mIvAfb4 = (ImageView) findViewById(R.id.iv_afb_4);
        mRlAfbIv4 = (RelativeLayout) findViewById(R.id.rl_afb_iv_4);
        mIvAfbCancel5 = (ImageView) findViewById(R.id.iv_afb_cancel_5);
        mIvAfb5 = (ImageView) findViewById(R.id.iv_afb_5);
        mRlAfbIv5 = (RelativeLayout) findViewById(R.id.rl_afb_iv_5);

        mBtAfbCommit = (Button) findViewById(R.id.bt_afb_commit);
        // Commit starts disabled until the text watcher sees at least one character.
        mBtAfbCommit.setEnabled(false);
    }

    /**
     * Wires each of the five slots with 1-based slot numbers: tapping the picture opens the album
     * for that slot, and tapping its cancel view removes that slot's picture.
     */
    public void addlistener() {

        mIvAfbCancel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPic(1);
            }
        });
        mIvAfb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(1);
            }
        });

        mIvAfbCancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPic(2);
            }
        });
        mIvAfb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(2);
            }
        });

        mIvAfbCancel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPic(3);
            }
        });
        mIvAfb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(3);
            }
        });

        mIvAfbCancel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPic(4);
            }
        });
        mIvAfb4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(4);
            }
        });

        mIvAfbCancel5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPic(5);
            }
        });
        mIvAfb5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPic(5);
            }
        });
        mBtAfbCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a click that arrives while the button is disabled.
                if (mBtAfbCommit.isEnabled()) {
                    String text = mEdAfbProblem.getText().toString().trim();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("body", text);
                    map.put("file", mPicNetArray);
                    // Disabling before the task starts prevents a second submission while one is
                    // in flight; after a failed reply, mHandler turns the button back on.
                    mBtAfbCommit.setEnabled(false);
                    new httpUpdateRunData().execute();
                }
            }
        });
    }

    //将图片添加到该显示的位置
    private void addPic(int currentPic) {

        // Remembers the 1-based slot so onActivityResult knows where to place the returned image.
        MianpaoActivity.currentPic = currentPic;
        //弹出添加图片菜单
        changePic(FLAG_CHOOSE_IMG);
    }

    /**
     * Maps a 0-based array index to its picture view, unlike the 1-based slot numbers used
     * elsewhere; out-of-range values fall back to the first view.
     */
    private ImageView getPicId(int position) {
        switch (position) {
            case 0:
                return mIvAfb1;
            case 1:
                return mIvAfb2;
            case 2:
                return mIvAfb3;
            case 3:
                return mIvAfb4;
            case 4:
                return mIvAfb5;
            default:
                return mIvAfb1;
        }
    }

    //将该图片移除
    private void clearPic(int currentPic) {
        //当前选择第几张图片
        MianpaoActivity.currentPic = currentPic;
        //已选图片的个数
        int picSize = 0;
        // Counts non-empty paths; because slots fill front to back, this count is also the number
        // of the last occupied slot.
        for (int i = 0; i < mPicNetArray.length; i++) {
            if (!TextUtils.isEmpty(mPicNetArray[i])) {
                picSize++;
            }
        }

        // Moves each path from the removed slot onward one index down, and the last index keeps
        // its value; with three pictures and slot 2 removed, index 1 takes index 2's path and
        // index 2 takes index 3's empty value.
        for (int i = 0; i < mPicNetArray.length; i++) {
            //当前位置及以后的路径依次前移
            if (i >= MianpaoActivity.currentPic - 1) {
                //最后一张不变
                if (i != mPicNetArray.length - 1) {
                    mPicNetArray[i] = mPicNetArray[i + 1];
                    mPicLocalArray[i] = mPicLocalArray[i + 1];
                }
            }
        }
        //将最后一个路径置为空值
        mPicNetArray[picSize - 1] = "";
        // Empties the index of the former last picture: with three pictures index 2 is cleared,
        // leaving two paths at indexes 0 and 1.
        mPicLocalArray[picSize - 1] = "";

        //修改样式
        if (picSize == 5) {
            // Only the former last slot changes appearance: it shows the add icon again, hides its
            // cancel button, and the slot after it, if there is one, is hidden.
            Glide.with(this).load(R.mipmap.img_add).into(mIvAfb5);
            mIvAfbCancel5.setVisibility(View.GONE);
        } else if (picSize == 4) {
            Glide.with(this).load(R.mipmap.img_add).into(mIvAfb4);
            mIvAfbCancel4.setVisibility(View.GONE);
            mRlAfbIv5.setVisibility(View.INVISIBLE);
        } else if (picSize == 3) {
            Glide.with(this).load(R.mipmap.img_add).into(mIvAfb3);
            mIvAfbCancel3.setVisibility(View.GONE);
            mRlAfbIv4.setVisibility(View.INVISIBLE);
        } else if (picSize == 2) {
            Glide.with(this).load(R.mipmap.img_add).into(mIvAfb2);
            mIvAfbCancel2.setVisibility(View.GONE);
            mRlAfbIv3.setVisibility(View.INVISIBLE);
        } else if (picSize == 1) {
            Glide.with(this).load(R.mipmap.img_add).into(mIvAfb1);
            mIvAfbCancel1.setVisibility(View.GONE);
            mRlAfbIv2.setVisibility(View.INVISIBLE);
        }

        //改变图片的本地位置
        for (int i = 0; i < mPicLocalArray.length; i++) {
            // Redraws the remaining pictures at their shifted positions, passing the 0-based index
            // to getPicId.
            if (!TextUtils.isEmpty(mPicLocalArray[i])) {
                Glide.with(this).load(mPicLocalArray[i]).into(getPicId(i));
            }
        }
    }

    //选择图片
    private void changePic(int selectType) {
        showSelectPictureMenu(this);
    }

    public void showSelectPictureMenu(Activity activity) {
        // Opens the album through Cemera, using FLAG_CHOOSE_IMG as the request code that
        // onActivityResult matches.
        Cemera.startAlbum(activity, FLAG_CHOOSE_IMG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful album pick that returned data; a cancelled pick leaves all
        // slots unchanged.
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            String filePath = null;
            // A URI with an authority is resolved to a file path through the media store's DATA
            // column; a URI without one, such as a file URI, uses its path directly.
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                String[] pro = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, pro, null, null, null);
                // With no cursor from the query, the user is told the picture was not found and
                // nothing is stored.
                if (cursor == null) {
                    Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
                    return;
                }
                int columnIndex = cursor.getColumnIndex(pro[0]);
                // If the cursor is empty or lacks the column, filePath stays null and the failure
                // message below is shown.
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            } else {
                filePath = uri.getPath();
            }
            if (!TextUtils.isEmpty(filePath)) {
                BitmapFactory.decodeFile(filePath);
                //记录所选位置的图片路径
                mPicNetArray[MianpaoActivity.currentPic - 1] = filePath;
                // Both arrays get the same path at currentPic - 1, and changeStatus then updates
                // the views of that slot.
                mPicLocalArray[MianpaoActivity.currentPic - 1] = filePath;
                changeStatus(new File(filePath));
            } else {
                Tools.showInfo(Pedometer.instance, "图片选择失败");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not stay attached to the destroyed window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Marks the slot named by currentPic as filled: shows its picture and cancel button, reveals
     * the next slot's container so another picture can be added, and loads the file with Glide.
     * Slot 5 has no next container, and values outside 1 to 5 change nothing.
     */
    private void changeStatus(File file) {
        switch (MianpaoActivity.currentPic) {
            case 1:
                if (mIvAfb1.getVisibility() != View.VISIBLE)
                    mIvAfb1.setVisibility(View.VISIBLE);
                if (mIvAfbCancel1.getVisibility() != View.VISIBLE)
                    mIvAfbCancel1.setVisibility(View.VISIBLE);
                if (mRlAfbIv2.getVisibility() != View.VISIBLE)
                    mRlAfbIv2.setVisibility(View.VISIBLE);
                Glide.with(this).load(file).into(mIvAfb1);
                break;
            case 2:
                if (mIvAfb2.getVisibility() != View.VISIBLE)
                    mIvAfb2.setVisibility(View.VISIBLE);
                if (mIvAfbCancel2.getVisibility() != View.VISIBLE)
                    mIvAfbCancel2.setVisibility(View.VISIBLE);
                if (mRlAfbIv3.getVisibility() != View.VISIBLE)
                    mRlAfbIv3.setVisibility(View.VISIBLE);
                Glide.with(this).load(file).into(mIvAfb2);
                break;
            case 3:
                if (mIvAfb3.getVisibility() != View.VISIBLE)
                    mIvAfb3.setVisibility(View.VISIBLE);
                if (mIvAfbCancel3.getVisibility() != View.VISIBLE)
                    mIvAfbCancel3.setVisibility(View.VISIBLE);
                if (mRlAfbIv4.getVisibility() != View.VISIBLE)
                    mRlAfbIv4.setVisibility(View.VISIBLE);
                Glide.with(this).load(file).into(mIvAfb3);
                break;
            case 4:
                if (mIvAfb4.getVisibility() != View.VISIBLE)
                    mIvAfb4.setVisibility(View.VISIBLE);
                if (mIvAfbCancel4.getVisibility() != View.VISIBLE)
                    mIvAfbCancel4.setVisibility(View.VISIBLE);
                if (mRlAfbIv5.getVisibility() != View.VISIBLE)
                    mRlAfbIv5.setVisibility(View.VISIBLE);
                Glide.with(this).load(file).into(mIvAfb4);
                break;
            case 5:
                if (mIvAfb5.getVisibility() != View.VISIBLE)
                    mIvAfb5.setVisibility(View.VISIBLE);
                if (mIvAfbCancel5.getVisibility() != View.VISIBLE)
                    mIvAfbCancel5.setVisibility(View.VISIBLE);
                Glide.with(this).load(file).into(mIvAfb5);
                break;
        }
    }

    /**
     * onPostExecute calls this directly rather than posting a message, so it runs at once on the
     * UI thread; what 10001 means the upload failed and the user may try again.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                progressDialog.dismiss();
                mBtAfbCommit.setEnabled(true);
            }
        }


    };

    /**
     * onPreExecute shows a blocking dialog, doInBackground posts to the server off the UI thread,
     * and onPostExecute either finishes the screen or re-enables commit.
     */
    class httpUpdateRunData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // A fresh dialog replaces the one from initData, so the field refers to the dialog
            // being shown.
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("上传中...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                String runtimes = MainActivity.db.serachruntimes();
                String schoolno = MainActivity.db.serachschoolno();
                // Uses only the first comma-separated field of the stored runtimes; for runtimes
                // "a,b" and school number s the payload is ['mianpao','a','s'].
                String strInfo = "['mianpao','" + runtimes.split(",")[0] + "','" + schoolno + "']";
                // The payload is URL-encoded as the single form field name and posted to the
                // server.
                result = HttpUtils.HttpPostPlain("http://api.example:8012/cloud/DflyServer",
                        "name=" + URLEncoder.encode(strInfo, "UTF-8"));
                if (!StringUtils.isBlank(result)) {
                    // A literal "failed" reply becomes an empty result, so onPostExecute takes the
                    // failure path.
                    if (result.equals("failed")) {
                    /*
                     * 接口调用失败
                     */
                        result = "";
                        ShowToast("提交失败");
                    } else {
                    /*
                     * 接口调用成功
                     */
                        ShowToast("提交成功");
                    }
                } else {
                    ShowToast("网络连接失败");
                }
            } catch (Exception e) {
                // The exception is only printed; result keeps the value it had, which is null if
                // the post itself threw.
                e.printStackTrace();
            }
            return result;
        }

        /**
         * 方法表示在UI当中进行操作
         *
         * @param result
         */
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // A non-empty reply closes this screen; MianpaoListActivity, which opens it, runs its
            // query again in onResume.
            if (!TextUtils.isEmpty(result)) {
                finish();
            } else {
                // Otherwise the handler dismisses the dialog and re-enables commit so the user can
                // retry.
                Message msg = new Message();
                msg.what = 10001;
                if (mHandler != null) {
                    mHandler.handleMessage(msg);
                }
                ShowToast("链接失败...请检查网络连接");
            }
        }

        /**
         * 这里的Integer参数对应AsyncTask中的第二个参数
         * 在doInBackground方法当中，，每次调用publishProgress方法都会触发onProgressUpdate执行
         * onProgressUpdate是在UI当中执行
         * @param values
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * 方法表示取消
         */
        @Override
        protected void onCancelled() {
            System.out.println("cancle");
        }
    }

}
