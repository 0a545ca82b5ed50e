/*
 * Drives one MediaRecorder through starting, stopping and cancelling AAC voice recordings saved as
 * temporary files in a fixed directory, tracking the recorder's phase in an int state. The public
 * start, end and cancel methods build a Message and pass it straight to the handler's
 * handleMessage, so the work runs synchronously on the calling thread. Subclasses learn of
 * progress through the abstract callbacks. Any exception while handling sets the state to error,
 * resets the recorder and calls onRecorderError. onActivityDestory releases the recorder, after
 * which it cannot be used again.
 */
package com.belrero.gansugst.util;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.belrero.gansugst.common.GlobalData;
import com.belrero.lib.util.data.DateTimeUtil;
import com.belrero.lib.util.log.LogUtil;

import java.io.File;

/**
 * 录音类管理类
 *
 */

public abstract class MyRecordeManager {

    private final String TAG = "MyRecordeManager";

    private MediaRecorder mediaRecorder;
    /**
     * Mirrors the MediaRecorder lifecycle: only INITIAL lets a start skip the reset, and only
     * RECORDING allows a stop.
     */
    private int state = MEDIARECORDER_STATE_RELEASED;

    private static final int MEDIARECORDER_STATE_RELEASED = 0;
    private static final int MEDIARECORDER_STATE_INITIAL = 1;    //预初始化状态
    private static final int MEDIARECORDER_STATE_INITIALIZED = 2;    //初始化状态
    private static final int MEDIARECORDER_STATE_DATAS_SOURCE_CONFIGURED = 3;    //设置数据源状态
    private static final int MEDIARECORDER_STATE_PERPARED = 4;    //perpared状态
    private static final int MEDIARECORDER_STATE_RECORDING = 5;    //录音状态
    private static final int MEDIARECORDER_STATE_ERROR = 6;    //出错状态

    private static final int MSG_START_RECORDE = 1;
    private static final int MSG_END_RECORDE = 2;
    private static final int MSG_CANCLE_RECORDE = 3;
    private static final int MSG_PERPARED = 4;


    private String outputFilePath = "";    //缓存录音文件路径
    private File directory;

    public MyRecordeManager() {
        // The directory is created if absent. The mkdirs result is not checked, so a directory
        // that cannot be made only shows up later as a createTempFile error routed to
        // onRecorderError.
        directory = new File(GlobalData.RECORDE_FILE_DIRS_PATH);
        if(!directory.exists())
            directory.mkdirs();

        mediaRecorder = new MediaRecorder();
        state = MEDIARECORDER_STATE_INITIAL;
    }

    private void reset(){
        if(mediaRecorder!=null)
            mediaRecorder.reset();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                if (msg.what == MSG_START_RECORDE) {
                    //根据当前状态，来判断是否需要reset
                    if(state != MEDIARECORDER_STATE_INITIAL){
                        // Any state other than INITIAL, such as ERROR after a failed attempt or
                        // RECORDING when start is called twice, is reset first so the setters
                        // below are accepted. A reset while recording discards the current
                        // recording.
                        mediaRecorder.reset();
                        state = MEDIARECORDER_STATE_INITIAL;
                    }
                    //设置麦克风
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    // The source, format, encoder, file and prepare calls must happen in this
                    // order, or MediaRecorder throws an IllegalStateException.
                    state = MEDIARECORDER_STATE_INITIALIZED;
                    //设置输出格式
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                    state = MEDIARECORDER_STATE_DATAS_SOURCE_CONFIGURED;
                    //设置编码格式
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    //设置输出文件路径
                    File file = File.createTempFile(DateTimeUtil.getCurrTime("yyyyMMddHHmmss"), ".aac", directory);
                    // The file name begins with the current time to the second, and createTempFile
                    // adds a unique part, so two starts within the same second still get different
                    // files.
                    outputFilePath = file.getAbsolutePath();
                    LogUtil.i(TAG,"录音文件路径："+outputFilePath);
                    mediaRecorder.setOutputFile(outputFilePath);
                    //perpare
                    mediaRecorder.prepare();
                    state = MEDIARECORDER_STATE_PERPARED;

                    //start
                    if (state == MEDIARECORDER_STATE_PERPARED) {
                        LogUtil.i(TAG, "开始录音");
                        // onRecorderStart runs before start() and onRecording after it, so
                        // subclasses can update the UI on both sides of the real start.
                        onRecorderStart();
                        LogUtil.i(TAG, "录音中");
                        mediaRecorder.start();
                        state = MEDIARECORDER_STATE_RECORDING;
                        onRecording();
                    } else {
                        LogUtil.e(TAG, "不在Perpared状态，不执行开始录音操作。当前状态：" + state);
                    }
                } else if (msg.what == MSG_END_RECORDE) {
                    // Stop is attempted only while recording; otherwise the call is logged and
                    // onRecorderFinish is not called.
                    if (state == MEDIARECORDER_STATE_RECORDING) {
                        LogUtil.i(TAG, "结束录音");
                        //停止录音
                        mediaRecorder.stop();

                        // After stop the recorder is back in its initial state, so the next start
                        // can skip the reset. outputFilePath still holds the file that just
                        // finished.
                        state = MEDIARECORDER_STATE_INITIAL;
                        onRecorderFinish(outputFilePath);
                    } else {
                        LogUtil.e(TAG, "当前没有开始录音，不执行结束录音操作。当前状态：" + state);
                    }
                } else if (msg.what == MSG_CANCLE_RECORDE) {
                    LogUtil.i(TAG, "取消录音");
                    // Cancel resets whatever the state is. The partly written file stays in the
                    // directory.
                    mediaRecorder.reset();
                    state = MEDIARECORDER_STATE_INITIAL;
                    onRecorderCancle();
                }
            }catch (Exception e){
                LogUtil.e(TAG,"handleMessage-->catch Excption:"+e.toString());
                // The field stays at ERROR after reset(), so the next start will reset again
                // before it configures the recorder.
                state = MEDIARECORDER_STATE_ERROR;
                reset();
                onRecorderError();
            }
        }
    };

    /**
     * activity 开始录音
     */
    public void startRecorde() {
        Message message = new Message();
        message.what = MSG_START_RECORDE;
        // handleMessage is called directly rather than posting the message, so the start runs at
        // once on the caller's thread and its exceptions are handled inside.
        handler.handleMessage(message);
    }


    /**
     * activity 结束录音
     */
    public void endRecorde() {
        Message message = new Message();
        message.what = MSG_END_RECORDE;
        handler.handleMessage(message);
    }

    /**
     * activity 取消录音
     */
    public void cancleRecorde(){
        Message message = new Message();
        message.what = MSG_CANCLE_RECORDE;
        handler.handleMessage(message);
    }

    /**
     * activity消亡时调用的方法，释放MediaRecorder
     */
    public void onActivityDestory() {
        if (mediaRecorder != null) {
            // After release the same instance cannot record again; a new manager is needed.
            mediaRecorder.release();
        }
    }

    /**
     * 清空指定路径下的文件，包括文件或文件夹
     *
     * @param file：文件或文件夹
     */
    public void clearTempDir(File file) {
        // Deletes files at every depth below a directory but keeps the directories themselves. A
        // plain file passed in is left untouched.
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // 说明是文件夹
            for (File childFile : file.listFiles()) {
                if (childFile.isFile()) {
                    childFile.delete();
                } else if (childFile.isDirectory()) {
                    clearTempDir(childFile);
                }
            }
        }
    }

    //子类重写这些方法，更新界面显示
    public abstract void onRecorderStart();

    public abstract void onRecording();

    /**
     * Receives the absolute path of the finished .aac file.
     */
    public abstract void onRecorderFinish(String filePath);

    public abstract void onRecorderCancle();

    public abstract void onRecorderError();


}
