/*
 * Shows a non-cancelable consent text whose two HTML links are rerouted to the caller. setLink
 * parses the HTML and swaps each http or https URLSpan for a MyUrlSpan that carries the matching
 * entry of titles, so a link tap calls onUrlClick instead of opening a browser. The cancel and
 * confirm buttons only forward to the listener. The dialog never dismisses itself, so the listener
 * decides when it closes.
 */
package com.belrero.gansugst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrero.gansugst.R;

public class ProtocolDialog extends Dialog {
    public static final String TAG ="ProtocolDialog";
    /**
     * Titles are matched to links by position: the first anchor gets "使用条款" and the second "隐私声明",
     * so content must not hold more anchors than this array has entries.
     */
    private String[] titles={"使用条款","隐私声明"};
    private EventListener listener;
    private String content="感谢您信任并使用甘肃高速APP！" +
            "<br />我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请您务必认真阅读" +
            "<a href='https://api.example/app_api/html/useage.html'>《使用条款》</a>和" +
            "<a href='https://api.example/app_api/html/privacy.html'>《隐私声明》</a>的全部内容。" +
            "<br />您点击【同意】，即表示您已阅读并同意上述协议条款，甘肃高速将尽全力保障您的合法权益并继续为您提供优质的产品和服务；" +
            "若您点击【暂不同意】，我们将无法为您提供服务。";
    private TextView mContentView;
    public ProtocolDialog(Context context) {
        super(context, R.style.baseCustomDialog_margin20);
        View model = LayoutInflater.from(context).inflate(R.layout.dialog_protocol,null,false);
        mContentView = (TextView) model.findViewById(R.id.content);
        setLink(mContentView,content);
        model.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });
        model.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onConfirm();
                }
            }
        });
        setContentView(model);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    public void setListener(EventListener listener) {
        this.listener = listener;
    }


    private void setLink(TextView textView, String info){
        CharSequence text = Html.fromHtml(info);
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            // The loop relies on getSpans returning the anchors in the same order as titles.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style ;
            style = new SpannableStringBuilder(text);
            for (int j=0; j<urls.length; j++){
                String url = urls[j].getURL();
                String title = titles[j];
                // Only absolute http or https URLs are replaced; any other anchor keeps its
                // default URLSpan behaviour.
                if(url.indexOf("http://")==0||url.indexOf("https://")==0) {
                    // Bounds are read from the builder before removeSpan, and removing the
                    // original leaves MyUrlSpan as the only click handler on that text.
                    style.setSpan(new MyUrlSpan(title ,url),
                            style.getSpanStart(urls[j]),
                            style.getSpanEnd(urls[j]),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    style.removeSpan(urls[j]);
                }
            }

            textView.setText(style);
            // Without LinkMovementMethod the spans would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public class MyUrlSpan extends URLSpan {
        private String title;
        public MyUrlSpan(String title, String url){
            super(url);
            this.title=title;
        }
        @Override
        public void onClick(View widget) {
            if(listener != null){
                listener.onUrlClick(title,getURL());
            }
        }
    }

    public interface EventListener {
        public void onCancel();
        public void onConfirm();
        public void onUrlClick(String title, String url);
    }
}
