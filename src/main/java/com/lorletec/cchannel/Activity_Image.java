/*
 * Full-screen viewer for one image. The image path or address comes from the "url" intent extra,
 * and the close button finishes the activity. A TouchImageOnlyView is built in code and filled
 * with the image through ImageLoaderHelper.
 */
package com.lorletec.cchannel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorletec.cchannel.helper.ImageLoaderHelper;
import com.lorletec.cchannel.ui.TouchImageOnlyView;

public class Activity_Image extends Activity_Base {

    private RelativeLayout layout_html;
    private ImageView img_btn_close;
    private TouchImageOnlyView pic_show_view;
    private String img_path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        // Read before setInit runs, because setInit hands this value to the image loader; it is
        // null when the extra is missing.
        img_path = getIntent().getStringExtra("url");

        setLayout();
        setInit();

    }

    private void setLayout(){
        layout_html = findViewById(R.id.layout_html);
        img_btn_close = findViewById(R.id.img_btn_close);

        img_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The viewer is created here and not in the layout file, and it is added to layout_html with
     * match-parent size so it fills that container.
     */
    private void setInit(){
        pic_show_view = new TouchImageOnlyView(this);
        pic_show_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout_html.addView(pic_show_view);
        ImageLoaderHelper.displayImage(pic_show_view, img_path, null);
    }

}
