/*
 * Collects a title, an intro, a start and end date and one picture for a new match in a group,
 * then uploads the picture and submits the match. A camera shot or a gallery image ends up in one
 * local file whose path is chosen on the first tap of the add-picture button. dealPhoto decodes
 * that file, shrinks it if needed, shows it and sets curPicName, which the submit check requires.
 * Submitting validates the form on the UI thread, then a worker thread sends the picture and, only
 * if that succeeds, the match. Results come back as runnables through mhandler, which either
 * finish with RESULT_OK or show the error; the back button and the back key both go through
 * closeMe(false).
 */
package com.synovik.wrist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NewGroupmatchActivity extends Activity {

    private static String TAG = "NewGroupmatchActivity";

    private RelativeLayout mainLayout = null;
    private CustomWaitDialog waitDialog = null;
    public GlobalDeclare declare = null;
    private TextView tvTitle = null;
    private Button btnBack = null;
    private EditText etTitle = null;
    private EditText etIntro = null;
    private Button btnAddPic = null;
    private ImageView ivPic = null;
    private Button btnSure = null;
    /**
     * Local file that the camera writes into or a gallery image is copied into; dealPhoto reads
     * it, and submitting uploads it.
     */
    String curPicPath = null;
    /**
     * Name sent with both the upload and the match record; it is set only by dealPhoto after a
     * picture has been decoded and shown.
     */
    String curPicName = null;
    /**
     * Stays -1 unless the starting intent carries a positive groupid extra; it is passed unchanged
     * to submitNewGroupMatch.
     */
    long groupid = -1;
    /**
     * The two date labels double as storage: their text is a label prefix plus a yyyy-MM-dd date,
     * and submitting reads the date back from the last ten characters.
     */
    TextView tvstart;
    TextView tvend;

    /* 打开相机拍摄 */
    private final static int REQUEST_TakePhoto=1001;

    /* 完成图片选择 */
    private final static int REQUEST_PickPic=1002;

    /**
     * Reads the picture at curPicPath, shrinks it when either side is over MAX_PIC_SIZE and shows
     * it. Each failure before the image is shown ends in a tip and returns without setting
     * curPicName, so a broken picture cannot be submitted.
     */
    private void dealPhoto() {
        try {
            Bitmap bm = declare.decodePicFile(curPicPath);

            if (bm == null || bm.getWidth() < 1 || bm.getHeight() < 1) {
                declare.popupTip("未能获取图片数据");
                return;
            }

            int origW = bm.getWidth();
            int origH = bm.getHeight();

            // Scales the longer side to MAX_PIC_SIZE and the other side in proportion. With a
            // limit of 800, a 3200*2400 picture becomes 800*600 and a 2400*3200 one becomes
            // 600*800; a square takes the first branch. The int cast truncates, so the short side
            // rounds down.
            if (origW > declare.MAX_PIC_SIZE || origH > declare.MAX_PIC_SIZE) {
                // 开始缩放图片
                int nw, nh;
                if (origW >= origH) {
                    nw = declare.MAX_PIC_SIZE;
                    nh = (int) (1.0f * nw * origH / origW);
                } else {
                    nh = declare.MAX_PIC_SIZE;
                    nw = (int) (1.0f * nh * origW / origH);
                }
                declare.logInfo(TAG, "resize bitmap from " + origW + "*" + origH + " to " + nw + "*" + nh);

                // The smaller bitmap is written back over curPicPath, so the later upload sends
                // the reduced image. A picture already within the limit leaves the file untouched.
                Bitmap newBm = declare.resizeBitmap(bm, nw, nh);
                if (newBm == null || newBm.getWidth() < 1 || newBm.getHeight() < 1) {
                    declare.popupTip("处理图片失败");
                    return;
                }

                // 保存图片
                declare.savePicToFile(newBm, curPicPath);
                bm = newBm;
            }

            // curPicName is derived from the same path, so the name sent to the server matches the
            // file that sendPicFile reads.
            ivPic.setImageBitmap(bm);
            curPicName = declare.getFileName(curPicPath);
            ivPic.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            declare.popupTip("处理图片失败");
        }
    }

    /**
     * Builds a fresh path under external storage. The user id and the millisecond clock keep each
     * screen's file separate.
     */
    private String getLocalPicName() {
        // Adds a trailing slash if one is missing, so the file name joins as a child of the
        // storage root.
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if(!sdPath.endsWith("/")) {
            sdPath = sdPath + "/";
        }

        String fname = "matchimg_" + String.valueOf(declare.userInfo.userid) + "_"
                + String.valueOf(System.currentTimeMillis()) + ".jpg";
        String path = sdPath + fname;
        return path;
    }

    final void onChoosePic() {
        try {
            // ACTION_PICK on the external images table; the chosen item comes back as a content
            // Uri in onActivityResult under REQUEST_PickPic.
            Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(in, REQUEST_PickPic);
        } catch (Exception e) {
            e.printStackTrace();
            declare.popupTip("开启相册失败，错误信息为：" + e.getLocalizedMessage());
        }
    }

    /**
     * Offers camera, gallery or cancel. Both sources need curPicPath to be set before the dialog's
     * buttons start them, which is why the path is filled in here.
     */
    final void onClickAddPic() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The target path is chosen once per screen: a new picture replaces the file, and a
        // cancelled pick leaves curPicName and curPicPath on the picture already processed.
        if (curPicPath == null)
            curPicPath = getLocalPicName();
        declare.logInfo(TAG, "curPicPath:" + curPicPath);
        dialog.setTitle("选择头像图片来源");

        dialog.setNeutralButton("拍照", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dlg, int which) {
                onTakePhoto();
                dlg.dismiss();
            }
        });

        dialog.setNegativeButton("从相册选取", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dlg, int which) {
                onChoosePic();
                dlg.dismiss();
            }
        });

        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dlg, int which) {
                dlg.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Checks the title, the intro, the date range and the picture, in that order, and stops at the
     * first problem with a tip. Only when all of them pass does it copy the texts and hand the
     * network work to a thread.
     */
    final void onClickSureCreate() {
        if (etTitle == null || etTitle.getText() == null || etTitle.getText().toString() == null
                || etTitle.getText().toString().length() < 1) {
            declare.popupTip("尚未输入标题");
            return;
        }
        if (etIntro == null || etIntro.getText() == null || etIntro.getText().toString() == null
                || etIntro.getText().toString().length() < 1) {
            declare.popupTip("尚未输入简介");
            return;
        }

        String dstart = tvstart.getText().toString();
        String dend = tvend.getText().toString();
        // Takes each date from the last ten characters of its label, which fits the yyyy-MM-dd
        // form the pickers write. The start becomes midnight and the end the last second of its
        // day, so a range of a single day is allowed.
        final String sTime = dstart.substring(dstart.length()-10);
        final String eTime = dend.substring(dend.length()-10);
        dstart = sTime + " 00:00:00";
        dend = eTime + " 23:59:59";

        Date d1 = declare.stringToDate(dstart);
        Date d2 = declare.stringToDate(dend);
        Date d3 = new Date();
        Date d4 = new Date();
        d4.setTime(d3.getTime() + GlobalDeclare.SECONDS_PER_DAY * 1000L);
        // Rejects a start date of today or earlier. d4 is now plus one day, so the gap reaches a
        // full day exactly when the start's midnight is at or before now. At 15:00, a start of
        // today gives 39 hours and is refused, while a start of tomorrow gives 15 hours and
        // passes.
        if (d4.getTime() - d1.getTime() >= GlobalDeclare.SECONDS_PER_DAY * 1000L)
        {
            declare.popupTip("起始日期不得早于明天");
            return;
        }
        // Compares the end's 23:59:59 with the start's midnight, so equal dates pass and only an
        // end date before the start date is refused.
        if (d2.getTime() - d1.getTime() < 0)
        {
            declare.popupTip("终止日期不得早于起始时间");
            return;
        }

        // curPicName is empty from onCreate until dealPhoto succeeds, so this blocks submitting
        // while no picture has been processed.
        if (curPicName == null || curPicName.length() <= 4 || curPicPath == null || curPicPath.length() <= 4) {
            declare.popupTip("请上传一张图片作为宣传图");
            return;
        }

        // Read on the UI thread before the worker starts; the thread only uses these final copies,
        // never the views.
        final String title = etTitle.getText().toString();
        final String intro = etIntro.getText().toString();

        startWaitDialog("提交信息");
        // Runs the upload and the submit off the UI thread. The match is submitted only after
        // sendPicFile returns true, and a matchid of zero or less counts as failure. Each outcome
        // is posted through mhandler instead of touching the dialog from this thread.
        new Thread() {
            public void run()
            {
                if (declare.sendPicFile(curPicName, curPicPath) == false)
                {
                    mhandler.post(createMatchFailed);
                }
                else
                {
                    long matchid = declare.submitNewGroupMatch(groupid, title, intro, curPicName, sTime, eTime, 1L, 99999999L);
                    if (matchid > 0)
                        mhandler.post(createMatchOK);
                    else
                        mhandler.post(createMatchFailed);
                }
            };
        }.start();
    }

    /**
     * Asks the camera app to write its output to the file at curPicPath through EXTRA_OUTPUT.
     * onActivityResult then reprocesses that file without reading the returned intent.
     */
    final void onTakePhoto() {
        try {
            Intent in = new Intent("android.media.action.IMAGE_CAPTURE");

            String filePath = curPicPath;

            File out = new File(filePath);
            Uri uri = Uri.fromFile(out);

            in.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            in.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            in.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

            startActivityForResult(in, REQUEST_TakePhoto);
        } catch (Exception e) {
            e.printStackTrace();
            declare.popupTip("开启相机失败，错误信息为：" + e.getLocalizedMessage());
        }
    }

    /**
     * Static, so all instances of this screen share it; the worker thread posts the result
     * runnables to it.
     */
    static Handler mhandler = new Handler();

    /**
     * Success path: closes the wait dialog, then finishes with RESULT_OK through closeMe.
     */
    Runnable createMatchOK = new Runnable() {
        @Override
        public void run() {
            stopWaitDialog();
            closeMe(true);
        }
    };

    /**
     * Shared failure path for both the upload and the submit. It shows declare.lastError and keeps
     * the form open, so the user can submit again.
     */
    Runnable createMatchFailed = new Runnable() {
        @Override
        public void run() {
            stopWaitDialog();
            declare.popupTip("提交信息失败，服务器返回错误信息为："+declare.lastError);
        }
    };

    /**
     * Only a newly created dialog gets the message. Because stopWaitDialog drops the instance,
     * each submit normally builds a fresh dialog with the current text.
     */
    private void startWaitDialog(String msg) {
        if (waitDialog == null) {
            waitDialog = CustomWaitDialog.createDialog(NewGroupmatchActivity.this);
            waitDialog.setMessage(msg + "\r\n请稍候...");
        }

        waitDialog.show();
    }

    final void stopWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Passing true finishes with RESULT_OK at once. Passing false asks for confirmation first:
     * only the confirm button finishes with RESULT_CANCELED, while the other button just closes
     * the dialog and keeps the form.
     */
    public void closeMe(boolean success)
    {
        stopWaitDialog();
        if (success)
        {
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int which)
                {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });

            ab.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            ab.setTitle("取消创建");
            ab.setMessage("请确认是否取消创建竞赛？");
            ab.create().show();
        }
    }

    /**
     * Builds the whole form in code on mainLayout. margin comes from the small text size, and each
     * header row is twice the pixel height of normal text. Views are tied together by
     * RelativeLayout rules that refer to the fixed ids set here, so a view's id must be set before
     * a later view's rule uses it, and the ids must stay distinct.
     */
    public void createContent()
    {
        int ww = declare.screenWidth;
        int margin = (int)declare.smallTxtSize;
        int txtheight = declare.sp2px(this, declare.normalTxtSize);
        int rowh = txtheight * 2;

        tvTitle = new TextView(this);
        tvTitle.setId(97001);
        tvTitle.setText("创建竞赛");
        tvTitle.setTextSize(declare.bigTxtSize);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        tvTitle.setIncludeFontPadding(false);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, rowh);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.topMargin = margin;
        mainLayout.addView(tvTitle, lp);

        btnBack = new Button(this);
        btnBack.setId(97002);
        btnBack.setBackgroundResource(R.drawable.goback);
        lp = new LayoutParams(rowh, rowh);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.topMargin = margin;
        lp.leftMargin = margin;
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeMe(false);
            }
        });
        mainLayout.addView(btnBack, lp);

        etTitle = new EditText(this);
        etTitle.setId(97003);
        etTitle.setLines(1);
        etTitle.setHint("竞赛标题");
        etTitle.setTextSize(declare.normalTxtSize);
        etTitle.setHintTextColor(Color.GRAY);
        etTitle.setTextColor(Color.BLACK);
        etTitle.setBackgroundResource(R.drawable.white_back);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, tvTitle.getId());
        lp.topMargin = margin;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = margin;
        mainLayout.addView(etTitle, lp);

        etIntro = new EditText(this);
        etIntro.setId(97004);
        etIntro.setLines(2);
        etIntro.setTextSize(declare.normalTxtSize);
        etIntro.setHint("竞赛简介");
        etIntro.setHintTextColor(Color.GRAY);
        etIntro.setTextColor(Color.BLACK);
        etIntro.setBackgroundColor(getResources().getColor(R.color.colorHalfWhite));
        // The intro box has a fixed height of three normal text lines.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, txtheight*3);
        lp.addRule(RelativeLayout.BELOW, etTitle.getId());
        lp.topMargin = margin;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = margin;
        mainLayout.addView(etIntro, lp);

        // Default range: the start is tomorrow and the end is eight days from now, both formatted
        // by dayStringFromTime.
        Date d1 = new Date();
        Date d2 = new Date();
        d2.setTime(d1.getTime() + GlobalDeclare.SECONDS_PER_DAY * 1000L);
        tvstart = new TextView(this);
        tvstart.setId(97005);
        tvstart.setText("起始日期：" + declare.dayStringFromTime(d2));
        tvstart.setTextSize(declare.normalTxtSize);
        tvstart.setTextColor(Color.BLUE);
        tvstart.setGravity(Gravity.START);
        // The start and end labels share one row, each half the screen width less two margins.
        lp = new LayoutParams(ww/2-2*margin, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, etIntro.getId());
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.topMargin = margin;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = margin;
        tvstart.setClickable(true);
        tvstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date shown in the label.
                Calendar c = Calendar.getInstance();
                c = Calendar.getInstance();
                DatePickerDialog d = new DatePickerDialog(NewGroupmatchActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, hence the +1. The zero-padded
                                // format always yields ten characters, which onClickSureCreate
                                // relies on when it cuts the date out of the label.
                                String dd =
                                        String.format(Locale.CHINESE, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                                tvstart.setText("起始日期：" + dd);
                            }
                        }, c.get(Calendar.YEAR), c
                        .get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                d.show();
            }
        });
        mainLayout.addView(tvstart, lp);

        d2.setTime(d1.getTime() + GlobalDeclare.SECONDS_PER_DAY * 1000L * 8);
        tvend = new TextView(this);
        tvend.setId(97006);
        tvend.setText("终止日期：" + declare.dayStringFromTime(d2));
        tvend.setTextSize(declare.normalTxtSize);
        tvend.setTextColor(Color.BLUE);
        tvend.setGravity(Gravity.START);
        lp = new LayoutParams(ww/2-2*margin, LayoutParams.WRAP_CONTENT);
        // Placed to the right of the start label and top-aligned with it, so the two read as one
        // row.
        lp.addRule(RelativeLayout.RIGHT_OF, tvstart.getId());
        lp.addRule(RelativeLayout.ALIGN_TOP, tvstart.getId());
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        tvend.setClickable(true);
        tvend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c = Calendar.getInstance();
                DatePickerDialog d = new DatePickerDialog(NewGroupmatchActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String dd =
                                        String.format(Locale.CHINESE, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                                tvend.setText("终止日期：" + dd);
                            }
                        }, c.get(Calendar.YEAR), c
                        .get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                d.show();
            }
        });
        mainLayout.addView(tvend, lp);

        btnSure = new Button(this);
        btnSure.setId(70004);
        btnSure.setText("确认创建");
        btnSure.setBackgroundResource(R.drawable.white_back);
        btnSure.setTextSize(declare.largeTxtSize);
        btnSure.setTextColor(Color.BLUE);
        btnSure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onClickSureCreate();
            }
        });
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The submit button is pinned to the bottom. The add-picture button sits above it, and the
        // preview fills the space between the date row and that button.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.topMargin = margin;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = margin;
        mainLayout.addView(btnSure, lp);

        btnAddPic = new Button(this);
        btnAddPic.setId(97020);
        btnAddPic.setText("增加图片");
        btnAddPic.setBackgroundResource(R.drawable.white_back);
        btnAddPic.setTextColor(Color.BLACK);
        btnAddPic.setTextSize(declare.normalTxtSize);
        btnAddPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddPic();
            }
        });
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ABOVE, btnSure.getId());
        lp.addRule(RelativeLayout.ALIGN_LEFT, btnSure.getId());
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.topMargin = margin;
        lp.bottomMargin = margin*2;
        mainLayout.addView(btnAddPic, lp);

        ivPic = new ImageView(this);
        ivPic.setId(97007);
        // The MATCH_PARENT height is bounded by the ABOVE and BELOW rules, so the preview takes
        // whatever height is left between the date row and the add-picture button.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ABOVE, btnAddPic.getId());
        lp.addRule(RelativeLayout.BELOW, tvstart.getId());
        mainLayout.addView(ivPic, lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both sources end with the picture at curPicPath: a gallery choice is copied there first,
        // and a camera shot is already written there. Cancelled results and other request codes
        // change nothing, so any picture already processed stays in place.
        if (requestCode == REQUEST_PickPic && resultCode == RESULT_OK) {
            if (data == null || data.getData() == null)
                return;

            Uri u = data.getData();
            // The DATA column gives a file path for the chosen gallery image; none (null) makes
            // the copy below fail.
            String picPath = declare.getPicPath(u);

            declare.logInfo(TAG, "得到图片文件为：" + picPath);
            // Copying keeps the gallery original out of reach of dealPhoto, which may overwrite
            // the file it processes with a smaller version.
            boolean ret = declare.copyFile(picPath, curPicPath);
            if (ret == false) {
                declare.popupTip("获得图片文件失败");
                return;
            }

            dealPhoto();
        } else if (requestCode == REQUEST_TakePhoto && resultCode == RESULT_OK) {
            dealPhoto();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_groupmatch);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // declare must be obtained before createContent, which reads the screen width and text
        // sizes from it.
        declare = GlobalDeclare.getInstance(this);
        mainLayout = (RelativeLayout) findViewById(R.id.snsNewGroupmatchLayout);

        Intent it = getIntent();
        // Only a positive groupid extra replaces the -1 default; a missing or non-positive value
        // keeps it.
        if (it.getExtras() != null) {
            long t = it.getExtras().getLong("groupid");
            if (t > 0)
                groupid = t;
        }

        declare.logInfo(TAG, "groupid:" + groupid);
        // Starts empty rather than null; the picture check in onClickSureCreate treats any name of
        // four characters or fewer as no picture.
        curPicName = "";

        createContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean superReturn = false;

        switch (keyCode)
        {
            // The back key goes through the same confirmation as the back button. Returning true
            // consumes the key, so the default handling does not finish the activity without
            // asking.
            case KeyEvent.KEYCODE_BACK:
                closeMe(false);
                superReturn = true;
                break;
            default:
                superReturn = super.onKeyDown(keyCode, event);
                break;
        }
        return superReturn;
    }
}
