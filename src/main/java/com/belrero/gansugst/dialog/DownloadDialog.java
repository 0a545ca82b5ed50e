/*
 * Presents an update notice with a title and a scrollable description. The button opens updateUrl
 * through an ACTION_VIEW intent, and the optional close icon notifies the caller and dismisses.
 */
package com.belrero.gansugst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.gansugst.R;

public class DownloadDialog extends Dialog{

    private TextView tvTitle;
    private TextView tvContent;//版本介绍
    private Button btnNext;//升级
    private ImageView ivClose;


    public interface Onclick {
        void closeclick();
    }

    public DownloadDialog(final Context context, String title, String content, int type, final String updateUrl, final Onclick listener) {
        super(context, R.style.MyDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_down, null, false);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnNext = (Button) view.findViewById(R.id.btnNext);
        ivClose=(ImageView)view.findViewById(R.id.ivClose);
        // type 1 hides the close icon, leaving the update button as the only visible control.
        if(type==1){
            ivClose.setVisibility(View.GONE);
        }else{
            ivClose.setVisibility(View.VISIBLE);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so a caller that leaves the close icon
                // visible must supply one; it runs before dismiss.
                listener.closeclick();
                dismiss();
            }
        });
        tvTitle.setText(title);
        tvContent.setText(content);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not dismiss, so the dialog stays up after the handler for the
                // URL is launched.
                Uri uri = Uri.parse(updateUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);

            }
        });
        setContentView(view);
    }
}
