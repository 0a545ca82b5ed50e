/*
 * Hosts three tabs, a highway overview, a locally stored simple traffic map shown in a web view,
 * and traffic information, switched by a radio group. Selecting the map tab calls downloadSvg.
 * Once storage permission is held and the Svg_isUpdate preference is still true, downloadSvg runs
 * updataTask in the background to fetch the file whose address is saved under Svg_Url. A zip
 * download is checked by entriesStayInside, unpacked under the SD path's gansugst folder that the
 * map tab reads, and then marks the local map version as current. The permission callbacks and
 * onActivityResult restart the same task, and an EventBus "finish" message closes the screen.
 */
package com.belrero.gansugst.activity;

import android.Manifest;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.belrero.gansugst.R;
import com.belrero.gansugst.common.GlobalData;
import com.belrero.gansugst.dialog.MCDialog;
import com.belrero.gansugst.model.MessageEvent;
import com.belrero.gansugst.model.RefreshEvent;
import com.belrero.gansugst.util.UIUtils;
import com.belrero.lib.util.file.FileUtils;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class HighwayTrafficTabActivity extends TabActivity implements EasyPermissions.PermissionCallbacks {

    TabHost mTabHost;
    RadioGroup main_radio;
    RadioButton rbtab2;
    SharedPreferences sp;
    /**
     * Loaded from the common preferences in init. It stays true until the first onResume, which
     * persists false under IS_NEED_CHECK_HIGHWAY.
     */
    private boolean isNeedCheck = true;
    /**
     * Preferences file for the map download: source URL, update flag, latest and local versions,
     * and whether storage permission was ever requested.
     */
    private SharedPreferences svgSp;
    //存储读写权限
    protected String[] needPermissions = {//权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Dialog explaining the storage request. It is kept in a field so the permission callbacks and
     * the progress handler can dismiss it.
     */
    private MCDialog mcDialog;
    /**
     * Value of the "from" extra; when it is non-empty the screen opens on the traffic information
     * tab.
     */
    private String from;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_tab_road_detail);
        // init fills sp and isNeedCheck, which onResume relies on.
        init();
        svgSp=getSharedPreferences(GlobalData.File_Svg_Name, MODE_PRIVATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity is registered only between onStart and onStop, so a "finish" message posted
        // while the screen is stopped is not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume writes the flag, and commit saves it synchronously.
        if(isNeedCheck){
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(GlobalData.IS_NEED_CHECK_HIGHWAY, false);
            editor.commit();
            isNeedCheck=false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        Log.i("Test",event.message);
        // The isFinishing check avoids calling finish a second time.
        if(!isFinishing()&&"finish".equals(event.message)){
            finish();
        }
    }

    private void init() {
        sp=getSharedPreferences(GlobalData.File_Common_Name, MODE_PRIVATE);
        isNeedCheck = sp.getBoolean(GlobalData.IS_NEED_CHECK_HIGHWAY, true);
        mTabHost=getTabHost();
        main_radio = (RadioGroup) findViewById(R.id.main_radio);
        rbtab2 = (RadioButton) findViewById(R.id.rbtab2);
        main_radio.setOnCheckedChangeListener(mChangeRadio);
        initTab();
        UIUtils.blockCopyAndPaste(this);
    }

    private void showMcDialog(String title,String tips){
        mcDialog = new MCDialog(this);
        mcDialog.show();
        mcDialog.setTitle(title);
        mcDialog.setTips(tips);
        // The dialog's button only closes the dialog; it does not cancel the permission request.
        mcDialog.setOnViewClickListener(() -> mcDialog.dismiss());
    }

    private void initTab() {
        Bundle bundle=new Bundle();
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            from=extras.getString("from");
        }
        Intent allRoadIntent=new Intent(this,AllRoadActivity.class);
        mTabHost.addTab(mTabHost.newTabSpec("tab0")
                .setIndicator("高速快览")
                .setContent(allRoadIntent));

        Intent svgIntent = new Intent(this, SimpleMapWebViewActivity.class);
        // This page exists only after updataTask has unpacked a map archive into the gansugst
        // folder.
        String url= FileUtils.getSDPath(this)+ "gansugst/SVG/index.html";
        bundle.putString("title","路况简图");
        bundle.putString("url",url);
        svgIntent.putExtras(bundle);
        mTabHost.addTab(mTabHost.newTabSpec("tab1")
                .setIndicator("路况简图")
                .setContent(svgIntent));

        Intent trafficIntent=new Intent(this, TrafficInfoTabActivit.class);
        // All the original extras, not only "from", are forwarded to the traffic tab.
        if(!TextUtils.isEmpty(from)) trafficIntent.putExtras(extras);
        mTabHost.addTab(mTabHost.newTabSpec("tab2")
                .setIndicator("路况信息")
                .setContent(trafficIntent));
        if(!TextUtils.isEmpty(from)){
            // Checking rbtab2 keeps the radio group in step with the selected tab. Its listener
            // then selects tab 2 again, which changes nothing.
            mTabHost.setCurrentTab(2);
            rbtab2.setChecked(true);
        }
    }

    /**
     * Maps each radio button to a tab index. Only the map tab triggers a download, and it does so
     * every time it is selected.
     */
    private final RadioGroup.OnCheckedChangeListener mChangeRadio = (group, checkedId) -> {
        switch (checkedId) {
            case R.id.rbtab0:
                mTabHost.setCurrentTab(0);
                break;
            case R.id.rbtab1:
                mTabHost.setCurrentTab(1);
                downloadSvg();
                break;
            case R.id.rbtab2:
                mTabHost.setCurrentTab(2);
                break;
        }
    };


    /**
     * With permission, the download runs only while Svg_isUpdate is true, and it reads as true if
     * never stored, so after a successful unzip later selections do nothing. Without permission,
     * the dialog and system request appear only the first time, because FirstGetRead is cleared
     * before asking.
     */
    private void downloadSvg() {
        if(EasyPermissions.hasPermissions(this, needPermissions)){
            svgSp=getSharedPreferences(GlobalData.File_Svg_Name, MODE_PRIVATE);
            boolean isUpdata = svgSp.getBoolean(GlobalData.Svg_isUpdate, true);
            if(isUpdata){
                new updataTask().execute(0);
            }
        }else {          //动态获取存储权限
            if(svgSp.getBoolean(GlobalData.FirstGetRead, true)){
                //存储是否第一次请求权限
                SharedPreferences.Editor editor = svgSp.edit();
                editor.putBoolean(GlobalData.FirstGetRead,false);
                editor.apply();
                showMcDialog("存储权限","用于在添加、制作、上传、发布、分享、下载、搜索、识别图片、音频、视频和文件等场景中读取和写入相册和文件内容");
                EasyPermissions.requestPermissions(this, "",0,needPermissions);
            }
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //是否取得权限
        if(mcDialog!=null)
            mcDialog.dismiss();
        // Starts the download without checking Svg_isUpdate, unlike downloadSvg.
        new updataTask().execute(0);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if(mcDialog!=null)
            mcDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a result with request code 16061, permissions are checked again and the download
        // starts if they are now held.
        if(requestCode == 16061){
            if(EasyPermissions.hasPermissions(this,needPermissions)){
                new updataTask().execute(0);
            }
        }
    }

    /**
     * Returns true only if every entry's canonical path lies inside destDir. A separator is added
     * to both sides so that a sibling folder sharing the prefix fails. For example, with base
     * "/sd/gansugst/", an entry "../gansugstX/a" resolves to "/sd/gansugstX/a/", which does not
     * start with the base. The zip is closed even when an I/O error escapes.
     */
    private boolean entriesStayInside(File zip, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String target = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                if (!(target + File.separator).startsWith(base)) {
                    return false;
                }
            }
        } finally {
            zipFile.close();
        }
        return true;
    }

    /**
     * Downloads the map file off the main thread and unzips it when it is a zip. Progress strings
     * of the form "current/total" drive the loading dialog.
     */
    private class updataTask extends AsyncTask<Integer, String, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                publishProgress("1/2");
                // An empty URL makes new URL throw MalformedURLException, which is only logged, so
                // nothing is downloaded.
                String svgUrl = svgSp.getString(GlobalData.Svg_Url, "");
                // When external storage is not mounted, nothing is downloaded and the task just
                // ends.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String sdpath = FileUtils.getSDPath(HighwayTrafficTabActivity.this) +  "gansugstDownload";
                    URL url = new URL(svgUrl);
                    HttpURLConnection conection = (HttpURLConnection) url
                            .openConnection();
                    InputStream is = null;
                    FileOutputStream fos = null;
                    File svgfile;
                    try {
                    conection.connect();
                    // 获取文件大小
                    conection.getContentLength();
                    // 创建输入流
                    is = conection.getInputStream();

                    File file = new File(sdpath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // The saved file is named after the last segment of the URL path, so a new
                    // download replaces an earlier one with the same name.
                    svgfile=new File(sdpath,new File(url.getFile()).getName());
                    // 创建文件
                    fos = new FileOutputStream(svgfile);

                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        // Copies in 1024-byte chunks until read returns -1 at the end of the
                        // stream.
                        int numread = is.read(buf);

                        if (numread <= 0) {
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (true);
                    } finally {
                        // The streams and the connection are released whether or not the copy
                        // failed.
                        if (fos != null) fos.close();
                        if (is != null) is.close();
                        conection.disconnect();
                    }
                    publishProgress("1/2");
                    //解压到地图指定文件夹
                    if("zip".equals(FileUtils.getFileFormat(svgfile.getName()))){
                        // A non-zip file is saved but never unpacked, and the update flag stays
                        // true, so the next selection of the map tab downloads it again.
                        try {
                            String svgDir = FileUtils.getSDPath(HighwayTrafficTabActivity.this)
                                    + "gansugst/";
                            // The archive is checked before any entry is extracted, and a rejected
                            // archive is handled like an unzip failure.
                            if (!entriesStayInside(svgfile, svgDir)) {
                                throw new IOException("Invalid zip entry path");
                            }
                            FileUtils.upZipFile(svgfile, svgDir);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On failure the version preferences stay unchanged, so the update is
                            // tried again later.
                            return 1;
                        }
                        // Copies the advertised latest version into the local version and clears
                        // the update flag, so downloadSvg skips later downloads.
                        String version=svgSp.getString(GlobalData.Svg_Lastest_Verson, "");
                        SharedPreferences.Editor editor = svgSp.edit();
                        editor.putBoolean(GlobalData.Svg_isUpdate, false);
                        editor.putString(GlobalData.Svg_Local_Verson, version).commit();
                        editor.commit();
                        publishProgress("2/2");
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 1;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            String progress = values[0];
            String[] progresses = progress.split("/");
            if (progresses.length == 2) {
                int currCount = StringUtils.Convert2Int(progresses[0]);
                int totalCount = StringUtils.Convert2Int(progresses[1]);
                // This uses integer division. "1/2" gives 2/1 = 2, which shows the loading dialog
                // with "加载数据1/2". "2/2" gives 1, which closes the loading dialog and, if the
                // permission dialog exists, dismisses it and posts download_finish.
                if (totalCount / currCount == 1) {
                    DialogHelper.endLoading();
                    if(mcDialog!=null){
                        mcDialog.dismiss();
                        EventBus.getDefault().post(new RefreshEvent("download_finish"));
                    }
                } else {
                    DialogHelper.showLoading(HighwayTrafficTabActivity.this, "加载数据"+values[0]);
                }
            }
        }

        /**
         * Runs after every outcome, so the loading dialog closes even when the download or the
         * unzip failed.
         */
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            DialogHelper.endLoading();
        }

    }

}
