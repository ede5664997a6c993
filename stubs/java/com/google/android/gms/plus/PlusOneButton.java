// Stand-in for Google Play services (old plus era) com.google.android.gms.plus.PlusOneButton and its click listener.
// A plain view: a click hands the registered listener an intent that views the URL given to initialize().
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {

    public int size;
    public int annotation;
    public String url;
    public int requestCode;
    private OnPlusOneClickListener listener;

    public PlusOneButton(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null && url != null) {
                    // No listener means no action here; Play services then starts its +1 intent
                    // itself.
                    listener.onPlusOneClick(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setAnnotation(int annotation) {
        this.annotation = annotation;
    }

    public void setOnPlusOneClickListener(OnPlusOneClickListener listener) {
        this.listener = listener;
    }

    public void initialize(PlusClient plusClient, String url, int requestCode) {
        this.url = url;
        this.requestCode = requestCode;
    }

    public interface OnPlusOneClickListener {
        void onPlusOneClick(Intent intent);
    }
}
